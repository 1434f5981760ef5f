/*
 * Starts FenneraService in two ways. On the custom alarm action it asks ActivityManager whether
 * this package already runs a service with FenneraService's class name, and starts the service
 * only if it finds none. On any other action it opens a DBAdapter and calls isAppInfoCurrentCode.
 * If that passes, it hands the received intent, retargeted to FenneraService, to
 * FenneraService.beginStartingService. In that branch exceptions are logged, not rethrown, and a
 * constructed adapter is closed in finally.
 */
package com.fennera.sdk;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fennera.manager.LogPrint;

import java.util.List;

/**
 * Starts FenneraService on the alarm action only if it is not already running. For every other
 * action it starts the service only when the DB app-info check passes.
 */
public class ReBootReceiver extends BroadcastReceiver {

	public static final String ACTION_ALARM_EVENT = "com.fennera.sdk.ACTION_ALARM_EVENT";

	@Override
	public void onReceive(Context context, Intent intent) {
		LogPrint.d("ReBootReceiver", "onReceive() was Called!");
		String action = intent.getAction();
		// equals is called on the constant, so a null action goes to the else branch instead of
		// throwing.
		if(ACTION_ALARM_EVENT.equals(action)) {
			LogPrint.d("ReBootReceiver", "onReceive() :: ACTION_ALARM_EVENT");
			// A lookup that fails inside isRunningFenneraService returns false, so the service is
			// started in that case too.
			if(!isRunningFenneraService(context.getApplicationContext())) {
				LogPrint.d("ReBootReceiver", "onReceive() :: FenneraService가 실행되고 있지 않습니다.");
				Intent serviceintent = new Intent(context.getApplicationContext(),
						FenneraService.class);
				context.startService(serviceintent);
				LogPrint.d("ReBootReceiver", "onReceive() :: FenneraService가 실행합니다.");
			}else {
				LogPrint.d("ReBootReceiver", "onReceive() :: FenneraService가 이미 실행되고 있습니다.");
			}
		}else {
			LogPrint.d("재부팅 리시버 호출됨");
			DBAdapter adapter = null;
			try {
				adapter = new DBAdapter(context);

				if (adapter.isAppInfoCurrentCode(context)) {
					LogPrint.d("서비스 실행권한 있음");
					// The received intent is reused: setClass only swaps its component, so its
					// action and extras travel on to FenneraService.
					intent.setClass(context, FenneraService.class);
					FenneraService.beginStartingService(context, intent);
				} else {
					LogPrint.d("서비스 실행권한 없음");
				}
			} catch (Exception e) {
				LogPrint.e("ReBootReceiver :: onReceive() Exception!", e);
			} finally {
				// The adapter stays null when the DBAdapter constructor throws, so there is
				// nothing to close then.
				if (adapter != null) {
					adapter.close();
				}
				adapter = null;
			}
		}
	}

	/**
	 * FenneraService가 실행중인지 여부체크함.
	 */
	private static boolean isRunningFenneraService(Context context) {
		boolean ret = false;
		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> info = am
					.getRunningServices(Integer.MAX_VALUE);
			String sServiceName = FenneraService.class.getName();
			String myPackageName = context.getPackageName();
			LogPrint.d("isRunningFenneraService()", "sServiceName: "
					+ sServiceName);
			if(info != null){
				for (ActivityManager.RunningServiceInfo service : info) {
					ComponentName compName = service.service;
					String className = compName.getClassName();
					String packageName = compName.getPackageName();
					// Both class name and package must match, so a same-named service in another
					// package does not count.
					if (className.equals(sServiceName) && packageName.equals(myPackageName)) {
						ret = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			LogPrint.e("isRunningFenneraService()", e);
		}
		// Returns false for a null list, an empty list, no match or any exception.
		return ret;
	}
}
