package dk.melvilin.familyphotoframe;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;

public class SendFamilyFrameActivity extends Activity {
    ImageView backButton,shareButton;
    ImageView deleteButton;
    ImageView frameImage;
    ImageLoader imageLoader;
    /**
     * Null when the intent has no extras or lacks the extra; share and delete then do nothing.
     */
    String framePath;
    /**
     * From the "from" extra. Only "adpt", in any letter case, makes a successful delete reopen the
     * created frames list.
     */
    String source = null;
    /**
     * Filled by the load callback and cleared on failure or once shown, so it is shown at most
     * once.
     */
    private InterstitialAd interstitialAd;
    String logTag = "adsLog";
    void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,getString(R.string.DK_Interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i(logTag, loadAdError.getMessage());
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i(logTag, "onAdLoaded");
                    }
                });
    }
    void showInterstitialAd()
    {
        if (interstitialAd != null) {
            interstitialAd.show(this);
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Log.d("TAG", "The ad was dismissed.");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    Log.d("TAG", "The ad failed to show.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    interstitialAd = null;
                    Log.d("TAG", "The ad was shown.");
                }
            });
        } else {
            Log.d(logTag, "The interstitial ad wasn't ready yet.");
        }
    }
    /**
     * The list screen is started and this one finished before the ad is shown over them.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(SendFamilyFrameActivity.this, CreatedFamilyFramesActivity.class);
        startActivity(intent);
        finish();
        showInterstitialAd();
    }
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.send_family_frame_activity);
        loadInterstitialAd();
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Default VM policy, so file:// URIs can be shared
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        backButton = findViewById(R.id.frame_back);
        frameImage = findViewById(R.id.frame_image);
        shareButton = findViewById(R.id.share_frame);
        deleteButton = findViewById(R.id.delete_frame);
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.considerExifParams(true);
        DisplayImageOptions options = optionsBuilder.build();
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this);
        configBuilder.defaultDisplayImageOptions(options);
        // Images are cached in memory and on disk and follow EXIF orientation.
        imageLoader.init(configBuilder.build());
        Intent intent = getIntent();
        // A null intent or an intent without extras leaves framePath and source null.
        if (!(intent == null || intent.getExtras() == null)) {
            framePath = intent.getStringExtra("Family_framepath");
            source = intent.getStringExtra("from");
            if (framePath != null) {
                // Uri.decode turns percent escapes in the file URI back into plain characters
                // before loading.
                String imageUri = Uri.decode(Uri.fromFile(new File(framePath)).toString());
                ImageLoader.getInstance().displayImage(imageUri, frameImage);
            }
        }
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (framePath == null) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(framePath)));
                startActivity(Intent.createChooser(intent, "Share Frame"));
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SendFamilyFrameActivity.this);
                builder.setMessage("Are you sure to delete this frame ?");
                // The dialog cannot be dismissed by back or an outside tap, so the user must
                // answer Yes or No.
                builder.setCancelable(false);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only acts if there is a path and its file existed and was removed.
                        // Otherwise the dialog closes and this screen stays.
                        if (framePath == null) {
                            return;
                        }
                        File file = new File(framePath);
                        // Nothing further happens unless the file existed and delete() reported
                        // success.
                        if (file.exists() && file.delete()) {
                            // The media scanner is told about the removed path so the media store
                            // drops it; no completion callback is used.
                            MediaScannerConnection.scanFile(SendFamilyFrameActivity.this, new String[]{framePath}, null, null);
                            Toast.makeText(SendFamilyFrameActivity.this, "Frame deleted", Toast.LENGTH_SHORT).show();
                            // With source "adpt", the list is reopened before finishing. Any other
                            // source, or none, just finishes and returns to the previous screen.
                            if (source !=null)
                            {
                                if (source.equalsIgnoreCase("adpt"))
                                {
                                    startActivity(new Intent(SendFamilyFrameActivity.this, CreatedFamilyFramesActivity.class));
                                }
                                finish();
                            }
                            else
                            {
                                finish();
                            }

                        }
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                builder.create().show();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The on-screen back button behaves the same as the system back key.
                onBackPressed();
            }
        });
   }
}
