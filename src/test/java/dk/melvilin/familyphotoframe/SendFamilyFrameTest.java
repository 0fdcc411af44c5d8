/*
 * Robolectric tests of the screen for one saved frame, opened with the frame's file in
 * "Family_framepath". Share wraps an ACTION_SEND image intent carrying the file's URI in a
 * chooser. Delete asks first through an AlertDialog, and only its positive button removes the
 * file, toasts and returns to CreatedFamilyFramesActivity. Without a path, Share and a confirmed
 * Delete leave the screen open. The back button opens the saved list, and the back button and
 * system Back each log an ad message.
 */
package dk.melvilin.familyphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SendFamilyFrameTest {

    @Test
    public void shareSendsTheImageAndDeleteAsksFirst() throws Exception {
        // The file lives in the internal files dir; the screen only needs a path to an existing
        // file.
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "My_Family_frame1.jpg");
        saved.createNewFile();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SendFamilyFrameActivity.class)
                .putExtra("Family_framepath", saved.getAbsolutePath()).putExtra("from", "adpt");
        ActivityController<SendFamilyFrameActivity> controller = Robolectric.buildActivity(SendFamilyFrameActivity.class, open).setup();
        SendFamilyFrameActivity send = controller.get();

        send.findViewById(R.id.share_frame).performClick();
        Intent chooser = shadowOf(send).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The negative button must leave both the file and the screen as they were.
        send.findViewById(R.id.delete_frame).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(saved.exists());
        assertFalse(send.isFinishing());

        // The positive button deletes the file, toasts, opens the saved list and finishes.
        send.findViewById(R.id.delete_frame).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(saved.exists());
        assertEquals("Frame deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(CreatedFamilyFramesActivity.class.getName(), shadowOf(send).getNextStartedActivity().getComponent().getClassName());
        assertTrue(send.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutAPathShareAndDeleteDoNothingAndBackOpensTheSavedList() {
        // No extras are given, so the screen has no frame path.
        ActivityController<SendFamilyFrameActivity> controller = Robolectric.buildActivity(SendFamilyFrameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().findViewById(R.id.share_frame).performClick();
        controller.get().findViewById(R.id.delete_frame).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen is still open, so a confirmed delete with no path did not navigate away.
        assertFalse(controller.get().isFinishing());
        controller.get().findViewById(R.id.frame_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CreatedFamilyFramesActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.equals("The ad was shown.")));
        // Back on the system side must log under "adsLog" that the interstitial was not ready.
        controller.get().onBackPressed();
        assertTrue(ShadowLog.getLogsForTag("adsLog").stream().anyMatch(l -> l.msg.equals("The interstitial ad wasn't ready yet.")));
        controller.pause().stop().destroy();
    }
}
