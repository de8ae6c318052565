package com.pelverio.gymworkout;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests do as a user: wait, look at the screen, and see what was started. */
final class Ui {
    private Ui() {
    }

    /** Lets the main looper's clock run, e.g. through a button's blink or a countdown. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** AsyncTask results reach the main looper from another thread: idle until one is seen. */
    static void waitUntil(BooleanSupplier condition) {
        long deadline = System.nanoTime() + Duration.ofSeconds(10).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps one of an AlertDialog's buttons, such as DialogInterface.BUTTON_POSITIVE. */
    static void button(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        idle(0);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
