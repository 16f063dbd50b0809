/*
 * Drives GameActivity under Robolectric against the local servers from StandInServer, started once
 * for the class. The test builds the activity, then polls the main looper until the activity
 * starts another screen. That intent is then opened as SDKActivity, and the test prints which
 * fragment it shows. If nothing is started in time, it prints a message and ends without failing.
 */
package com.example.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.lanrenia.welfareh5sdk.ui.activity.SDKActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServer;

/**
 * Runs the example host under Robolectric (the Android host here) against the stand-in servers:
 * mvn -B -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleHost {

    @BeforeClass
    public static void startServers() {
        System.out.println("stand-in servers at " + StandInServer.start().baseUrl());
    }

    @Test
    public void run() throws InterruptedException {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Intent next = null;
        // Up to 500 rounds of 20 ms each, about 10 seconds in all; the loop stops as soon as a
        // started intent appears.
        for (int i = 0; i < 500 && next == null; i++) {
            // Idling the main looper runs callbacks posted to it from other threads, which is how
            // background results get back to the activity.
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(game).getNextStartedActivity();
            Thread.sleep(20);
        }
        if (next == null) {
            System.out.println("no SDK screen opened");
            return;
        }
        SDKActivity sdk = Robolectric.buildActivity(SDKActivity.class, next).setup().get();
        // Expects SDKActivity to have added at least one fragment during setup; get(0) on an empty
        // list would throw.
        Fragment shown = sdk.getSupportFragmentManager().getFragments().get(0);
        System.out.println("SDK screen opened: " + shown.getClass().getSimpleName());
    }
}
