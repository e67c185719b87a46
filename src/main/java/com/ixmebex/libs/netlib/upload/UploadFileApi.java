/*
 * Retrofit service that POSTs a list of multipart parts to a URL given per call and emits the raw
 * response body as an RxJava Observable.
 */
package com.ixmebex.libs.netlib.upload;

import io.reactivex.Observable;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

public interface UploadFileApi {
    /**
     * 上传文件
     */
    @Multipart
    @POST
    Observable<ResponseBody> uploadFiles(@Url String url,
                                  @Part List<MultipartBody.Part> partList
                                  );


}
