/*
 * Robolectric tests of the saved-frames list and the rating dialog that its Back raises. Saved
 * frames are read from a folder named FamilyMainActivity.appName in external storage. With no
 * files, the message view shows and the grid is gone; with files, a tapped cell starts
 * SendFamilyFrameActivity. Back shows a dialog with Rate us, Later and Never buttons. Their counts
 * are kept in AppPreferences under "rateusval" and "neverframevalkey", and the tests check those
 * counts and whether the list finishes.
 */
package dk.melvilin.familyphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import dk.melvilin.familyphotoframe.familyframeutils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CreatedFamilyFramesTest {

    @Test
    public void anEmptyFolderShowsTheMessage() {
        // No files are created here, so the list has nothing to show and must fall back to the
        // message view.
        ActivityController<CreatedFamilyFramesActivity> list = Robolectric.buildActivity(CreatedFamilyFramesActivity.class).setup();
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.frameslistmessage).getVisibility());
        assertEquals(View.GONE, list.get().findViewById(R.id.myframes_recycler_view).getVisibility());
        list.pause().stop().destroy();
    }

    @Test
    public void savedFramesOpenTheSendScreen() throws Exception {
        // The two files are empty; only their number and paths are checked, never their pixels.
        File folder = new File(Environment.getExternalStorageDirectory(), FamilyMainActivity.appName);
        folder.mkdirs();
        new File(folder, "My_Family_frame1.jpg").createNewFile();
        new File(folder, "My_Family_frame2.jpg").createNewFile();
        ActivityController<CreatedFamilyFramesActivity> list = Robolectric.buildActivity(CreatedFamilyFramesActivity.class).setup();
        // Idling lets the list finish loading and binding before the grid is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = list.get().findViewById(R.id.myframes_recycler_view);
        assertEquals(View.GONE, list.get().findViewById(R.id.frameslistmessage).getVisibility());
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.select_frame_image).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent send = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(SendFamilyFrameActivity.class.getName(), send.getComponent().getClassName());
        // The extra is compared with the activity's own savedFramePaths entry rather than a fixed
        // name, so the test does not depend on listing order; the next line still pins it to the
        // saved folder.
        assertEquals(list.get().savedFramePaths.get(0), send.getStringExtra("Family_framepath"));
        assertTrue(send.getStringExtra("Family_framepath").startsWith(folder.getAbsolutePath()));
        // "from" is set to "adpt" when the send screen is opened from a list cell.
        assertEquals("adpt", send.getStringExtra("from"));
        assertTrue(list.get().isFinishing());
        list.pause().stop().destroy();
    }

    @Test
    public void backAsksForARatingUntilTwoNevers() {
        // Each pass builds a new activity, but the stored count carries over between passes. Pass
        // 1 stores 1 and pass 2 stores 2. On pass 3, with the count at 2, Back shows no dialog at
        // all.
        for (int never = 1; never <= 3; never++) {
            ActivityController<CreatedFamilyFramesActivity> list = Robolectric.buildActivity(CreatedFamilyFramesActivity.class).setup();
            // Clearing earlier dialogs makes getLatestDialog return null unless this Back shows a
            // new one.
            ShadowDialog.reset();
            list.get().onBackPressed();
            Dialog rate = ShadowDialog.getLatestDialog();
            if (never == 3) {
                assertNull(rate);
            } else {
                rate.findViewById(R.id.Neverframe).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                assertEquals(never, new AppPreferences(list.get()).getInt("neverframevalkey", 0));
            }
            // The list finishes whether or not the dialog appeared, and after Never is chosen.
            assertTrue(list.get().isFinishing());
            list.pause().stop().destroy();
        }
    }

    @Test
    public void rateUsCountsAndOpensTheStoreWhileLaterOnlyCloses() {
        ActivityController<CreatedFamilyFramesActivity> list = Robolectric.buildActivity(CreatedFamilyFramesActivity.class).setup();
        AppPreferences prefs = new AppPreferences(list.get());
        // Rate us raises "rateusval" to 1 and opens an ACTION_VIEW intent, but the list stays
        // open.
        list.get().onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.Rateusframe).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, prefs.getInt("rateusval", 0));
        assertEquals(Intent.ACTION_VIEW, shadowOf(list.get()).getNextStartedActivity().getAction());
        assertFalse(list.get().isFinishing());

        // Back on the same list shows the dialog again. Later leaves both counts as they were and
        // finishes the list.
        list.get().onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.Laterframe).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, prefs.getInt("rateusval", 0));
        assertEquals(0, prefs.getInt("neverframevalkey", 0));
        assertTrue(list.get().isFinishing());
        list.pause().stop().destroy();
    }
}
