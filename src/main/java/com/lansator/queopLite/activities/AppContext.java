/*
 * Application base class. When the process starts, it registers a receiver for screen-off
 * broadcasts and starts KioskService. It also builds one full wake lock lazily, for any caller
 * that asks for it.
 */
package com.lansator.queopLite.activities;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.lansator.queopLite.receivers.OnScreenOffReceiver;
import com.lansator.queopLite.services.KioskService;

public class AppContext extends Application {


	private OnScreenOffReceiver onScreenOffReceiver;
	private PowerManager.WakeLock wakeLock;
	private AppContext instance;


	@Override
	public void onCreate() {
		super.onCreate();
		this.instance=this;

		registerKioskModeScreenOffReceiver();

		startKioskService();
	}

	public void registerKioskModeScreenOffReceiver() {
		final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		onScreenOffReceiver = new OnScreenOffReceiver();
		// Registered on the application context, so the receiver follows the process, not any
		// single activity.
		registerReceiver(onScreenOffReceiver, filter);
	}

	/**
	 * Creates the lock on the first call and returns that same one afterwards; it is never
	 * acquired here, so acquiring and releasing it is up to the callers.
	 */
	public PowerManager.WakeLock getWakeLock() {
		if(wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
					PowerManager.ACQUIRE_CAUSES_WAKEUP, "wakeup:");
		}
		return wakeLock;
	}

	private void startKioskService() {

		startService(new Intent(this, KioskService.class));

	}
}
