// Stand-in for Google Mobile Ads (not served by a registry here): initialising serves no ads, it
// only reports completion to the listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        Log.d("MobileAds", "initialized");
        listener.onInitializationComplete(new InitializationStatus());
    }
}
