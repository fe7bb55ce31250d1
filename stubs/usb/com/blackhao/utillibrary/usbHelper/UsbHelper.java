/*
 * Stand-in for the USB helper library, which no registry serves: lists the devices that the
 * UsbManager holds, mounts one through the libaums stand-in, browses its folders and copies files
 * between the phone and the pen.
 */
package com.blackhao.utillibrary.usbHelper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.github.mjdev.libaums.UsbMassStorageDevice;
import com.github.mjdev.libaums.fs.UsbFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class UsbHelper {
    public static final String ACTION_USB_PERMISSION = "com.blackhao.utillibrary.USB_PERMISSION";

    private final Context context;
    private final USBBroadCastReceiver.UsbListener listener;
    private final UsbManager usbManager;
    private final USBBroadCastReceiver receiver;
    private UsbMassStorageDevice device;
    private UsbFile currentFolder;

    public UsbHelper(Context context, USBBroadCastReceiver.UsbListener listener) {
        this.context = context;
        this.listener = listener;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        receiver = new USBBroadCastReceiver(listener);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        context.registerReceiver(receiver, filter);
    }

    public ArrayList<UsbMassStorageDevice> getDeviceList() {
        ArrayList<UsbMassStorageDevice> list = new ArrayList<>();
        for (UsbDevice usbDevice : usbManager.getDeviceList().values()) {
            list.add(new UsbMassStorageDevice(usbDevice));
        }
        return list;
    }

    /**
     * Mounts the device and lists its root. Without the permission it is asked for, and the
     * listener hears the answer; a device that can't be mounted goes to failedReadUsb.
     */
    public ArrayList<UsbFile> readDevice(UsbMassStorageDevice massStorageDevice) {
        UsbDevice usbDevice = massStorageDevice.getUsbDevice();
        if (!usbManager.hasPermission(usbDevice)) {
            Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
            usbManager.requestPermission(usbDevice, PendingIntent.getBroadcast(context, 0, intent, 0));
            listener.getReadUsbPermission(usbDevice);
            return new ArrayList<>();
        }
        try {
            massStorageDevice.init();
        } catch (IOException e) {
            listener.failedReadUsb(usbDevice);
            return new ArrayList<>();
        }
        device = massStorageDevice;
        return getUsbFolderFileList(device.getRootFolder());
    }

    /** The device read last, null before any. */
    public UsbMassStorageDevice getDevice() {
        return device;
    }

    public ArrayList<UsbFile> getUsbFolderFileList(UsbFile folder) {
        currentFolder = folder;
        return folder.listFiles();
    }

    public UsbFile getCurrentFolder() {
        return currentFolder;
    }

    /** The parent of the current folder, null at the root. */
    public UsbFile getParentFolder() {
        return currentFolder == null ? null : currentFolder.getParent();
    }

    /** Copies a phone file into a folder of the pen; false when it fails. */
    public boolean saveSDFileToUsb(File file, UsbFile folder, ProgressListener progress) {
        try (InputStream in = new FileInputStream(file);
             OutputStream out = folder.createFile(file.getName()).openOutputStream()) {
            copy(in, out, file.length(), progress);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** Copies a file of the pen to a path on the phone; false when it fails. */
    public boolean saveUSbFileToLocal(UsbFile usbFile, String path, ProgressListener progress) {
        try (InputStream in = usbFile.openInputStream(); OutputStream out = new FileOutputStream(path)) {
            copy(in, out, usbFile.getLength(), progress);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out, long total, ProgressListener progress)
            throws IOException {
        byte[] buffer = new byte[64 * 1024];
        long copied = 0;
        int read;
        progress.onProgress(0);
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
            copied += read;
            progress.onProgress((int) (copied * 100 / total));
        }
    }

    public void finishUsbHelper() {
        context.unregisterReceiver(receiver);
        if (device != null) {
            device.close();
        }
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }
}
