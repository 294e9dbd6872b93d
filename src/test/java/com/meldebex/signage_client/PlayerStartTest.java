/*
 * Starts the app as a launcher would under Robolectric and checks the replies of its channels. The
 * launcher activity is resolved from the package and built through its lifecycle, and it must have
 * started SupervisorService. Then call sends one method call at a time through invokeMethod,
 * prints the exchange and returns the reply as text, so each assertion compares a single string.
 */
package com.meldebex.signage_client;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.MethodResult;

/**
 * The program's start, as the README runs it: the launcher opens the player, then the Dart side
 * calls a few of its channels and each reply is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerStartTest {
    /** Records the answer to one call as text. */
    static final class Answer implements MethodResult {
        /**
         * Stays null until a callback runs; each callback overwrites it, so only the last answer
         * counts.
         */
        String text;

        @Override
        public void success(Object result) {
            text = "success " + result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            text = "error " + errorCode + ": " + errorMessage;
        }

        @Override
        public void notImplemented() {
            text = "notImplemented";
        }
    }

    static String call(MainActivity player, String channel, String method, Object arguments) {
        Answer answer = new Answer();
        // The text is read as soon as invokeMethod returns, so only a reply given before then is
        // seen; a later one would leave null.
        player.invokeMethod(channel, method, arguments, answer);
        System.out.println(channel + "." + method + "(" + arguments + ") -> " + answer.text);
        return answer.text;
    }

    @Test
    public void launcherStartsThePlayerWhichAnswersTheDartSide() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        // found.get(0) throws when nothing answers the launcher intent, so this also requires that
        // a launcher activity resolves.
        assertEquals(MainActivity.class.getName(), found.get(0).activityInfo.name);
        MainActivity player = Robolectric.buildActivity(MainActivity.class,
                launch.setClassName(app, found.get(0).activityInfo.name)).setup().get();
        assertEquals(SupervisorService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        assertEquals("success true", call(player, "supervisor", "ping", null));
        // The supervisor's start was logged with logStart true, and that line is the only event
        // drained.
        assertEquals("success [starting the supervisor]", call(player, "supervisor", "drainEvents", null));
        assertEquals("success null", call(player, "volume", "setVolume", Collections.singletonMap("percent", 50)));
        // A list has no "percent" key, so the handler answers bad_args instead of failing.
        assertEquals("error bad_args: percent is required", call(player, "volume", "setVolume", new ArrayList<>()));
        assertEquals("notImplemented", call(player, "update", "unknownMethod", null));
    }
}
