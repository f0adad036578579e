/*
 * Parses a compacted "@flow{...}" expression into a tree of rule choices. After the wrapper is
 * stripped, a body starting with @switch goes to FlowParseTrie. Any other body is parsed here as
 * either "@rules{ids}" or "@if(cond)?{A}:{B}", recursing into both branches. The type checks are
 * shared with the trie parser, and input must already be free of whitespace.
 */
package com.youku.business.decider.flowControl;

import android.text.TextUtils;

import com.youku.tv.uiutils.DebugConfig;
import com.youku.tv.uiutils.log.Log;

final class FlowParse {
    private static final String TAG = "Decider-FlowParse";
    static final char COLON = ':';
    static final char BRACE_LEFT = '{';
    static final char BRACE_RIGHT = '}';

    private static final String RULES = "@rules";
    private static final String IF = "@if";
    private static final String ELSE = "@else";
    private static final String SWITCH = "@switch";

    private static boolean isFlowValid(String flowControl) {
        if (!TextUtils.isEmpty(flowControl) && flowControl.startsWith("@flow{") && flowControl.endsWith("}")) {
            return true;
        }
        return false;
    }

    static FlowTreeNode parseFlow(String flowControl) {

        if (!isFlowValid(flowControl)) {
            Log.w(TAG, "parseFlow is invalid, flowControl = " + flowControl);
            return null;
        }

        FlowTreeNode flowTreeNode = null;
        // Offset 6 is the length of "@flow{"; the trailing brace is dropped too, so
        // "@flow{@rules{1}}" yields "@rules{1}".
        String flowBody = flowControl.substring(6, flowControl.length() - 1);
        if (TextUtils.isEmpty(flowBody)) {
            Log.w(TAG, "parseFlow is invalid, flowBody is empty ");
            return flowTreeNode;
        }

        if (FlowParse.isFlowSwitchThree(flowBody)) {
            flowTreeNode = FlowParseTrie.parseTrieTreeNode(flowBody, null);
        } else {
            flowTreeNode = parseBinaryTreeNode(flowBody, null);
        }
        return flowTreeNode;
    }

    /**
     * Fills treeNode in place and returns it. A body matching neither form leaves value null, so
     * isValid rejects the node and, through the recursive check, its ancestors.
     */
    private static FlowBinaryTreeNode parseBinaryTreeNode(String ifElseStr, FlowBinaryTreeNode treeNode) {
        if (treeNode == null) {
            treeNode = new FlowBinaryTreeNode();
        }

        if (DebugConfig.DEBUG) {
            Log.d(TAG, "parseFlowChildNode, flow = " + ifElseStr);
        }

        if (isFlowOne(ifElseStr)) {
            // Takes the text between the first '{' and the first '}', so "@rules{1,2,3}" gives
            // ["1","2","3"]; ids cannot contain braces.
            String contain = ifElseStr.substring(ifElseStr.indexOf(BRACE_LEFT) + 1, ifElseStr.indexOf(BRACE_RIGHT));
            treeNode.value = contain.split(",");
        } else if (isFlowIfElseThree(ifElseStr)) {
            // The condition is the text between the first '(' and the first ')', so a condition
            // cannot itself contain parentheses.
            String conditionStr = ifElseStr.substring(ifElseStr.indexOf("(") + 1, ifElseStr.indexOf(")"));
            treeNode.value = conditionStr;
            // Keeps the text from the '{' after ")?" onward. For
            // "@if(c1)?{@rules{1,2}}:{@rules{3}}" the value is "c1" and the rest is
            // "{@rules{1,2}}:{@rules{3}}".
            ifElseStr = ifElseStr.substring(ifElseStr.indexOf(")?{") + 2);
            String[] childStr = parseFlowChildStr(ifElseStr);
            // When fewer than two brace groups were found, the missing entry is null and parses to
            // an empty, invalid child.
            if (childStr != null && childStr.length == 2) {
                treeNode.left = new FlowBinaryTreeNode();
                parseBinaryTreeNode(childStr[0], treeNode.left);

                treeNode.right = new FlowBinaryTreeNode();
                parseBinaryTreeNode(childStr[1], treeNode.right);
            }
        }
        return treeNode;
    }

    /**
     *
     * 例如：@if(array13){@rules{5,12,222}}:{@rules{199,17}}
     *{if true fragment, else fragment}, 获取进入if条件满足和else条件满足对应的fragment
     * 例如：@if(condition11){@rules{1,2,3}}:{@if(condition12){@rules{4,5,6}}:{@rules{7,8,9}}}
     * S1="@rules{1,2,3}", S2="@if(condition12){@rules{4,5,6}}:{@rules{7,8,9}}"
     *
     * @param childStr
     */
    private static String[] parseFlowChildStr(String childStr) {
        String[] result = null;
        if (TextUtils.isEmpty(childStr) && !childStr.contains(ELSE)) {
            return result;
        }

        int i = 0;
        // 已提取的子串个数
        int index = 0;
        // 子串集合
        result = new String[2];
        int strLength = childStr.length();
        char c = 0;
        StringBuilder tmpbuilder = new StringBuilder();
        // 大括号层次
        int braceLevel = 0;
        // 小括号层次
        int bracketLevel = 0;

        // The outermost '{' is skipped and characters are collected while inside braces. When a
        // '}' brings the level back to 0 with parentheses balanced, the collected text is stored.
        // For "{@rules{1,2}}:{@rules{3}}" this gives "@rules{1,2}" then "@rules{3}"; the ':'
        // between groups is never collected.
        for (i = 0; i < strLength; i++) {
            c = childStr.charAt(i);
            switch (c) {
                case BRACE_LEFT:
                    braceLevel++;
                    if (braceLevel == 1) {
                        continue;
                    }
                    break;
                case BRACE_RIGHT:
                    braceLevel--;
                    // Only the first two top-level groups are kept; further groups are scanned but
                    // discarded.
                    if(braceLevel == 0 && bracketLevel == 0 && index < 2) {
                        // 大括号内的子串拼接成功
                        result[index] = tmpbuilder.toString();
                        tmpbuilder.delete(0, tmpbuilder.length());
                        index++;
                    }
                    break;
                case '(':
                    bracketLevel++;
                    break;
                case ')':
                    bracketLevel--;
                    break;
                default:
                    break;
            }

            if (braceLevel > 0) {
                tmpbuilder.append(c);
            }
        }
        return result;
    }

    /**
     * 判断flow是否是one类型
     * @param flowControl
     */
    static boolean isFlowOne(String flowControl) {
        // Matches by prefix and closing brace only; the content is not checked here.
        if (!TextUtils.isEmpty(flowControl) && flowControl.startsWith(RULES) && (flowControl.charAt(flowControl.length() - 1) == BRACE_RIGHT)) {
            return true;
        }
        return false;
    }

    /**
     * 判断flow是否是if-else类型
     * @param flowControl
     */
    private static boolean isFlowIfElseThree(String flowControl) {
        if (!TextUtils.isEmpty(flowControl) && flowControl.startsWith(IF) && (flowControl.charAt(flowControl.length() - 1) == BRACE_RIGHT)) {
            return true;
        }
        return false;
    }

    /**
     * 判断flow是否是switch类型
     * @param flowControl
     */
    static boolean isFlowSwitchThree(String flowControl) {
        if (!TextUtils.isEmpty(flowControl) && flowControl.startsWith(SWITCH) && (flowControl.charAt(flowControl.length() - 1) == BRACE_RIGHT)) {
            return true;
        }
        return false;
    }
}
