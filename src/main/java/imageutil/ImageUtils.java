package imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
    /**
     * The picture's EXIF orientation in degrees: 0, 90, 180 or 270; 0 when it has none or can't
     * be read.
     */
    public static int getExifRotation(Context context, Uri uri) {
        // Any IOException, including one from opening the uri, gives 0.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return new ExifInterface(in).getRotationDegrees();
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * The largest edge decodeSampledBitmap is asked for.
     */
    public static int getMaxSize() {
        // Upper bound on the longer edge passed to decodeSampledBitmap.
        return 4096;
    }

    /**
     * Reads the bounds first, then decodes with the power-of-two sample size that brings both
     * edges to maxSize or below.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int maxSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass reads only the size and returns no bitmap. If the size can't be read the outs
        // are -1, and the sample stays 1.
        decode(context, uri, options);
        options.inSampleSize = 1;
        // Example: 5000x3000 with maxSize 4096 gives 5000 > 4096, so 2; then 5000 ≤ 8192, so it
        // stops and decodes about 2500x1500.
        while (Math.max(options.outWidth, options.outHeight) > maxSize * options.inSampleSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return decode(context, uri, options);
    }

    /**
     * Each pass opens its own stream, since the bounds pass has already read the first one.
     */
    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    public static Matrix getRotationMatrix(int rotation) {
        Matrix matrix = new Matrix();
        // Degrees, turned about the origin (0, 0).
        matrix.postRotate(rotation);
        return matrix;
    }
}
