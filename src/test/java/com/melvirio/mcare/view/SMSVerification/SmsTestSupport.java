/*
 * Helpers shared by both flow tests. They poll the main looper until a condition holds, tap views,
 * pick out started intents, switch stub-server endpoints between an error status and their normal
 * routes, and read the six-digit code from the server's last SMS.
 */
package com.melvirio.mcare.view.SMSVerification;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.SmsEndpoints;
import stubserver.StartEndpoints;
import stubserver.StubServer;

/** Waits on the main looper for answers of the stub server, and reads the codes it sent. */
final class SmsTestSupport {
    /**
     * No instances; only the static helpers are used.
     */
    private SmsTestSupport() {
    }

    static void waitUntil(BooleanSupplier condition) {
        // Gives up after 15000 ms (15 s) of wall time.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Server answers arrive on other threads and are posted to the main looper, so each
            // pass runs that queued work before checking.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // A 20 ms sleep gives the server threads time to answer before the next pass.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps v, then lets the main looper run what the tap posted (the tap debouncing among it). */
    static void click(android.view.View v) {
        v.performClick();
        // Running the looper right after the tap lets work posted by the click handler run before
        // the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next intent activity started for cls, passing over others (e.g. the permission request); null if none. */
    static android.content.Intent started(android.app.Activity activity, Class<?> cls) {
        android.content.Intent intent;
        // Each intent read here is removed, so the ones skipped over are gone for later calls as
        // well.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            // Intents without a component are skipped.
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        return null;
    }

    /** The server answers path with an error status until {@link #serverBackToNormal()}. */
    static void failing(String path) {
        // Replaces the path's handler with a 500 answer.
        StubServer.route(path, request -> StubServer.Answer.status(500, "server error"));
    }

    static void serverBackToNormal() {
        // Registering both endpoint sets again restores every route that failing may have
        // replaced.
        StartEndpoints.register();
        SmsEndpoints.register();
    }

    /** The code of the newest SMS the server sent to phone. */
    static String codeSentTo(String phone) {
        // Group 1 holds the six digits after 인증번호 in brackets; for example, "...인증번호[123456]..."
        // gives "123456". Only the first match is used.
        Matcher m = Pattern.compile("인증번호\\[(\\d{6})\\]").matcher(SmsEndpoints.lastSmsTo(phone).text);
        if (!m.find()) throw new AssertionError("no code in SMS");
        return m.group(1);
    }
}
