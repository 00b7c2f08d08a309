/*
 * Locks and unlocks the device for kiosk-style use by running root shell commands that stop or
 * restart the system UI service. The result is recorded in the Session lock flag: locking always
 * sets it, while unlocking clears it either without a check or only when the given password
 * matches the stored login password.
 */
package com.lansator.queopLite.controller;

import android.content.Context;
import android.os.Build;

import com.lansator.queopLite.Session;

public class BloqueoApp {

	public static void bloquearApp(Context context) {
		Session session = (Session) context.getApplicationContext();

		try {
			String serviceMethodCode;

			// The transaction code passed to the activity service depends on the running SDK
			// level, so the command string differs by platform.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				serviceMethodCode = "42";
			} else {
				serviceMethodCode = "79";
			}

			// Detiene la interfaz del sistema (requiere root)
			String[] args = { "su", "-c",
					"service call activity " + serviceMethodCode + " s16 com.android.systemui" };

			new ProcessBuilder(args).start();
		} catch (Exception ex) {

		}

		// Any failure to start the process is swallowed, so the session is marked locked even when
		// the command never ran.
		session.setLocked(true);
	}

	public static void desbloquearAppSinPassword(Context context) {
		Session session = (Session) context.getApplicationContext();

		try {
			String[] args = { "su", "-c", "am startservice -n com.android.systemui/.SystemUIService" };
			new ProcessBuilder(args).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		session.setLocked(false);
	}

	public static void desbloquearApp(String password, Context context) {
		Session session = (Session) context.getApplicationContext();

		// Only the input is trimmed, and the match ignores case; on a mismatch nothing runs and
		// the lock flag stays as it was.
		if (password.trim().equalsIgnoreCase(session.getLogin().getPass())) {

			try {
				String[] args = { "su", "-c", "am startservice -n com.android.systemui/.SystemUIService" };
				new ProcessBuilder(args).start();
			} catch (Exception e) {
				e.printStackTrace();
			}

			session.setLocked(false);

		}
	}

}
