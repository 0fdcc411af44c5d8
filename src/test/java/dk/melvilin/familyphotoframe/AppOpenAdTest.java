/*
 * Checks with Robolectric that the manager logging under tag AppOpenManager alternates over three
 * starts of the home screen. On the first start it cannot show an ad, on the second it will show
 * one, and on the third it cannot again. Each start also logs onStart.
 */
package dk.melvilin.familyphotoframe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppOpenAdTest {

    /**
     * Clears the log after reading it, so each assertion sees only the lines from its own start.
     */
    static List<String> managerLog() {
        List<String> log = ShadowLog.getLogsForTag("AppOpenManager").stream().map(l -> l.msg).collect(Collectors.toList());
        ShadowLog.clear();
        return log;
    }

    @Test
    public void theFirstStartRequestsAnAdTheNextShowsItAndTheThirdRequestsAnother() {
        // Sets up ProcessLifecycleOwner so that app-wide start and stop events fire during the
        // test.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "dk.melvilin.familyphotoframe.lifecycle-process");
        ActivityController<FamilyMainActivity> home = Robolectric.buildActivity(FamilyMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Can not show ad.", "onStart"), managerLog());

        for (String next : new String[]{"Will show ad.", "Can not show ad."}) {
            home.pause().stop();
            // Waiting past the delay ProcessLifecycleOwner uses before it reports the app stopped
            // makes the restart count as a new foreground start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            home.restart().resume();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Arrays.asList(next, "onStart"), managerLog());
        }
        home.pause().stop().destroy();
    }
}
