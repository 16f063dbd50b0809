// Stand-in for the device-id (OAID) library's IdSupplier: the device ids.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
