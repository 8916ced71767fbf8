/*
 * Drives LoadingScreen from launch to the licence error dialog, then checks the dialog's texts,
 * that it cannot be cancelled, that no other screen was started and that the start count stayed at
 * 0. HostProcess.start comes before the activity is built, and the looper of the checker's handler
 * is idled before the main looper, because the answer posted on the first is what puts the dialog
 * on the second.
 */
package com.easy.currency.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.easy.currency.extra.androary.HostProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the launcher runs the licence check, the refusing checker stand-in answers "not
 * licensed", and the screen ends in the licence error dialog. The README's start command runs this
 * test to show what the user sees.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingScreenTest {

    @Test
    public void startEndsInTheLicenceErrorDialog() {
        HostProcess.start();
        LoadingScreen screen = Robolectric.buildActivity(LoadingScreen.class).setup().get();
        // Delivers the licence check's answer; the main looper then runs what that answer posts,
        // including the dialog.
        shadowOf(screen.licenseChecker.handler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String title = ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        String positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString();
        String negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString();
        System.out.println("Screen: " + screen.getClass().getName() + "\nDialog title: " + title
                + "\nDialog message: " + message + "\nButtons: [" + positive + "] [" + negative + "]");

        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.license_app_error_title), title);
        assertEquals(screen.getString(R.string.license_app_error_message, "contact@developer.example"), message);
        // The dialog is not cancelable, so only its buttons close it.
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The default of -1 tells a stored 0 apart from a missing key.
        assertEquals(0, screen.getSharedPreferences("LoadingScreenSettings", Context.MODE_PRIVATE)
                .getInt("appStartsWithLicense", -1));

        // Cancel closes the screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs what the cancel click posts before the screen is checked as finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
