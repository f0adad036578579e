// Stand-in for the host's no-network dialog: a plain alert.
package com.youku.uikit.widget.alertDialog;

import android.app.AlertDialog;
import android.content.Context;

public class NetworkAlertDialog {

    public static void showDialog(Context context) {
        new AlertDialog.Builder(context).setMessage("网络未连接").setPositiveButton(android.R.string.ok, null).show();
    }
}
