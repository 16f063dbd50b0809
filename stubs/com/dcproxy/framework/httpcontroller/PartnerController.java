// Stand-in for the channel host framework's PartnerController: only its SuccessCallback is used.
package com.dcproxy.framework.httpcontroller;

import org.json.JSONObject;

public class PartnerController {

    public interface SuccessCallback {
        void onSuccess(JSONObject data);

        void onFaile(String msg);
    }
}
