/*
 * Shows an app open ad each time the whole app returns to the foreground, and keeps a fresh ad
 * loaded for the next time. The constructor registers the same object for per-activity callbacks,
 * which record the activity the ad is shown over, and for process lifecycle events, which trigger
 * the show attempt. A loaded ad counts as usable for four hours after loading. Each attempt either
 * shows the held ad and drops it, or starts a new load.
 */
package dk.melvilin.familyphotoframe;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private static boolean isShowingAd = false;



    private static String adUnitId="abc";
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Activity currentActivity;
    private final MyApplication application;

    /**
     * Milliseconds since the epoch when the current ad finished loading; it stays 0 until the
     * first successful load.
     */
    private long loadTime = 0;

public AppOpenManager(MyApplication myApplication) {

         this.application = myApplication;
         // The unit id read from the string resource replaces the initial value before any load
         // can run.
         adUnitId = myApplication.getString(R.string.DK_app_open_id);
         myApplication.registerActivityLifecycleCallbacks(this);
         ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

         }
 /** Request an ad. */
    public void loadAd() {
        // A fresh ad is already held, so a second request would only replace it.
        if (isAdAvailable()) {
            return;
        }
         loadCallback =
        new AppOpenAd.AppOpenAdLoadCallback(){
        @Override
        public void onAppOpenAdLoaded(AppOpenAd ad) {
            AppOpenManager.this.appOpenAd = ad;
            AppOpenManager.this.loadTime = (new Date()).getTime();
        }
        // A failed load leaves appOpenAd null, so the next foreground return calls loadAd again.
        @Override
        public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
        }};
        AdRequest request = createAdRequest();

        AppOpenAd.load(application, adUnitId, request, 1,loadCallback);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Example: with numHours 4 and an ad loaded 3 hours ago, the difference is 10,800,000 ms,
     * which is below 14,400,000 ms, so the result is true.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /** Check if ad exists and can be shown. */
    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /** Shows the ad if one isn't already showing. */
    public void showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");

            // currentActivity is kept up to date by the activity callbacks below.
            appOpenAd.show(currentActivity);
            // A shown ad is used up, so the next foreground return requests a new one.
            appOpenAd = null;

        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            loadAd();
        }
    }


    /**
     * Runs when the process as a whole reaches started, not on every activity start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstance) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }
@Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }
@Override
    public void onActivityDestroyed(Activity activity) {
        // Drops the reference so a destroyed activity is not kept for showing an ad.
        currentActivity=null;
    }

}
