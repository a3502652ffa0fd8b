/*
 * Drives the dress editor's save button into its storage-permission request, answers that request
 * with chosen results, and checks what follows. The helper does the shared steps in a fixed order,
 * and each test then checks the result. The signs that nothing was saved are that the share folder
 * is absent and that no toast appears.
 */
package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.goshi.girlsframes.lovelygirls.girlfriendmaker.PhotoWithGirlsActivities.FragmentHolderActivity;
import com.goshi.girlsframes.lovelygirls.girlfriendmaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.calverel.Editors;
import app.share.ShareHelper;

/** The storage permission as the dress editor's save button asks for it. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    /**
     * The folder a save would create under external storage. Its absence after an answer shows
     * that nothing was written.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), ShareHelper.folderName);

    /**
     * The steps run in a set order: open the editor, click save, answer the recorded request, idle
     * the main looper, and clear started activities. The final clear means later intent checks see
     * only what the test's own clicks start.
     */
    private FragmentHolderActivity saveAndAnswer(String[] permissions, int[] grantResults) throws Exception {
        FragmentHolderActivity holder = Editors.open(false);
        holder.findViewById(R.id.save_btn).performClick();
        // The code is read from the request the shadow recorded, so the answer always matches the
        // code the activity used.
        int requestCode = shadowOf(holder).getLastRequestedPermission().requestCode;
        holder.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs any posted work, such as a dialog or toast, before the test asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(holder).clearNextStartedActivities();
        return holder;
    }

    @Test
    public void aCutOffRequestIsNotGranted() throws Exception {
        // Empty arrays are how Android reports a request whose interaction was cut off. They must
        // count as not granted, so no folder and no toast appear.
        saveAndAnswer(new String[0], new int[0]);
        assertFalse(folder.exists());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void refusedForGoodShowsTheDialogWhoseOkOpensTheAppSettings() throws Exception {
        FragmentHolderActivity holder = saveAndAnswer(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(folder.exists());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(holder.getString(R.string.attention),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        // The positive button must start the system app-details screen for this package. The
        // screen is addressed by a "package:" uri.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(holder).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + holder.getPackageName()), settings.getData());
    }
}
