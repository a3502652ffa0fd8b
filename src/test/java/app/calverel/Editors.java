package app.calverel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.goshi.girlsframes.lovelygirls.girlfriendmaker.PhotoWithGirlsActivities.FragmentHolderActivity;
import com.goshi.girlsframes.lovelygirls.girlfriendmaker.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test helpers: an editor as the launcher opens it, and pictures to feed it. */
public class Editors {
    /** Opens an editor; the girls editor once its demo photo shows, so that the photo can't land later. */
    public static FragmentHolderActivity open(boolean girls) throws InterruptedException {
        // Built the way the launcher builds it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentHolderActivity.class)
                .putExtra(FragmentHolderActivity.extraGirls, girls);
        // setup runs create, start and resume.
        FragmentHolderActivity holder = Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the girls editor loads off the main thread; the dress editor is ready after the
        // idle.
        if (girls) awaitBitmap(holder.findViewById(R.id.m_imagview), 240);
        return holder;
    }

    public static void writeJpeg(File file, int width, int height) throws IOException {
        // Makes the folders, so a picture can go where none exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank bitmap: only the size and the JPEG format matter to the tests.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Waits for a picture of the given width on the view: GirlsOnPhotoFragment loads off the main thread. */
    public static Bitmap awaitBitmap(ImageView view, int width) throws InterruptedException {
        // Up to 500 tries 10 ms apart, about 5 s, before failing.
        for (int i = 0; i < 500; i++) {
            // Each pass delivers whatever the background load has posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (view.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width) {
                return ((BitmapDrawable) view.getDrawable()).getBitmap();
            }
            Thread.sleep(10);
        }
        fail("no picture of width " + width);
        // fail throws first; this return is never reached.
        return null;
    }
}
