/*
 * Robolectric tests of the home screen and the reminder receiver. Starting FamilyMainActivity
 * copies bundled assets into the familyframes/onlyframes, frame_fonts and stickers folders under
 * the files dir. Its two buttons open the chooser and the saved-frames list.
 * FamilyNotiHelper.onReceive posts a notification when "dateLoadingFamilyFrames" is unset or
 * "888". When that key holds a date string, the receiver posts nothing and stores "888", so the
 * next call posts again.
 */
package dk.melvilin.familyphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import dk.melvilin.familyphotoframe.familyframeutils.AppPreferences;
import dk.melvilin.familyphotoframe.familyframeutils.FamilyNotiHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeAndReminderTest {

    @Test
    public void homeCopiesTheBundledFramesAndOpensBothLists() {
        ActivityController<FamilyMainActivity> home = Robolectric.buildActivity(FamilyMainActivity.class).setup();
        String[] frames = new File(home.get().getFilesDir(), "familyframes/onlyframes").list();
        // File.list gives no fixed order, so the names are sorted before the first one is checked.
        Arrays.sort(frames, String.CASE_INSENSITIVE_ORDER);
        assertEquals(30, frames.length);
        assertEquals("frame01.png", frames[0]);
        assertTrue(new File(home.get().getFilesDir(), "familyframes/onlyframes/frame01.png").isFile());
        // The copy must also produce exactly 3 font files and 4 sticker files.
        assertEquals(3, new File(home.get().getFilesDir(), "familyframes/frame_fonts").list().length);
        assertEquals(4, new File(home.get().getFilesDir(), "familyframes/stickers").list().length);

        home.get().findViewById(R.id.make_frame).performClick();
        assertEquals(ChooseFamilyFramesActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        home.get().findViewById(R.id.my_frames).performClick();
        assertEquals(CreatedFamilyFramesActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        home.pause().stop().destroy();
        // Draining the looper after destroy runs any work posted during teardown.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reminderPostsOnlyWhenTheSplashHasNotRunSinceTheLastOne() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        AppPreferences prefs = new AppPreferences(context);

        // The key is unset at this point, so the first call posts.
        new FamilyNotiHelper().onReceive(context, new Intent());
        assertEquals(1, shadowOf(notifications).size());

        // A date string in dd-MM-yyyy form blocks the next post, and the receiver resets the key
        // to "888".
        prefs.putString("dateLoadingFamilyFrames", "17-12-2026");
        new FamilyNotiHelper().onReceive(context, new Intent());
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("888", prefs.getString("dateLoadingFamilyFrames", null));

        new FamilyNotiHelper().onReceive(context, new Intent());
        assertEquals(2, shadowOf(notifications).size());
        // Tapping the notification must open FamilyMainActivity.
        assertEquals(FamilyMainActivity.class.getName(),
                shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
