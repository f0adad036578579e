// Stand-in for the host's node parser: turns a node's raw data into its entity.
package com.youku.raptor.framework.model.interfaces;

import com.youku.raptor.framework.model.entity.ENode;

public interface INodeParser {
    ENode parseData(ENode node);
}
