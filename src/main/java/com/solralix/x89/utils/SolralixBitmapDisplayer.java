/*
 * Makes round copies of bitmaps.
 */
package com.solralix.x89.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class SolralixBitmapDisplayer {

	/**
	 * A round copy of the bitmap: the source inside the circle that fits it.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		// The side is the shorter edge: a 120x80 source gives 80x80, and the top-left 80x80 of the
		// source is drawn.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the source only where the circle was drawn, so pixels outside the circle
		// stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(0, 0, size, size), new Rect(0, 0, size, size), paint);
		return output;
	}
}
