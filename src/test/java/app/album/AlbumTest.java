/*
 * Robolectric tests of the album screen, backed by the MediaStoreProvider stub. Before each test,
 * three 60x40 JPEGs are written, and each gets a media store row with its path and name: two
 * inside the app folder and one straight in external storage. The tests check that only the app
 * folder is listed, with long names cut, and that a row opens its photo. They also check that the
 * delete button removes file, row and fragment, and what each permission answer does to the
 * screen.
 */
package app.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.goshi.girlsframes.lovelygirls.girlfriendmaker.PhotoWithGirlsActivities.PhotoWithGirlsAlbumActivity;
import com.goshi.girlsframes.lovelygirls.girlfriendmaker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import app.calverel.Editors;
import app.calverel.PhotoFrameFragment;
import app.share.ShareHelper;
import app.stubs.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    private final File folder = new File(Environment.getExternalStorageDirectory(), ShareHelper.folderName);
    /**
     * This name is longer than 25 characters, so the list must show it cut.
     */
    private final File first = new File(folder, "a photo with a name of over 25 characters.jpg");

    @Before
    public void threeImagesTwoInTheAppFolder() throws Exception {
        // Registers the stub under the "media" authority so that MediaStore content uris resolve
        // to it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // c.jpg lies outside the app folder, so the album must leave it out.
        File[] files = {first, new File(folder, "b.jpg"), new File(Environment.getExternalStorageDirectory(), "c.jpg")};
        for (File file : files) {
            Editors.writeJpeg(file, 60, 40);
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, file.getPath());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }

    private static PhotoWithGirlsAlbumActivity openAlbum(String... granted) {
        // Permissions are granted before the activity is built, so the request it makes in
        // onCreate finds them; with none granted, nothing is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        PhotoWithGirlsAlbumActivity album = Robolectric.setupActivity(PhotoWithGirlsAlbumActivity.class);
        // Runs whatever the activity posted to the main thread before the test looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return album;
    }

    private static RecyclerView listOf(PhotoWithGirlsAlbumActivity album) {
        return album.findViewById(R.id.recycler_view);
    }

    @Test
    public void listsTheAppFolderWithLongNamesCut() throws Exception {
        RecyclerView list = listOf(openAlbum(Manifest.permission.READ_EXTERNAL_STORAGE));
        assertEquals(2, list.getAdapter().getItemCount());
        TextView name = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.media_name);
        // Only the first 25 characters are kept and ".." is added, giving "a photo with a name of
        // ov..".
        assertEquals(first.getName().substring(0, 25) + "..", name.getText().toString());
        TextView shortName = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.media_name);
        assertEquals("b.jpg", shortName.getText().toString());

        AlbumLoader loader = new AlbumLoader(RuntimeEnvironment.getApplication());
        loader.loadAlbums();
        // Reads the loader's private cursor field to check that loadAlbums closed the cursor it
        // used.
        Field cursor = AlbumLoader.class.getDeclaredField("cursor");
        cursor.setAccessible(true);
        assertTrue(((Cursor) cursor.get(loader)).isClosed());
    }

    @Test
    public void aRowOpensItsPhotoAndDeleteRemovesIt() {
        PhotoWithGirlsAlbumActivity album = openAlbum(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Row 0 is the long-named photo; its click puts PhotoFrameFragment in fragment_container
        // once the looper runs.
        listOf(album).findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(album.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof PhotoFrameFragment);
        ImageView photo = album.findViewById(R.id.photo_img);
        // Width 60 is the written JPEG's, so the file is decoded at full size.
        assertEquals(60, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        album.findViewById(R.id.delete_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.exists());
        try (Cursor rows = album.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + "=?", new String[]{first.getPath()}, null)) {
            assertEquals(0, rows.getCount());
        }
        // An empty container means the back stack was popped, and a count of 1 means the list was
        // rebuilt without the photo.
        assertEquals(null, album.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        assertEquals(1, listOf(album).getAdapter().getItemCount());
    }

    @Test
    public void cutOffOrRefusedFinishesAndRefusedForGoodOpensTheSettings() {
        String read = Manifest.permission.READ_EXTERNAL_STORAGE;
        PhotoWithGirlsAlbumActivity album = openAlbum();
        // Such a result must leave the list without an adapter.
        album.onRequestPermissionsResult(200, new String[0], new int[0]); // a request cut off
        assertEquals(null, listOf(album).getAdapter());

        album = openAlbum();
        // With a rationale to show, a refusal counts as one that may be asked again, so the
        // activity finishes.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(read, true);
        album.onRequestPermissionsResult(200, new String[]{read}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(album.isFinishing());
        assertEquals(null, listOf(album).getAdapter());

        album = openAlbum();
        // No rationale after a refusal counts as refused for good, which opens the app's details
        // settings.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(read, false);
        // Drops the activities started so far, so the next one read is the one this refusal
        // starts.
        shadowOf(album).clearNextStartedActivities();
        album.onRequestPermissionsResult(200, new String[]{read}, new int[]{PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(album).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(null, listOf(album).getAdapter());
    }
}
