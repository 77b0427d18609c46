// Stand-in for blankj utilcode (no registry serves a support-library version): only the members this app calls.
package com.blankj.utilcode.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FileUtils {
    private FileUtils() {
    }

    private static File getFileByPath(String filePath) {
        return isSpace(filePath) ? null : new File(filePath);
    }

    public static boolean isFileExists(String filePath) {
        File file = getFileByPath(filePath);
        return file != null && file.exists();
    }

    /** Deletes a plain file; a directory is not deleted. */
    public static boolean deleteFile(String srcFilePath) {
        File file = getFileByPath(srcFilePath);
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }

    /** Deletes everything inside the directory, keeping the directory. */
    public static boolean deleteAllInDir(String dirPath) {
        return deleteFilesInDirWithFilter(dirPath, new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return true;
            }
        });
    }

    /** Deletes the plain files directly inside the directory. */
    public static boolean deleteFilesInDir(String dirPath) {
        return deleteFilesInDirWithFilter(dirPath, new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isFile();
            }
        });
    }

    public static boolean deleteFilesInDirWithFilter(String dirPath, FileFilter filter) {
        File dir = getFileByPath(dirPath);
        if (dir == null) return false;
        if (!dir.exists()) return true;
        if (!dir.isDirectory()) return false;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (filter.accept(file)) {
                    if (file.isFile()) {
                        if (!file.delete()) return false;
                    } else if (file.isDirectory()) {
                        if (!deleteDir(file)) return false;
                    }
                }
            }
        }
        return true;
    }

    /** Deletes the directory with everything in it; a missing directory counts as deleted. */
    public static boolean deleteDir(String dirPath) {
        File dir = getFileByPath(dirPath);
        return dir != null && (!dir.exists() || deleteDir(dir));
    }

    private static boolean deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    if (!file.delete()) return false;
                } else if (file.isDirectory()) {
                    if (!deleteDir(file)) return false;
                }
            }
        }
        return dir.delete();
    }

    /** Lists the direct children of the directory; null when it is not a directory. */
    public static List<File> listFilesInDir(String dirPath) {
        File dir = getFileByPath(dirPath);
        if (dir == null || !dir.isDirectory()) return null;
        List<File> list = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            Collections.addAll(list, files);
        }
        return list;
    }

    public static String getFileName(String filePath) {
        if (isSpace(filePath)) return filePath;
        int lastSep = filePath.lastIndexOf(File.separator);
        return lastSep == -1 ? filePath : filePath.substring(lastSep + 1);
    }

    public static String getFileExtension(String filePath) {
        if (isSpace(filePath)) return filePath;
        int lastPoi = filePath.lastIndexOf('.');
        int lastSep = filePath.lastIndexOf(File.separator);
        if (lastPoi == -1 || lastSep >= lastPoi) return "";
        return filePath.substring(lastPoi + 1);
    }

    /** Upper-case hex MD5 of the file's bytes; null when it cannot be read. */
    public static String getFileMD5ToString(String filePath) {
        File file = getFileByPath(filePath);
        if (file == null || !file.isFile()) return null;
        InputStream is = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            is = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            return EncryptUtils.bytes2HexString(md.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static boolean isSpace(String s) {
        return s == null || s.trim().length() == 0;
    }
}
