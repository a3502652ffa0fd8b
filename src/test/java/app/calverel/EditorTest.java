/*
 * Robolectric tests of the two editors that FragmentHolderActivity hosts, opened through
 * Editors.open as the launcher would: the dress editor with extraGirls false and the girls editor
 * with it true. They pick categories from the popup menus, tap thumbnails in the strip and check
 * what lands on screen, then save and share. The save and share tests loop over both editors. Each
 * row pairs the flag with that editor's button id, since the two layouts name their buttons
 * differently.
 */
package app.calverel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.goshi.girlsframes.lovelygirls.girlfriendmaker.PhotoWithGirlsActivities.FragmentHolderActivity;
import com.goshi.girlsframes.lovelygirls.girlfriendmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import app.share.FrameIds;
import app.share.ShareHelper;
import app.stubs.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /** Picks a category from the editor's popup menu, as a finger on the menu button does. */
    private static void pickCategory(FragmentHolderActivity holder, int buttonId, int itemId) {
        holder.findViewById(buttonId).performClick();
        // The popup's content is a ListView whose items are the menu's MenuItems.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row with a matching item id is clicked; an id that isn't there clicks nothing,
            // and the later asserts then fail.
            if (((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                list.performItemClick(null, i, 0);
            }
        }
        // Runs any work the click posted before the caller checks the strip.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickThumbnail(RecyclerView strip, int position) {
        // findViewHolderForAdapterPosition returns null for a row that isn't laid out, so only
        // shown thumbnails can be clicked.
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void dressEditorShowsTheChosenSetAndPutsThePickedFrameOnScreen() throws Exception {
        FragmentHolderActivity holder = Editors.open(false);
        ImageView frame = holder.findViewById(R.id.m_imagview);
        RecyclerView strip = holder.findViewById(R.id.recycler_view);
        // The dress editor opens on face_in_image_15, compared pixel by pixel with sameAs.
        assertTrue(((BitmapDrawable) frame.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(holder.getResources(), R.drawable.face_in_image_15)));
        // The thumbnail strip stays hidden until a category is picked.
        assertEquals(View.GONE, strip.getVisibility());

        pickCategory(holder, R.id.dresses_btn, R.id.girls_asian);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(FrameIds.asianDressFrames.length, strip.getAdapter().getItemCount());
        // Position 2, the third thumbnail, must put dress_asian_3 on the frame, and the strip must
        // hide again.
        clickThumbnail(strip, 2);
        assertTrue(((BitmapDrawable) frame.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(holder.getResources(), R.drawable.dress_asian_3)));
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void girlsEditorStartsOnOthersAndPutsThePickedGirlOverThePhoto() throws Exception {
        FragmentHolderActivity holder = Editors.open(true); // fails unless the demo photo shows
        RecyclerView strip = holder.findViewById(R.id.recycler_view);
        ImageView overlay = holder.findViewById(R.id.canvasImage);
        // The girls editor's strip already holds otherFrames before any category is picked.
        assertEquals(FrameIds.otherFrames.length, strip.getAdapter().getItemCount());

        pickCategory(holder, R.id.girl_images_button, R.id.girls_arab);
        assertEquals(FrameIds.arabFrames.length, strip.getAdapter().getItemCount());
        clickThumbnail(strip, 1);
        // The overlay is checked by the resource id it was created from rather than by pixels;
        // position 1 gives girls_arab_2.
        assertEquals(R.drawable.girls_arab_2, shadowOf(overlay.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void saveWritesWhatIsOnScreenToTheAppFolder() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), ShareHelper.folderName);
        // Each row pairs the editor flag (1 for girls) with that editor's save button id.
        int[][] editors = {{0, R.id.save_btn}, {1, R.id.saveimage_button}};
        for (int[] editor : editors) {
            FragmentHolderActivity holder = Editors.open(editor[0] == 1);
            View saveView = holder.findViewById(R.id.saveView);
            // The folder may not exist before the first save.
            int before = folder.exists() ? folder.list().length : 0;

            holder.findViewById(editor[1]).performClick();
            File[] files = folder.listFiles();
            // Exactly one new file per click, written before performClick returns.
            assertEquals(before + 1, files.length);
            Arrays.sort(files);
            File saved = files[files.length - 1]; // named by the time of the save
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Bounds only: width and height are read without decoding pixels.
            BitmapFactory.decodeFile(saved.getPath(), options);
            // a JPEG starts with the SOI marker
            assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, Arrays.copyOf(Files.readAllBytes(saved.toPath()), 2));
            // The saved JPEG has saveView's exact size, so the view is drawn at one to one.
            assertEquals(saveView.getWidth(), options.outWidth);
            assertEquals(saveView.getHeight(), options.outHeight);
            assertEquals("Image Saved in " + ShareHelper.folderName + " folder", ShadowToast.getTextOfLatestToast());
            // The saved path was passed to the media scanner.
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.toString()));
        }
    }

    @Test
    public void aSaveThatCannotWriteSaysSoAndScansNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), ShareHelper.folderName);
        // The parent must exist for createNewFile to succeed.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile()); // a file where the folder belongs, so nothing can be written in it
        int[][] editors = {{0, R.id.save_btn}, {1, R.id.saveimage_button}};
        for (int[] editor : editors) {
            Editors.open(editor[0] == 1).findViewById(editor[1]).performClick();
            // Each editor reports the failure with this toast.
            assertEquals("Image not saved in " + ShareHelper.folderName + " folder", ShadowToast.getTextOfLatestToast());
            // No path reaches the media scanner when the write fails.
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        }
    }

    @Test
    public void shareSendsTheMediaStoreCopy() throws Exception {
        // The share path inserts into the media store, so the stub provider must back it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        int[][] editors = {{0, R.id.share_btn}, {1, R.id.shareimage_button}};
        for (int[] editor : editors) {
            FragmentHolderActivity holder = Editors.open(editor[0] == 1);
            holder.findViewById(editor[1]).performClick();

            // The editor starts a chooser that wraps the ACTION_SEND intent.
            Intent chooser = shadowOf(holder).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/jpeg", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream is a row of the media store, not a file uri.
            assertTrue(stream.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
            try (Cursor row = holder.getContentResolver().query(stream, null, null, null, null)) {
                // The row the uri names exists.
                assertEquals(1, row.getCount());
            }
        }
    }
}
