/*
 * Shows the About screen with an up arrow that closes it and a banner ad underneath. An AdMob
 * banner is requested first. If it loads, the fallback container is hidden. If it fails, a
 * Facebook banner is built in code and placed in bannerContainer, and once that banner loads the
 * AdMob view is hidden. onDestroy releases the Facebook banner only if one was created.
 */
package com.ElteTra.allduplicatefileremover.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.ElteTra.allduplicatefileremover.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class AboutActivity extends AppCompatActivity {

    /**
     * Stays null unless the AdMob banner fails to load, which is why onDestroy checks it before
     * destroying.
     */
    public AdView facebookAdView;
    /**
     * Holds the fallback banner. It is collapsed when AdMob succeeds and shown when AdMob fails.
     */
    public LinearLayout bannerContainer ;
    public com.google.android.gms.ads.AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setupActionBar();


        bannerContainer = findViewById(R.id.banner_container);
        // Initializes the Mobile Ads SDK with a string resource as the app id, before the banner
        // request below is made.
        MobileAds.initialize(getApplicationContext(), getString(R.string.initiliaze),null);
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // fall back to a Facebook banner when the AdMob banner fails
                facebookAdView = new AdView(AboutActivity.this,getResources().getString(R.string.facebook_banner),AdSize.BANNER_HEIGHT_50);
                bannerContainer.setVisibility(View.VISIBLE);
                bannerContainer.addView(facebookAdView);
                facebookAdView.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        //facebook banner ad fails
                    }

                    // Until this fires, the failed AdMob view and the Facebook container are both
                    // visible. Hiding the AdMob view leaves only the Facebook banner.
                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Ad loaded callback
                        adView.setVisibility(View.GONE);

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });

                // Request an ad
                facebookAdView.loadAd();

            }

            @Override
            public void onAdLoaded() {
                // AdMob succeeded, so the empty fallback container is collapsed and takes no
                // space.
                bannerContainer.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Enables the up arrow, whose android.R.id.home event onOptionsItemSelected turns into
     * finish().
     */
    private void setupActionBar() {
        ActionBar ab = getSupportActionBar();
        if (ab != null){
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        // The Facebook banner exists only after an AdMob failure, so there may be nothing to
        // release.
        if (facebookAdView!=null)
            facebookAdView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up closes this screen rather than navigating to a declared parent, and the event still
        // goes on to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


}
