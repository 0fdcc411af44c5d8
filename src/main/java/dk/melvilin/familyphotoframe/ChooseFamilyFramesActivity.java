/*
 * Lists the image files in a folder under the app's private files directory, sorts them by path
 * ignoring case, and shows them in a two-column grid. Tapping a tile stores its index in the
 * static selectedPosition, redraws the grid to highlight it, and after 100 ms acts on the choice.
 * If the activity was started without the "changeframe" extra, it opens FamilyFramesEditorActivity
 * with the path and index. With the extra, it returns them as an OK result. In both cases the
 * screen then finishes.
 */
package dk.melvilin.familyphotoframe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ChooseFamilyFramesActivity extends AppCompatActivity {
ArrayList<String> frameFilePaths=new ArrayList<>();
RecyclerView framesRecyclerView;
ImageLoader imageLoader;
/**
 * Non-null only when the starting intent carried "changeframe". It switches the screen from
 * opening the editor to returning a result.
 */
String changeFrameRequest=null;
/** Folder under app storage whose images are offered. */
String framesFolder="/familyframes/onlyframes";


/**
 * Back skips super and only finishes; in result mode it first sets RESULT_CANCELED so the caller
 * gets no path.
 */
@SuppressLint("MissingSuperCall")
@Override
    public void onBackPressed() {

        if(changeFrameRequest!=null){
                Intent newIntent= new Intent();
                setResult(Activity.RESULT_CANCELED,newIntent);
            }
         finish();
        }

@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_family_frames_activity);
        // The selection is static and outlives earlier instances, so it is reset to none on each
        // creation.
        ChooseFamilyFramesActivity.selectedPosition=-1;
        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
            framesRecyclerView=findViewById(R.id.selectframes_recycler_view);
            imageLoader=ImageLoader.getInstance();
            DisplayImageOptions.Builder optionsBuilder=new DisplayImageOptions.Builder();
            optionsBuilder.cacheInMemory(true);
            optionsBuilder.cacheOnDisk(true);
            optionsBuilder.considerExifParams(true);
            DisplayImageOptions options=optionsBuilder.build();
            ImageLoaderConfiguration.Builder configBuilder=new ImageLoaderConfiguration.Builder(ChooseFamilyFramesActivity.this);
            configBuilder.defaultDisplayImageOptions(options);
            ImageLoaderConfiguration config=configBuilder.build();
            // Sets up the shared ImageLoader with memory and disk caching and EXIF-based
            // orientation, which the adapter uses for every tile.
            imageLoader.init(config);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            changeFrameRequest = intent.getStringExtra("changeframe");
        }
        // Appends framesFolder to the files directory path. The folder is created if missing, so
        // on first run the list is just empty.
        File framesDirectory = new File(getFilesDir() + framesFolder);
                    if (!framesDirectory.exists()) {
                        framesDirectory.mkdirs();
                    }
                    if (framesDirectory.isDirectory()) {
                        File[] listFile = framesDirectory.listFiles();
                        if (listFile != null) {
                            for (int ind = 0; ind < listFile.length; ind++) {

                // Only regular files become tiles; subdirectories are skipped.
                if (listFile[ind].isFile()) {
                   frameFilePaths.add(listFile[ind].getAbsolutePath());
                            }
                        }
                    }
            }
            // All paths share the same folder prefix, so in effect this orders by file name:
            // "b.png" and "A.png" become "A.png", "b.png".
            Collections.sort(frameFilePaths, new Comparator<String>() {
                            public int compare(String a, String b) {
                            return a.compareToIgnoreCase(b);
                            }
                            });
            // With no files, no layout manager or adapter is set and the grid stays blank.
            if(frameFilePaths.size()>0){
                GridLayoutManager customlayout = new GridLayoutManager(ChooseFamilyFramesActivity.this, 2, GridLayoutManager.VERTICAL, false);
                framesRecyclerView.setLayoutManager(customlayout);
                FrameAdapter frameAdapter= new FrameAdapter();
                framesRecyclerView.setAdapter(frameAdapter);
            }
        }
  /**
   * Index of the tapped tile, or -1 for none; static so the adapter and listeners read one shared
   * value.
   */
  static int selectedPosition=-1;
  class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
            public class FrameViewHolder extends RecyclerView.ViewHolder {
                public ImageView imageView;
                LinearLayout parentLayout;
                public FrameViewHolder(View itemv) {
                    super(itemv);
                    imageView = itemv.findViewById(R.id.select_frame_image);
                    parentLayout = itemv.findViewById(R.id.select_frame_parent);
                }
            }
  @Override
            public ChooseFamilyFramesActivity.FrameAdapter.FrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.select_frame_item, viewGroup, false);
                return new ChooseFamilyFramesActivity.FrameAdapter.FrameViewHolder(view);
            }
                        @Override
            public void onBindViewHolder(ChooseFamilyFramesActivity.FrameAdapter.FrameViewHolder myViewHolder, int position) {
                // Only the tapped tile gets the primary-color background; every other tile is
                // reset to white, because holders are reused.
                if(selectedPosition==position){
                    myViewHolder.parentLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                }else{
                    myViewHolder.parentLayout.setBackgroundColor(Color.WHITE);
                }
                        try {
                            File imgFile = new File(frameFilePaths.get(position));
                            Uri imageUri1 = Uri.fromFile(imgFile);
                            // Decoding turns percent escapes back into plain characters; for
                            // example, "%20" in a file name becomes a space.
                            String imageUri = Uri.decode(imageUri1.toString());
                            ImageLoader.getInstance().displayImage(imageUri, myViewHolder.imageView);
                        } catch (Exception e) {

                        }
                        // The listener captures the bound position, so it always refers to the
                        // index this holder was last bound to.
                        myViewHolder.imageView.setOnClickListener(new ChooseFamilyFramesActivity.FrameAdapter.FrameClickListener(position));
            }
            class FrameClickListener implements View.OnClickListener{
                final int position;
                FrameClickListener(int pos){
                    this.position=pos;
                }
                @Override
                public void onClick(View v) {
                    ChooseFamilyFramesActivity.selectedPosition=position;
                    // Rebinds every tile so the old highlight is cleared and the new one is drawn.
                    notifyDataSetChanged();
                    Handler handler=new Handler();
                    // The 100 ms delay lets the highlight appear before the screen leaves.
                    handler.postDelayed(new FrameSelectRunnable(),100);
                }
                class FrameSelectRunnable implements Runnable{
                    @Override
                    public void run() {
                        // A second quick tap finds this screen already finishing.
                        if (isFinishing()) {
                            return;
                        }
                        // No "changeframe" extra means editor mode; otherwise the path and index
                        // go back to the caller as the result.
                        if(changeFrameRequest==null){
                        Intent editorIntent= new Intent(ChooseFamilyFramesActivity.this, FamilyFramesEditorActivity.class);
                        editorIntent.putExtra("selectedframepath",frameFilePaths.get(position));
                        editorIntent.putExtra("frame_position",position);
                        startActivity(editorIntent);
                        }else {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("selectedframepath", frameFilePaths.get(position));
                            returnIntent.putExtra("frame_position",position);
                            setResult(Activity.RESULT_OK,returnIntent);
                        }
                        // Finishes in both modes, so back from the editor does not return to this
                        // list.
                        finish();
                    }
                }
            }
            @Override
            public int getItemCount() {
                return frameFilePaths.size();
            }

          }

        }
