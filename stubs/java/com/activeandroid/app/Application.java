/*
 * Small working replacement for ActiveAndroid's Application, written from this app's calls; not
 * the library's code. Named by the manifest's <application android:name>, it opens the database
 * the Model classes are stored in.
 */
package com.activeandroid.app;

import com.activeandroid.ActiveAndroid;

public class Application extends android.app.Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
    }
}
