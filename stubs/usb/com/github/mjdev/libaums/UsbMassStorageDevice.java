/*
 * Stand-in for libaums' UsbMassStorageDevice, which no registry serves. The reading pen is a
 * device that can't be had here: its storage is a plain folder on this machine, named by the
 * system property "usb.storage", and mounting the device opens that folder.
 */
package com.github.mjdev.libaums;

import android.hardware.usb.UsbDevice;

import com.github.mjdev.libaums.fs.UsbFile;

import java.io.File;
import java.io.IOException;

public class UsbMassStorageDevice {
    public static final String STORAGE_PROPERTY = "usb.storage";

    private final UsbDevice usbDevice;
    private File root;

    public UsbMassStorageDevice(UsbDevice usbDevice) {
        this.usbDevice = usbDevice;
    }

    public UsbDevice getUsbDevice() {
        return usbDevice;
    }

    /** Mounts the device: fails when the folder that stands for its storage is missing. */
    public void init() throws IOException {
        String path = System.getProperty(STORAGE_PROPERTY);
        if (path == null || !new File(path).isDirectory()) {
            throw new IOException("no storage at " + path);
        }
        root = new File(path);
    }

    public UsbFile getRootFolder() {
        return new UsbFile(root, root);
    }

    public long getFreeSpace() {
        return root.getUsableSpace();
    }

    /** The bytes of all files on the device. */
    public long getOccupiedSpace() {
        return occupied(root);
    }

    private static long occupied(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += occupied(child);
        }
        return size;
    }

    public void close() {
        root = null;
    }
}
