// Stand-in for the Play Games SDK's start-up (not served here); there is nothing to set up.
package com.google.android.gms.games;

import android.content.Context;

public class PlayGamesSdk {
    /**
     * Does nothing here, whereas the real SDK must be initialized before other Play Games calls.
     */
    public static void initialize(Context context) {
    }
}
