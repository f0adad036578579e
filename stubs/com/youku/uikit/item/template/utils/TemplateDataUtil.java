// Stand-in for the host's template data helper: an item's data as one JSON object, with its
// action and extra as their JSON content.
package com.youku.uikit.item.template.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.ValueFilter;
import com.youku.raptor.foundation.xjson.impl.XJsonObject;
import com.youku.raptor.foundation.xjson.interfaces.IXJsonObject;
import com.youku.raptor.framework.model.entity.ENode;
import com.youku.uikit.model.entity.EAction;
import com.youku.uikit.model.entity.EExtra;

public class TemplateDataUtil {

    public static IXJsonObject convertNodeDataToJsonObject(ENode node) {
        if (node == null || node.data == null || node.data.s_data == null) {
            return null;
        }
        String json = JSON.toJSONString(node.data.s_data, new ValueFilter() {
            @Override
            public Object process(Object object, String name, Object value) {
                IXJsonObject content = value instanceof EAction ? ((EAction) value).xJsonObject
                        : value instanceof EExtra ? ((EExtra) value).xJsonObject : null;
                return content != null ? content.getObjectImpl() : value;
            }
        });
        return new XJsonObject(JSON.parseObject(json));
    }
}
