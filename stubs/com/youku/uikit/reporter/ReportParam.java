// Stand-in for the host's page report names.
package com.youku.uikit.reporter;

public class ReportParam {
    public final String pageName;
    public final String clickEvent;
    public final String clickName;
    public final String exposureEvent;
    public final String exposureName;

    public ReportParam(String pageName, String clickEvent, String clickName, String exposureEvent, String exposureName) {
        this.pageName = pageName;
        this.clickEvent = clickEvent;
        this.clickName = clickName;
        this.exposureEvent = exposureEvent;
        this.exposureName = exposureName;
    }
}
