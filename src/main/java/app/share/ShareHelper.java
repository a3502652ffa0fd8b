/*
 * Collects app-wide constants and static helpers. The constants are the saved-image folder name,
 * the bundle keys for an image's path and position, and an ad unit id. The helpers remove an
 * image's media-store row or start store, share and developer-page intents. The intent helpers go
 * through the static appContext, which only the constructor sets, so a ShareHelper must be created
 * before any of them is called.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.app.ShareCompat;

import com.goshi.girlsframes.lovelygirls.girlfriendmaker.R;

import java.io.File;

public class ShareHelper {
    public static Context appContext;
    public static String adUnitId="ca-app-pub-0000000000000000/0000000000";
    public static String folderName="Photo with girlfriend";
    public static String extraImagePath="image_path";
    public static String extraImagePosition="image_position";
    public ShareHelper(Context context){
        // Each construction replaces the context for all the static helpers; shareApp casts it to
        // Activity, so it must be one for sharing to work.
        appContext=context;
    }

    public static void deleteFromMediaStore(Context context, File file) {
        // Matches rows by exact absolute path in the DATA column, the same column AlbumLoader
        // filters on.
        context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA + "=?", new String[]{file.getAbsolutePath()});
    }
    public static void openAppStorePage(){
        Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appContext.getPackageName()));
        appContext.startActivity(appStoreIntent);
    }
    public static void shareApp(){
        String appPath = "https://play.google.com/store/apps/details?id=" + appContext.getPackageName();
        String message = appContext.getResources().getString(R.string.share_app) + appPath;
        Intent intent = ShareCompat.IntentBuilder.from((Activity) appContext)
                .setType("text/plain")
                .setText(message)
                .getIntent();
        appContext.startActivity(Intent.createChooser(intent, "Share App!"));
    }
    public static void openDeveloperPage(){
        String developerPage="https://play.google.com/store/apps/developer?id=ExampleDeveloper";
        Uri uri = Uri.parse(developerPage);
        Intent intent=new Intent(Intent.ACTION_VIEW,uri);
        appContext.startActivity(intent);
    }
}
