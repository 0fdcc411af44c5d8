/*
 * Robolectric tests of the frame chooser screen. The fixture puts three empty image files and one
 * subfolder in the app's familyframes/onlyframes folder. Each test then builds the chooser, taps a
 * grid cell through tapFrame and checks where the choice goes. By default a tap starts the editor
 * with the frame's absolute path and position, then finishes the chooser. With the "changeframe"
 * extra, the chooser instead returns those two values as a RESULT_OK result and starts nothing,
 * while Back returns RESULT_CANCELED.
 */
package dk.melvilin.familyphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChooseFamilyFramesTest {
    File folder;

    /**
     * The names are created out of order and a subfolder is added. The grid's count of 3 and the
     * positions checked below therefore show that only files are listed, in the order A.png,
     * b.png, c.png.
     */
    @Before
    public void makeFrames() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        folder = new File(context.getFilesDir(), "familyframes/onlyframes");
        folder.mkdirs();
        for (String name : new String[]{"c.png", "A.png", "b.png"}) {
            new File(folder, name).createNewFile();
        }
        new File(folder, "sub").mkdir();
    }

    /** Taps the item at position in the chooser's grid; returns the chooser. */
    static Activity tapFrame(ActivityController<? extends Activity> controller, int position) {
        // Draining the main looper first lets the RecyclerView lay out and bind its holders;
        // otherwise findViewHolderForAdapterPosition can return null. Idling 100 ms after the
        // click lets any click work posted to the looper run before the caller reads what was
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = controller.get().findViewById(R.id.selectframes_recycler_view);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.select_frame_image).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller.get();
    }

    @Test
    public void framesAreSortedAndATapOpensTheEditor() {
        ActivityController<ChooseFamilyFramesActivity> chooser = Robolectric.buildActivity(ChooseFamilyFramesActivity.class).setup();
        RecyclerView grid = chooser.get().findViewById(R.id.selectframes_recycler_view);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Position 1 is b.png in the sorted order, so the tap must hand the editor that file's
        // path.
        Intent editor = shadowOf(tapFrame(chooser, 1)).getNextStartedActivity();
        assertEquals(FamilyFramesEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(new File(folder, "b.png").getAbsolutePath(), editor.getStringExtra("selectedframepath"));
        // The -1 default makes a missing frame_position extra fail instead of passing as 0.
        assertEquals(1, editor.getIntExtra("frame_position", -1));
        assertTrue(chooser.get().isFinishing());
        chooser.pause().stop().destroy();
    }

    @Test
    public void changeModeReturnsTheChoiceAndBackCancels() {
        // The "changeframe" extra set to "yes" puts the chooser in the mode that returns a result
        // instead of opening the editor.
        Intent change = new Intent(RuntimeEnvironment.getApplication(), ChooseFamilyFramesActivity.class).putExtra("changeframe", "yes");
        ActivityController<ChooseFamilyFramesActivity> chooser = Robolectric.buildActivity(ChooseFamilyFramesActivity.class, change).setup();
        Activity activity = tapFrame(chooser, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(new File(folder, "c.png").getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("selectedframepath"));
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("frame_position", -1));
        // No started activity confirms that change mode returns the choice without launching the
        // editor.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        chooser.pause().stop().destroy();

        // A fresh chooser in the same mode checks that Back cancels when nothing was tapped.
        ActivityController<ChooseFamilyFramesActivity> again = Robolectric.buildActivity(ChooseFamilyFramesActivity.class, change).setup();
        again.get().onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again.get()).getResultCode());
        assertTrue(again.get().isFinishing());
        again.pause().stop().destroy();
    }
}
