// Stand-in for the channel host framework's MessageService: a plain no-op (the host's message connection is not part of this project).
package com.dcproxy.framework.util;

import android.app.Activity;

public class MessageService {

    /** No-op stand-in. */
    public static void getConnet(Activity activity) {
    }
}
