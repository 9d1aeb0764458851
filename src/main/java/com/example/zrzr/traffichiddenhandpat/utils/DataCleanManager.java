/*
 * Empties app storage areas: each public method picks one directory, and deleteContents removes
 * everything inside it recursively while leaving the directory itself.
 */
package com.example.zrzr.traffichiddenhandpat.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除缓存: 删除应用各个目录里的内容 (目录本身保留)
 */
public class DataCleanManager {

    /**
     * 内部缓存 (/data/data/包名/cache)
     */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /**
     * 数据库 (/data/data/包名/databases)
     */
    public static void cleanDatabases(Context context) {
        // The databases directory is found as the parent of the path for the name "x", which need
        // not exist.
        deleteContents(context.getDatabasePath("x").getParentFile());
    }

    /**
     * 文件 (/data/data/包名/files)
     */
    public static void cleanFiles(Context context) {
        deleteContents(context.getFilesDir());
    }

    /**
     * 外部缓存 (/sdcard/Android/data/包名/cache)
     */
    public static void cleanExternalCache(Context context) {
        // External cache is touched only while storage is mounted; getExternalCacheDir can still
        // return null, which deleteContents ignores.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children go first because File.delete fails on a non-empty directory; anything
                // that cannot be deleted is quietly kept.
                deleteContents(file);
            }
            file.delete();
        }
    }
}
