/*
 * Parses a "@switch(cond)?{key:branch,...}" body into a trie whose children are keyed by the
 * expected condition result. The body between the outer braces is split at top-level commas by
 * parseSwitchKV. Each entry is split at its first colon and its value is parsed recursively, which
 * allows nested switches. A "@rules{...}" body becomes an id-array leaf.
 */
package com.youku.business.decider.flowControl;

import android.text.TextUtils;

import com.youku.tv.uiutils.DebugConfig;
import com.youku.tv.uiutils.log.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Flow-前缀树解析
 */
final class FlowParseTrie {

    private static final String TAG = "Decider-FlowParseTrie";

    static FlowTrieTreeNode parseTrieTreeNode(String switchStr, FlowTrieTreeNode treeNode) {
        if (treeNode == null) {
            treeNode = new FlowTrieTreeNode();
        }
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "parseFlowChildNode, flow = " + switchStr);
        }
        if (FlowParse.isFlowOne(switchStr)) {
            String contain = switchStr.substring(switchStr.indexOf(FlowParse.BRACE_LEFT) + 1, switchStr.indexOf(FlowParse.BRACE_RIGHT));
            treeNode.value = contain.split(",");
        } else if (FlowParse.isFlowSwitchThree(switchStr)) {
            String conditionStr = switchStr.substring(switchStr.indexOf("(")+1, switchStr.indexOf(")"));
            treeNode.value = conditionStr;
            // The offset 3 skips ")?{" and the final character (the closing brace) is dropped,
            // leaving only the key/value list.
            switchStr = switchStr.substring(switchStr.indexOf(")?{")+3,switchStr.length()-1);

            List<String> childStr = parseSwitchKV(switchStr);
            if (childStr != null && !childStr.isEmpty()) {
                treeNode.childMap = new HashMap<String, FlowTrieTreeNode>(8);
                for (String str : childStr) {
                    if (TextUtils.isEmpty(str)) {
                        continue;
                    }
                    // The key is everything before the first colon, with quotes removed, so
                    // "\"vip\":@rules{1}" gives key vip; quotes are also stripped from the whole
                    // value.
                    String key = str.substring(0, str.indexOf(FlowParse.COLON)).replace("\"", "");
                    str = str.substring(str.indexOf(FlowParse.COLON)+1, str.length()).replace("\"", "");

                    // Entries with an empty key or branch are skipped; a later duplicate key
                    // replaces the earlier child.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(str)) {
                        FlowTrieTreeNode ftn = new FlowTrieTreeNode();
                        parseTrieTreeNode(str, ftn);
                        treeNode.childMap.put(key, ftn);
                    }
                }
            }
        }
        return treeNode;
    }

    /**
     * 提取键值对类型子串
     *
     * @param srcStr
     */
    private static List<String> parseSwitchKV (String srcStr) {
        List<String> result = null;
        if (TextUtils.isEmpty(srcStr) && !srcStr.contains(":")) {
            return result;
        }

        int i = 0;
        // 子串集合
        result = new ArrayList<>(8);
        int strLength = srcStr.length();
        char c = 0;
        StringBuilder tmpbuilder = new StringBuilder();
        // 大括号层次
        int braceLevel = 0;
        // 冒号层次
        int colonLevel = 0;

        // Splits at commas outside braces, so "\"a\":@rules{1,2},\"b\":@rules{3}" gives two
        // entries and the comma inside {1,2} is kept.
        for(i = 0; i < strLength; i++) {
            c = srcStr.charAt(i);
            switch(c) {
            case FlowParse.BRACE_LEFT:
                braceLevel++;
                break;
            case FlowParse.BRACE_RIGHT:
                braceLevel--;
                break;
            case FlowParse.COLON:
                colonLevel++;
                break;
            case ',':
                if (braceLevel == 0) {
                    // An entry is kept only if it contains a colon and is longer than 3
                    // characters, so a fragment like "a:b" is dropped.
                    if (colonLevel > 0 && tmpbuilder.length() > 3) {
                        result.add(tmpbuilder.toString());
                    }
                    tmpbuilder.delete(0, tmpbuilder.length());
                    colonLevel = 0;
                    continue;
                }
                break;
            default:
                break;
            }

            tmpbuilder.append(c);
            // The final character flushes the last entry, because no trailing comma follows it.
            if(i == strLength - 1 && braceLevel == 0) {
                if (colonLevel > 0 && tmpbuilder.length() > 3) {
                    result.add(tmpbuilder.toString());
                }
                tmpbuilder.delete(0, tmpbuilder.length());
                colonLevel = 0;
            }
        }
        return result;
    }

}
