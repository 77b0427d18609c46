// Stand-in for blankj utilcode (no registry serves a support-library version): only the members this app calls.
package com.blankj.utilcode.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileIOUtils {
    private FileIOUtils() {
    }

    public static boolean writeFileFromIS(String filePath, InputStream is) {
        return writeFileFromIS(filePath, is, false);
    }

    /** Copies the stream into the file (creating parent directories) and closes the stream. */
    public static boolean writeFileFromIS(String filePath, InputStream is, boolean append) {
        if (filePath == null || is == null) return false;
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) return false;
        OutputStream os = null;
        try {
            os = new FileOutputStream(file, append);
            byte[] data = new byte[8192];
            int len;
            while ((len = is.read(data)) != -1) {
                os.write(data, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Reads the whole file as UTF-8; null when it cannot be read. */
    public static String readFile2String(String filePath) {
        if (filePath == null) return null;
        File file = new File(filePath);
        if (!file.isFile()) return null;
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] data = new byte[8192];
            int len;
            while ((len = is.read(data)) != -1) {
                bos.write(data, 0, len);
            }
            return new String(bos.toByteArray(), "UTF-8");
        } catch (IOException e) {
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
}
