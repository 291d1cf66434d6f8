package cn.calnovo.fhl.common;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.calnovo.fhl.util.SharePreUtil;

/**
 * Finds the lock of the current ride, whose id the app keeps under "bleId" (its address or its
 * name), and hands it to the shared link in mbleManager.
 */
public class BleScan {

    /** The link to the lock, shared by every screen of a ride. */
    public static final BleManager mbleManager = new BleManager();

    private static final long SCAN_PERIOD = 10000;

    private final Activity mActivity;
    private final BluetoothAdapter mAdapter;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mScanning;

    public BleScan(Activity activity) {
        mActivity = activity;
        mbleManager.context = activity.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = manager.getAdapter();
    }

    /** One of BleManager's states: 0 none, 100 scanning or connecting, 3 connected. */
    public int getBleState() {
        return mbleManager.connectstate.get();
    }

    /** Asks for the Bluetooth permissions when missing, otherwise for Bluetooth to be switched on. */
    public void initBle() {
        if (!hasPermission()) {
            mActivity.requestPermissions(new String[]{android.Manifest.permission.BLUETOOTH_SCAN,
                    android.Manifest.permission.BLUETOOTH_CONNECT}, 1);
        } else if (mAdapter != null && !mAdapter.isEnabled()) {
            mActivity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }
    }

    /**
     * Stops any scan, then with true scans for the ride's lock for up to SCAN_PERIOD. Nothing is
     * scanned while Bluetooth is off, a permission is missing or no lock id is kept.
     */
    public void scanLeDevice(boolean enable) {
        stopScan();
        if (!enable || mAdapter == null || !mAdapter.isEnabled() || !hasPermission()
                || TextUtils.isEmpty(SharePreUtil.getPreferences("config").getString("bleId"))) {
            return;
        }
        mbleManager.connectstate.set(BleManager.STATE_BUSY);
        mScanning = true;
        // Posted first: a scanner may report results before startScan returns.
        mHandler.postDelayed(mTimeout, SCAN_PERIOD);
        mAdapter.getBluetoothLeScanner().startScan(mScanCallback);
    }

    private void stopScan() {
        if (mScanning) {
            mScanning = false;
            mHandler.removeCallbacks(mTimeout);
            BluetoothLeScanner scanner = mAdapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(mScanCallback);
            }
        }
    }

    private boolean hasPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || mActivity.checkSelfPermission(android.Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                && mActivity.checkSelfPermission(android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    /** The lock was not found in time. */
    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan();
            mbleManager.connectstate.set(BleManager.STATE_NONE);
        }
    };

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            String id = SharePreUtil.getPreferences("config").getString("bleId");
            if (mScanning && (id.equalsIgnoreCase(device.getAddress()) || id.equals(device.getName()))) {
                stopScan();
                mbleManager.connect(device);
            }
        }
    };
}
