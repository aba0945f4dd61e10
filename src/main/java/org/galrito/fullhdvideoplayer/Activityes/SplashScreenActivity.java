/*
 * Starts loading the interstitial into a static field at launch, then opens RegularVideo and
 * finishes at once, so the splash never stays on the back stack.
 */
package org.galrito.fullhdvideoplayer.Activityes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.galrito.fullhdvideoplayer.R;

/**
 * Launcher. Loads the interstitial that RegularVideo shows once, then opens the home screen.
 */
public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Static so that RegularVideo can reach it after this activity has finished; every launch
     * replaces it with a new ad.
     */
    public static InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.Intertial_ad));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        startActivity(new Intent(this, RegularVideo.class));
        finish();
    }
}
