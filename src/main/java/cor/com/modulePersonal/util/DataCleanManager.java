/*
 * Measures and clears the app's internal cache directory, plus the external one when external
 * storage is mounted, and formats sizes and feed times for display. getTotalCacheSize and
 * clearAllCache walk the same directories through the recursive getFolderSize and deleteDir.
 * getFormatSize turns a byte count into a two-decimal unit string. getFeedListFormatTime labels a
 * date as today or yesterday, or else prints it as a date.
 */
package cor.com.modulePersonal.util;

import android.content.Context;
import android.os.Environment;

import cor.com.module.CoracleSdk;
import cor.com.module.R;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DataCleanManager {

    // 获得缓存文件夹的大小并以规范返回
    public static String getTotalCacheSize(Context context) throws Exception {
        // If a directory cannot be listed, getFolderSize catches the exception and counts it as 0
        // bytes instead of failing.
        long cacheSize = getFolderSize(context.getCacheDir());
        // The external cache is counted only while the storage state is MEDIA_MOUNTED, the same
        // check clearAllCache uses.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    // 删除所有缓存
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * Deletes every file at any depth but returns before dir.delete() for directories, so the
     * folders themselves, nested ones included, are kept; a null dir counts as success.
     */
    private static boolean deleteDir(File dir) {

        if (dir == null) {
            return true;
        }

        if (dir.isDirectory()) {

            String[] children = dir.list();

            for (int i = 0; i < children.length; i++) {

                boolean success = deleteDir(new File(dir, children[i]));

                // The first child that fails to delete stops the walk, and later siblings are left
                // in place.
                if (!success) {
                    return false;
                }
            }

            return true;
        }
        return dir.delete();
    }

    // 获取文件夹大小
    public static long getFolderSize(File file) throws Exception {
        // Adds up file lengths through every subdirectory; directory entries add nothing
        // themselves. Any exception is caught, and the sum reached so far is returned.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * 格式化数据文件大小显示格式
     */
    public static String getFormatSize(double size) {
        // Each unit divides by 1024 and is used once the next unit would be below 1. For 1536
        // bytes the value is 1.5 KB, giving "1.50KB"; for 5242880 bytes it is 5 MB, giving
        // "5.00MB". Anything under 1024 bytes gives "0B".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0B";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Building the BigDecimal from Double.toString keeps the decimal digits as printed
            // before rounding half up to two places.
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
    /**
     * 显示时间
     * <p>
     * 今天 同月同日
     * <p>
     * 昨天 同月前一日
     * <p>
     * MM-dd HH:mm 同一年内
     * <p>
     * yyyy-MM-dd HH:mm 其他年份
     */
    public static String getFeedListFormatTime(Date dateTime) {
        // Compares calendar fields in the default time zone. For example, today March 10 and a
        // date of March 9 at 08:00 gives yesterday, March 5 gives "03-05 08:00", and any date from
        // another year gives the full yyyy-MM-dd form.
        Calendar thatDay = Calendar.getInstance();
        thatDay.setTime(dateTime);
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());

        if (thatDay.get(Calendar.YEAR) != today.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(dateTime).toString();
        } else {
            // The day difference must be 0 or 1 within the same month, so a date on the last day
            // of the previous month, or any later date this month, falls through to the MM-dd
            // HH:mm form.
            if (thatDay.get(Calendar.MONTH) == today.get(Calendar.MONTH) && today.get(Calendar.DATE) - thatDay.get(Calendar.DATE) <= 1
                    && today.get(Calendar.DATE) - thatDay.get(Calendar.DATE) >= 0) {
                int daySub = today.get(Calendar.DATE) - thatDay.get(Calendar.DATE);
                if (daySub == 1) {
                    // The today and yesterday labels are string resources read through the context
                    // held by CoracleSdk.getSelvonoSdk().
                    return CoracleSdk.getSelvonoSdk().getContext().getString(R.string.base_yesterday);
                } else {
                    return CoracleSdk.getSelvonoSdk().getContext().getString(R.string.base_today);
                }
            } else {
                return new SimpleDateFormat("MM-dd HH:mm").format(dateTime).toString();
            }
        }

    }
}
