// Stand-in for the host's page tracking info: the spm that a started page carries.
package com.youku.android.mws.provider.ut;

import java.io.Serializable;

public class TBSInfo implements Serializable {
    private SpmNode mSpm;

    public TBSInfo() {
    }

    public TBSInfo(TBSInfo other) {
        if (other != null && other.mSpm != null) {
            mSpm = new SpmNode(other.mSpm.spmFrom, other.mSpm.spmSelf);
        }
    }

    public SpmNode getSpm() {
        return mSpm;
    }

    public void setSpm(SpmNode spm) {
        mSpm = spm;
    }

    public void setSelfSpm(String spm) {
        mSpm.spmSelf = spm;
    }
}
