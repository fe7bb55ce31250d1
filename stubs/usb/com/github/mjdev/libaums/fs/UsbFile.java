/*
 * Stand-in for libaums' UsbFile, which no registry serves: an entry of the pen's file system,
 * kept by the UsbMassStorageDevice stand-in as a file under the folder that stands for the pen.
 */
package com.github.mjdev.libaums.fs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class UsbFile {
    private final File root;
    private final File file;

    public UsbFile(File root, File file) {
        this.root = root;
        this.file = file;
    }

    public String getName() {
        return file.equals(root) ? "" : file.getName();
    }

    /** The path on the pen, "/" at its root. */
    public String getAbsolutePath() {
        return "/" + root.toURI().relativize(file.toURI()).getPath().replaceAll("/$", "");
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public long getLength() {
        return file.length();
    }

    public long lastModified() {
        return file.lastModified();
    }

    /** The folder that holds this entry, null at the root. */
    public UsbFile getParent() {
        return file.equals(root) ? null : new UsbFile(root, file.getParentFile());
    }

    public ArrayList<UsbFile> listFiles() {
        ArrayList<UsbFile> list = new ArrayList<>();
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                list.add(new UsbFile(root, child));
            }
        }
        return list;
    }

    public UsbFile createFile(String name) throws IOException {
        File child = new File(file, name);
        child.createNewFile();
        return new UsbFile(root, child);
    }

    public boolean delete() {
        return file.delete();
    }

    public InputStream openInputStream() throws IOException {
        return new FileInputStream(file);
    }

    public OutputStream openOutputStream() throws IOException {
        return new FileOutputStream(file);
    }
}
