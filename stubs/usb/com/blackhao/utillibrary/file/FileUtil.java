/*
 * Stand-in for the helper library's FileUtil, which no registry serves: deletes and copies files
 * on the phone.
 */
package com.blackhao.utillibrary.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    public static boolean delSingleFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /** Copies the file to destPath; false when it fails. */
    public static boolean copyFile(String srcPath, String destPath) {
        File src = new File(srcPath);
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
