// Stand-in for the MSA SDK (the device maker's OAID service), which can't be had here.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void onSupport(IdSupplier idSupplier);
}
