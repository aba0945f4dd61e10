/*
 * Keeps a static reference to the Application object, set in onCreate, so code without a Context
 * can reach it.
 */
package org.galrito.fullhdvideoplayer;

import android.app.Application;

/**
 * The running Application; screens reach the ContentResolver through getInstance().
 */
public class MyApplication extends Application {
    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    /**
     * Returns null if it is called before onCreate has run.
     */
    public static MyApplication getInstance() {
        return mInstance;
    }
}
