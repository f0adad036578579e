/*
 * Node of a parsed switch flow: a leaf holds a rule-id array, a branch holds a condition and
 * children keyed by expected results.
 */
package com.youku.business.decider.flowControl;

import java.util.HashMap;

public final class FlowTrieTreeNode extends FlowTreeNode {
    public HashMap<String, FlowTrieTreeNode> childMap;

    @Override
    public boolean isValid() {
        // Valid as an array leaf without childMap, or a String branch with a non-empty childMap;
        // the children themselves are not checked here.
        boolean isValid = false;
        if (value == null) {
            isValid = false;
        } else if (value.getClass().isArray()) {
            if (childMap == null) {
                isValid = true;
            } else {
                isValid = false;
            }
        } else if (value instanceof String) {
            if (childMap != null && !childMap.isEmpty()) {
                isValid = true;
            } else {
                isValid = false;
            }
        }
        return isValid;
    }
}
