package com.lanrano.helper;

import android.graphics.Bitmap;

/**
 * A decoded bitmap and the dpi it was decoded at.
 */
public class BitmapData
{
	public Bitmap bitmap;
	/**
	 * Both fields are public and mutable; nothing keeps dpi matched to bitmap.
	 */
	public int dpi;

	public BitmapData(Bitmap bitmap, int dpi)
	{
		this.bitmap = bitmap;
		this.dpi = dpi;
	}
}
