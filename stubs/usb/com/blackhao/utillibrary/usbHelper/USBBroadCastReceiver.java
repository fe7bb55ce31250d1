/*
 * Stand-in for the USB helper library's receiver, which no registry serves: tells its listener
 * of the pen's attach and detach broadcasts and of the answer to a permission request.
 */
package com.blackhao.utillibrary.usbHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public class USBBroadCastReceiver extends BroadcastReceiver {
    private final UsbListener listener;

    public USBBroadCastReceiver(UsbListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        if (device == null) {
            return;
        }
        String action = intent.getAction();
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            listener.insertUsb(device);
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            listener.removeUsb(device);
        } else if (UsbHelper.ACTION_USB_PERMISSION.equals(action)) {
            // Granted, the device is read as if it had just been attached.
            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                listener.insertUsb(device);
            } else {
                listener.failedReadUsb(device);
            }
        }
    }

    public interface UsbListener {
        void insertUsb(UsbDevice usbDevice);

        void removeUsb(UsbDevice usbDevice);

        /** The device can't be read until the user grants the permission that was asked for. */
        void getReadUsbPermission(UsbDevice usbDevice);

        void failedReadUsb(UsbDevice usbDevice);
    }
}
