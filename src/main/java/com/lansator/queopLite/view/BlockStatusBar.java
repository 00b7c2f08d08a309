package com.lansator.queopLite.view;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Closes the notification shade through the status bar service (needs EXPAND_STATUS_BAR).
 */
public class BlockStatusBar {

	private Context context;

	/**
	 * @param opcion StartApp, the only caller, passes false; nothing here depends on it
	 */
	public BlockStatusBar(Context context, boolean opcion) {
		this.context = context;
	}

	/**
	 * Collapses the shade at once. Where the service or its method can't be reached nothing
	 * happens.
	 */
	public void collapseNow() {
		try {
			Object servicio = context.getSystemService("statusbar");
			if (servicio == null) {
				return;
			}
			Class<?> clase = Class.forName("android.app.StatusBarManager");
			String metodo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? "collapsePanels" : "collapse";
			Method colapsar = clase.getMethod(metodo);
			colapsar.invoke(servicio);
		} catch (Exception e) {
			Log.w("BlockStatusBar", "No se pudo cerrar la barra de notificaciones: " + e);
		}
	}
}
