// Stand-in for the ad SDK's MobileAds: the ad service can't be had here and is not rebuilt.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
