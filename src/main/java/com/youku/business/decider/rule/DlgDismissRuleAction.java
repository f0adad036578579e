/*
 * Closes the current dialog for a rule by posting a dismiss event on the page's EventKit. It
 * returns true once the event is posted and false when the rule type, the rule's validity or the
 * context check fails.
 */
package com.youku.business.decider.rule;

import com.youku.business.decider.entity.ERuleDlgDismiss;
import com.youku.tv.uiutils.DebugConfig;
import com.youku.tv.uiutils.log.Log;
import com.youku.uikit.defination.EventDef;

/*
 * 运营配置: 退出当前弹框命令
 */
public class DlgDismissRuleAction extends BaseRuleAction {
    private static final String TAG = "Decider-DlgDismissRuleAction";

    @Override
    public boolean doRuleAction() {
        boolean ret = false;
        if (!(eRule instanceof ERuleDlgDismiss)) {
            Log.w(TAG, "is not a DlgDismiss action");
        } else if (!eRule.isValid()) {
            Log.w(TAG, "ERuleDlgDismiss is not valid, " + eRule.toString());
        } else if (mRaptorContext != null && mRaptorContext.getContext() != null && mRaptorContext.getEventKit() != null) {
            if (DebugConfig.DEBUG) {
                Log.d(TAG, "doAction, " + eRule.toString());
            }
            // Any post still pending under the "dismiss_dialog" key is cancelled before the new
            // dismiss event is posted.
            mRaptorContext.getEventKit().cancelPost("dismiss_dialog");
            mRaptorContext.getEventKit().post(new EventDef.EventDismissDialog(), false);
            ret = true;
        } else {
            Log.w(TAG, "DlgDismiss action error, RaptorContext is invalid");
        }
        return ret;
    }
}
