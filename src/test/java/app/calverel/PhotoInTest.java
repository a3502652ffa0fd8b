/*
 * Robolectric tests of the photo path into each editor. A pick or capture request is answered, a
 * UCropActivity runs on the intent the editor starts next, and the crop's result is handed back in
 * turn. answerThenCrop drives those two round trips, and assertShown checks that the crop kept the
 * whole picture and where each editor shows it. A crop on a missing file must toast the crop's
 * error, and the dress editor's photo must move with a drag.
 */
package app.calverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.goshi.girlsframes.lovelygirls.girlfriendmaker.PhotoWithGirlsActivities.FragmentHolderActivity;
import com.goshi.girlsframes.lovelygirls.girlfriendmaker.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A photo from the gallery or the camera, through the crop, into each editor. */
@RunWith(RobolectricTestRunner.class)
public class PhotoInTest {
    @Before
    public void grant() {
        // Granted before each test so that any permission check in the editors passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Answers the request the editor started, then runs the crop it starts next; returns the crop's result. */
    private static ShadowActivity answerThenCrop(FragmentHolderActivity holder, Intent answer) {
        ShadowActivity host = shadowOf(holder);
        // Answers the pending pick or capture request with RESULT_OK and the given data.
        host.receiveResult(host.getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
        // The editor's answer is to start the crop for a result.
        Intent cropIntent = host.getNextStartedActivityForResult().intent;
        // Only create() runs; the crop's result code and intent are read right after it.
        ShadowActivity crop = shadowOf(Robolectric.buildActivity(UCropActivity.class, cropIntent).create().get());
        // Hands the crop's result back to the editor as if the crop had finished.
        host.receiveResult(cropIntent, crop.getResultCode(), crop.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return crop;
    }

    /** The crop wrote the whole picture, and the editor shows it: the user photo over the frame, or the base photo. */
    private static void assertShown(FragmentHolderActivity holder, boolean girls, ShadowActivity crop, int width,
                                    int height) throws Exception {
        Uri output = UCrop.getOutput(crop.getResultIntent());
        Bitmap cropped = BitmapFactory.decodeFile(output.getPath());
        // The output keeps the input's size, so nothing was cut away.
        assertEquals(width, cropped.getWidth());
        assertEquals(height, cropped.getHeight());
        if (girls) {
            // The girls editor swaps its m_imagview picture, which loads off the main thread, so
            // it is awaited by width.
            assertEquals(height, Editors.awaitBitmap(holder.findViewById(R.id.m_imagview), width).getHeight());
        } else {
            // Robolectric's MediaStore.Images.Media.getBitmap gives a bitmap that names its uri, with no pixels.
            ImageView photo = holder.findViewById(R.id.canvasImage);
            assertTrue(shadowOf(((BitmapDrawable) photo.getDrawable()).getBitmap()).getDescription()
                    .contains(output.toString()));
        }
    }

    @Test
    public void aPickedPhotoIsCroppedAndShown() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg");
        // A 40x30 JPEG in app storage is the picked photo.
        Editors.writeJpeg(picked, 40, 30);
        for (boolean girls : new boolean[]{false, true}) {
            FragmentHolderActivity holder = Editors.open(girls);
            // The gallery buttons have different ids in the two layouts.
            holder.findViewById(girls ? R.id.Gallry_button : R.id.Gallry_btn).performClick();
            // Peek leaves the request queued for answerThenCrop to take.
            assertEquals(Intent.ACTION_PICK, shadowOf(holder).peekNextStartedActivityForResult().intent.getAction());
            assertShown(holder, girls, answerThenCrop(holder, new Intent().setData(Uri.fromFile(picked))), 40, 30);
        }
    }

    @Test
    public void aTakenPhotoIsCroppedAndShown() throws Exception {
        for (boolean girls : new boolean[]{false, true}) {
            FragmentHolderActivity holder = Editors.open(girls);
            holder.findViewById(R.id.camera_btn).performClick();
            Intent capture = shadowOf(holder).peekNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
            // The capture intent names where the camera should write; the test writes a 50x20 JPEG
            // there and answers with no data.
            Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            Editors.writeJpeg(new File(output.getPath()), 50, 20);
            assertShown(holder, girls, answerThenCrop(holder, null), 50, 20);
        }
    }

    @Test
    public void aFailedCropSaysWhy() throws Exception {
        FragmentHolderActivity holder = Editors.open(false);
        holder.findViewById(R.id.Gallry_btn).performClick();
        // A path that doesn't exist makes the crop fail.
        ShadowActivity crop = answerThenCrop(holder, new Intent().setData(Uri.fromFile(new File("/no/such.jpg"))));
        assertEquals(UCrop.RESULT_ERROR, crop.getResultCode());
        // The toast shows the crop error's own message.
        assertEquals(UCrop.getError(crop.getResultIntent()).getMessage(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePhotoFollowsTheFinger() throws Exception {
        ImageView photo = Editors.open(false).findViewById(R.id.canvasImage);
        float x = photo.getX(), y = photo.getY();
        long now = SystemClock.uptimeMillis();
        // Down at (10,10), then a move to (40,50), is a drag of 30 right and 40 down, so the
        // photo's position shifts by that much.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 40, 50, 0));
        assertEquals(x + 30, photo.getX(), 0.01);
        assertEquals(y + 40, photo.getY(), 0.01);
    }
}
