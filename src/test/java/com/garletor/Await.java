/*
 * Test helper that runs pending main-looper tasks and sleeps 10 ms, repeating until the condition
 * holds. It fails with an AssertionError after 10 s. The sleep gives background threads time to
 * post their results.
 */
package com.garletor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Idles the main looper until the condition holds (AsyncTask results and posts arrive there). */
public final class Await {
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
