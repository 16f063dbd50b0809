// Stand-in for the device-id (OAID) library's IIdentifierListener: receives the device ids.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
