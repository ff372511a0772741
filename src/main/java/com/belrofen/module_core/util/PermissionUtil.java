/*
 * Checks runtime permissions and device location settings, and prompts the user to open the system
 * location settings. Both openGPSSettings overloads show a ConfirmDialog whose right button
 * launches the location-source settings screen with REQUEST_SETTING_GPS, so the result comes back
 * to that fragment's or activity's onActivityResult under this code.
 */
package com.belrofen.module_core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.belrofen.module_core.ui.dialog.ConfirmDialog;

public class PermissionUtil {

    /**
     * Request code for the location-settings screen; callers match it in onActivityResult.
     */
    public static final int REQUEST_SETTING_GPS = 777;


    /**
     * 判断时候拥有所有权限
     *
     * @param context     上下文
     * @param permissions 权限列表
     */
    public static boolean hasPermission(Context context, String... permissions) {
        // Below Android 6.0, permissions are granted at install time, so true is returned without
        // checking; an empty permission list also gives true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                // Returns false at the first permission that is not granted.
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 判断GPS是否开启
     *
     * @param context 上下文
     * @return true 表示开启
     */
    public static boolean isGpsOpen(final Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Only the GPS provider is checked, so network-only location leaves this false.
        return gps;
    }

    public static boolean isLocationEnabled(Context context) {
        // From Android 4.4 the LOCATION_MODE setting is read, and any mode except off counts as
        // enabled, network-only included.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int locationMode = Settings.Secure.getInt(context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                // A missing setting is treated as location being off.
                return false;
            }
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            // Before 4.4, location counts as enabled when the allowed-providers list is non-empty.
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * 提醒用户打开gps和网络定位
     */
    public static void openGPSSettings(Fragment fragment) {
        // The left button is hidden, so confirming is the only action offered; the message says
        // check-in needs location.
        new ConfirmDialog.Builder(fragment.getContext())
                .setMsg("请开启GPS定位,否则不能签到")
                .hideLeft(true)
                .setRightCallBack(() -> {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Started from the fragment so the result is delivered to the fragment rather
                    // than to its host activity.
                    fragment.startActivityForResult(intent, REQUEST_SETTING_GPS);
                })
                .build()
                .show();
    }

    public static void openGPSSettings(Activity activity) {
        // This overload sets no message and keeps the left button.
        new ConfirmDialog.Builder(activity)
                .setRightCallBack(new ConfirmDialog.DialogCallBack() {
                    @Override
                    public void onClick() {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        activity.startActivityForResult(intent, REQUEST_SETTING_GPS);
                    }
                })
                .build()
                .show();
    }

}
