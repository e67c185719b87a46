/*
 * Wraps one Dialog built from layout_load_image as a centered, wrap-content loading indicator with
 * a transparent background. The constructor builds the dialog once for the given context. show
 * only calls Dialog.show when it is not already showing, and dismiss and isShowing tolerate a null
 * dialog.
 */
package org.cocos2dx.javascript.manages;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.study.superpiano.R;

public class LoadingUtil {

    private Dialog loadingDialog;

    private static LoadingUtil instance;

    public LoadingUtil(Context context) {
        View loadView = LayoutInflater.from(context).inflate(R.layout.layout_load_image, null);

        LinearLayout mLoadingView = loadView.findViewById(R.id.dialog_loading_view);

        loadingDialog = new Dialog(context);
        loadingDialog.setCancelable(true);// 可以用“返回键”取消
        // The back key cancels the dialog, but touches outside it do not.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(mLoadingView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Window dialogWindow = loadingDialog.getWindow();

        WindowManager.LayoutParams windowManager = dialogWindow.getAttributes();

        // The window is sized to wrap content, overriding the match_parent params given to
        // setContentView.
        windowManager.width = ViewGroup.LayoutParams.WRAP_CONTENT;

        windowManager.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);// 透明背景

        dialogWindow.setGravity(Gravity.CENTER);// 设置dialog的位置

        // The changed width, height and gravity take effect only once the attributes are written
        // back here.
        dialogWindow.setAttributes(windowManager);

    }


    //显示加载dialog
    public void show() {
        // Skips Dialog.show while the dialog is visible, so repeated calls are harmless.
        if (!isShowing()) {
            loadingDialog.show();
        }
    }

    //隐藏加载dialog
    public void dismiss() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

    }

    public boolean isShowing() {
        if (loadingDialog == null) {
            return false;
        }
        return loadingDialog.isShowing();
    }

}
