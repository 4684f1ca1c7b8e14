// Stand-in for the Play Games achievements client: records each unlocked id so it can be read back.
package com.google.android.gms.games;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AchievementsClient {
    public static final List<String> unlocked = Collections.synchronizedList(new ArrayList<>());

    public void unlock(String id) {
        unlocked.add(id);
        System.out.println("[play-games] unlock " + id);
    }
}
