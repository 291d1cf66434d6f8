/*
 * Offers two ways to phone a number: telDialog400 asks for call and phone-state permissions, then
 * shows a confirmation dialog whose button places the call directly, while callPhone only opens
 * the dialer with the number filled in.
 */
package cn.calnovo.fhl.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.calnovo.fhl.dialog.AlertDialog;

import com.tbruyelle.rxpermissions.RxPermissions;

import rx.functions.Action1;

public class TelUtil {

	public static void telDialog400(final Activity activity){
		new RxPermissions(activity)
				.request(Manifest.permission.CALL_PHONE,Manifest.permission.READ_PHONE_STATE)
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean aBoolean) {
						// RxPermissions emits one combined result, true only when every requested
						// permission was granted.
						if (!aBoolean){
                            T.showToastShort(activity,"Insufficient permissions");
                        }else{
                            dialogCall(activity, ConfigUtil.get400phone(activity));
                        }

					}
				});

	}

	private static void dialogCall(final Activity activity,final String tel){

		AlertDialog.newInstance()
				.setTitle("联系客服")
				.setMessage(tel)
				.setNegativeButton("取消",null)
				.setPositiveButton("拨号", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// ACTION_CALL starts the call without further user input and relies on the
						// CALL_PHONE grant requested above.
						Intent intent = new Intent();
						intent.setAction("android.intent.action.CALL");
						intent.setData(Uri.parse("tel:" + tel));
						activity.startActivity(intent);
					}
				}).show(activity.getFragmentManager(), "tel");

	}

	public static void callPhone(Activity activity,String phone){

		// ACTION_DIAL needs no permission; the user still presses call in the dialer.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + phone));
		activity.startActivity(intent);

	}
	
}
