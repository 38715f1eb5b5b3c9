package org.jivesoftware.smack;

import android.content.Context;

/**
 * Stand-in for SmackAndroid of the Android build of Smack (aSmack), which is not served; the real
 * Smack 4.0.7 jars beside it lack this class. init() sets Smack up once per process by loading its
 * configuration and providers.
 */
public class SmackAndroid {

    private static SmackAndroid instance;

    private SmackAndroid() {
        SmackConfiguration.getVersion();
    }

    public static synchronized SmackAndroid init(Context context) {
        if (instance == null) {
            instance = new SmackAndroid();
        }
        return instance;
    }
}
