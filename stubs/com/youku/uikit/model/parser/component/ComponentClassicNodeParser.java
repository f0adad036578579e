// Stand-in for the host's classic component parser: nothing reads a component's data, so it
// stays as it came.
package com.youku.uikit.model.parser.component;

import com.youku.raptor.framework.model.entity.ENode;
import com.youku.raptor.framework.model.interfaces.INodeParser;

public class ComponentClassicNodeParser implements INodeParser {

    @Override
    public ENode parseData(ENode node) {
        return node;
    }
}
