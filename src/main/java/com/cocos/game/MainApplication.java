/*
 * Builds one AppOpenManager when the application process starts and keeps it in a static field.
 */
package com.cocos.game;

import android.app.Application;

public class MainApplication extends Application {
    private static AppOpenManager appOpenManager;
    
    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }
}
