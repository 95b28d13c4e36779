/*
 * Package-private static file helpers. They create directories, delete a directory together with
 * its direct children, and report free space and directory size in megabytes. They also move a
 * directory tree by copying each file into the target and deleting the source file and directory
 * after it. moveDirectory and copyFile call each other's results without checking them.
 */
package com.zalravia.base.utils;

import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作相关工具类
 */
class FileOperationUtils {

    /**
     * 创建目录
     */
    static void createDirectory(String directory) {
        File clipDirectory = new File(directory);
        if (!clipDirectory.exists()) {
            // mkdirs also creates any missing parents. A path that already exists is left as it
            // is.
            clipDirectory.mkdirs();
        }
    }

    /**
     * 删除文件或者目录（只删除目录下一层的内容）
     */
    static boolean deleteRecursive(String directoryPath) {
        File file = new File(directoryPath);
        if (file.isDirectory()) {
            // Only the direct children are deleted. A child that is a non-empty directory fails to
            // delete, and the method returns false at that point, leaving the children already
            // removed deleted.
            for (String child : file.list()) {
                if (!new File(file, child).delete()) {
                    return false;
                }
            }
        }
        // For a plain file this is just a delete. It returns false if nothing exists at the path.
        return file.delete();
    }

    /**
     * 获取空闲磁盘空间
     */
    static double getAvailableStorageMb(String folderPath) {
        StatFs stat = new StatFs(folderPath);
        // The block size is cast to long before the multiply so the product cannot overflow int.
        // Example: 4096 bytes times 3,000,000 blocks is about 12.3 billion.
        double sdAvailSize = (long) stat.getBlockSize() * stat.getAvailableBlocks();
        //MB单位
        return sdAvailSize / 1024 / 1024;
    }

    static double getDirectorySizeMb(String folderFullPath) {
        double sizeBytes = calculateDirectorySize(folderFullPath);
        // Bytes are divided by 1024 twice. Example: 5,242,880 bytes gives 5.0.
        return sizeBytes / 1024 / 1024;
    }

    /**
     * 取得文件夹大小
     */
    private static double calculateDirectorySize(String directoryPath) {
        double size = 0;
        try {
            File file = new File(directoryPath);
            // listFiles returns null for a path that is not a directory. The loop then throws, and
            // the catch returns whatever was summed so far, which is 0 for that path.
            File[] fileList = file.listFiles();
            for (File fileItem : fileList) {
                // 如果下面还有文件
                if (fileItem.isDirectory()) {
                    size = size + calculateDirectorySize(fileItem.getPath());
                } else {
                    size = size + fileItem.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 移动文件夹内容到另一个文件夹
     */
    private static boolean moveDirectory(String sourcePath, String targetPath) {
        File directory = new File(sourcePath);
        if (!directory.exists() || !directory.isDirectory()) {
            return false;
        }
        // 目标文件夹
        File target = new File(targetPath);
        if (!target.exists()) {
            target.mkdirs();
        }
        // 遍历文件夹
        for (File fileItem : directory.listFiles()) {
            if (fileItem.isFile()) {
                // 如果是文件, 则移动
                copyFile(fileItem.getAbsolutePath(), target.getAbsolutePath());
            } else if (fileItem.isDirectory()) {
                // 如果是文件夹, 则递归
                moveDirectory(fileItem.getAbsolutePath(), target.getAbsolutePath() + File.separator + fileItem.getName());
            }
        }
        // 删除旧文件夹
        return directory.delete();
    }

    /**
     * 移动文件
     */
    private static boolean copyFile(String sourcePath, String targetPath) {
        File sourceFile = new File(sourcePath);
        if (!sourceFile.exists() || !sourceFile.isFile()) {
            return false;
        }
        File targetDirectory = new File(targetPath);
        if (!targetDirectory.exists()) {
            targetDirectory.mkdirs();
        }
        // The copy keeps the source's name inside the target directory. FileOutputStream
        // overwrites a file that already has that name.
        File newFile = new File(targetPath + File.separator + sourceFile.getName());
        try {
            InputStream inputStream = new FileInputStream(sourceFile);
            OutputStream outputStream = new FileOutputStream(newFile);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.flush();
            inputStream.close();
            outputStream.close();
            // The source is deleted only after both streams are closed. On an IOException the
            // source is kept and false is returned.
            sourceFile.delete();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

}
