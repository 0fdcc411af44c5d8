/*
 * Robolectric tests of the frame editor's two photo slots. openEditor starts the editor with a
 * frame path and a zero-based position, and it shows only the matching frameN_layout. Photos are
 * picked from GalleryFolderActivity, started for a result with request code 201 for the left slot
 * and 202 for the right. pickPhoto feeds a "path" result back and waits until the slot shows it.
 * The static leftPhotoPath and rightPhotoPath hold the chosen paths, and
 * FrameTouchListener.activeSlot records the last touched slot, which decides which request code
 * the change-photo button sends.
 */
package dk.melvilin.familyphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import dk.melvilin.familyphotoframe.familyframeutils.FrameTouchListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditorPhotosTest {
    Context context = RuntimeEnvironment.getApplication();
    File frame, photo;

    /**
     * The photo paths are static and outlive each activity, so they are cleared before every test.
     * The photo is a real 40x30 PNG that the loader can decode, while the frame file is left
     * empty.
     */
    @Before
    public void clearPhotos() throws Exception {
        FamilyFramesEditorActivity.leftPhotoPath = null;
        FamilyFramesEditorActivity.rightPhotoPath = null;
        frame = new File(context.getFilesDir(), "frame01.png");
        photo = new File(context.getFilesDir(), "photo.png");
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        frame.createNewFile();
    }

    /**
     * Position is zero-based: 0 shows frame1_layout and 4 shows frame5_layout, as the second test
     * checks.
     */
    static ActivityController<FamilyFramesEditorActivity> openEditor(File frame, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilyFramesEditorActivity.class)
                .putExtra("selectedframepath", frame.getAbsolutePath()).putExtra("frame_position", position);
        ActivityController<FamilyFramesEditorActivity> editor = Robolectric.buildActivity(FamilyFramesEditorActivity.class, intent).setup();
        // Draining the looper runs work posted during setup before the caller touches any views.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** Taps the view, lets the delay pass and returns what was started for a result. */
    static ShadowActivity.IntentForResult tap(Activity activity, int id, int delayMs, Class<?> expected) {
        activity.findViewById(id).performClick();
        // delayMs lets click work posted with a delay run before the next started-for-result
        // intent is read. Photo buttons use 200 ms and the frame list uses 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delayMs));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    /** Picks a photo through the slot's add button and waits for the image loader to show it. */
    ImageView pickPhoto(Activity editor, int addButton, int request, int slot) throws InterruptedException {
        ShadowActivity.IntentForResult started = tap(editor, addButton, 200, GalleryFolderActivity.class);
        assertEquals(request, started.requestCode);
        // receiveResult delivers the gallery's answer to the editor's onActivityResult for the
        // intent it started.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("path", photo.getAbsolutePath()));
        ImageView image = (ImageView) slot(editor, 1, slot);
        // The slot is filled off the main thread. The loop sleeps 20 ms and drains the looper up
        // to 100 times, about 2 seconds, so a load that never finishes fails the assertions
        // instead of hanging.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return image;
    }

    /**
     * Every frame layout reuses the same child ids, so the container is first found by name
     * through getIdentifier and then searched. For example, slot(editor, 5,
     * R.id.user_frame1_image1) returns frame 5's left image.
     */
    static View slot(Activity editor, int frame, int id) {
        return editor.findViewById(editor.getResources().getIdentifier("frame" + frame + "_layout", "id", editor.getPackageName())).findViewById(id);
    }

    /**
     * Builds a single-pointer event with equal down and event times and no meta state, and
     * dispatches it straight to the view.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void photosFillTheSlotsAndTheActiveSlotIsRepicked() throws Exception {
        ActivityController<FamilyFramesEditorActivity> controller = openEditor(frame, 0);
        FamilyFramesEditorActivity editor = controller.get();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.frame1_layout).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.frame2_layout).getVisibility());

        ImageView left = pickPhoto(editor, R.id.add_frame1_image1, 201, R.id.user_frame1_image1);
        ImageView right = pickPhoto(editor, R.id.add_frame1_image2, 202, R.id.user_frame1_image2);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.GONE, slot(editor, 1, R.id.add_frame1_image1).getVisibility());
        assertEquals(photo.getAbsolutePath(), FamilyFramesEditorActivity.leftPhotoPath);
        assertTrue(right.getDrawable() != null);

        // The matrix is copied after DOWN, so the comparison covers only the drag from (10,10) to
        // (30,25). That drag must switch the image to MATRIX scaling and change its matrix.
        touch(right, MotionEvent.ACTION_DOWN, 10, 10);
        Matrix before = new Matrix(right.getImageMatrix());
        touch(right, MotionEvent.ACTION_MOVE, 30, 25);
        touch(right, MotionEvent.ACTION_UP, 30, 25);
        assertEquals(2, FrameTouchListener.activeSlot);
        assertEquals(ImageView.ScaleType.MATRIX, right.getScaleType());
        assertNotEquals(before, right.getImageMatrix());
        // The right slot was touched last, so change-photo re-picks with 202; touching the left
        // image switches it to 201.
        assertEquals(202, tap(editor, R.id.changephoto, 200, GalleryFolderActivity.class).requestCode);
        touch(left, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(201, tap(editor, R.id.changephoto, 200, GalleryFolderActivity.class).requestCode);
        controller.pause().stop().destroy();
    }

    @Test
    public void aFrameChangeKeepsBothPhotosAndBackOpensTheChooser() {
        // Presetting both paths fills the slots without a round trip through the gallery.
        FamilyFramesEditorActivity.leftPhotoPath = photo.getAbsolutePath();
        FamilyFramesEditorActivity.rightPhotoPath = photo.getAbsolutePath();
        ActivityController<FamilyFramesEditorActivity> controller = openEditor(frame, 0);
        FamilyFramesEditorActivity editor = controller.get();
        // The frame list is started for a result with code 301. Returning position 4 must move the
        // editor from frame1_layout to frame5_layout.
        ShadowActivity.IntentForResult started = tap(editor, R.id.framelist, 100, ChooseFamilyFramesActivity.class);
        assertEquals(301, started.requestCode);
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("selectedframepath", frame.getAbsolutePath()).putExtra("frame_position", 4));
        assertEquals(View.GONE, editor.findViewById(R.id.frame1_layout).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.frame5_layout).getVisibility());
        // Both photos reappear in the new layout and its add button stays hidden, so the chosen
        // paths survive the frame change.
        for (int id : new int[]{R.id.user_frame1_image1, R.id.user_frame1_image2}) {
            assertEquals(View.VISIBLE, slot(editor, 5, id).getVisibility());
        }
        assertEquals(View.GONE, slot(editor, 5, R.id.add_frame1_image2).getVisibility());

        // Back in the editor starts the chooser and finishes the editor instead of only closing
        // it.
        editor.onBackPressed();
        assertEquals(ChooseFamilyFramesActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
        controller.pause().stop().destroy();
    }
}
