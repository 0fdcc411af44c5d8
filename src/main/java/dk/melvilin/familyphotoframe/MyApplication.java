/*
 * At process start, it initializes the Mobile Ads SDK with an empty completion listener and then
 * constructs an AppOpenManager with this application, without keeping it in a field.
 */
package dk.melvilin.familyphotoframe;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        new AppOpenManager(this);
    }
}
