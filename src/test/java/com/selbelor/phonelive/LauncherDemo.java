/*
 * Starts StubServer, builds LauncherActivity, prints its visible text, waits for the screen it
 * opens and prints that one too, then stops the server.
 */
package com.selbelor.phonelive;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selbelor.Idle;
import com.selbelor.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test (its name keeps it out of the test run): starts the stand-in server, lets Robolectric
 * create AppContext, opens LauncherActivity and prints what it shows, then the screen it opens.
 * Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherDemo {

    @Test
    public void run() throws Exception {
        // The server is started before the launcher so the launcher's requests get answers.
        StubServer server = StubServer.start();
        System.out.println("app: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity screen = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        print(screen);
        Intent[] next = new Intent[1];
        // The result of until is ignored: if nothing starts within 10 s, next[0] stays null and
        // only the launcher is printed.
        Idle.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
        if (next[0] != null) {
            // The next screen's class is loaded by name and built with the very intent the
            // launcher started.
            Class<?> cls = Class.forName(next[0].getComponent().getClassName());
            print(Robolectric.buildActivity(cls.asSubclass(Activity.class), next[0]).setup().get());
        }
        server.stop();
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        // The walk starts at the window's decor view, so title and content views are both
        // included.
        print(activity.getWindow().getDecorView(), "  ");
    }

    /**
     * Depth-first walk that skips invisible views together with their whole subtree. An EditText
     * prints as "[hint] text", another TextView only when its text is non-empty, and any other
     * view only its content description in parentheses. The indent is passed down unchanged, so
     * the output is flat.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println(indent + "[" + ((EditText) view).getHint() + "] " + ((EditText) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println(indent + "(" + view.getContentDescription() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
