// Stand-in for the host's classic item parser: turns an item node's raw data into
// EItemClassicData, its action and extra carrying their JSON.
package com.youku.uikit.model.parser.item;

import com.alibaba.fastjson.JSONObject;
import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.interfaces.INodeParser;
import com.youku.uikit.model.entity.item.EItemClassicData;

public class ItemClassicNodeParser implements INodeParser {

    @Override
    public ENode parseData(ENode node) {
        if (node != null && node.data != null && node.data.s_data instanceof JSONObject) {
            JSONObject raw = (JSONObject) node.data.s_data;
            EItemClassicData data = raw.toJavaObject(EItemClassicData.class);
            if (data.action != null) {
                data.action.xJsonObject = new XJsonObject(raw.getJSONObject("action"));
            }
            if (data.extra != null) {
                data.extra.xJsonObject = new XJsonObject(raw.getJSONObject("extra"));
            }
            node.data.s_data = data;
        }
        return node;
    }

    public int getSpecialRefreshType() {
        return 0;
    }
}
