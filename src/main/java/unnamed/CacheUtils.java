/*
 * Measures and clears the app's cache directories. The internal cache is always included; the
 * external cache is included only while external storage reports MEDIA_MOUNTED. Both paths walk
 * directory trees recursively. Sizes are summed in bytes and turned into a two-decimal string with
 * a unit suffix.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {
    /**
     * Returns the sum of both cache trees in bytes, formatted; a total of 1536 bytes gives
     * "1.50KB".
     */
    public static String getCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        //Environment.getExternalStorageState()获取扩展卡的挂在情况，只有正确挂在后，才返回MEDIA_MOUNTED
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return formatSize((double) cacheSize);
    }

    /*
     *清除缓存
     */
    public static void clearCache(Context context) {
        // The boolean from deleteDir is ignored, so a partial deletion is not reported to the
        // caller.
        deleteDir(context.getCacheDir());
        //Environment.getExternalStorageState()获取扩展卡的挂在情况，只有正确挂在后，才返回MEDIA_MOUNTED
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes children depth-first because File.delete fails on a non-empty directory. The first
     * child that fails stops the walk and returns false, leaving the rest in place. The directory
     * itself is removed too, and a null dir returns false.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            for (String child : dir.list()) {
                boolean success = deleteDir(new File(dir, child));
                if (!success) {
                    return false;
                }
            }
        }
        return dir != null && dir.delete();
    }

    /**
     * Each file adds its length and each subdirectory recurses. An exception is caught and
     * printed, such as listFiles returning null for a missing or unreadable directory, and the
     * size gathered so far (possibly 0) is returned.
     */
    private static long getFolderSize(File directory) throws Exception {
        long size = 0;
        try {
            for (File file : directory.listFiles()) {
                if (file.isDirectory()) {
                    size += getFolderSize(file);
                } else {
                    size += file.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Divides by 1024 at each step and stops at the first unit whose value is under 1. Totals
     * below 1024 bytes give "0K". Rounding is half-up to two places: 5242880 bytes is 5120 KB,
     * which is 5.0 MB, giving "5.00MB".
     */
    private static String formatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                + "TB";
    }
}
