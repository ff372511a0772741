/*
 * Path-string helpers, recursive deletion, cache-directory choice and asset reading. The name,
 * suffix and directory helpers work only on the text before or after the last "/" or "." and never
 * touch the file system. getAssetsText opens an asset through the global ApplicationCore instance
 * and passes the stream to readFileToString, returning an empty string when opening fails.
 */
package com.belrofen.module_core.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.belrofen.module_core.ApplicationCore;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {

    /**
     * 获取文件名
     */
    public static String getFileName(String filePath) {
        // Example: "a/b/c.txt" gives "c.txt", and a path with no "/" is returned unchanged.
        return filePath.contains("/") ? filePath.substring(filePath.lastIndexOf("/") + 1) : filePath;
    }

    /**
     * 获取文件名不带后缀
     */
    public static String getFileNameWithoutSuffix(String filePath) {
        String fileName = getFileName(filePath);
        // Only the last dot is cut, so "x.tar.gz" gives "x.tar", and a name without a dot is kept
        // whole.
        return fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
    }


    /**
     * 获取文件目录
     */
    public static String getFileDir(String filePath) {
        // Example: "a/b/c.txt" gives "a/b" and "/c.txt" gives "" (lastIndexOf is 0), while a bare
        // name with no "/" yields "/".
        return filePath.contains("/") ? filePath.substring(0, filePath.lastIndexOf("/")) : "/";
    }

    /**
     * 删除指定路径文件
     */
    public static void removeFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) {
                // Children are deleted first because a directory can only be removed once it is
                // empty.
                for (File f : file.listFiles()) {
                    removeFile(f.getAbsolutePath());
                }
                file.delete();
            } else {
                // A regular file is deleted only when it is writable; otherwise it is silently
                // left in place.
                if (file.canWrite()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 获取文件后缀名
     */
    public static String getFileSuffix(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        // "photo.jpg" gives "jpg", while "archive." and a name without a dot both give an empty
        // suffix.
        int index = fileName.lastIndexOf('.');
        if (index > -1) {
            return fileName.substring(index + 1);
        }
        return "";
    }

    /**
     * 获取文件缓存的目录
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        // The external cache is used when storage is mounted or is built in rather than removable;
        // otherwise the internal cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    /**
     * 读取asset文件
     */
    public static String getAssetsText(String fileName) {
        Context context = ApplicationCore.instance;
        String result = "";
        // try-with-resources closes the asset stream even if reading throws, and an IOException
        // leaves result as "".
        try (InputStream is = context.getAssets().open(fileName)) {
            result = readFileToString(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }



    /**
     * Lines are joined without separators, so "a\nb" becomes "ab", and a read error partway
     * returns the text gathered so far.
     */
    private static String readFileToString(InputStream is) {
        StringBuilder text = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
        String readLine;
        try {
            while ((readLine = bufferedReader.readLine()) != null) {
                text.append(readLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }

}
