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

/**
 * Two-level image picker. The first grid shows one cell per folder, and the second shows that
 * folder's images. Picking an image finishes with RESULT_OK and the file path in extra "path".
 * Backing out of the folder grid finishes with RESULT_CANCELED.
 */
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
    boolean folderFound;
    boolean inFolderView;
    int selectedFolder;

    /**
     * Groups each media row's file path under its bucket_display_name. Rows come newest first by
     * datetaken, so within one call a folder's paths run newest to oldest. Runs on the task's
     * background thread.
     */
    void loadFolders(Uri uri) {
        String[] strArr = {"_data", "bucket_display_name"};
        Cursor query =  getApplicationContext().getContentResolver().query(uri, strArr, null, null, "datetaken DESC");
        int columnIndexOrThrow = query.getColumnIndexOrThrow("_data");
        int columnIndexOrThrow2 = query.getColumnIndexOrThrow("bucket_display_name");
        int i = 0;
        while (query.moveToNext()) {
            String string = query.getString(columnIndexOrThrow);
            // folderFound is reset on every non-matching pass, so after the loop it is true only
            // if this row's bucket matched. The field starts false and the list is empty only
            // before the first folder is added.
            for (int i2 = 0; i2 < folders.size(); i2++) {
                if (Objects.equals(folders.get(i2).getName(), query.getString(columnIndexOrThrow2))) {
                    this.folderFound = true;
                    i = i2;
                    break;
                }
                this.folderFound = false;
            }
            if (this.folderFound) {
                // The path list is replaced by a longer copy rather than appended to in place.
                ArrayList<String> arrayList = new ArrayList<>();
                arrayList.addAll(folders.get(i).getPaths());
                arrayList.add(string);
                folders.get(i).setPaths(arrayList);
            } else {
                ArrayList<String> arrayList2 = new ArrayList<>();
                arrayList2.add(string);
                FolderInfo folderInfo = new FolderInfo();
                folderInfo.setName(query.getString(columnIndexOrThrow2));
                folderInfo.setPaths(arrayList2);
                folders.add(folderInfo);
            }
        }
        query.close();
    }

    @Override
    public void onBackPressed() {
        // Back from the photo grid returns to the folder grid. Back from the folder grid cancels
        // the picker.
        if (!this.inFolderView) {
            GalleryFolderActivity.this.setResult(RESULT_CANCELED, new Intent());
            GalleryFolderActivity.this.finish();
            return;
        }
        this.inFolderView = false;
        // A new adapter is built instead of reusing one, because the grid reads getViewTypeCount
        // only when an adapter is set.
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
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        DisplayImageOptions imageOptions = builder.build();
        ImageLoaderConfiguration.Builder builder2 = new ImageLoaderConfiguration.Builder(this);
        builder2.defaultDisplayImageOptions(imageOptions);
        ImageLoaderConfiguration loaderConfig = builder2.build();
        this.imageLoader.init(loaderConfig);
        // A fresh list before loading.
        folders = new ArrayList<>();
        // The task fills folders in the background and sets a fresh adapter when it finishes. This
        // adapter only covers the empty grid until then, on a list of its own.
        new LoadFolderImagesTask().execute();
        FolderAdapter folderAdapter = new FolderAdapter(getApplicationContext(), new ArrayList<FolderInfo>());
        this.adapter = folderAdapter;
        this.gridView.setAdapter(folderAdapter);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // In the folder grid, i is a folder index. In the photo grid, i is an image index
                // within selectedFolder.
                if (!GalleryFolderActivity.this.inFolderView) {
                    GalleryFolderActivity.this.inFolderView = true;
                    GalleryFolderActivity.this.selectedFolder = i;
                    FolderPhotoAdapter photoAdapter = new FolderPhotoAdapter(GalleryFolderActivity.this, folders, i);
                    GalleryFolderActivity.this.gridView.setAdapter(photoAdapter);
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("path", folders.get(selectedFolder).getPaths().get(i));
                GalleryFolderActivity.this.setResult(RESULT_OK, intent);
                GalleryFolderActivity.this.finish();
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Back navigation runs 100 ms after the tap, on the main thread.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                    	GalleryFolderActivity.this.onBackPressed();
                    }
                }, 100);
            }
        });
    }

    class FolderAdapter extends ArrayAdapter<FolderInfo> {
        ArrayList<FolderInfo> folders = new ArrayList<>();
        FolderViewHolder viewHolder;

        public FolderAdapter(Context context, ArrayList<FolderInfo> arrayList) {
            super(context, R.layout.customgridview_item, arrayList);
            this.folders = arrayList;
        }

        public int getCount() {
            return this.folders.size();
        }

        public long getItemId(int i) {
            return (long) i;
        }

        /**
         * Each position has its own view type, so a recycled view is only reused for the same
         * position.
         */
        public int getItemViewType(int i) {
            return i;
        }

        /**
         * Must be at least 1 even with no folders, hence the fallback to 1.
         */
        public int getViewTypeCount() {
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
            TextView textView = this.viewHolder.subtitle;
            StringBuilder sb = new StringBuilder();
            sb.append("");
            // Subtitle shows the folder's image count, for example "12".
            sb.append(((FolderInfo) this.folders.get(i)).getPaths().size());
            textView.setText(sb.toString());
            // The thumbnail is the folder's first path, the newest image from the first load that
            // found that folder.
            String decode = Uri.decode(Uri.fromFile(new File((String) ((FolderInfo) this.folders.get(i)).getPaths().get(0))).toString());
            ImageLoader.getInstance().displayImage(decode, this.viewHolder.thumbnail);
            return view;
        }
        
        private class FolderViewHolder {
            TextView title;
            TextView subtitle;
            ImageView thumbnail;

        }

    }

    class FolderPhotoAdapter extends ArrayAdapter<FolderInfo> {
        ArrayList<FolderInfo> folders = new ArrayList<>();
        int folderIndex;
        FolderPhotoViewHolder viewHolder;

        public FolderPhotoAdapter(Context context, ArrayList<FolderInfo> arrayList, int i) {
            super(context, R.layout.customgridview_item, arrayList);
            this.folders = arrayList;
            this.folderIndex = i;
        }

        public int getCount() {
            return this.folders.get(this.folderIndex).getPaths().size();
        }

        public long getItemId(int i) {
            return (long) i;
        }

        public int getItemViewType(int i) {
            return i;
        }

        /**
         * Same rule as the folder grid: one type per image, and at least 1.
         */
        public int getViewTypeCount() {
            return this.folders.get(this.folderIndex).getPaths().size() > 0 ? ((FolderInfo) this.folders.get(this.folderIndex)).getPaths().size() : 1;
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
            // The photo grid reuses the folder cell layout, so the text views are hidden.
            this.viewHolder.title.setVisibility(View.GONE);
            this.viewHolder.subtitle.setVisibility(View.GONE);
            String decode = Uri.decode(Uri.fromFile(new File((String) ((FolderInfo) this.folders.get(this.folderIndex)).getPaths().get(i))).toString());
            ImageLoader.getInstance().displayImage(decode, this.viewHolder.thumbnail);
            return view;
        }

        private class FolderPhotoViewHolder {
            TextView title;
            TextView subtitle;
            ImageView thumbnail;
        }
    }

    /**
     * One bucket name with its image paths. Two buckets with the same display name merge into one
     * entry.
     */
    class FolderInfo {
        String name;
        ArrayList<String> paths;

        FolderInfo() {
        }

        public ArrayList<String> getPaths() {
            return this.paths;
        }

        public void setPaths(ArrayList<String> arrayList) {
            this.paths = arrayList;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String str) {
            this.name = str;
        }
    }

    /**
     * Loads external storage first and then internal. Both calls add to the same list, so a name
     * found in both merges into one folder.
     */
    class LoadFolderImagesTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        LoadFolderImagesTask() {
        }

        @Override
        protected Void doInBackground(Void... voidArr) {
            GalleryFolderActivity.this.loadFolders(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            GalleryFolderActivity.this.loadFolders(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            return null;
        }

        @Override
        protected void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            // A recreated instance has its own task, and this one's dialog window is gone.
            if (GalleryFolderActivity.this.isDestroyed()) {
                return;
            }
            GalleryFolderActivity.this.adapter = new FolderAdapter(GalleryFolderActivity.this.getApplicationContext(), GalleryFolderActivity.this.folders);
            GalleryFolderActivity.this.gridView.setAdapter(GalleryFolderActivity.this.adapter);
            // The dialog cannot be cancelled, so the grid is blocked until loading ends.
            this.progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(GalleryFolderActivity.this);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage("Loading images . . .");
            this.progressDialog.show();
        }
    }
}
