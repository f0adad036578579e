/*
 * Registers extra item types and, for each one, the lowest app version code that may show it.
 * isCanRegister checks a type against this table using the running app's version code, and toJson
 * exports the same table as JSON.
 */
package com.youku.dynamic;

import com.alibaba.fastjson.JSON;
import com.youku.android.mws.provider.env.AppEnvProxy;
import com.youku.tv.uiutils.DebugConfig;
import com.youku.tv.uiutils.log.Log;
import com.youku.uikit.defination.TypeDef;

import java.util.HashMap;
import java.util.Map;

public class DynamicTypeDef extends TypeDef {

    /***
     * 配置需要新增的itemType
     */


    /*** 抽奖，签到 */
    public static final int ITEM_TYPE_LOTTERY = 3001;
    public static final int ITEM_TYPE_SIGN_IN = 3003;

    /*** 竞猜 */
    public static final int ITEM_TYPE_GUESS = 3004;

    /***
     * 支持的View版本。定义规则：每个Item支持的最低的云外壳apk的版本号
     */
    private static final Map<Integer, Integer> itemVersions = new HashMap<Integer, Integer>(8);

    static {
        /*** 抽奖，签到 */
        itemVersions.put(ITEM_TYPE_LOTTERY, 2120903000);
        itemVersions.put(ITEM_TYPE_SIGN_IN, 2120903000);

        /*** 竞猜 */
        itemVersions.put(ITEM_TYPE_GUESS, 2120906000);
    }

    /**
     * Returns false for any type missing from the table; for a listed type, true only when the
     * app's version code is at least the stored minimum.
     */
    public static boolean isCanRegister(int itemType) {
        boolean DEBUG = DebugConfig.DEBUG;
        if (DEBUG) {
            Log.i("DynamicTypeDef", "isCanRegister, itemType = " + itemType);
        }
        int versionCode = 0;

        boolean result = false;

        // 判断item是否在List里面，不在的情况下，直接返回false
        if (itemVersions.containsKey(itemType)) {

            // The app version code is fetched only for listed types.
            versionCode = AppEnvProxy.getProxy().getVersionCode();
            Integer value = itemVersions.get(itemType);

            if (DEBUG) {
                Log.i("DynamicTypeDef", "isCanRegister, versionCode = " + versionCode + ", value = " + value);
            }

            // For example, version code 2120905000 passes for ITEM_TYPE_LOTTERY (2120903000) but
            // fails for ITEM_TYPE_GUESS (2120906000).
            if (value != null && versionCode >= value) {
                result = true;
            }
        }

        return result;
    }

    public static String toJson(){
        // The map's integer type keys become the keys of the JSON object.
        return JSON.toJSONString(itemVersions);
    }


}
