/*
 * Lists every entry in a folder named after FamilyMainActivity.appName on external storage, in
 * reverse of the order listFiles gives. It shows the entries in a two-column grid, or a message
 * when the list is empty. Tapping a tile highlights it and, after 100 ms, opens
 * SendFamilyFrameActivity for that path and closes this screen. Leaving by back or by the back
 * arrow goes through onBackPressed. That method reads two counters from AppPreferences and either
 * finishes or shows a rate-us dialog. The dialog's buttons update those counters, so after enough
 * answers the dialog stops appearing.
 */
package dk.melvilin.familyphotoframe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import dk.melvilin.familyphotoframe.familyframeutils.AppPreferences;
import dk.melvilin.familyphotoframe.familyframeutils.FamilyTextStyle;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class CreatedFamilyFramesActivity extends Activity {

/**
 * The raw listing of the app folder, kept as it was returned before the paths are copied into
 * savedFramePaths.
 */
File[] files;
ArrayList<String> savedFramePaths =new ArrayList<>();
RecyclerView recyclerView;
ImageView backButton;
TextView emptyMessageView;
ImageLoader imageLoader;
AppPreferences framePrefs;
/**
 * Refreshed from framePrefs on every back press, so each increment in the dialog builds on the
 * stored value.
 */
int rateUsCount = 0, neverCount = 0;
/**
 * Never and Later close the dialog and this screen. Rate us closes the dialog, counts the choice
 * and opens the store page, but leaves this screen open.
 */
void showRateUsDialog(){
    final Dialog frameratedialog = new Dialog(CreatedFamilyFramesActivity.this);
    frameratedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    frameratedialog.setContentView(R.layout.rateus_frame);
    frameratedialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);

    final TextView neverView = frameratedialog.findViewById(R.id.Neverframe);
    final TextView laterView = frameratedialog.findViewById(R.id.Laterframe);
    final TextView rateUsView=frameratedialog.findViewById(R.id.Rateusframe);

    neverView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Each button flashes a highlight and acts 100 ms later, so the press is visible
            // before the dialog closes.
            neverView.setBackgroundColor(Color.parseColor("#F0A939"));
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    frameratedialog.dismiss();
                    // The stored never count grows by one. Once it reaches 2, onBackPressed stops
                    // showing the dialog.
                    neverCount++;
                    framePrefs.putInt("neverframevalkey", neverCount);
                    neverView.setBackgroundColor(Color.parseColor("#333333"));
                    CreatedFamilyFramesActivity.this.finish();
                }
            }, 100);
           }
        });
    laterView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            laterView.setBackgroundColor(Color.parseColor("#F0A939"));
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    laterView.setBackgroundColor(Color.parseColor("#333333"));
                    // Later stores nothing, so the dialog comes back on the next back press.
                    frameratedialog.dismiss();

                    CreatedFamilyFramesActivity.this.finish();
                }
            }, 100);
        }
    });
    rateUsView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            rateUsView.setTextColor(Color.parseColor("#F0A939"));
            rateUsView.setBackgroundColor(Color.parseColor("#333333"));
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    frameratedialog.dismiss();
                    // The stored rate-us count grows by one. Once it reaches 3, the dialog is no
                    // longer shown.
                    rateUsCount++;
                    framePrefs.putInt("rateusval", rateUsCount);
                    rateUsView.setTextColor(Color.parseColor("#333333"));
                    rateUsView.setBackgroundColor(Color.parseColor("#F0A939"));
                    // Opens the store details page for this app's own package name through
                    // ACTION_VIEW.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri
                                    .parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }, 100);
        }
    });

    frameratedialog.show();
}
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        // Example: with stored never 1 and rate-us 2, both are below their limits, so the dialog
        // is shown. Choosing Never stores 2, and the next back press finishes at once.
        rateUsCount = framePrefs.getInt("rateusval", 0);
        neverCount = framePrefs.getInt("neverframevalkey", 0);
        if (neverCount < 2 && rateUsCount < 3) {
           showRateUsDialog();
        } else {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.created_family_frames_activity);
        // The selection is static and outlives earlier instances, so it is reset to none here.
        CreatedFamilyFramesActivity.selectedPosition=-1;
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        imageLoader = ImageLoader.getInstance();
        // Must exist before any back press, because onBackPressed reads both counters from it.
        framePrefs=new AppPreferences(CreatedFamilyFramesActivity.this);
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
    optionsBuilder.cacheInMemory(true);
    optionsBuilder.cacheOnDisk(true);
    optionsBuilder.considerExifParams(true);
    DisplayImageOptions options = optionsBuilder.build();
    ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(CreatedFamilyFramesActivity.this);
    configBuilder.defaultDisplayImageOptions(options);
    ImageLoaderConfiguration config = configBuilder.build();
    // Sets up the shared ImageLoader with memory and disk caching and EXIF-based orientation for
    // the tiles.
    imageLoader.init(config);



        recyclerView=findViewById(R.id.myframes_recycler_view);
        backButton=findViewById(R.id.frame_back);

        TextView savedFramesText=findViewById(R.id.savedframestext);
        emptyMessageView=findViewById(R.id.frameslistmessage);

        new FamilyTextStyle(CreatedFamilyFramesActivity.this);


        // The folder is external storage root plus "/" plus appName. It is created if missing, so
        // the first visit shows the empty message.
        File appDirectory = new File(Environment.getExternalStorageDirectory() + "/" + FamilyMainActivity.appName);
        if (!appDirectory.exists()) {
            appDirectory.mkdirs();
        }
        if (appDirectory.isDirectory()) {
             files = appDirectory.listFiles();
            if(files!=null) {
                // Every entry is added, directories included, with no filter on type.
                for (int index = 0; index < files.length; index++) {
                    savedFramePaths.add(files[index].getAbsolutePath());
                }
            }
        }
        if(savedFramePaths.size()>0) {
            // This only reverses the order listFiles returned; no sort is applied.
            Collections.reverse(savedFramePaths);
            emptyMessageView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            GridLayoutManager customlayout = new GridLayoutManager(CreatedFamilyFramesActivity.this, 2, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(customlayout);
            SavedFrameAdapter frameAdapter = new SavedFrameAdapter();
            recyclerView.setAdapter(frameAdapter);
        }else{
            recyclerView.setVisibility(View.GONE);
            emptyMessageView.setVisibility(View.VISIBLE);
        }


        //backarrow
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The back arrow goes through onBackPressed after 50 ms, so it gets the
                        // same rate-us handling as the system back key.
                        CreatedFamilyFramesActivity.this.onBackPressed();
                    }
                }, 50);
            }

        });

    }

    /**
     * Index of the tapped tile, or -1 for none; static so the adapter and its listeners share one
     * value.
     */
    static int selectedPosition=-1;
    class SavedFrameAdapter extends RecyclerView.Adapter<SavedFrameAdapter.SavedFrameViewHolder> {

        public class SavedFrameViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public LinearLayout parentLayout;
            public SavedFrameViewHolder(View itemv) {
                super(itemv);
                imageView = itemv.findViewById(R.id.select_frame_image);
                parentLayout=itemv.findViewById(R.id.select_frame_parent);

            }}
        @Override
        public int getItemCount() {
            return savedFramePaths.size();
        }

        @Override
        public void onBindViewHolder(SavedFrameAdapter.SavedFrameViewHolder myViewHolder, int position) {
            // Reused holders must be repainted either way, or an old highlight would stay on a
            // recycled tile.
            if(selectedPosition==position){
                myViewHolder.parentLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }else{
                myViewHolder.parentLayout.setBackgroundColor(Color.WHITE);
            }
            try
            {
                File imgFile = new  File(savedFramePaths.get(position));
                Uri imageUri1=Uri.fromFile(imgFile);
                // Decoding turns percent escapes in the file URI back into plain characters before
                // the string goes to ImageLoader.
                String imageUri = Uri.decode(imageUri1.toString());
                ImageLoader.getInstance().displayImage(imageUri, myViewHolder.imageView);
            }
            catch (Exception e)
            {
                // A failure is only printed, and the tile is left without an image.
                e.printStackTrace();
            }
            myViewHolder.imageView.setOnClickListener(new CreatedFamilyFramesActivity.SavedFrameAdapter.SavedFrameClickListener(position));
        }
        class SavedFrameClickListener implements View.OnClickListener{
            final int position;
            SavedFrameClickListener(int pos){
                this.position=pos;
            }
            @Override
            public void onClick(View v) {
                CreatedFamilyFramesActivity.selectedPosition=position;
                // Rebinds every tile so only the newly tapped one shows the highlight.
                notifyDataSetChanged();
                Handler handler=new Handler();
                handler.postDelayed(new SavedFrameOpenRunnable(),100);
            }
            class SavedFrameOpenRunnable implements Runnable{
                @Override
                public void run() {
                    // A second quick tap finds this screen already finishing.
                    if (isFinishing()) {
                        return;
                    }
                    Intent sendIntent= new Intent(CreatedFamilyFramesActivity.this, SendFamilyFrameActivity.class);
                    // The chosen path is passed under "Family_framepath", with "from" set to
                    // "adpt".
                    sendIntent.putExtra("Family_framepath",savedFramePaths.get(position));
                    sendIntent.putExtra("from","adpt");
                    startActivity(sendIntent);
                    // Finishing here means back from the send screen does not return to this list.
                    CreatedFamilyFramesActivity.this.finish();
                }
            }
        }
        @Override
        public SavedFrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.select_frame_item, viewGroup, false);
            return new SavedFrameViewHolder(view);
        }
    }
}
