/*
 * Drives the ride's Bluetooth link to a bike lock through Robolectric's Bluetooth shadows. Each
 * test puts a new rider on a ride through AppTest and registers the bike's lock with lock, so a
 * scan finds it and every connection is offered the service built in the fields. It then opens the
 * home screen so the app scans and connects, and completes the connection with link. The lock's
 * side is played by send, which feeds bytes straight into the app's GATT callback. The app's side
 * is read back through written, status and the "config" preferences.
 */
package cn.calnovo.fhl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.calnovo.fhl.common.BleManager;
import cn.calnovo.fhl.ui.MainActivity;
import cn.calnovo.fhl.ui.ReturnCarPointActivity;
import cn.calnovo.fhl.util.SharePreUtil;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The ride's Bluetooth link to the bike's lock, played by Robolectric's Bluetooth shadows: the lock
 * offers the service of BleManager and sends frames of [length][command][payload].
 */
public class BleTest extends AppTest {

    /**
     * Set anew for each test by bluetoothOn; lock and the scan test take devices and the LE
     * scanner from it.
     */
    private BluetoothAdapter adapter;
    /**
     * JUnit builds a fresh instance for each test, so each test gets its own service, and
     * bluetoothOn fills it once with the write and notify characteristics.
     */
    private final BluetoothGattService service = new BluetoothGattService(BleManager.SERVICE_UUID,
            BluetoothGattService.SERVICE_TYPE_PRIMARY);
    /**
     * Kept as a field because send must name it in onCharacteristicChanged, and lock allows
     * notification on this same object.
     */
    private final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BleManager.NOTIFY_UUID,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);

    @Before
    public void bluetoothOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // The write characteristic needs no field: what the app writes is read from the GATT
        // shadow in written.
        service.addCharacteristic(new BluetoothGattCharacteristic(BleManager.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        // CCC_UUID names the descriptor on notify that a BLE client writes to switch notifications
        // on.
        notify.addDescriptor(new BluetoothGattDescriptor(BleManager.CCC_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
    }

    @Test
    public void rideTalksToTheLockWhileLinked() throws Exception {
        String tel = newPhone();
        // ride logs the new number in as a rider and rents a nearby bike; lock uses that bike's
        // "bleid" as the lock's address.
        BluetoothDevice lock = lock(ride(tel));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        BluetoothGatt gatt = link(lock);
        assertEquals("蓝牙已连接", status(main));
        // On linking, the app's first frame has length 1, command 0xB1 and no payload, the same
        // command the lock's state frames carry.
        assertArrayEquals(new byte[]{1, (byte) 0xB1}, written(gatt));

        // The lock asks the rider to register, then to log in: both are answered with the phone number.
        send(gatt, 0x02, 0x91, 0x02);
        // 0x91 with payload 0x02 asks to register. The answer is frame(0xA1, tel): for an 11-digit
        // number from newPhone the length byte is 12 (command plus digits) and the frame is 13
        // bytes.
        assertArrayEquals(frame(0xA1, tel), written(gatt));
        send(gatt, 0x02, 0x91, 0x01);
        assertArrayEquals(frame(0xA2, tel), written(gatt));

        // State bits "1000": open, not started.
        send(gatt, 0x02, 0xB1, 0x08);
        // The state byte 0x08 leaves isLock true in the preferences read through config.
        assertTrue(config().getBoolean("isLock"));
        // While linked, start goes over the link as command 0xA3 with no payload, and stop below
        // goes as 0xA4.
        tap(main, R.id.tvCarStart);
        assertArrayEquals(new byte[]{1, (byte) 0xA3}, written(gatt));
        assertFalse(config().getBoolean("isLock"));
        tap(main, R.id.tvCarStop);
        assertArrayEquals(new byte[]{1, (byte) 0xA4}, written(gatt));
        assertEquals("蓝牙已连接", status(main));
    }

    @Test
    public void lostLinkFallsBackToTheServerAndBluetoothOnRelinks() throws Exception {
        BluetoothDevice lock = lock(ride(newPhone()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        BluetoothGatt gatt = link(lock);
        // 0x09 differs from 0x08 only in its lowest bit and leaves isLock false, so the server's
        // answer below is what sets it again.
        send(gatt, 0x02, 0xB1, 0x09);
        assertFalse(config().getBoolean("isLock"));
        shadowOf(gatt).notifyDisconnection(lock.getAddress());
        settle();
        assertEquals("蓝牙未连接", status(main));
        assertTrue(shadowOf(gatt).isClosed());

        // Stop now goes to the server, whose answer locks the bike.
        tap(main, R.id.tvCarStop);
        assertTrue(config().getBoolean("isLock"));
        // The latest write is still the 0xB1 frame from linking, so stop sent no 0xA4 over the
        // closed link.
        assertArrayEquals(new byte[]{1, (byte) 0xB1}, written(gatt));

        // Announcing the adapter on makes the app look for the lock again. link takes the newest
        // connection, so a different object shows that a new one was opened.
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        settle();
        BluetoothGatt again = link(lock);
        assertTrue(again != gatt);
        assertEquals("蓝牙已连接", status(main));
    }

    @Test
    public void returnClosesTheLink() throws Exception {
        BluetoothDevice lock = lock(ride(newPhone()));
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        BluetoothGatt gatt = link(lock);

        // The rider stands inside the nearest site and returns the bike there.
        atSite();
        // The device now stands at the nearest site; returnScreen taps home's return button and
        // builds the return screen from the intent it started.
        ReturnCarPointActivity ret = returnScreen(home).get();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof QMUIBottomSheet && sheet.isShowing());
        tap(sheet.findViewById(R.id.btn_commit));
        assertEquals("还车成功", lastToast());
        assertTrue(shadowOf(gatt).isClosed());
        assertEquals("", config().getString("bleId"));

        // Home again: the link is shown down and, with no ride, nothing is scanned for.
        assertEquals(MainActivity.class.getName(), shadowOf(ret).getNextStartedActivity().getComponent().getClassName());
        home.restart().resume();
        settle();
        assertEquals("蓝牙未连接", status(home.get()));
        // Only the connection opened before the return exists, so resuming home with no ride
        // opened none.
        assertEquals(1, shadowOf(lock).getBluetoothGatts().size());
    }

    @Test
    public void framesArriveInPiecesAndTogether() throws Exception {
        String tel = newPhone();
        BluetoothDevice lock = lock(ride(tel));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        BluetoothGatt gatt = link(lock);

        // A frame cut in two is read once whole; two frames in one notice are both read.
        send(gatt, 0x02, 0xB1, 0x08);
        // Trace: 02 B1 08 is whole and locks. 02 B1 alone is held, so isLock stays true until 09
        // completes it and unlocks. 02 B1 08 02 91 gives one whole frame and a held 02 91. Then 02
        // 02 B1 01 first finishes 02 91 02, the register request answered with 0xA1, and then
        // reads 02 B1 01, which unlocks.
        send(gatt, 0x02, 0xB1);
        assertTrue(config().getBoolean("isLock"));
        send(gatt, 0x09);
        assertFalse(config().getBoolean("isLock"));
        send(gatt, 0x02, 0xB1, 0x08, 0x02, 0x91);
        assertTrue(config().getBoolean("isLock"));
        send(gatt, 0x02, 0x02, 0xB1, 0x01);
        assertArrayEquals(frame(0xA1, tel), written(gatt));
        assertFalse(config().getBoolean("isLock"));
        // A frame of 129 bytes (length byte 0x81) is waited for whole; its unknown command is skipped.
        send(gatt, 0x81, 0xEE);
        // 0x81 is -127 as a Java byte, so the length must be read unsigned: the 129 bytes after it
        // are command 0xEE and 128 zeros. Only once they are complete does the next 0xB1 frame
        // start fresh and lock.
        send(gatt, new int[128]);
        send(gatt, 0x02, 0xB1, 0x08);
        assertTrue(config().getBoolean("isLock"));
    }

    @Test
    public void scanLinksOnlyTheRideLockAndGivesUp() throws Exception {
        Map<String, Object> bike = ride(newPhone());
        // This device is louder than the lock (-40 against -50), so choosing by signal strength
        // alone would pick it.
        BluetoothDevice other = adapter.getRemoteDevice("0A:0B:0C:0D:0E:0F");
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(other, null, -40, 0L));
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertEquals(0, shadowOf(other).getBluetoothGatts().size());
        assertEquals(1, shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().size());

        // Not found in ten seconds: the scan stops, and coming back to the screen scans again.
        shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.SECONDS);
        // Eleven seconds in, the ten-second search has ended and no scan is active. The lock is
        // added only after this, so the first scan could not have found it.
        assertEquals(0, shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().size());
        BluetoothDevice lock = lock(bike);
        // Pausing and resuming the screen starts a new scan, which finds the lock added just
        // above.
        home.pause().resume();
        settle();
        link(lock);
        assertEquals("蓝牙已连接", status(home.get()));
    }

    /** The lock of the bike is in range: it is found by a scan and offers the lock's service. */
    private BluetoothDevice lock(Map<String, Object> bike) {
        // The interceptor runs on each connection the app opens, so a reconnect also finds the
        // service and may enable notification on notify.
        BluetoothDevice lock = adapter.getRemoteDevice(String.valueOf(bike.get("bleid")));
        shadowOf(lock).setGattConnectionInterceptor(g -> {
            shadowOf(g).addDiscoverableService(service);
            shadowOf(g).allowCharacteristicNotification(notify);
        });
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(lock, null, -50, 0L));
        return lock;
    }

    /** The newest connection the app opened to the lock, once the lock takes it. */
    private static BluetoothGatt link(BluetoothDevice lock) throws Exception {
        // Fails with its message when the app opened no connection. The newest is taken because a
        // reconnect leaves closed connections in the list.
        List<BluetoothGatt> gatts = shadowOf(lock).getBluetoothGatts();
        assertFalse("no connection to the lock", gatts.isEmpty());
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        // Completes the connection as the lock accepting it; settle lets the app's callbacks and
        // requests finish before the test goes on.
        shadowOf(gatt).notifyConnection(lock.getAddress());
        settle();
        return gatt;
    }

    /** The lock notifies these bytes. */
    private void send(BluetoothGatt gatt, int... bytes) throws Exception {
        // Taking ints lets tests write 0xB1 without casts. The cast keeps the low 8 bits, so 0xB1
        // becomes -79.
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            value[i] = (byte) bytes[i];
        }
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, value);
        settle();
    }

    /**
     * The shadow keeps only the latest write, so each check sees just the last frame the app sent.
     */
    private static byte[] written(BluetoothGatt gatt) {
        return shadowOf(gatt).getLatestWrittenBytes();
    }

    /**
     * The expected frame is built as a length byte counting command plus payload, then the
     * command, then the number's ASCII digits.
     */
    private static byte[] frame(int cmd, String tel) {
        byte[] payload = tel.getBytes(StandardCharsets.US_ASCII);
        byte[] f = new byte[payload.length + 2];
        f[0] = (byte) (payload.length + 1);
        f[1] = (byte) cmd;
        System.arraycopy(payload, 0, f, 2, payload.length);
        return f;
    }

    private static String status(MainActivity main) {
        return text(main, R.id.tvBleState);
    }

    /**
     * The preferences where the app keeps isLock and bleId.
     */
    private static SharePreUtil config() {
        return SharePreUtil.getPreferences("config");
    }
}
