// Stand-in for the device-id (OAID) library's IdSupplier: the device's OAID.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
