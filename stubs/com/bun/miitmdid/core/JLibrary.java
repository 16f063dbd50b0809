// Stand-in for the device-id (OAID) library's JLibrary: nothing to load, so InitEntry is a no-op.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
