// Stand-in for Google Play services' ImageManager: decodes the image a URI points at (through the
// ContentResolver, so file: and content: URIs work) and hands it, or null when nothing decodes, to
// the listener on the main looper.
package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

public final class ImageManager {
	public interface OnImageLoadedListener {
		/** isRequestedDrawable is true when drawable is the image asked for, false when it is null. */
		void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable);
	}

	private final Context context;

	private ImageManager(Context context) {
		this.context = context;
	}

	public static ImageManager create(Context context) {
		return new ImageManager(context);
	}

	public void loadImage(final OnImageLoadedListener listener, final Uri uri) {
		// Decodes on the calling thread; the real manager loads off the main thread.
		final Drawable drawable = decode(uri);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onImageLoaded(uri, drawable, drawable != null);
			}
		});
	}

	private Drawable decode(Uri uri) {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception ignored) {
			}
		}
	}
}
