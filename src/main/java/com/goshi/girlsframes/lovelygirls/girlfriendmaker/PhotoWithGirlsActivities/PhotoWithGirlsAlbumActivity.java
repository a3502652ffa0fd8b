/*
 * Sets up an interstitial ad and a vertical list, then asks PermissionActivity for read access to
 * storage. The list gets its adapter only once access is granted; a refusal finishes the activity,
 * and a refusal for good opens the app's settings. showAlbums builds a fresh AlbumAdapter from
 * AlbumLoader each time it runs, so PhotoFrameFragment can call it after a delete. showFragment
 * lays a fragment over the list in fragment_container.
 */
package com.goshi.girlsframes.lovelygirls.girlfriendmaker.PhotoWithGirlsActivities;

import android.Manifest;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.goshi.girlsframes.lovelygirls.girlfriendmaker.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.album.AlbumAdapter;
import app.album.AlbumLoader;
import app.permission.PermissionActivity;
import app.permission.PermissionCallback;
import app.share.ShareHelper;

/**
 * Lists the saved photos of the app's folder once storage may be read; a photo opens over the
 * list.
 */
public class PhotoWithGirlsAlbumActivity extends PermissionActivity {
    public InterstitialAd interstitialAd;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(ShareHelper.adUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Until a callback runs, the list has no adapter; AlbumTest checks this for every outcome
        // except a grant.
        requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionCallback() {
            @Override
            public void onGranted() {
                showAlbums();
            }

            @Override
            public void onDenied() {
                finish();
            }

            @Override
            public void onNeverAskAgain() {
                openAppSettings(PhotoWithGirlsAlbumActivity.this);
            }
        });
    }

    /**
     * Fills the list anew from the media store.
     */
    public void showAlbums() {
        recyclerView.setAdapter(new AlbumAdapter(new AlbumLoader(this).loadAlbums(), this, true, false));
    }

    public void showFragment(Fragment fragment) {
        // This back-stack entry is what PhotoFrameFragment's popBackStack removes, uncovering the
        // list.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment)
                .addToBackStack(null).commit();
    }
}
