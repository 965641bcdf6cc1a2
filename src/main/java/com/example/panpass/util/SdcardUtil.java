package com.example.panpass.util;

import android.os.Environment;

public class SdcardUtil {
    public static final int SDCARD_MOUNT   = 0;
    public static final int SDCARD_UNMOUNT = 1;

    /**
     *  Get the sdcard state.
     *  @return  {@link #SDCARD_MOUNT} mounted.<br>
     *           {@link #SDCARD_UNMOUNT} unmounted.
     */
    public static int getSdcardState () {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
               SDCARD_MOUNT : SDCARD_UNMOUNT;
    }
}
