// Stand-in for the permissions library's activity, written from SplashActivity's calls.
package me.anshulagarwal.simplifypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

public class MarshmallowSupportActivity extends Activity {
    private Permission permission;

    public void requestAppPermissions(Permission permission) {
        this.permission = permission;
        for (String p : permission.permissions) {
            if (ActivityCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permission.permissions, permission.requestCode);
                return;
            }
        }
        permission.callback.onPermissionGranted(permission.requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Permission p = permission;
        if (requestCode != p.requestCode || grantResults.length == 0) {
            return;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    p.callback.onPermissionDenied(requestCode);
                    showDialog(p.rationalTitle, p.rationalMessage, (d, w) -> requestAppPermissions(p));
                } else {
                    p.callback.onPermissionAccessRemoved(requestCode);
                    showDialog(p.settingTitle, p.settingMessage, (d, w) -> startActivity(new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null))));
                }
                return;
            }
        }
        p.callback.onPermissionGranted(requestCode);
    }

    private void showDialog(String title, String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, onOk).setNegativeButton(android.R.string.cancel, null).show();
    }
}
