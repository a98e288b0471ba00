/*
 * A plain RelativeLayout subclass, created from code with just a Context.
 */
package com.video.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A catalogue row.
 */
public class MyRelativeLayout extends RelativeLayout {

	public MyRelativeLayout(Context context) {
		super(context);
	}
}
