// Stand-in for the QQ SDK class com.tencent.tauth.IUiListener: callback for QQ auth / API results.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
