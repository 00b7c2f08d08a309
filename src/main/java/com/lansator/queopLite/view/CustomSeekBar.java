/*
 * Plain SeekBar subclass with no added behaviour, buildable from code or from XML attributes.
 */
package com.lansator.queopLite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class CustomSeekBar extends SeekBar {
	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    public CustomSeekBar(Context context) {
        super(context);
    }
}
