package com.selbelor;

import android.os.Looper;

import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/**
 * Runs the main looper until a condition holds or the time is up; HTTP answers land there.
 */
public class Idle {

    /**
     * A condition that is already true returns at once. Otherwise the condition is still checked
     * once before the deadline is looked at.
     */
    public static boolean until(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // The sleep lets background HTTP threads post their answers; idle() then runs whatever
            // they queued.
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return true;
    }
}
