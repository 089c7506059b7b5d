/*
 * Converts dp to pixels and draws a view off screen into a bitmap.
 */
package com.solralix.x89.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.View.MeasureSpec;

import com.solralix.x89.SolraLixDragonApp;

public class Utils {

	public static int dp2px(int dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 10dp at density 1.5 gives 15.
		return (int) (dp * SolraLixDragonApp.app.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Draws the view into a bitmap as wide as textLength characters of 12dp and 8dp of padding.
	 */
	public static Bitmap viewToBitmap(View view, int textLength) {
		// For example, textLength 3 gives a width of dp2px(44); the height is whatever the content
		// needs.
		view.measure(MeasureSpec.makeMeasureSpec(dp2px(12 * textLength + 8), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// At least 1, because Bitmap.createBitmap throws on a zero size.
		int width = Math.max(1, view.getMeasuredWidth());
		int height = Math.max(1, view.getMeasuredHeight());
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
