/*
 * Hosts one editor fragment in the content view, chosen once from the launching intent, and gives
 * fragments shared services. These are a static handle to the newest instance, an interstitial ad
 * that is created and starts loading in onCreate, and a popup menu built from a menu resource.
 * After a recreation the fragment manager restores the editor itself, so one is added only on a
 * fresh start.
 */
package com.goshi.girlsframes.lovelygirls.girlfriendmaker.PhotoWithGirlsActivities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.calverel.CalveRelFragment;
import app.calverel.GirlsOnPhotoFragment;
import app.share.ShareHelper;

/**
 * Hosts one editor: GirlsOnPhotoFragment when the intent's extraGirls is true, else
 * CalveRelFragment.
 */
public class FragmentHolderActivity extends AppCompatActivity {
    public static String extraGirls = "girls";
    private static FragmentHolderActivity instance;
    public InterstitialAd interstitialAd;

    /**
     * The activity most recently created.
     */
    public static FragmentHolderActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(ShareHelper.adUnitId);
        requestAd();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                    getIntent().getBooleanExtra(extraGirls, false) ? new GirlsOnPhotoFragment() : new CalveRelFragment())
                    .commit();
        }
    }

    /**
     * Each call builds a new request and starts another load on the same ad object.
     */
    public void requestAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showPopupMenu(int menuRes, View anchor, MenuBuilder.Callback callback) {
        MenuBuilder menu = new MenuBuilder(this);
        getMenuInflater().inflate(menuRes, menu);
        menu.setCallback(callback);
        // The popup anchors to the given view, and a picked item reaches
        // callback.onMenuItemSelected.
        new MenuPopupHelper(this, menu, anchor).show();
    }
}
