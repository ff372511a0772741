/*
 * Static helpers for APK files: starting the system installer for a downloaded package, reading
 * package info from an archive on disk, and checking whether an app's data directory exists. The
 * helpers share no state and can be called in any order.
 */
package com.belrofen.module_core.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 描述：安装App应用包
 */
public class ApkUtil {
    public static void installApk(String fileName, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //判断是否是AndroidN以及更高的版本
        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            data = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(fileName));
        } else {
            data = Uri.fromFile(new File(fileName));
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }


    //PackageInfo  版本信息
    public static PackageInfo getLocalApkInfo(String localApkPath, Context context) {
        // A missing file returns null without asking PackageManager.
        if (!new File(localApkPath).exists()) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        return packageManager.getPackageArchiveInfo(localApkPath, PackageManager.GET_ACTIVITIES);
    }



    public static boolean appIsInstall(String packageName) {

        // Install status is decided only by whether this directory path exists.
        String apkPath = "/data/data/" + packageName;
        File file = new File(apkPath);
        return file.exists();
    }
}
