// Stand-in for the host's spm pair: where a page was opened from, and the page's own spm.
package com.youku.android.mws.provider.ut;

import java.io.Serializable;

public class SpmNode implements Serializable {
    public String spmFrom;
    public String spmSelf;

    public SpmNode(String spmFrom, String spmSelf) {
        this.spmFrom = spmFrom;
        this.spmSelf = spmSelf;
    }
}
