// Stand-in for the app-open ad manager: ads are not served here, so it shows none.
package com.cocos.game;

import android.app.Application;

public class AppOpenManager {
    public AppOpenManager(Application application) {
    }
}
