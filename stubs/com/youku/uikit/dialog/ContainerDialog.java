// Stand-in for the host's container dialog: a Dialog that tells its action listener when it
// shows and is dismissed.
package com.youku.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

public class ContainerDialog extends Dialog {
    protected DialogActionListener mDialogActionListener;

    public interface DialogActionListener {
        boolean onKeyEvent(KeyEvent event);

        void onShow();

        void onHide();

        void onDismiss();
    }

    public ContainerDialog(Context context) {
        super(context);
    }

    public void setDialogActionListener(DialogActionListener listener) {
        mDialogActionListener = listener;
    }

    @Override
    public void show() {
        super.show();
        if (mDialogActionListener != null) {
            mDialogActionListener.onShow();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mDialogActionListener != null) {
            mDialogActionListener.onDismiss();
        }
    }
}
