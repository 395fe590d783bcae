// Stand-in for the MSA SDK (the device maker's OAID service), which can't be had here.
// Its licence check stays in force: no certificate is shipped and none can be verified here,
// so InitCert refuses every certificate and InitSdk answers "cert not init or check not pass".
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    public static final int INIT_ERROR_CERT_ERROR = 1008616;

    public static boolean InitCert(Context context, String cert) {
        return false;
    }

    public static void setGlobalTimeout(long timeout) {
    }

    public static int InitSdk(Context context, boolean isSDKLogOn, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, IIdentifierListener listener) {
        // No certificate was ever accepted, so no id is asked of the device.
        return INIT_ERROR_CERT_ERROR;
    }
}
