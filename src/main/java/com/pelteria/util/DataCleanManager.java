/*
 * Measures and empties app storage folders. Each clean method passes a folder to
 * deleteFilesByDirectory, which keeps the folder and removes its contents through
 * RecursionDeleteFile. getFolderSize sums file lengths for getFormatSize to display, and
 * getFilePath picks which folder that figure describes. No state is kept between calls.
 */
package com.pelteria.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存的计算与清理
 */
public class DataCleanManager {

    /**
     * 清除本应用内部缓存(/data/data/包名/cache)
     */
    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    /**
     * 清除本应用的 SharedPreference(/data/data/包名/shared_prefs)
     */
    public static void cleanSharedPreference(Context context) {
        // The preferences folder sits beside files/, so its path is built from the parent of the
        // files directory.
        deleteFilesByDirectory(new File(context.getFilesDir().getParent(), "shared_prefs"));
    }

    /**
     * 清除/data/data/包名/files 下的内容
     */
    public static void cleanFiles(Context context) {
        deleteFilesByDirectory(context.getFilesDir());
    }

    /**
     * 本应用在 SD 卡上的缓存目录(/Android/data/包名/cache)，设置页显示的缓存大小即此目录的大小
     */
    public static String getFilePath(Context context) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache is used instead.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 删除文件或目录（连同目录本身）
     */
    public static void RecursionDeleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            // listFiles returns null on an I/O error or a missing permission. Such a folder's
            // children are skipped.
            if (childFiles != null) {
                for (File f : childFiles) {
                    RecursionDeleteFile(f);
                }
            }
            // The directory is deleted only after its children, because File.delete fails on a
            // non-empty directory.
            file.delete();
        }
    }

    /**
     * 创建目录
     */
    public static void CreateFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 目录大小（字节），不存在时为 0
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        File[] fileList = file.listFiles();
        // A missing path, a plain file and an unreadable folder all give null here, so each counts
        // as 0 bytes.
        if (fileList == null) {
            return 0;
        }
        for (File f : fileList) {
            if (f.isDirectory()) {
                size = size + getFolderSize(f);
            } else {
                size = size + f.length();
            }
        }
        return size;
    }

    /**
     * 格式化大小，例如 0B、512B、1.50KB、2.00MB
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // Below 1024 the raw byte count is shown without decimals, so 512 gives 512B.
        if (kiloByte < 1) {
            return (long) size + "B";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString keeps binary fraction digits out of the BigDecimal.
            // For example, 1536 bytes is 1.5 KB, which is rounded half up and shown as 1.50KB.
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        // Anything from 1024 MB upward is shown in GB, since there is no larger unit.
        return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }

    /**
     * 删除目录下的文件（保留目录）
     */
    private static void deleteFilesByDirectory(File directory) {
        // Only the contents are removed, never the folder itself.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File item : files) {
                    RecursionDeleteFile(item);
                }
            }
        }
    }
}
