/*
 * Static helpers for file-system work: creating, deleting and moving directories, and measuring
 * free space and directory size in MiB. moveDir copies each file and then deletes it, recursing
 * into subdirectories. moveFile closes its streams explicitly and again in finally through
 * closeQuietly. deleteRecursively removes the files in a tree but leaves every directory in place.
 */
package com.zalravia.fileutil;

import android.os.StatFs;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Creates any missing parent folders as well, and ignores whether creation succeeded.
     */
    static void createDir(String path) {
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    /**
     * A child that is a non-empty subdirectory cannot be deleted, so the method returns false part
     * way through, with earlier children already removed.
     */
    static boolean deleteDir(String path) {
        File dir = new File(path);
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // 逐个删除目录下的条目（不递归）
            for (String aChildren : children) {
                boolean success = new File(dir, aChildren).delete();
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return dir.delete();
    }

    /**
     * Returns false only when the path does not exist; failed deletes still give true. For
     * example, for a folder with a.txt and sub/b.txt, both files are removed while the folder and
     * sub remain.
     */
    public static boolean deleteRecursively(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                // 只删除文件，目录本身保留
                File files[] = file.listFiles();
                for (File f : files) {
                    deleteRecursively(f);
                }
            }
        } else {
            return false;
        }
        return true;
    }

    static double getFreeSpaceMb(String path) {
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free bytes are block size times available blocks, shown in MiB. For example, 4096 × 262144
        // bytes gives 1024.0.
        return (blockSize * availableBlocks) / 1024.0 / 1024.0;
    }

    static double getDirSizeMb(String path) {
        return computeDirSize(path) / 1024.0 / 1024.0;
    }

    /**
     * Adds file lengths recursively. For a missing or non-directory path, listFiles returns null,
     * the exception is caught and the total so far is returned.
     */
    private static double computeDirSize(String path) {
        double dirSize = 0;
        try {
            for (File f : new File(path).listFiles()) {
                if (f.isDirectory()) {
                    dirSize += computeDirSize(f.getPath());
                } else {
                    dirSize += f.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dirSize;
    }

    /**
     * Each file is copied and then deleted, and subdirectories are moved recursively under the
     * same name. The result is only whether the emptied source directory could be deleted.
     */
    static boolean moveDir(String oldPath, String newPath) {
        File oldFile = new File(oldPath);
        if (!oldFile.exists() || !oldFile.isDirectory()) {
            return false;
        }
        File newDir = new File(newPath);
        if (!newDir.exists()) {
            newDir.mkdirs();
        }
        for (File file : oldFile.listFiles()) {
            if (file.isFile()) {
                moveFile(file.getAbsolutePath(), newDir.getAbsolutePath());
            } else if (file.isDirectory()) {
                moveDir(file.getAbsolutePath(), newDir.getAbsolutePath() + File.separator + file.getName());
            }
        }
        return oldFile.delete();
    }

    /**
     * Copies into newFolderPath under the file's own name, overwriting any existing file, and
     * returns false on an IOException.
     */
    private static boolean moveFile(String oldFilePath, String newFolderPath) {
        File oldFile = new File(oldFilePath);
        if (!oldFile.exists() || !oldFile.isFile()) {
            return false;
        }
        File newFolder = new File(newFolderPath);
        if (!newFolder.exists()) {
            newFolder.mkdirs();
        }
        File newFile = new File(newFolderPath + File.separator + oldFile.getName());
        InputStream in = null;
        OutputStream out = null;
        // The streams are closed in the try and again in finally; a second close of a file stream
        // does nothing, and closeQuietly also handles a stream that never opened.
        try {
            in = new FileInputStream(oldFile);
            out = new FileOutputStream(newFile);
            byte[] bytes = new byte[1024];
            int readTimes;
            while ((readTimes = in.read(bytes)) != -1) {
                out.write(bytes, 0, readTimes);
            }
            out.flush();
            in.close();
            out.close();
            // The source is deleted only after the copy finishes and the streams are closed. The
            // result of the delete is not checked.
            oldFile.delete();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
        return false;
    }

    /**
     * Skips null and swallows any IOException from close, so cleanup in finally cannot replace the
     * original outcome.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

}
