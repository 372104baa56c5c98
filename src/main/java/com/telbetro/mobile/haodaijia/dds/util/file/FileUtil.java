package com.telbetro.mobile.haodaijia.dds.util.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Text files in UTF-8. Failures are printed and otherwise ignored.
 */
public final class FileUtil {

    /**
     * The result of mkdirs is ignored, so an existing directory and a failure look the same.
     */
    public static void createDirectory(String path) {
        new File(path).mkdirs();
    }

    /**
     * Returns the whole file, or null when it is missing or unreadable.
     */
    public static String readFile(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[2048];
            // Reading stops when read returns -1 at end of stream. An empty file yields "".
            for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                out.write(buf, 0, n);
            }
            // The bytes are decoded only after the whole file is read, so a multi-byte character
            // split across two 2048-byte reads stays intact.
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
        }
    }

    public static void writeFile(String path, String text) {
        writeFile(path, text, false);
    }

    /**
     * Creates the parent directories; append adds to the end instead of replacing the file.
     */
    public static void writeFile(String path, String text, boolean append) {
        OutputStream out = null;
        try {
            File file = new File(path);
            // A bare file name has no parent, so no directory is created for it.
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            out = new FileOutputStream(file, append);
            // A null text throws here and the exception is only printed. With append false, the
            // file has already been truncated by this point.
            out.write(text.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
    }
}
