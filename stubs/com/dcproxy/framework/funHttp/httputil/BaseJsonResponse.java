// Stand-in for the channel host framework's BaseJsonResponse: the callbacks of a DcHttp request.
package com.dcproxy.framework.funHttp.httputil;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseJsonResponse {

    /** code 1 and data is a JSON object. */
    public abstract void onSuccess(JSONObject data);

    /** code 1 and data is a JSON array. */
    public abstract void onSuccess(JSONArray data);

    /** Any other answer: the whole answer, or null when there was none (network error, not JSON). */
    public abstract void onFail(JSONObject answer);

    /** The message for the user on a failure. */
    public abstract void onMessage(String msg);

    /** Always called last. */
    public abstract void onComplete();
}
