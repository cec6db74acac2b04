/*
 * Adapts permission results to two runnables. A result whose request code matches the stored one
 * runs the success or failure runnable, then removes this listener from the shared PendingRequests
 * list.
 */
package app.callback;

import androidx.annotation.NonNull;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks;

public class PermissionResultListener implements PermissionCallbacks {
    public Runnable successCallback;//成功后想要做的事情
    public Runnable failureCallback;//失败后想要做的事情
    public int      requestCode;

    public PermissionResultListener(int requestCode, Runnable successCallback, Runnable failureCallback) {
        this.successCallback = successCallback;
        this.failureCallback = failureCallback;
        this.requestCode = requestCode;
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Results carrying another request code are ignored and leave this listener registered.
        if (requestCode != this.requestCode) return;
        successCallback.run();
        PendingRequests.instance.requests.remove(this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode != this.requestCode) return;
        failureCallback.run();
        PendingRequests.instance.requests.remove(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {}
}
