/*
 * Shows the launcher layout and routes taps by view id in onButtonClick. Two buttons open
 * FragmentHolderActivity with extraGirls unset or true, and one opens the album. The rest call
 * ShareHelper's static helpers, which rely on the ShareHelper built in onCreate.
 */
package com.goshi.girlsframes.lovelygirls.girlfriendmaker.PhotoWithGirlsActivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.goshi.girlsframes.lovelygirls.girlfriendmaker.R;

import app.share.ShareHelper;

/**
 * The launcher: opens either editor or the album, and the app's store, share and developer
 * helpers.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The static ShareHelper helpers act on this activity.
        new ShareHelper(this);
    }

    public void onButtonClick(View view) {
        // A view id outside these cases does nothing.
        switch (view.getId()) {
            case R.id.dresses_btn:
                // No extra is set here, so getBooleanExtra falls back to false and the holder
                // shows CalveRelFragment.
                startActivity(new Intent(this, FragmentHolderActivity.class));
                break;
            case R.id.girls_btn:
                startActivity(new Intent(this, FragmentHolderActivity.class).putExtra(FragmentHolderActivity.extraGirls, true));
                break;
            case R.id.album_btn:
                startActivity(new Intent(this, PhotoWithGirlsAlbumActivity.class));
                break;
            case R.id.rate_btn:
                ShareHelper.openAppStorePage();
                break;
            case R.id.share_app_btn:
                ShareHelper.shareApp();
                break;
            case R.id.developer_btn:
                ShareHelper.openDeveloperPage();
                break;
        }
    }
}
