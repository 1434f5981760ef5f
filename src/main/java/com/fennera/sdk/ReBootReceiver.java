/*
 * Handles broadcasts in two ways. For the alarm action, it starts FenneraService unless that
 * service is already running for this package. Every other action opens a DBAdapter only to check
 * isAppInfoCurrentCode and log the result. The running check scans the ActivityManager list of
 * running services for an entry whose class and package both match.
 */
package com.fennera.sdk;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.fennera.manager.LogPrint;

import java.util.List;

public class ReBootReceiver extends BroadcastReceiver {
	
	private static final String TAG = "ReBootReceiver";
	public static final String ACTION_ALARM_EVENT = "com.fennera.sdk.ACTION_ALARM_EVENT";

	@Override
	public void onReceive(Context context, Intent intent) {
		LogPrint.d(TAG, "onReceive() was Called!");
		String action = intent.getAction();
		
		// The alarm action starts the service when it is not running; any other action goes to the
		// database check.
		if (ACTION_ALARM_EVENT.equals(action)) {
			LogPrint.d(TAG, "onReceive() :: ACTION_ALARM_EVENT");

			context = context.getApplicationContext();

			// A false result from the check, including one caused by an exception inside it, leads
			// to startService.
			if (!isRunningFenneraService(context)) {
				LogPrint.d(TAG, "onReceive() :: FenneraService가 실행되고 있지 않습니다.");
				context.startService(new Intent(context, FenneraService.class));
			} else {
				LogPrint.d(TAG, "onReceive() :: FenneraService가 이미 실행되고 있습니다.");
			}



		} else {
			LogPrint.d("재부팅 리시버 호출됨");

			DBAdapter adapter = null;

			// The adapter is closed in finally whether the check passes, fails or throws; if the
			// constructor fails, adapter stays null and close is skipped.
			try {
				adapter = new DBAdapter(context);
					if (!adapter.isAppInfoCurrentCode(context)) {
						LogPrint.d("서비스 실행권한 없음");
					}

			} catch (Exception e) {
				LogPrint.e(TAG + " :: onReceive() Exception!", e);
			} finally {
				if (adapter != null) {
					adapter.close();
				}
				adapter = null;
			}

		}
	}

	private static boolean isRunningFenneraService(Context context) {
		boolean isRunningService = false;

		try {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningServiceInfo> info = activityManager
					.getRunningServices(Integer.MAX_VALUE);
			final String sServiceName = FenneraService.class.getName();
			String myPackageName = context.getPackageName();
			LogPrint.d("isRunningFenneraService()", "sServiceName: "
					+ sServiceName);

			if (info != null) {
				for (ActivityManager.RunningServiceInfo serviceInfo : info) {
					ComponentName compName = serviceInfo.service;
					String className = compName.getClassName();
					String packageName = compName.getPackageName();

					// Both names must match, so a same-named service from another package is not
					// counted; the first match ends the scan.
					if (className.equals(sServiceName) && packageName.equals(myPackageName)) {
						isRunningService = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			// Any failure is logged and reported as not running.
			LogPrint.e("isRunningFenneraService()", e);
		}

		return isRunningService;
	}
	
}
