/*
 * Stand-in for Google Mobile Ads' banner view (not served by the registries; ad services are not
 * rebuilt). No network: loadAd shows a plain block with the word "Ad".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	/**
	 * Reads no adSize or adUnitId from attrs, unlike Mobile Ads' AdView.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
	}

	/** The block shows once an ad is loaded. */
	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.YELLOW);
		setText("Ad");
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
		setText(null);
	}
}
