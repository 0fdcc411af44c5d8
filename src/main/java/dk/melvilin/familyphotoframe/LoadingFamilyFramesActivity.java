/*
 * Splash screen that starts an interstitial ad loading and records a flag and today's date in
 * preferences. It schedules a daily repeating broadcast to FamilyNotiHelper at 6:30 local time.
 * After 3 seconds it opens FamilyMainActivity, shows the ad if it has loaded, and finishes. The ad
 * arrives asynchronously through the load callback, so if it is not ready by then, nothing is
 * shown.
 */
package dk.melvilin.familyphotoframe;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import dk.melvilin.familyphotoframe.familyframeutils.FamilyNotiHelper;
import dk.melvilin.familyphotoframe.familyframeutils.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LoadingFamilyFramesActivity extends AppCompatActivity {
    /**
     * Null until a load succeeds. It is cleared on a failed load and once the ad has shown.
     */
    private InterstitialAd interstitialAd;
    String logTag = "adsLog";
    /**
     * Loading is asynchronous, and only the callbacks below fill or clear interstitialAd.
     */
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
    /**
     * Shows the ad only if it has loaded; otherwise it just logs.
     */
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_family_frames_activity);
        loadInterstitialAd();
        AppPreferences appPreferences = new AppPreferences(this);
        Calendar c = Calendar.getInstance();
        // The date is written as two-digit day, two-digit month and four-digit year, joined by
        // dashes.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String dateNow = dateFormat.format(c.getTime());
        appPreferences.putString("LoadingFamilyFrames","yes");
        appPreferences.putString("dateLoadingFamilyFrames",dateNow);

        // Schedule a notification every day at 6:30
        c.set(Calendar.HOUR_OF_DAY, 6);
        c.set(Calendar.MINUTE, 30);
        c.set(Calendar.SECOND, 0);
        // Once today's 6:30 has passed, the first alarm is tomorrow's.
        if (c.before(Calendar.getInstance())) {
            c.add(Calendar.DATE, 1);
        }
        Intent intentAlarm = new Intent(this, FamilyNotiHelper.class);
        // The fixed request code 0 and FLAG_UPDATE_CURRENT make each launch match the same
        // PendingIntent, so setRepeating replaces the earlier alarm instead of adding one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device. Repeating alarms are delivered
        // inexactly on newer Android versions.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // The user left the splash within the 3 seconds.
                if (isFinishing()) {
                    return;
                }
                // The main screen is started before the ad is shown and before this splash
                // finishes.
                startActivity(new Intent(LoadingFamilyFramesActivity.this,FamilyMainActivity.class));
                showInterstitialAd();
                finish();
            }
        }, 3000);
    }

}
