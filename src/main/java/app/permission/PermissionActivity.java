/*
 * Asks the user for Android runtime permissions from an activity and reports the outcome through a
 * PermissionCallback. requestPermission stores the permission and callback in fields. It then
 * skips permissions that are already granted, and either calls onGranted at once or starts a
 * system request with code 200. The system later delivers the answer to
 * onRequestPermissionsResult, which reads the same callback field to report granted, denied or
 * never-ask-again. openAppSettings opens this app's system details screen.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PermissionActivity extends AppCompatActivity {

    private String[] permissions;
    private PermissionCallback callback;

    /**
     * Check if the given permission is granted.
     * @param context Context
     * @param permission Permission to check
     * @return boolean
     */
    public boolean isPermissionGranted(final Context context, final String permission) {
        // Below API 23 (M), permissions are granted at install time, so the check is skipped and
        // true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    != PackageManager.PERMISSION_GRANTED ) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 200 is the request code used when asking for permissions
        switch (requestCode) {
            case 200: {
                List<String> permissionList = new LinkedList<>();
                // grantResults is parallel to permissions. An empty array means the request was
                // cut off, so it counts as not granted.
                boolean isGranded = grantResults.length > 0;
                for(int index = 0; index < grantResults.length;index++) {
                    if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        isGranded = false;
                        // The index lines up with the permissions array, so each denied name is
                        // collected for the rationale check below.
                        permissionList.add(permissions[index]);
                    }
                }

                // With no callback set, the result is dropped without any notice.
                if (callback != null) {
                    if (isGranded) {
                        callback.onGranted();
                    }else{
                        for (String permission:permissionList) {
                            // After a denial, a false rationale answer usually means the user
                            // chose not to be asked again. The first such permission ends handling
                            // with onNeverAskAgain, so onDenied fires only when every denied
                            // permission still allows a rationale.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                                callback.onNeverAskAgain();
                                return;
                            }
                        }
                        callback.onDenied();
                    }
                }
            }
        }
    }

    /**
     * Only missing permissions reach the system dialog. If every permission is already granted,
     * onGranted runs synchronously and no dialog appears.
     */
    private void requestPermissionsIfNeeded(String[] permissions) {
        List<String> permissionList = new ArrayList<>();
        for(int index = 0; index < permissions.length; index++) {
            if (!isPermissionGranted(this, permissions[index])) {
                permissionList.add(permissions[index]);
            }
        }

        if (permissionList.isEmpty()) {
            if (callback != null) callback.onGranted();
        }else{
            // Code 200 must match the case in onRequestPermissionsResult, or the answer is
            // ignored.
            ActivityCompat.requestPermissions(this,
                    permissionList.toArray(new String[permissionList.size()]),
                    200);
        }
    }

    /**
     * Request a single permission
     * @param permission Permission to request
     * @param callback Receives the result of the request
     */
    public void requestPermission(String permission, PermissionCallback callback) {
        // These fields are overwritten on each call, so a second request made before the first
        // answer arrives replaces the callback that answer will use.
        this.permissions = new String[] {permission};
        this.callback = callback;

        requestPermissionsIfNeeded(permissions);
    }

    /**
     * Open setting activity for application.
     * @param context Context
     */
    public void openAppSettings(final Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: scheme with this app's name selects its own details page.
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }
}
