package cn.calnovo.fhl.common;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import cn.calnovo.fhl.event.UserEvent;
import cn.calnovo.fhl.util.CmdUtil;
import cn.calnovo.fhl.util.IoBuffer;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The GATT link to the lock. Frames go to the lock's write characteristic; bytes the lock notifies
 * are gathered in an IoBuffer and split into frames by CmdUtil. Callbacks arrive on binder
 * threads; the events they post are moved to the main thread by their subscribers.
 */
public class BleManager {

    /** No link and no scan. */
    public static final int STATE_NONE = 0;
    /** Linked, and the link confirmed by the app (event 1). */
    public static final int STATE_CONNECTED = 3;
    /** Scanning for the lock or connecting to it. */
    public static final int STATE_BUSY = 100;

    /** The lock's UART-like service: the app writes one characteristic, the lock notifies the other. */
    public static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID WRITE_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID NOTIFY_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /** Client characteristic configuration descriptor, written to switch notifications on. */
    public static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final AtomicInteger connectstate = new AtomicInteger(STATE_NONE);
    Context context;
    private volatile BluetoothGatt mGatt;
    private volatile BluetoothGattCharacteristic mWrite;
    private final IoBuffer mBuffer = IoBuffer.wrap(new byte[256]);

    /** Opens a link to the lock. The state stays busy until the app confirms the link. */
    void connect(BluetoothDevice device) {
        mBuffer.buf.clear();
        mGatt = device.connectGatt(context, false, mCallback);
    }

    /** Writes one frame to the lock; false when there is no link. */
    boolean write(byte[] frame) {
        BluetoothGatt gatt = mGatt;
        BluetoothGattCharacteristic write = mWrite;
        if (gatt == null || write == null) {
            return false;
        }
        write.setValue(frame);
        return gatt.writeCharacteristic(write);
    }

    /** Drops the link or the attempt to make one, and says so when there was one. */
    public void disconnect() {
        BluetoothGatt gatt = mGatt;
        mGatt = null;
        mWrite = null;
        connectstate.set(STATE_NONE);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            CmdUtil.postUserEvent(new UserEvent(2, "蓝牙未连接"));
        }
    }

    /** Closes the link when the ride ends. */
    public void artifClose() {
        disconnect();
    }

    /** Appends notified bytes and reads every whole frame they complete. */
    private void receive(byte[] value) {
        mBuffer.buf.put(value);
        while (mBuffer.buf.position() > 0) {
            int before = mBuffer.buf.position();
            CmdUtil.read(mBuffer);
            if (mBuffer.buf.position() >= before) {
                break;
            }
        }
    }

    private final BluetoothGattCallback mCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // A link already dropped by disconnect is ignored.
            if (gatt != mGatt) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                disconnect();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(SERVICE_UUID);
            if (service == null) {
                disconnect();
                return;
            }
            mWrite = service.getCharacteristic(WRITE_UUID);
            BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY_UUID);
            gatt.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor ccc = notify.getDescriptor(CCC_UUID);
            ccc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(ccc);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Notifications are on: the link is ready.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                CmdUtil.postUserEvent(new UserEvent(1, "蓝牙已连接"));
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The lock took a start frame: the bike is started.
            byte[] value = characteristic.getValue();
            if (status == BluetoothGatt.GATT_SUCCESS && value[1] == BleService.CMD_START) {
                CmdUtil.postUserEvent(new UserEvent(12, ""));
            }
        }

        /** Before Android 13. */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            receive(characteristic.getValue());
        }

        /** Android 13 and later. */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            receive(value);
        }
    };
}
