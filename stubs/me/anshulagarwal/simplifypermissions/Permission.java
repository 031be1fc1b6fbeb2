// Stand-in for the permissions library's Permission, written from SplashActivity's calls.
package me.anshulagarwal.simplifypermissions;

public class Permission {
    public interface PermissionCallback {
        void onPermissionGranted(int requestCode);

        void onPermissionDenied(int requestCode);

        void onPermissionAccessRemoved(int requestCode);
    }

    final String[] permissions;
    final int requestCode;
    final PermissionCallback callback;
    String rationalTitle, rationalMessage, settingTitle, settingMessage;

    Permission(String[] permissions, int requestCode, PermissionCallback callback) {
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    public static class PermissionBuilder extends Permission {
        public PermissionBuilder(String[] permissions, int requestCode, PermissionCallback callback) {
            super(permissions, requestCode, callback);
        }

        public PermissionBuilder enableDefaultRationalDialog(String title, String message) {
            rationalTitle = title;
            rationalMessage = message;
            return this;
        }

        public PermissionBuilder enableDefaultSettingDialog(String title, String message) {
            settingTitle = title;
            settingMessage = message;
            return this;
        }

        public Permission build() {
            return this;
        }
    }
}
