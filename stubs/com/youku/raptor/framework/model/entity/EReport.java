// Stand-in for the host's node report: its properties, among them spm and scm.
package com.youku.raptor.framework.model.entity;

import java.util.concurrent.ConcurrentHashMap;

public class EReport extends BaseEntity {
    public ConcurrentHashMap<String, String> map;

    public ConcurrentHashMap<String, String> getMap() {
        return map;
    }

    public String getSpm() {
        return map == null ? null : map.get("spm");
    }

    public String getYKScmInfoString() {
        return map == null ? null : map.get("scm");
    }
}
