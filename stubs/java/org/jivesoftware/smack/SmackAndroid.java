/*
 * Stand-in for SmackAndroid of the Android build of Smack (aSmack), which is not served; the real
 * Smack 4.0.7 jars beside it lack this class. init() sets Smack up once per process by loading its
 * configuration and providers, and picks the debugger that logs to the console.
 */
package org.jivesoftware.smack;

import android.content.Context;

public class SmackAndroid {

    private static SmackAndroid instance;

    private SmackAndroid() {
        SmackConfiguration.getVersion();
        // A connection with debugging on logs its traffic, as the Android build's debugger does; the
        // default of the JVM build is a Swing window.
        if (System.getProperty("smack.debuggerClass") == null) {
            System.setProperty("smack.debuggerClass", "org.jivesoftware.smack.debugger.ConsoleDebugger");
        }
    }

    public static synchronized SmackAndroid init(Context context) {
        if (instance == null) {
            instance = new SmackAndroid();
        }
        return instance;
    }
}
