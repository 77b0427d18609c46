// Stand-in for blankj utilcode (no registry serves a support-library version): only the members this app calls.
package com.blankj.utilcode.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipUtils {
    private ZipUtils() {
    }

    /** Unzips every entry into destDirPath and returns the files written. */
    public static List<File> unzipFile(String zipFilePath, String destDirPath) throws IOException {
        // Only null paths give null in this stub; in utilcode a blank path also gives null, while
        // here it goes on to open the file and fails.
        if (zipFilePath == null || destDirPath == null) return null;
        File destDir = new File(destDirPath);
        List<File> files = new ArrayList<>();
        ZipFile zip = new ZipFile(new File(zipFilePath));
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (name.contains("../")) {
                    // an entry must not leave the destination directory
                    continue;
                }
                File file = new File(destDir, name);
                files.add(file);
                if (entry.isDirectory()) {
                    if (!file.isDirectory() && !file.mkdirs()) return null;
                    continue;
                }
                File parent = file.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) return null;
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
        return files;
    }
}
