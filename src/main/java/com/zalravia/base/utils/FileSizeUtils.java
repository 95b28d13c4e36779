/*
 * Static helpers that turn byte counts into display text, each with its own rules for units and
 * rounding. They also encode a file's content as Base64, format its last-modified time, and test
 * sizes against a 2MB limit. The methods are independent and share only the unit constants.
 */
package com.zalravia.base.utils;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 转换文件大小
 */
public class FileSizeUtils {
    private static final int GB = 1024 * 1024 * 1024;//定义GB的计算常量
    private static final int MB = 1024 * 1024;//定义MB的计算常量
    /**
     * All three constants fit in int, since GB is 1,073,741,824.
     */
    private static final int KB = 1024;//定义KB的计算常量

    /**
     * B转换KB
     */
    public static String formatKilobytes(long fileSize) {
        DecimalFormat df = new DecimalFormat("###.0");
        // fileSize / 1024 is whole-number long division, done before the conversion to double.
        // Example: 1536 gives 1 and then "1.0KB", while 1023 gives 0 and then "1023B".
        double kiloByte = fileSize / 1024;
        if (kiloByte < 1) {
            return fileSize + "B";
        } else {
            return df.format(kiloByte) + "KB";
        }
    }

    /**
     * B转MB
     */
    public static String toMegabytesString(long fileSize) {
        // The "#.#" pattern keeps at most one decimal and adds no unit. A negative size is
        // formatted as its absolute value. Example: -1,572,864 gives "1.5".
        DecimalFormat df = new DecimalFormat("#.#");
        if (fileSize < 0) {
            double megaBytes = (double) fileSize / 1024 / 1024;
            return df.format(-megaBytes);
        }
        double megaBytes = (double) fileSize / 1024 / 1024;
        return df.format(megaBytes);
    }

    /**
     * 格式化文件大小（B、KB、MB）
     */
    @SuppressLint("DefaultLocale")
    public static String formatFileSize(long fileS) {
        String fileSizeString = "";
        // Sizes under 1024 bytes, negative ones included, stay in bytes. Above 100 units the
        // decimal is dropped. Example: 153,600 gives "150 KB" and 51,200 gives "50.0 KB". Sizes of
        // a GB or more stay in MB, so 2GB gives "2048 MB".
        if (fileS < KB) {
            fileSizeString = String.format("%d B", fileS);
        } else if (fileS < MB) {
            float temp = (float) fileS / KB;
            if (temp > 100) {
                fileSizeString = String.format("%.0f KB", temp);
            } else {
                fileSizeString = String.format("%.1f KB", temp);
            }
        } else {
            float temp = (float) fileS / MB;
            if (temp > 100) {
                fileSizeString = String.format("%.0f MB", temp);
            } else {
                fileSizeString = String.format("%.1f MB", temp);
            }
        }
        return fileSizeString;
    }

    /**
     * 文件转成Base64
     */
    public static String readFileBase64(File file) {
        String result = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            // available() is taken as the length to read. Only the byte count the single read
            // returns is encoded. The result stays null if the file can't be opened or the read
            // fails.
            int length = fileInputStream.available();
            byte[] buffer = new byte[length];
            int read = fileInputStream.read(buffer);
            result = Base64.encodeToString(buffer, 0, read, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static String getLastModifiedString(File file) {
        Calendar cal = Calendar.getInstance();
        long time = file.lastModified();
        // The formatter uses the device's default locale and time zone. A missing file has a
        // lastModified of 0, which formats as the epoch.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        cal.setTimeInMillis(time);
        return formatter.format(cal.getTime());
    }


    /**
     * 是否大于两M
     */
    public static boolean isOverTwoMegabytes(long size) {
        // The size is compared in whole kilobytes. Example: 2,097,152 bytes is 2048KB and gives
        // false, while 2,098,176 bytes is 2049KB and gives true.
        long fileSized = size / 1024;
        //kb
        if (fileSized < 1) {
            return false;
        }
        return fileSized > 2048;
    }
}
