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
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import cn.calnovo.fhl.common.ApiService;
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

    private BluetoothAdapter adapter;
    private final BluetoothGattService service = new BluetoothGattService(BleManager.SERVICE_UUID,
            BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BleManager.NOTIFY_UUID,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);

    @Before
    public void bluetoothOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        service.addCharacteristic(new BluetoothGattCharacteristic(BleManager.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify.addDescriptor(new BluetoothGattDescriptor(BleManager.CCC_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
    }

    @Test
    public void rideTalksToTheLockWhileLinked() throws Exception {
        String tel = newPhone();
        BluetoothDevice lock = lock(ride(tel));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        BluetoothGatt gatt = link(lock);
        assertEquals("蓝牙已连接", status(main));
        assertArrayEquals(new byte[]{1, (byte) 0xB1}, written(gatt));

        // The lock asks the rider to register, then to log in: both are answered with the phone number.
        send(gatt, 0x02, 0x91, 0x02);
        assertArrayEquals(frame(0xA1, tel), written(gatt));
        send(gatt, 0x02, 0x91, 0x01);
        assertArrayEquals(frame(0xA2, tel), written(gatt));

        // State bits "1000": open, not started.
        send(gatt, 0x02, 0xB1, 0x08);
        assertTrue(config().getBoolean("isLock"));
        click(main, R.id.tvCarStart);
        assertArrayEquals(new byte[]{1, (byte) 0xA3}, written(gatt));
        assertFalse(config().getBoolean("isLock"));
        click(main, R.id.tvCarStop);
        assertArrayEquals(new byte[]{1, (byte) 0xA4}, written(gatt));
        assertEquals("蓝牙已连接", status(main));
    }

    @Test
    public void lostLinkFallsBackToTheServerAndBluetoothOnRelinks() throws Exception {
        BluetoothDevice lock = lock(ride(newPhone()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        BluetoothGatt gatt = link(lock);
        send(gatt, 0x02, 0xB1, 0x09);
        assertFalse(config().getBoolean("isLock"));
        shadowOf(gatt).notifyDisconnection(lock.getAddress());
        settle();
        assertEquals("蓝牙未连接", status(main));
        assertTrue(shadowOf(gatt).isClosed());

        // Stop now goes to the server, whose answer locks the bike.
        click(main, R.id.tvCarStop);
        assertTrue(config().getBoolean("isLock"));
        assertArrayEquals(new byte[]{1, (byte) 0xB1}, written(gatt));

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
        Map<String, Object> site = nearestSite();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(String.valueOf(site.get("latitude"))));
        fix.setLongitude(Double.parseDouble(String.valueOf(site.get("longitude"))));
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        click(home.get(), R.id.btn_return_car);
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ReturnCarPointActivity.class.getName(), next.getComponent().getClassName());
        home.pause().stop();
        ReturnCarPointActivity ret = Robolectric.buildActivity(ReturnCarPointActivity.class, next).setup().get();
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof QMUIBottomSheet && sheet.isShowing());
        Thread.sleep(1600);
        sheet.findViewById(R.id.btn_commit).performClick();
        settle();
        assertEquals("还车成功", lastToast());
        assertTrue(shadowOf(gatt).isClosed());
        assertEquals("", config().getString("bleId"));

        // Home again: the link is shown down and, with no ride, nothing is scanned for.
        assertEquals(MainActivity.class.getName(), shadowOf(ret).getNextStartedActivity().getComponent().getClassName());
        home.restart().resume();
        settle();
        assertEquals("蓝牙未连接", status(home.get()));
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
        send(gatt, 0x02, 0xB1);
        assertTrue(config().getBoolean("isLock"));
        send(gatt, 0x09);
        assertFalse(config().getBoolean("isLock"));
        send(gatt, 0x02, 0xB1, 0x08, 0x02, 0x91);
        assertTrue(config().getBoolean("isLock"));
        send(gatt, 0x02, 0x02, 0xB1, 0x01);
        assertArrayEquals(frame(0xA1, tel), written(gatt));
        assertFalse(config().getBoolean("isLock"));
    }

    @Test
    public void scanLinksOnlyTheRideLockAndGivesUp() throws Exception {
        String bleId = ride(newPhone());
        BluetoothDevice other = adapter.getRemoteDevice("0A:0B:0C:0D:0E:0F");
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(other, null, -40, 0L));
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertEquals(0, shadowOf(other).getBluetoothGatts().size());
        assertEquals(1, shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().size());

        // Not found in ten seconds: the scan stops, and coming back to the screen scans again.
        shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.SECONDS);
        assertEquals(0, shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().size());
        BluetoothDevice lock = lock(bleId);
        home.pause().resume();
        settle();
        link(lock);
        assertEquals("蓝牙已连接", status(home.get()));
    }

    /** Sets up a paid rider with a ride on a bike near the device; returns the bike's Bluetooth id. */
    private static String ride(String tel) throws Exception {
        login(tel);
        final Object[] got = new Object[1];
        ApiService.userauth("11010519491231002X", "张三", keep(got));
        settle();
        ApiService.createPayDeposit("0", keep(got));
        settle();
        server.markPaid(tel);
        ApiService.createPayBalance("0", "20", keep(got));
        settle();
        server.markPaid(tel);
        ApiService.aroundBike(String.valueOf(LNG), String.valueOf(LAT), keep(got));
        settle();
        for (Map<String, Object> bike : (List<Map<String, Object>>) got[0]) {
            if (Double.parseDouble(String.valueOf(bike.get("last_percent"))) >= 0.2) {
                got[0] = null;
                ApiService.createOrder(String.valueOf(bike.get("sid")), String.valueOf(bike.get("id")),
                        String.valueOf(bike.get("deviceid")), keep(got));
                settle();
                return String.valueOf(((Map<String, Object>) got[0]).get("bleid"));
            }
        }
        throw new AssertionError("no bike near the device");
    }

    private static Map<String, Object> nearestSite() throws Exception {
        final Object[] got = new Object[1];
        ApiService.aroundSite(String.valueOf(LNG), String.valueOf(LAT), "", keep(got));
        settle();
        return ((List<Map<String, Object>>) got[0]).get(0);
    }

    private static ApiService.PostHttpCallback keep(final Object[] got) {
        return new ApiService.PostHttpCallback(false) {
            @Override
            public void onSuccess(Object o) {
                got[0] = o;
            }
        };
    }

    /** The lock with this id is in range: it is found by a scan and offers the lock's service. */
    private BluetoothDevice lock(String bleId) {
        BluetoothDevice lock = adapter.getRemoteDevice(bleId);
        shadowOf(lock).setGattConnectionInterceptor(g -> {
            shadowOf(g).addDiscoverableService(service);
            shadowOf(g).allowCharacteristicNotification(notify);
        });
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(lock, null, -50, 0L));
        return lock;
    }

    /** The newest connection the app opened to the lock, once the lock takes it. */
    private static BluetoothGatt link(BluetoothDevice lock) throws Exception {
        List<BluetoothGatt> gatts = shadowOf(lock).getBluetoothGatts();
        assertFalse("no connection to the lock", gatts.isEmpty());
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        shadowOf(gatt).notifyConnection(lock.getAddress());
        settle();
        return gatt;
    }

    /** The lock notifies these bytes. */
    private void send(BluetoothGatt gatt, int... bytes) throws Exception {
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            value[i] = (byte) bytes[i];
        }
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notify, value);
        settle();
    }

    private static byte[] written(BluetoothGatt gatt) {
        return shadowOf(gatt).getLatestWrittenBytes();
    }

    private static byte[] frame(int cmd, String tel) {
        byte[] payload = tel.getBytes(StandardCharsets.US_ASCII);
        byte[] f = new byte[payload.length + 2];
        f[0] = (byte) (payload.length + 1);
        f[1] = (byte) cmd;
        System.arraycopy(payload, 0, f, 2, payload.length);
        return f;
    }

    private static void click(MainActivity main, int id) throws Exception {
        main.findViewById(id).performClick();
        settle();
    }

    private static String status(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tvBleState)).getText().toString();
    }

    private static SharePreUtil config() {
        return SharePreUtil.getPreferences("config");
    }
}
