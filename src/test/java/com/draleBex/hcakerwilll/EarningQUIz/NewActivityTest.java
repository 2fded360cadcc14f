/*
 * Robolectric tests of the result screen NewActivity, with Start.Service running the quiz service
 * around each test. One test plays a full quiz through PlayQuizTest's helpers and opens the screen
 * with the intent the quiz started. It then checks the tallies, the user name and the score kept
 * in preferences. The other test removes the network and drives the connection dialog's buttons
 * and then the up arrow.
 */
package com.draleBex.hcakerwilll.EarningQUIz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewActivityTest {
    @Rule
    public Start.Service service = new Start.Service();

    @Test
    public void showsSavedProgressAndKeepsFetchedScore() throws Exception {
        // Opens the screen with the exact intent PlayQuiz started after three answers, two of them
        // right.
        NewActivity result = Robolectric.buildActivity(NewActivity.class, PlayQuizTest.playAll(PlayQuizTest.open())).setup().get();
        // No dialog means the connectivity check passed, as Robolectric's shadow network is
        // connected by default.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("Right Answers : 2", result.textViewRight.getText().toString());
        assertEquals("Wrong Answers : 1", result.textViewWrong.getText().toString());
        assertEquals("Total Questions : 3", result.textViewQuestion.getText().toString());
        assertEquals("Asha", result.txt_username.getText().toString());
        // The score is stored only after the looper runs, so the test waits up to ten seconds for
        // the key.
        Start.waitFor(() -> result.sharedPreferences_gameid.contains("textscore_key"));
        assertEquals("2", result.sharedPreferences_gameid.getString("textscore_key", ""));
    }

    @Test
    public void withoutNetworkShowsUnableToConnectAndUpGoesBack() throws Exception {
        Start.launch();
        Context context = RuntimeEnvironment.getApplication();
        // Clearing the active network makes the connectivity check see none, so the screen opens
        // with the error dialog.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NewActivity result = Robolectric.buildActivity(NewActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Unable to connect", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Click handling is posted to the main looper; idling runs it before the started intent is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(result).getNextStartedActivity().getAction());
        // A fresh dialog is built so the negative button can be tested on its own.
        result.createNetErrorDialog();
        Dialog again = ShadowDialog.getLatestDialog();
        ((AlertDialog) again).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isShowing());
        // android.R.id.home is the up arrow's id.
        shadowOf(result).clickMenuItem(android.R.id.home);
        assertTrue(result.isFinishing());
    }
}
