/*
 * Checks whether the device's GPS provider is on and, when it is off, shows a dialog offering to
 * open the system location settings screen.
 */
package cn.calnovo.fhl.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import cn.calnovo.fhl.dialog.AlertDialog;

public class GpsUtil {
	/**
	 * Passed to startActivityForResult so the calling activity's onActivityResult can recognise
	 * the return from the settings screen.
	 */
	public static final int REQUEST_CODE = 0x10;

	public static void initGPS(final Activity activity) {

		LocationManager alm = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);

		if (!alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			AlertDialog.newInstance().setMessage("定位未打开,是否打开设置界面")
					.setNegativeButton("取消", null)
					.setPositiveButton("设置", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							activity.startActivityForResult(intent, REQUEST_CODE);
						}
					}).show(activity.getFragmentManager(), "gps");
		}
	}
}
