/*
 * Node of a parsed if/else flow tree: a leaf holds a rule-id array, a branch holds a condition
 * with true (left) and false (right) subtrees.
 */
package com.youku.business.decider.flowControl;

final class FlowBinaryTreeNode extends FlowTreeNode {
    public FlowBinaryTreeNode left;
    public FlowBinaryTreeNode right;

    @Override
    public boolean isValid() {
        // Valid only as a childless array leaf, or as a String branch whose two children are
        // recursively valid; any other value type fails.
        boolean isValid = false;
        if (value == null) {
            isValid = false;
        } else if (value.getClass().isArray()) {
            if (left == null && right == null) {
                isValid = true;
            } else {
                isValid = false;
            }
        } else if (value instanceof String) {
            if (left != null && left.isValid() && right != null && right.isValid()) {
                isValid = true;
            } else {
                isValid = false;
            }
        }
        return isValid;
    }

}
