/*
 * Obtains the device OAID through MdidSdkHelper and keeps it in one lazily created shared
 * instance. setDeviceId reads a certificate named after the app package from assets and hands it
 * to the SDK, retrying this until it succeeds. It then starts the SDK with this object as the
 * listener. For each listed failure code it calls onSupport itself with a new IdSupplierImpl; for
 * the sync and async codes it leaves the SDK to deliver the supplier. onSupport stores the OAID,
 * so getOAID keeps returning "0" until a supplier with an OAID has arrived.
 */
package com.wx.miit;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class WXMiitmdid implements IIdentifierListener {
    private static final String TAG = "msa_action";
    /**
     * Shared by all callers and set only when InitCert reports success, so after a failure the
     * next setDeviceId call loads the library, reads the certificate and sets the timeout again.
     */
    private static boolean isCertInit = false;
    private static WXMiitmdid instance = null;
    /**
     * Overwritten on every non-null onSupport call; getOAID reads whatever value is current at
     * that moment.
     */
    private String oaid = "0";//默认为“0”
    public boolean isSDKLogOn = false;
    public String ASSET_FILE_NAME_CERT = "xxxx.cert.pem";

    public static WXMiitmdid getInstance() {
        if (instance == null) {
            synchronized (WXMiitmdid.class) {
                // The second check under the class lock stops two threads that both passed the
                // first check from each creating an instance.
                if (instance == null) {
                    instance = new WXMiitmdid();
                }
            }
        }
        return instance;
    }

    public void setDeviceId(Context context) {
        // Rebuilt from the package on every call: a package com.example.app gives
        // com.example.app.cert.pem, which loadPemFromAssetFile then reads.
        ASSET_FILE_NAME_CERT = context.getPackageName()+".cert.pem";
        Log.e(TAG,"执行 miit InitSdk 2.0.0 "+ASSET_FILE_NAME_CERT);
        int nres;
        if (!isCertInit) {
            Log.w(TAG, "getDeviceIds: cert init ");
            System.loadLibrary("msaoaidsec");
            try {
                // An Error thrown by InitCert is caught, so isCertInit keeps false and a later
                // call tries again.
                isCertInit = MdidSdkHelper.InitCert(context, loadPemFromAssetFile(context, ASSET_FILE_NAME_CERT));
            }catch (Error e){
                e.printStackTrace();
            }
            if (!isCertInit) {
                Log.w(TAG, "getDeviceIds: cert init failed");
            }
            try {
                MdidSdkHelper.setGlobalTimeout(3000);
            }catch (Error e){
                e.printStackTrace();
            }
        }
        try {
            // An Error here becomes 0, which matches none of the listed codes, so it only reaches
            // the unknown-code log.
            nres = MdidSdkHelper.InitSdk(context, isSDKLogOn, true, false, false, this);
        }catch (Error e){
            nres = 0;
            e.printStackTrace();
        }
        IdSupplierImpl idSupplier = new IdSupplierImpl();
        // Each failure branch passes onSupport a fresh supplier so the oaid field is refreshed at
        // once; the async branch waits for the SDK's own callback instead.
        if (nres == 1008616) {
            Log.w(TAG, "cert not init or check not pass");
            onSupport(idSupplier);
        } else if (nres == 1008612) {
            Log.w(TAG, "device not supported");
            onSupport(idSupplier);
        } else if (nres == 1008613) {
            Log.w(TAG, "failed to load config file");
            onSupport(idSupplier);
        } else if (nres == 1008611) {
            Log.w(TAG, "manufacturer not supported");
            onSupport(idSupplier);
        } else if (nres == 1008614) {
            Log.i(TAG, "result delay (async)");
        } else if (nres == 1008615) {
            Log.w(TAG, "sdk call error");
            onSupport(idSupplier);
        } else if (nres == 1008610) {
            Log.i(TAG, "result ok (sync)");
        } else {
            Log.e(TAG, "getDeviceIds: unknown code: " + nres);
        }
    }


    public String getOAID() {
        return oaid;
    }

    @Override
    public void onSupport(IdSupplier idSupplier) {
        // A null supplier leaves the previously stored oaid in place.
        if (idSupplier == null) {
            Log.w(TAG, "onSupport: supplier is null");
            return;
        }
        boolean isSupport = idSupplier.isSupported();
        boolean isLimited = idSupplier.isLimited();
        // 获取oaid
        oaid = idSupplier.getOAID();
        // A supplier that reports no OAID keeps the "0" default rather than storing null.
        if (oaid == null) {
            oaid = "0";
        }
        String deviceIds = "support: " + isSupport +
                " limit: " + isLimited +
                " OAID: " + oaid;
        Log.d(TAG, "onSupport: " + deviceIds);
    }


    /**
     * Returns the asset's lines, each ending in a newline. If the asset cannot be opened or read,
     * it returns an empty string.
     */
    public static String loadPemFromAssetFile(Context ctx, String assetName) {
        try (InputStream is = ctx.getAssets().open(assetName);
             BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                builder.append(line).append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
        }
        return "";
    }

}
