/*
 * Robolectric tests of the launcher screen. Each button click is checked through the intent the
 * shadow records, and no real activity is started. Editor intents are then used to build a
 * FragmentHolderActivity, and the test checks which fragment fills its content view. One test also
 * renders the first screen to a PNG file.
 */
package com.goshi.girlsframes.lovelygirls.girlfriendmaker.PhotoWithGirlsActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.goshi.girlsframes.lovelygirls.girlfriendmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import app.calverel.CalveRelFragment;
import app.calverel.GirlsOnPhotoFragment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own launcher, already
     * created, started and resumed.
     */
    private final MainActivity launcher = Robolectric.setupActivity(MainActivity.class);

    /** The README's start command: the launcher's first screen, drawn to target/start-screen.png
     * (native graphics, so that text and buttons are drawn). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startScreen() throws Exception {
        View decor = launcher.getWindow().getDecorView();
        // The decor view is already laid out by setup, so its size is non-zero.
        // Bitmap.createBitmap throws if the width or height is zero.
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target folder must already exist,
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality of 100 is ignored. compress returns false if writing
            // fails.
            assertTrue(picture.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        assertTrue(launcher.findViewById(R.id.developer_btn).isShown());
    }

    /**
     * getNextStartedActivity returns and consumes the oldest unread started intent. It returns
     * null if the click started nothing.
     */
    private Intent click(int buttonId) {
        launcher.findViewById(buttonId).performClick();
        return shadowOf(launcher).getNextStartedActivity();
    }

    private Fragment editorOf(Intent intent) {
        // setup runs the holder through resume, so its fragment is already attached to
        // android.R.id.content.
        FragmentHolderActivity holder = Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup().get();
        return holder.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void buttonsOpenEachEditorAndTheAlbum() {
        assertTrue(editorOf(click(R.id.dresses_btn)) instanceof CalveRelFragment);
        assertTrue(editorOf(click(R.id.girls_btn)) instanceof GirlsOnPhotoFragment);
        // The album is its own activity, not a fragment holder, so only the target class name is
        // compared.
        assertEquals(PhotoWithGirlsAlbumActivity.class.getName(), click(R.id.album_btn).getComponent().getClassName());
    }

    @Test
    public void appButtonsStartStoreShareAndDeveloperPages() {
        String store = "https://play.google.com/store/apps/details?id=" + launcher.getPackageName();
        Intent rate = click(R.id.rate_btn);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(store), rate.getData());

        // The share button starts an intent that holds the real send intent under EXTRA_INTENT, as
        // a chooser intent does.
        Intent send = click(R.id.share_app_btn).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text is the share_app string followed directly by the store link, with no
        // separator.
        assertEquals(launcher.getString(R.string.share_app) + store, send.getStringExtra(Intent.EXTRA_TEXT));

        Intent developer = click(R.id.developer_btn);
        assertEquals(Intent.ACTION_VIEW, developer.getAction());
        // Only the prefix is checked, so any developer id passes.
        assertTrue(developer.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
    }
}
