package com.example.zrzr.traffichiddenhandpat;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: lets the main thread run while the stub server answers on its own threads. */
final class Jobs {

    /** The seeded account of stubs/server/resources/stub-seed.json. */
    static final String PHONE = "13800138000";
    static final String PASSWORD = "Abc12345";
    static final String USER_ID = "1";

    private Jobs() {
    }

    /** Stores the seeded user as LoginActivity does after a successful login. */
    static void loggedIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putString("userId", USER_ID).putString("userName", PHONE)
                .putString("userPass", PASSWORD).putString("userIcon", "avatar1.png").commit();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper, its clock moving with real time, for about ms milliseconds. */
    static void idleFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
