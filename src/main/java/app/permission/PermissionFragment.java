package app.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PermissionFragment extends Fragment {

    private String[] permissions;
    private PermissionCallback callback;

    /**
     * Check if the given permission is granted.
     * @param context Context
     * @param permission Permission to check
     * @return boolean
     */
    public boolean isPermissionGranted(final Context context, final String permission) {
        // Below API 23 permissions are granted at install time, so older platforms always report
        // granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,permission)
                    != PackageManager.PERMISSION_GRANTED ) {
                return false;
            }
        }
        return true;
    }

    /**
     * Open setting activity for application.
     * @param context Context
     */
    public void openAppSettings(final Context context) {
        // The application-details settings action needs API 9. On older devices this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.parse("package:" + context.getPackageName());
            intent.setData(uri);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
    }

    private void requestPermissionsIfNeeded(String[] permissions) {
        List<String> permissionList = new ArrayList<>();
        for(int index = 0; index < permissions.length; index++) {
            // Only permissions not yet held are collected for the request.
            if (!isPermissionGranted(getActivity(), permissions[index])) {
                permissionList.add(permissions[index]);
            }
        }

        // With nothing missing, onGranted runs synchronously and no dialog appears.
        if (permissionList.isEmpty()) {
            if (callback != null) callback.onGranted();
        }else{
            // Request code 200 must match the case handled in the result method below.
            requestPermissions(permissionList.toArray(new String[permissionList.size()]),
                    200);
        }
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
                    if (grantResults.length <= 0 || grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                        isGranded = false;
                        permissionList.add(permissions[index]);
                    }
                }

                if (callback != null) {
                    if (isGranded) {
                        callback.onGranted();
                    }else{
                        for (String permission:permissionList) {
                            // The first denied permission for which
                            // shouldShowRequestPermissionRationale returns false triggers
                            // onNeverAskAgain and ends handling. onDenied is reported only if none
                            // does.
                            if (!shouldShowRequestPermissionRationale(permission)) {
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
     * Request a single permission
     * @param permission Permission to request
     * @param callback Receives the result of the request
     */
    public void requestPermission(String permission, PermissionCallback callback) {
        // The callback is stored before requesting so the result handler uses it. Each call
        // replaces any earlier callback.
        this.permissions = new String[] {permission};
        this.callback = callback;

        requestPermissionsIfNeeded(permissions);
    }

    /**
     * This is the multi-permission variant. The array is kept as given and checked element by
     * element.
     */
    public void requestPermissionsIfNeeded(String[] permissions, PermissionCallback callback) {
        this.permissions = permissions;
        this.callback = callback;

        requestPermissionsIfNeeded(this.permissions);
    }
}
