/*
 * Reservation rule for either a live stream or a regular program, chosen by the string flag
 * isLive; which id fields matter depends on that flag.
 */
package com.youku.business.decider.entity;

import android.support.annotation.Keep;
import android.text.TextUtils;

/**
 * 预约 规则
 */
@Keep
public class ERuleReserve extends ERule {

    /** 是否执行预约操作 */
    public String doReserve;

    /** 预约对象是否为直播 */
    public String isLive;

    /** 视频直播流ID */
    public String liveVideoId;

    /** 体育直播流ID*/
    public String liveMatchId;

    /** 体育直播流类型*/
    public String liveMatchType;

    /** 直播流ID */
    public String liveId;

    /** 节目预约ID */
    public String programId;

    /**
     * 直播还是点播
     *
     * @return true - 直播; false - 点播
     */
    public boolean isLive() {
        // Only the exact string "true" counts; null, "TRUE" or other text mean not live.
        return TextUtils.equals(isLive, "true");
    }

    /**
     * 预约的Id
     *
     * @return liveVideoId or liveId or programId
     */
    public String getReserveId() {
        // Live: liveVideoId if non-empty, else liveId, which may itself be empty; not live:
        // programId. Example: isLive "true", liveVideoId empty, liveId "L1" gives "L1".
        return TextUtils.equals(isLive, "true") ?
                TextUtils.isEmpty(liveVideoId) ? liveId : liveVideoId
                : programId;
    }

    @Override
    public boolean isValid() {
        boolean valid = true;
        if (TextUtils.equals(isLive, "true")) {
            // Live needs liveId, or else all three of liveVideoId, liveMatchId and liveMatchType;
            // liveVideoId alone is not enough.
            valid = super.isValid() && (!TextUtils.isEmpty(liveId)
                    || (!TextUtils.isEmpty(liveVideoId) && !TextUtils.isEmpty(liveMatchId) && !TextUtils.isEmpty(liveMatchType)));
        } else {
            valid = super.isValid() && !TextUtils.isEmpty(programId);
        }
        return valid;
    }

    @Override
    public String toString() {
        return "ERuleReserve{" + "doReserve=" + doReserve + ", isLive=" + isLive + ", liveVideoId="
                + liveVideoId +  ", liveMatchId=" + liveMatchId +  ", liveMatchType=" + liveMatchType +  ", liveId=" + liveId + ", programId=" + programId + ", id="
                + id + ", actionType=" + actionType + ", trigger=" + trigger + "}";
    }
}
