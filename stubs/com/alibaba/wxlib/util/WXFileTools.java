// A small working replacement of the IM SDK's file helpers: write, delete and copy files.
package com.alibaba.wxlib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class WXFileTools {

    public static void writeFile(String dir, String fileName, byte[] content) {
        File folder = new File(dir);
        folder.mkdirs();
        try {
            OutputStream out = new FileOutputStream(new File(folder, fileName));
            try {
                out.write(content);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // the file is left unwritten
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /** Copies what src holds into dst; a src that cannot be read copies nothing. */
    public static void copyDirectory(File src, File dst) {
        File[] children = src.listFiles();
        if (children == null) {
            return;
        }
        dst.mkdirs();
        for (File child : children) {
            File target = new File(dst, child.getName());
            if (child.isDirectory()) {
                copyDirectory(child, target);
            } else {
                try {
                    InputStream in = new FileInputStream(child);
                    OutputStream out = new FileOutputStream(target);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                } catch (Exception e) {
                    // an unreadable file is skipped
                }
            }
        }
    }
}
