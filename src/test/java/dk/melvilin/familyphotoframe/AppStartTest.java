/*
 * Starts the splash screen under Robolectric and checks the recorded results. The splash stores
 * its flag and today's date, schedules a daily 6:30 alarm aimed at FamilyNotiHelper, and shows an
 * ad. After three seconds it hands off to the home screen and finishes. The test then opens the
 * home screen itself from the captured intent.
 */
package dk.melvilin.familyphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import dk.melvilin.familyphotoframe.familyframeutils.AppPreferences;
import dk.melvilin.familyphotoframe.familyframeutils.FamilyNotiHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/** Starts the app as Android would and prints each screen it reaches (README's start command). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashRecordsTheDaySetsTheAlarmAndOpensHome() {
        // A zone where it is now past 13:00, so today's 6:30 has passed.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset moves local time to 13:00 and stays within -12..+11. For example, at 05 UTC
        // it is (13-5+36)%24-12 = 8, giving GMT+08; at 20 UTC it is (29%24)-12 = -7, giving
        // GMT-07.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", (13 - utcHour + 36) % 24 - 12)));
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "dk.melvilin.familyphotoframe.lifecycle-process");
        ActivityController<LoadingFamilyFramesActivity> splash = Robolectric.buildActivity(LoadingFamilyFramesActivity.class).setup();
        System.out.println("Screen: " + splash.get().getClass().getSimpleName());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("AppOpenManager").stream().anyMatch(l -> l.msg.equals("onStart")));

        AppPreferences prefs = new AppPreferences(splash.get());
        // The splash stores "yes" under LoadingFamilyFrames and today's date, formatted
        // dd-MM-yyyy, under dateLoadingFamilyFrames.
        assertEquals("yes", prefs.getString("LoadingFamilyFrames", null));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), prefs.getString("dateLoadingFamilyFrames", null));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) splash.get().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(6, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // Local time is past 13:00 here, so a 6:30 trigger that is still in the future must fall
        // on a later day. The alarm must also repeat every day.
        assertTrue(alarm.getTriggerAtMs() > new Date().getTime());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(FamilyNotiHelper.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Advancing the clock by three seconds lets the splash's delayed hand-off run, starting
        // home and finishing the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(FamilyMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.equals("The ad was shown.")));
        // Robolectric records started activities but does not launch them, so the home screen is
        // built from the captured intent.
        ActivityController<FamilyMainActivity> home = Robolectric.buildActivity(FamilyMainActivity.class, next).setup();
        System.out.println("Screen: " + home.get().getClass().getSimpleName());
        splash.pause().stop().destroy();
        home.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
