package com.ixmebex.libs.netlib.upload;

import a.a.e_2;

import b.c.l;
import b.c.o;
import b.c.q;
import b.c.x;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

public interface UploadFileApi {
    /**
     * 上传文件
     */
    @l
    @o
    e_2<ResponseBody> uploadFiles(@x String url,
                                  @q List<MultipartBody.Part> partList
                                  );


}
