// Stand-in for the channel host framework's StringUtil: text to JSONObject.
package com.dcproxy.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {

    /** new JSONObject(s), or null when s is null or not a JSON object. */
    public static JSONObject toJSON(String s) {
        if (s == null) {
            return null;
        }
        try {
            return new JSONObject(s);
        } catch (JSONException e) {
            return null;
        }
    }
}
