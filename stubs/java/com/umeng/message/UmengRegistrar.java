/*
 * Plain stand-in for the Umeng push SDK's UmengRegistrar, written from this app's calls; not the
 * library's code. No push service is rebuilt, so the device is never registered.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    private UmengRegistrar() {
    }

    /** Always "": there is no registration. */
    public static String getRegistrationId(Context context) {
        return "";
    }
}
