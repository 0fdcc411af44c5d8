/*
 * Robolectric test of the editor's save button, run with native graphics so that bitmaps are
 * really drawn and encoded. With no photo set, save toasts "Please select photo" and writes
 * nothing. With a photo, but a plain file sitting where the save folder goes, it toasts "Frame not
 * saved" and stays open. Once that file is removed, it writes one JPEG named My_Family_frame plus
 * digits, sized like editor_main_frame. It then starts SendFamilyFrameActivity with that path and
 * finishes.
 */
package dk.melvilin.familyphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorSaveTest {

    @Test
    public void saveNeedsAPhotoReportsAFailedWriteThenWritesTheFrameAreaAsJpeg() throws Exception {
        File frame = new File(RuntimeEnvironment.getApplication().getFilesDir(), "frame01.png");
        // The frame is a real 60x60 PNG because it is later reused as the left photo.
        Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(frame));
        File folder = new File(Environment.getExternalStorageDirectory(), FamilyMainActivity.appName);
        FamilyFramesEditorActivity.leftPhotoPath = null;
        FamilyFramesEditorActivity.rightPhotoPath = null;
        ActivityController<FamilyFramesEditorActivity> controller = EditorPhotosTest.openEditor(frame, 0);
        FamilyFramesEditorActivity editor = controller.get();

        editor.findViewById(R.id.framesave).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("Please select photo", ShadowToast.getTextOfLatestToast());
        // The folder may be missing or empty; either way nothing was written.
        assertFalse(folder.exists() && folder.list().length > 0);

        FamilyFramesEditorActivity.leftPhotoPath = frame.getAbsolutePath();
        // A regular file takes the folder's path, so this save is expected to fail.
        folder.getParentFile().mkdirs();
        folder.createNewFile();
        editor.findViewById(R.id.framesave).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("Frame not saved", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        folder.delete();
        editor.findViewById(R.id.framesave).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("Family frame created", ShadowToast.getTextOfLatestToast());
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("My_Family_frame\\d+\\.jpg"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image header, giving the type and size without
        // decoding pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getAbsolutePath(), size);
        View area = editor.findViewById(R.id.editor_main_frame);
        assertEquals("image/jpeg", size.outMimeType);
        assertEquals(area.getWidth(), size.outWidth);
        assertEquals(area.getHeight(), size.outHeight);

        Intent send = shadowOf(editor).getNextStartedActivity();
        assertEquals(SendFamilyFrameActivity.class.getName(), send.getComponent().getClassName());
        assertEquals(saved[0].getAbsolutePath(), send.getStringExtra("Family_framepath"));
        assertTrue(editor.isFinishing());
        // A log line with the message "The ad was shown." under the tag "TAG" must be recorded by
        // the time the save completes.
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.equals("The ad was shown.")));
        controller.pause().stop().destroy();
    }
}
