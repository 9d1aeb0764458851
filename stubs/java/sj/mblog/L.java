// Small stand-in for the sj.mblog logging library (sj.mblog.L), written from this app's callers.
package sj.mblog;

import android.util.Log;

/**
 * 日志：以调用者的类名作 tag 写入 Android 日志。
 */
public class L {

    public static void e(String msg) {
        Log.e(callerTag(), String.valueOf(msg));
    }

    private static String callerTag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        String name = trace.length > 2 ? trace[2].getClassName() : L.class.getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
