/*
 * Holds the outcome of a plugin update check. parse turns a JSON reply into a result code, a
 * version and a note, with NO_UPDATE, 0 and an empty string as defaults for missing fields.
 */
package com.calbetra.agileplugin.update;

import android.util.Log;

import org.json.JSONObject;

public class UpdateResult {

    public static final int RESET = 3;
    public static final int ROLLBACK = 2;
    public static final int HAS_UPDATE = 1;
    public static final int NO_UPDATE = 0;
    public static final int UPDATE_FAIL = -1;
    public static final int SKIP_UPDATE = -2;

    private int result;
    private long version;
    private String note;

    public static UpdateResult parse(String jsonString){
        // A null or empty reply returns null without logging, and malformed JSON is logged and
        // also gives null. For example, {"result":1,"version":5} parses to HAS_UPDATE with version
        // 5 and an empty note.
        if (jsonString == null || "".equals(jsonString)) return null;
        UpdateResult updateResult = null;
        try {
            JSONObject jsObject = new JSONObject(jsonString);
            updateResult = new UpdateResult();
            updateResult.result = jsObject.optInt("result", NO_UPDATE);
            updateResult.version = jsObject.optLong("version", 0);
            updateResult.note = jsObject.optString("note", "");
        } catch (Exception e) {
            Log.e("APlugin", "get plugin update result error: ", e);
            updateResult = null;
        }
        return updateResult;
    }
}
