/*
 * Lets the user pick one image from the device's media store, browsed by folder. A background task
 * queries external and then internal image content, groups each row's file path under its bucket
 * name, and then shows a grid of folders. Tapping a folder swaps the same grid to that folder's
 * photos, and tapping a photo returns its path as the "path" extra with RESULT_OK. The shared
 * folders list, inFolderView and selectedFolder tie the two grids, the click listener and back
 * handling together. Back from the photo grid returns to the folder grid, and back from the folder
 * grid finishes with RESULT_CANCELED.
 */
package dk.melvilin.familyphotoframe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class GalleryFolderActivity extends Activity {
    GridView gridView;
    FolderAdapter adapter;
    ImageLoader imageLoader;
    ImageView backButton;
    /**
     * Each instance has its own list, so a task left from a recreated instance fills only that
     * instance's. Adapters keep a reference to the list passed to them, not a copy.
     */
    public ArrayList<FolderInfo> folders = new ArrayList<>();
    /**
     * Result of loadFolders' search for the current row's bucket; it only means something right
     * after that search.
     */
    boolean folderFound;
    /**
     * True while the grid shows one folder's photos; it decides what a click and back do.
     */
    boolean inFolderView;
    /**
     * Position of the opened folder in folders, used to look up the picked photo's path.
     */
    int selectedFolder;

    /**
     * Rows come newest first by DATE_TAKEN. Each row's bucket name is searched linearly among
     * existing folders, and its path is added to the match or starts a new folder. Example: rows
     * (A,p1), (B,p2), (A,p3) give [A:[p1,p3], B:[p2]]. Because folders persists across calls, a
     * bucket name seen in both the external and internal calls merges into one folder.
     */
    void loadFolders(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = getApplicationContext().getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        int bucketColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        int folderIndex = 0;
        while (cursor.moveToNext()) {
            String path = cursor.getString(pathColumn);
            // A non-matching index resets the flag to false, while a match breaks out with it
            // true, so the flag reflects only the final outcome.
            for (int index = 0; index < folders.size(); index++) {
                // Objects.equals lets two rows with a null bucket name match each other.
                if (Objects.equals(folders.get(index).getName(), cursor.getString(bucketColumn))) {
                    this.folderFound = true;
                    folderIndex = index;
                    break;
                }
                this.folderFound = false;
            }
            if (this.folderFound) {
                // The folder gets a new list holding its old paths plus this one, so order within
                // a folder follows the query order.
                ArrayList<String> paths = new ArrayList<>();
                paths.addAll(folders.get(folderIndex).getPaths());
                paths.add(path);
                folders.get(folderIndex).setPaths(paths);
            } else {
                ArrayList<String> paths = new ArrayList<>();
                paths.add(path);
                FolderInfo folderInfo = new FolderInfo();
                folderInfo.setName(cursor.getString(bucketColumn));
                folderInfo.setPaths(paths);
                folders.add(folderInfo);
            }
        }
        cursor.close();
    }

    /**
     * In the photo grid, this rebuilds a folder adapter on the shared list and clears
     * inFolderView, so the next click opens a folder again.
     */
    @Override
    public void onBackPressed() {
        if (!this.inFolderView) {
            GalleryFolderActivity.this.setResult(RESULT_CANCELED, new Intent());
            GalleryFolderActivity.this.finish();
            return;
        }
        this.inFolderView = false;
        FolderAdapter folderAdapter = new FolderAdapter(getApplicationContext(), folders);
        this.adapter = folderAdapter;
        this.gridView.setAdapter(folderAdapter);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.custom_gallery_activity);
        backButton = findViewById(R.id.frame_back);
        gridView = findViewById(R.id.gv_folder);
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Images are cached in memory and on disk, and their EXIF orientation is applied, for
        // every display call on the singleton loader configured below.
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        DisplayImageOptions imageOptions = builder.build();
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this);
        configBuilder.defaultDisplayImageOptions(imageOptions);
        ImageLoaderConfiguration loaderConfig = configBuilder.build();
        this.imageLoader.init(loaderConfig);
        // The task fills folders in the background and sets a fresh adapter when it finishes. This
        // adapter only covers the empty grid until then, on a list of its own.
        new LoadFolderImagesTask().execute();
        FolderAdapter folderAdapter = new FolderAdapter(getApplicationContext(), new ArrayList<FolderInfo>());
        this.adapter = folderAdapter;
        this.gridView.setAdapter(folderAdapter);
        // Position i is a folder index in the folder grid and a photo index within selectedFolder
        // in the photo grid.
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                if (!GalleryFolderActivity.this.inFolderView) {
                    GalleryFolderActivity.this.inFolderView = true;
                    GalleryFolderActivity.this.selectedFolder = i;
                    // The photo adapter reads the same folders list and shows only the paths of
                    // folder i.
                    FolderPhotoAdapter photoAdapter = new FolderPhotoAdapter(GalleryFolderActivity.this, folders, i);
                    GalleryFolderActivity.this.gridView.setAdapter(photoAdapter);
                    return;
                }

                Intent intent = new Intent();
                // The result is the file path of photo i in the opened folder.
                intent.putExtra("path", folders.get(selectedFolder).getPaths().get(i));
                GalleryFolderActivity.this.setResult(RESULT_OK, intent);
                GalleryFolderActivity.this.finish();
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Back handling runs 100 ms later through a Handler on the main thread, the same
                // path as the system back key.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                    	GalleryFolderActivity.this.onBackPressed();
                    }
                }, 100);
            }
        });
    }

    /**
     * Shows one cell per folder from the list it holds, with the folder name, photo count and a
     * thumbnail of its first path.
     */
    class FolderAdapter extends ArrayAdapter<FolderInfo> {
        ArrayList<FolderInfo> folders = new ArrayList<>();
        FolderViewHolder viewHolder;

        public FolderAdapter(Context context, ArrayList<FolderInfo> folders) {
            super(context, R.layout.customgridview_item, folders);
            this.folders = folders;
        }

        public int getCount() {
            return this.folders.size();
        }

        public long getItemId(int i) {
            return i;
        }

        /**
         * Each position gets its own view type, so a recycled cell is only handed back for the
         * same position.
         */
        public int getItemViewType(int i) {
            return i;
        }

        public int getViewTypeCount() {
            // The count is at least 1, since the grid's recycler rejects a view type count below
            // one, for example while the list is empty.
            return this.folders.size() > 0 ? this.folders.size() : 1;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                this.viewHolder = new FolderViewHolder();
                view = LayoutInflater.from(getContext()).inflate(R.layout.customgridview_item, viewGroup, false);
                this.viewHolder.title = view.findViewById(R.id.tv_folder);
                this.viewHolder.subtitle = view.findViewById(R.id.tv_folder2);
                this.viewHolder.thumbnail = view.findViewById(R.id.iv_image);
                view.setTag(this.viewHolder);
            } else {
                this.viewHolder = (FolderViewHolder) view.getTag();
            }
            this.viewHolder.title.setText(this.folders.get(i).getName());
            // The subtitle is the folder's photo count as text.
            this.viewHolder.subtitle.setText("" + this.folders.get(i).getPaths().size());
            // Every folder is created with one path, so index 0 exists and is the folder's first
            // row in query order. Uri.decode turns percent escapes in the file URI back into plain
            // characters.
            String imageUri = Uri.decode(Uri.fromFile(new File(this.folders.get(i).getPaths().get(0))).toString());
            ImageLoader.getInstance().displayImage(imageUri, this.viewHolder.thumbnail);
            return view;
        }
        
        private class FolderViewHolder {
            TextView title;
            TextView subtitle;
            ImageView thumbnail;

        }

    }

    /**
     * Backed by the whole folders list, but counts and shows only the paths of the folder at
     * folderIndex.
     */
    class FolderPhotoAdapter extends ArrayAdapter<FolderInfo> {
        ArrayList<FolderInfo> folders = new ArrayList<>();
        int folderIndex;
        FolderPhotoViewHolder viewHolder;

        public FolderPhotoAdapter(Context context, ArrayList<FolderInfo> folders, int folderIndex) {
            super(context, R.layout.customgridview_item, folders);
            this.folders = folders;
            this.folderIndex = folderIndex;
        }

        public int getCount() {
            return this.folders.get(this.folderIndex).getPaths().size();
        }

        public long getItemId(int i) {
            return i;
        }

        public int getItemViewType(int i) {
            return i;
        }

        public int getViewTypeCount() {
            // Like FolderAdapter, it uses one view type per photo and never fewer than 1.
            return this.folders.get(this.folderIndex).getPaths().size() > 0 ? this.folders.get(this.folderIndex).getPaths().size() : 1;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                this.viewHolder = new FolderPhotoViewHolder();
                view = LayoutInflater.from(getContext()).inflate(R.layout.customgridview_item, viewGroup, false);
                this.viewHolder.title = view.findViewById(R.id.tv_folder);
                this.viewHolder.subtitle = view.findViewById(R.id.tv_folder2);
                this.viewHolder.thumbnail = view.findViewById(R.id.iv_image);
                view.setTag(this.viewHolder);
            } else {
                this.viewHolder = (FolderPhotoViewHolder) view.getTag();
            }
            // Title and subtitle are hidden so each cell shows only the photo.
            this.viewHolder.title.setVisibility(View.GONE);
            this.viewHolder.subtitle.setVisibility(View.GONE);
            String imageUri = Uri.decode(Uri.fromFile(new File(this.folders.get(this.folderIndex).getPaths().get(i))).toString());
            ImageLoader.getInstance().displayImage(imageUri, this.viewHolder.thumbnail);
            return view;
        }

        private class FolderPhotoViewHolder {
            TextView title;
            TextView subtitle;
            ImageView thumbnail;
        }
    }

    /**
     * name is the bucket name as the media store gives it and may be null. setPaths replaces the
     * whole list.
     */
    class FolderInfo {
        String name;
        ArrayList<String> paths;

        FolderInfo() {
        }

        public ArrayList<String> getPaths() {
            return this.paths;
        }

        public void setPaths(ArrayList<String> paths) {
            this.paths = paths;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs the two media
     * store queries off it.
     */
    class LoadFolderImagesTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        LoadFolderImagesTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            GalleryFolderActivity.this.loadFolders(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Running second, the internal rows are appended to folders with matching bucket
            // names.
            GalleryFolderActivity.this.loadFolders(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A recreated instance has its own task, and this one's dialog window is gone.
            if (GalleryFolderActivity.this.isDestroyed()) {
                return;
            }
            // The new adapter holds the now-filled folders list and replaces the empty placeholder
            // one.
            GalleryFolderActivity.this.adapter = new FolderAdapter(GalleryFolderActivity.this.getApplicationContext(), GalleryFolderActivity.this.folders);
            GalleryFolderActivity.this.gridView.setAdapter(GalleryFolderActivity.this.adapter);
            // The dialog is dismissed only after the real adapter is set.
            this.progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is not cancelable, so it blocks the screen until loading finishes.
            this.progressDialog = new ProgressDialog(GalleryFolderActivity.this);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage("Loading images . . .");
            this.progressDialog.show();
        }
    }
}
