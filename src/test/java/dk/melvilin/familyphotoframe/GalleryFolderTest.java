/*
 * Robolectric tests of the photo picker, which first lists image folders and then the photos in
 * one folder. MediaProvider is registered under the "media" authority and answers every query with
 * fixed rows. The grid fills in the background, so openGallery polls until it has items. tap
 * clicks cells built by the adapter itself. The tests cover folder counts, entering and leaving a
 * folder, returning a picked path, recreating the activity while loading, and cancelling from the
 * folder list.
 */
package dk.melvilin.familyphotoframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GalleryFolderTest {

    /** Android's MediaStore, which the test stands up with rows of its own. */
    public static class MediaProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, and each row's values fill those columns
            // by position: the path first, then the folder name. Rows for URIs whose first segment
            // is "external" name Camera twice and WhatsApp once; the other two rows have no folder
            // name.
            MatrixCursor rows = new MatrixCursor(columns);
            if (uri.getPathSegments().get(0).equals("external")) {
                rows.addRow(new Object[]{"/sdcard/DCIM/a1.jpg", "Camera"});
                rows.addRow(new Object[]{"/sdcard/Pictures/w.jpg", "WhatsApp"});
                rows.addRow(new Object[]{"/sdcard/DCIM/a2.jpg", "Camera"});
            } else {
                rows.addRow(new Object[]{"/system/media/n1.jpg", null});
                rows.addRow(new Object[]{"/system/media/n2.jpg", null});
            }
            return rows;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Up to 100 rounds of a 20 ms sleep and a looper drain, about 2 seconds, wait for the
     * background load to fill the adapter.
     */
    static GridView openGallery(ActivityController<GalleryFolderActivity> controller) throws InterruptedException {
        GridView grid = controller.get().findViewById(R.id.gv_folder);
        for (int i = 0; i < 100 && grid.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return grid;
    }

    static void tap(GridView grid, int position) {
        // A null convertView makes the adapter build a fresh cell, and performItemClick passes the
        // position as both position and id.
        View cell = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(cell, position, position);
    }

    @Test
    public void foldersOpenToPhotosAndAPhotoIsReturned() throws Exception {
        // Registering under "media" routes the picker's MediaStore queries to MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        ActivityController<GalleryFolderActivity> gallery = Robolectric.buildActivity(GalleryFolderActivity.class).setup();
        GridView grid = openGallery(gallery);
        assertEquals(3, grid.getAdapter().getCount());
        View camera = grid.getAdapter().getView(0, null, grid);
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.tv_folder)).getText().toString());
        // tv_folder2 holds the photo count: Camera has a1.jpg and a2.jpg, so it reads "2".
        assertEquals("2", ((TextView) camera.findViewById(R.id.tv_folder2)).getText().toString());

        // Tapping a folder swaps the grid to its two photos, and Back returns to the three folders
        // instead of leaving.
        tap(grid, 0);
        assertEquals(2, grid.getAdapter().getCount());
        gallery.get().onBackPressed();
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("WhatsApp", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_folder)).getText().toString());
        // WhatsApp holds one photo, and tapping it returns that path with RESULT_OK.
        tap(grid, 1);
        assertEquals(1, grid.getAdapter().getCount());
        tap(grid, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(gallery.get()).getResultCode());
        assertEquals("/sdcard/Pictures/w.jpg", shadowOf(gallery.get()).getResultIntent().getStringExtra("path"));
        gallery.pause().stop().destroy();
    }

    @Test
    public void rotatingWhileLoadingListsEachPhotoOnce() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The paused executor holds the background load until runAll, so recreate happens while
        // the first load is still pending. Camera must still read "2" afterward, not "4", meaning
        // each photo is listed once.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<GalleryFolderActivity> gallery = Robolectric.buildActivity(GalleryFolderActivity.class).setup();
        gallery.recreate();
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = gallery.get().findViewById(R.id.gv_folder);
        assertEquals("2", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_folder2)).getText().toString());
        gallery.pause().stop().destroy();
    }

    @Test
    public void backFromTheFoldersCancels() throws Exception {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        ActivityController<GalleryFolderActivity> gallery = Robolectric.buildActivity(GalleryFolderActivity.class).setup();
        openGallery(gallery);
        // The frame_back button on the folder list cancels the picker and finishes it.
        gallery.get().findViewById(R.id.frame_back).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery.get()).getResultCode());
        assertTrue(gallery.get().isFinishing());
        gallery.pause().stop().destroy();
    }
}
