/*
 * ViewGroup that lays out no children and intercepts every touch, asking ScreenHelper to hide the
 * system UI of the given activity each time.
 */
package com.lansator.queopLite.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.lansator.queopLite.helper.ScreenHelper;

public class CustomViewGroup extends ViewGroup {

	private Activity actividad;
	private String titulo;

	public CustomViewGroup(Context context, String titulo, Activity actividad) {
		super(context);
		this.actividad=actividad;
		this.titulo=titulo;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) { //unused fix for abstract class
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		Log.v("customViewGroup","**********Intercepted ["+titulo+"]");

		hideSystemUI();

		// Returning true routes the whole gesture to this view, so no child ever receives it.
		return true;
	}

	public void hideSystemUI(){
		ScreenHelper.hideSystemUI(getContext(),actividad);
	}

}
