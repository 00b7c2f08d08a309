package com.lansator.queopLite.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.lansator.queopLite.R;

/**
 * Screensaver opened from the survey menu; a tap closes it and the survey shows again.
 */
public class ProtectorPantalla extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.protector_pantalla);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			finish();
		}
		return true;
	}
}
