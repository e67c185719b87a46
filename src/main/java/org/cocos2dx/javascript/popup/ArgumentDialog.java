/*
 * Shows a non-cancellable privacy consent dialog whose agree button is the only control it wires
 * up.
 */
package org.cocos2dx.javascript.popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.study.superpiano.R;

import org.cocos2dx.javascript.manages.SpUtils;

/**
 * 隐私协议弹窗：同意后记录隐私标记，关闭弹窗并回调 onAgree。
 */
public class ArgumentDialog extends Dialog {

    public interface AgreeListener {
        void onAgree();
    }

    public ArgumentDialog(Activity activity, final AgreeListener agreeListener) {
        super(activity);
        setContentView(R.layout.dialog_argument);
        // The user has to answer: back and outside touches leave the dialog open.
        setCancelable(false);
        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the callback, so anything that onAgree starts already sees consent
                // recorded.
                SpUtils.setPrivacy();
                dismiss();
                // Runs after dismiss; agreeListener must be non-null, or this click throws.
                agreeListener.onAgree();
            }
        });
    }
}
