/*
 * Plain stand-in for the Umeng push SDK's PushAgent, written from this app's calls; not the
 * library's code. No push service is rebuilt: the calls do nothing, so the screens that make
 * them run.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static final PushAgent INSTANCE = new PushAgent();

    private PushAgent() {
    }

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    /** Does nothing. */
    public void onAppStart() {
    }

    /** Does nothing. */
    public void enable() {
    }
}
