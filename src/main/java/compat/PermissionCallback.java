/*
 * Contract for receiving the outcome of a runtime permission request, with grant results matched
 * by index to permissions.
 */
package compat;

public interface PermissionCallback {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
