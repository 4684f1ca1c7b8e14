// Stand-in for the Cocos engine's script bridge (the engine is not rebuilt here). The script side
// is played by this class: it prints every message the Java side sends and keeps it in `sent`,
// and `sendToNative` lets a caller (the start, a test) send a script message to the callback.
package com.cocos.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JsbBridge {
    public interface ICallback {
        void onScript(String arg0, String arg1);
    }

    /** What the Java side sent to the script, one "name arg" line a message. */
    public static final List<String> sent = Collections.synchronizedList(new ArrayList<>());
    private static ICallback callback;

    public static void setCallback(ICallback cb) {
        callback = cb;
    }

    public static void sendToScript(String arg0, String arg1) {
        String line = arg0 + " " + arg1;
        sent.add(line);
        System.out.println("[script] " + line);
    }

    /** The script side's call into Java, as the engine delivers it. */
    public static void sendToNative(String arg0, String arg1) {
        callback.onScript(arg0, arg1);
    }
}
