/*
 * Checks a toast rule, then posts the toast to the weak handler so it is built on the handler's
 * thread. When useCustomToast is "true", a centered YKToast shown through the window manager is
 * used, with a VIP icon for the VIP token; otherwise a platform Toast is used. Either toast
 * appears only if the context is an Activity when the runnable runs. The method returns true once
 * posted, without knowing whether a toast was shown.
 */
package com.youku.business.decider.rule;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.youku.business.decider.R;
import com.youku.business.decider.entity.ERuleToast;
import com.youku.tv.resource.widget.YKToast;
import com.youku.tv.uiutils.DebugConfig;
import com.youku.tv.uiutils.log.Log;

public final class ToastRuleAction extends BaseRuleAction {

    @Override
    public boolean doRuleAction() {
        boolean result;
        do {
            if (!(eRule instanceof ERuleToast)) {
                Log.w("Decider-ToastRuleAction", "is not a toast action");
                result = false;
                break;
            }
            if (!eRule.isValid()) {
                Log.w("Decider-ToastRuleAction", "EToast is not valid, " + eRule.toString());
                result = false;
                break;
            }
            if (mRaptorContext == null || mRaptorContext.getContext() == null) {
                Log.w("Decider-ToastRuleAction", "toast action error, RaptorContext is invalid");
                result = false;
                break;
            }
            if (DebugConfig.DEBUG) {
                Log.d("Decider-ToastRuleAction", "doAction, " + eRule.toString());
            }

            final ERuleToast eToast = (ERuleToast) eRule;
            final String toast = eToast.toastContent;
            // Only the exact string "true" picks the custom toast; null or any other text uses the
            // platform Toast.
            final boolean useCustomToast = TextUtils.equals("true", eToast.useCustomToast);
            // Seconds become milliseconds; for example, duration 3 becomes 3000.
            final int duration = eToast.duration * 1000;
            // Any token other than the two known ones, null included, becomes "toast_overall".
            final String toastToken = (!TextUtils.equals(eToast.toastToken, "toast_overall") &&
                    !TextUtils.equals(eToast.toastToken, "toast_vip")) ? "toast_overall" : eToast.toastToken;

            // With no handler nothing is shown, yet the method still returns true.
            if (mRaptorContext != null && mRaptorContext.getWeakHandler() != null) {
                mRaptorContext.getWeakHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRaptorContext != null && mRaptorContext.getContext() instanceof Activity) {
                            if (useCustomToast) {
                                YKToast.YKToastBuilder builder = new YKToast.YKToastBuilder();
                                builder.setContext(mRaptorContext.getContext())
                                        .setUseWm(true)
                                        .setToken(toastToken)
                                        .addText(toast)
                                        .setDuration(Math.max(2000, duration))
                                        .setAutoClose(true)
                                        .setAutoCloseTime(Math.max(2000, duration))
                                        .setGravity(Gravity.CENTER);
                                if (TextUtils.equals(eToast.toastToken, "toast_vip")) {
                                    builder.addIcon(R.drawable.icon_vip);
                                }
                                YKToast ykToast = builder.build();
                                ykToast.show();
                            } else {
                                // Under 3500 ms uses the short length, otherwise the long one; for
                                // example, 3000 is short and 4000 is long.
                                Toast.makeText(mRaptorContext.getContext(), toast, duration < 3500 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            }

            result = true;
        } while (false);
        return result;
    }
}
