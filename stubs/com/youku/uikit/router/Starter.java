// Stand-in for the host's page starter: starts an intent with the spm it carries; nothing opens
// as a dialog.
package com.youku.uikit.router;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.youku.android.mws.provider.ut.TBSInfo;
import com.youku.raptor.framework.RaptorContext;
import com.youku.raptor.framework.model.entity.ENode;

public class Starter {
    private static final String TAG = "Starter";

    public static String retrieveSpm(ENode node, boolean fromItem) {
        return node == null || node.report == null ? null : node.report.getSpm();
    }

    public static boolean startAsDialog(RaptorContext raptorContext, Intent intent, TBSInfo tbsInfo, String scm, ENode node, Object extra) {
        return false;
    }

    public static boolean startActivity(Context context, Intent intent, TBSInfo tbsInfo, String scm) {
        if (tbsInfo != null && tbsInfo.getSpm() != null) {
            intent.putExtra("spm", tbsInfo.getSpm().spmSelf);
        }
        if (scm != null) {
            intent.putExtra("scm", scm);
        }
        try {
            context.startActivity(intent);
            Log.i(TAG, "started " + intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "cannot start " + intent);
            return false;
        }
    }
}
