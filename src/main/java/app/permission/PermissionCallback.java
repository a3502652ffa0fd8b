/*
 * Receives exactly one of three outcomes of a permission request.
 */
package app.permission;

public interface PermissionCallback {
    void onGranted();
    void onDenied();
    void onNeverAskAgain();
}
