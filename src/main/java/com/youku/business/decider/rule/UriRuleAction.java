/*
 * Turns a URI rule into a view intent and launches it. Wrong rule types, invalid rules and a
 * missing context are rejected with a log line. Otherwise the URI's scheme may be rewritten
 * through DModeProxy, and tracking info is built from the host activity and the node. A dialog
 * launch is then tried before an ordinary activity launch.
 */
package com.youku.business.decider.rule;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.youku.android.mws.provider.dmode.DModeProxy;
import com.youku.android.mws.provider.ut.SpmNode;
import com.youku.android.mws.provider.ut.TBSInfo;
import com.youku.business.decider.entity.ERuleUri;
import com.youku.raptor.framework.model.entity.EReport;
import com.youku.tv.common.activity.BaseActivity;
import com.youku.tv.uiutils.DebugConfig;
import com.youku.tv.uiutils.log.Log;
import com.youku.uikit.router.Starter;

public final class UriRuleAction extends BaseRuleAction {
    private static final String TAG = "Decider-UriRuleAction";

    @Override
    public boolean doRuleAction() {
        boolean result = false;

        // Each guard only logs and leaves result false, so the caller sees the rule as not carried
        // out.
        if (!(eRule instanceof ERuleUri)) {
            Log.w(TAG, "is not a uri action");
        } else if (!eRule.isValid()) {
            Log.w(TAG, "EUri is not valid, " + eRule.toString());
        } else if (mRaptorContext == null || mRaptorContext.getContext() == null) {
            Log.w(TAG, "uri action error, RaptorContext is invalid");
        } else {
            if (DebugConfig.DEBUG) {
                Log.d(TAG, "doAction, " + eRule.toString());
            }

            String uri = ((ERuleUri) eRule).uri;

            // The scheme is rewritten either when the proxy reports its mode is active or when the
            // URI already starts with the scheme the proxy returns for argument 4.
            if (DModeProxy.getProxy().isDModeType() || uri.startsWith(DModeProxy.getProxy().getAppScheme(4))) {
                uri = DModeProxy.getProxy().replaceScheme(uri);
            }
            Intent intentTemp = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intentTemp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The yk-scm string stays empty unless the node carries a report.
            String fromYkScm = "";
            if (node != null && node.report != null) {
                EReport eReport = node.report;
                if (eReport != null) {
                    fromYkScm = eReport.getYKScmInfoString();
                }
            }

            // The TBSInfo is seeded from the host activity's, and the cast requires the raptor
            // context to be a BaseActivity, otherwise it throws ClassCastException.
            TBSInfo tbsInfo = new TBSInfo(((BaseActivity) mRaptorContext.getContext()).getTBSInfo());
            String spm = Starter.retrieveSpm(node, true);
            if (!TextUtils.isEmpty(spm)) {
                if (tbsInfo.getSpm() == null) {
                    tbsInfo.setSpm(new SpmNode("0.0.0.0", spm));
                } else {
                    tbsInfo.setSelfSpm(spm);
                }
            }
            // The activity start is tried only when the dialog start returns false, so result is
            // false only when both fail.
            if (Starter.startAsDialog(mRaptorContext, intentTemp, tbsInfo, fromYkScm, node, null)) {
                result = true;
            } else if (Starter.startActivity(mRaptorContext.getContext(), intentTemp, tbsInfo, fromYkScm)) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }
}
