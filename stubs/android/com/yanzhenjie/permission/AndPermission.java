/*
 * Stand-in for com.yanzhenjie.permission.AndPermission (1.x API), not served by any registry.
 * Asks and checks runtime permissions through the platform and hands the result to the activity's
 * methods annotated @PermissionYes(code) / @PermissionNo(code).
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AndPermission {

    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    /**
     * Splits the answer into granted and denied and calls the method annotated with the request code.
     */
    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (denied.isEmpty()) {
            call(target, PermissionYes.class, requestCode, granted);
        } else {
            call(target, PermissionNo.class, requestCode, denied);
        }
    }

    private static void call(Object target, Class<? extends Annotation> type, int requestCode, List<String> permissions) {
        for (Method method : target.getClass().getDeclaredMethods()) {
            Annotation annotation = method.getAnnotation(type);
            int code = annotation instanceof PermissionYes ? ((PermissionYes) annotation).value()
                    : annotation instanceof PermissionNo ? ((PermissionNo) annotation).value() : -1;
            if (code == requestCode) {
                try {
                    method.setAccessible(true);
                    method.invoke(target, permissions);
                } catch (Exception e) {
                    Log.e("AndPermission", "cannot call " + method.getName(), e);
                }
            }
        }
    }

    /**
     * True when a denied permission will not be asked again: the system shows no rationale for it.
     */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A dialog that leads to the app's settings screen, started for result with the given code.
     */
    public static AlertDialog.Builder defaultSettingDialog(final Activity activity, final int requestCode) {
        // Returns a plain builder that the caller still has to show, whereas AndPermission 1.x
        // returns its own SettingDialog object.
        return new AlertDialog.Builder(activity)
                .setTitle("权限申请失败")
                .setMessage("我们需要的一些权限被您拒绝，请您到设置页面手动授权，否则功能无法正常使用！")
                .setPositiveButton("好，去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton("取消", null);
    }

    public static class Request {
        private final Activity activity;
        private int requestCode;
        private String[] permissions = new String[0];

        Request(Activity activity) {
            this.activity = activity;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /**
         * Always asks the system, even when every permission is already granted. AndPermission 1.x
         * skips the request in that case and calls the granted handler directly.
         */
        public void send() {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }
}
