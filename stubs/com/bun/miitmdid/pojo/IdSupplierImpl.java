// Stand-in for the MSA SDK (the device maker's OAID service), which can't be had here.
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

/** A supplier of a device that gave no ids: not supported, no OAID. */
public class IdSupplierImpl implements IdSupplier {

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isLimited() {
        return false;
    }

    @Override
    public String getOAID() {
        return null;
    }
}
