/*
 * Tests ImageUtils on small JPEG files written to the app's files folder and read back through
 * file uris.
 */
package imageutil;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.calverel.Editors;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void exifOrientationSixIsNinetyDegrees() throws Exception {
        File file = new File(context.getFilesDir(), "turned.jpg");
        Editors.writeJpeg(file, 8, 8);
        ExifInterface exif = new ExifInterface(file.getPath());
        // In the EXIF standard, orientation 6 means the picture must be turned 90 degrees
        // clockwise.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        assertEquals(90, ImageUtils.getExifRotation(context, Uri.fromFile(file)));
    }

    @Test
    public void decodingHalvesUntilBothEdgesFit() throws Exception {
        File file = new File(context.getFilesDir(), "big.jpg");
        // With a limit of 256, a 1000 by 600 source is halved to 500 by 300, which is still too
        // wide. It is halved again to 250 by 150, where both edges fit, so the sample size is 4.
        Editors.writeJpeg(file, 1000, 600);
        Bitmap bitmap = ImageUtils.decodeSampledBitmap(context, Uri.fromFile(file), 256);
        assertEquals(250, bitmap.getWidth());
        assertEquals(150, bitmap.getHeight());
    }
}
