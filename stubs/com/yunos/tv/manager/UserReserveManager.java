// Stand-in for the host's reservation service: records the id with NetReservationDataManager and
// tells its listener.
package com.yunos.tv.manager;

import android.util.Log;

import com.youku.raptor.framework.RaptorContext;
import com.yunos.tv.entity.UserReservations;

import java.util.Map;

public class UserReserveManager {
    private OnReserveStateChangedListener mListener;

    public interface OnReserveStateChangedListener {
        void onStateChanged(boolean success, int result);
    }

    public UserReserveManager(RaptorContext raptorContext) {
    }

    public void setOnReserveStateChangedListener(OnReserveStateChangedListener listener) {
        mListener = listener;
    }

    public void doReserveLive(String liveId, Map params, String from) {
        reserve("live " + liveId + " " + params, liveId);
    }

    public void doReserveLiveByVid(String videoId, Map params, String from) {
        reserve("live by vid " + videoId + " " + params, videoId);
    }

    public void doReserveProgram(UserReservations item, String from) {
        reserve("program " + item.id, item.id);
    }

    public void doReserveProgramUT(UserReservations item, String pageName, String buttonName, String spm, String from) {
        reserve("program " + item.id + " page " + pageName + " button " + buttonName + " spm " + spm, item.id);
    }

    private void reserve(String what, String id) {
        Log.i("UserReserveManager", "reserve " + what);
        NetReservationDataManager.getInstance().addId(id);
        if (mListener != null) {
            mListener.onStateChanged(true, 0);
        }
    }

    public void release() {
        mListener = null;
    }
}
