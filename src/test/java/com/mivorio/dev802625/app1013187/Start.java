/*
 * Launches the app's entry activity outside a device and prints what it shows: main runs the
 * nested Launcher class through JUnitCore so Robolectric can host it, then reports failures.
 * Launcher finds the package's launch intent, builds and shows that activity, prints its title,
 * then walks the content view and prints each TextView's text.
 */
package com.mivorio.dev802625.app1013187;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here: launches the activity that the manifest marks
 * MAIN/LAUNCHER and prints what its screen holds.
 */
public class Start {

    public static void main(String[] args) {
        // RuntimeEnvironment and Robolectric.buildActivity only work inside a
        // RobolectricTestRunner run, hence the JUnit detour instead of plain code.
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit status 0 only when the launch test passed, 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launcher {

        @Test
        public void launch() throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            // getLaunchIntentForPackage returns null when no activity is marked MAIN/LAUNCHER, and
            // the test then fails on getComponent.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, intent).setup().visible().get();
            System.out.println("Title: " + activity.getTitle());
            printTexts(activity.findViewById(android.R.id.content));
        }

        /**
         * Depth-first in child order; TextView subclasses such as buttons are printed too, and
         * other leaf views are skipped.
         */
        private static void printTexts(View view) {
            if (view instanceof TextView) {
                System.out.println("Tile: " + ((TextView) view).getText());
            } else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i));
                }
            }
        }
    }
}
