/*
 * Robolectric tests drive the photo-frame editor's sticker tools: adding a text sticker through a
 * dialog and restyling it from colour and font lists, getting an image sticker from the picker
 * activity's result, and touching stickers to select, drag, flip, resize and delete them. Each
 * test first calls openEditor, which keeps the controller, activity and sticker view in fields
 * that the helpers share. The touch helpers send events to that sticker view, and idle advances
 * the main looper so posted work runs before the assertions. Each test ends by pausing, stopping
 * and destroying the controller.
 */
package dk.melvilin.familyphotoframe;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dk.melvilin.familyphotoframe.familyframeutils.DrawableSticker;
import dk.melvilin.familyphotoframe.familyframeutils.Sticker;
import dk.melvilin.familyphotoframe.familyframeutils.StickerView;
import dk.melvilin.familyphotoframe.familyframeutils.TextSticker;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StickerJobsTest {
    ActivityController<FamilyFramesEditorActivity> controller;
    FamilyFramesEditorActivity editor;
    StickerView stickers;

    /**
     * Advances the main looper's clock by ms milliseconds and runs tasks that fall due within that
     * span, so idle(0) runs only the work that is already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    void openEditor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The frame file is created empty, and the two fonts are copied from a source-tree path
        // relative to the working directory, so the tests must run from the module folder.
        File frames = new File(context.getFilesDir(), "familyframes/onlyframes");
        File fonts = new File(frames.getParent(), "frame_fonts");
        frames.mkdirs();
        fonts.mkdirs();
        new File(frames, "f.png").createNewFile();
        for (String f : new String[]{"DejaVuSans.ttf", "DejaVuSerif.ttf"}) {
            Files.copy(new File("src/main/assets/familyframes/frame_fonts", f).toPath(), new File(fonts, f).toPath());
        }
        // EditorPhotosTest.openEditor opens the editor on this frame.
        controller = EditorPhotosTest.openEditor(new File(frames, "f.png"), 0);
        editor = controller.get();
        stickers = editor.findViewById(R.id.sticker_view_frame);
        // Confirms that the sticker view has been laid out, so touch points taken from mapped
        // sticker coordinates fall inside it.
        assertTrue(stickers.getWidth() > 0);
    }

    /**
     * Writes a blank w×h ARGB PNG named s.png under the given files subfolder and returns its
     * path; a second call on the same folder overwrites the file.
     */
    static String png(String dir, int w, int h) throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), dir);
        folder.mkdirs();
        File file = new File(folder, "s.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Opens the add-text dialog, fills its field and confirms, then idles so the dialog's posted
     * work has run.
     */
    void enterText(String text) {
        editor.findViewById(R.id.add_text_frame).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.FrameEditText)).setText(text);
        dialog.findViewById(R.id.FrameEditTextyes).performClick();
        idle(50);
    }

    /**
     * Running idle(0) first lets the list lay out its rows; findViewHolderForAdapterPosition
     * returns null for a row that is not laid out, and the chained call would then throw.
     */
    View row(int recycler, int position, int child) {
        RecyclerView list = editor.findViewById(recycler);
        idle(0);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(child);
    }

    void touch(int action, float x, float y) {
        EditorPhotosTest.touch(stickers, action, x, y);
    }

    /**
     * Sends down, a move to the midpoint, a move to the target and up; gesture(10,10,50,30) passes
     * through (30,20), and equal start and end points act as a tap.
     */
    void gesture(float fx, float fy, float x, float y) {
        touch(MotionEvent.ACTION_DOWN, fx, fy);
        touch(MotionEvent.ACTION_MOVE, (fx + x) / 2, (fy + y) / 2);
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void textStickerIsAddedRecolouredAndRefonted() throws Exception {
        openEditor();
        View panel = editor.findViewById(R.id.familystickerlinear);
        editor.findViewById(R.id.add_text_frame).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.FrameEditTextclose).performClick();
        idle(50);
        assertFalse(dialog.isShowing());

        // Confirming empty text only shows a toast and adds no sticker.
        enterText("");
        assertEquals("Please enter frame text", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stickers.getStickerCount());

        enterText("Hello");
        assertEquals(1, stickers.getStickerCount());
        TextSticker sticker = (TextSticker) stickers.getCurrentSticker();
        // A new text sticker starts red and opens the styling panel.
        assertEquals(Color.RED, sticker.getTextColor());
        assertEquals(View.VISIBLE, panel.getVisibility());

        row(R.id.textcolor_recycler_view, 0, R.id.txcolorshape).performClick();
        // Row 0 of the colour list is expected to set #6D4C41, and font row 1 is expected to give
        // the sticker that row's own typeface object.
        assertEquals(Color.parseColor("#6D4C41"), sticker.getTextColor());
        TextView font = (TextView) row(R.id.textfont_recycler_view, 1, R.id.btntextfont);
        font.performClick();
        assertSame(font.getTypeface(), sticker.getTypeface());

        editor.findViewById(R.id.imgstickercloselist).performClick();
        idle(100);
        assertEquals(View.GONE, panel.getVisibility());
        controller.pause().stop().destroy();
    }

    @Test
    public void pickedImageBecomesADrawableSticker() throws Exception {
        openEditor();
        String path = png("familyframes/stickers", 120, 80);
        editor.findViewById(R.id.add_sticker_image).performClick();
        idle(100);
        IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The later test delivers results with this same request code 302 directly.
        assertEquals(302, started.requestCode);
        assertEquals(FamilyStickersFramesActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("yes", started.intent.getStringExtra("changeframe"));

        ActivityController<FamilyStickersFramesActivity> picker =
                Robolectric.buildActivity(FamilyStickersFramesActivity.class, started.intent).setup();
        // The path returned must equal the PNG just written, so the picker is expected to list the
        // file in familyframes/stickers as its first entry.
        Activity picked = ChooseFamilyFramesTest.tapFrame(picker, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picked).getResultCode());
        Intent result = shadowOf(picked).getResultIntent();
        assertEquals(path, result.getStringExtra("selectedframepath"));
        picker.pause().stop().destroy();

        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, result);
        idle(0);
        assertEquals(1, stickers.getStickerCount());
        Sticker sticker = stickers.getCurrentSticker();
        assertTrue(sticker instanceof DrawableSticker);
        // A width of 120 equals the bitmap's pixel width.
        assertEquals(120, sticker.getWidth());
        controller.pause().stop().destroy();
    }

    @Test
    public void stickersAreSelectedDraggedFlippedResizedAndDeleted() throws Exception {
        openEditor();
        View panel = editor.findViewById(R.id.familystickerlinear);
        enterText("A long text sticker for the selection check");
        TextSticker text = (TextSticker) stickers.getCurrentSticker();
        // A background click deselects the sticker and hides the panel but keeps the sticker.
        editor.findViewById(R.id.editor_main).performClick();
        assertEquals(1, stickers.getStickerCount());
        assertEquals(View.GONE, panel.getVisibility());
        PointF c = text.getMappedCenter();
        gesture(c.x, c.y, c.x, c.y);
        assertTrue(text.isSelected());
        assertEquals(View.VISIBLE, panel.getVisibility());

        Intent data = new Intent().putExtra("selectedframepath", png("img", 200, 100));
        shadowOf(editor).callOnActivityResult(302, Activity.RESULT_OK, data);
        Sticker image = stickers.getCurrentSticker();
        PointF start = image.getMappedCenter();
        // Dragging from the image's centre moves it by exactly (40,30), to within half a pixel,
        // and leaves the text sticker unselected.
        gesture(start.x, start.y, start.x + 40, start.y + 30);
        assertFalse(text.isSelected());
        assertEquals(View.GONE, panel.getVisibility());
        PointF moved = image.getMappedCenter();
        assertEquals(start.x + 40, moved.x, 0.5f);
        assertEquals(start.y + 30, moved.y, 0.5f);

        // getMappedCorners holds x,y pairs, and the test expects a tap on the corner at k[2],k[3]
        // to flip the image horizontally.
        float[] k = image.getMappedCorners();
        gesture(k[2], k[3], k[2], k[3]);
        assertTrue(image.isFlippedHorizontally());

        // Drags the corner at k[6],k[7] to its mirror point through the centre, which doubles its
        // distance: a corner at centre+(100,50) moves to centre+(200,100). The 200-pixel-wide edge
        // is then expected to be 400 long.
        gesture(k[6], k[7], 2 * k[6] - moved.x, 2 * k[7] - moved.y);
        k = image.getMappedCorners();
        assertEquals(400, Math.hypot(k[2] - k[0], k[3] - k[1]), 1);

        // With the image still selected, this background click is expected to leave no stickers.
        editor.findViewById(R.id.editor_main).performClick();
        assertEquals(0, stickers.getStickerCount());
        shadowOf(editor).callOnActivityResult(302, Activity.RESULT_OK, data);
        k = stickers.getCurrentSticker().getMappedCorners();
        // The image is added again, and a tap on its first corner at k[0],k[1] is expected to
        // delete it.
        gesture(k[0], k[1], k[0], k[1]);
        assertEquals(0, stickers.getStickerCount());
        controller.pause().stop().destroy();
    }
}
