/*
 * Stand-in for the ad service's banner view (com.google.android.gms.ads.AdView); the ad service
 * is not rebuilt here. It inflates from the layouts as a plain View, shows nothing and takes no room.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always 0×0, unlike the real banner.
		setMeasuredDimension(0, 0);
	}

	/** Loads no ad: the view stays empty. */
	public void loadAd(AdRequest request) {
	}
}
