// Stand-in for the device-id (OAID) library's MdidSdkHelper: answers as an unsupported device, with an empty OAID.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MdidSdkHelper {

    /** The library's code for an unsupported device. */
    private static final int UNSUPPORTED_DEVICE = 1008612;

    /** Tells the listener at once: not supported, OAID "". */
    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, new IdSupplier() {
                @Override
                public String getOAID() {
                    return "";
                }
            });
        }
        return UNSUPPORTED_DEVICE;
    }
}
