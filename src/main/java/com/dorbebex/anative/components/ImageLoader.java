/*
 * Picks a player's icon or hi-res image URI from the requested photo size, loads it asynchronously
 * through ImageManager, and passes the drawable to the callback. The callback gets null at once
 * when the size is none or unknown, or when the player has no image of that size.
 */
package com.dorbebex.anative.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Player;

class ImageLoader {
	public interface ImageResult {
		public void onResult(Drawable image);
	}
	
	
	public ImageLoader(
		int iSize, Player player, 
		Context context, final ImageResult result
	) {
		Uri imageUri = null;

		switch(iSize) {
			case BaseGameLib.PHOTO_SIZE_SMALL:
				if(player.hasIconImage()) imageUri = player.getIconImageUri();
				break;
			case BaseGameLib.PHOTO_SIZE_NORMAL:
				if(player.hasHiResImage()) imageUri = player.getHiResImageUri();
				break;
			// PHOTO_SIZE_NONE and any unlisted size report null and skip loading.
			default:
				result.onResult(null);
				return;
		}

		if(imageUri != null) {
			ImageManager.create(context).loadImage(
				new ImageManager.OnImageLoadedListener() {
					@Override
					@TargetApi(Build.VERSION_CODES.DONUT)
					public void onImageLoaded(
						Uri uri, Drawable drawable, boolean b
					) {
						// The drawable from ImageManager is passed on unchanged.
						result.onResult(drawable);
					}
				}, 
				imageUri
			);
		}
		else result.onResult(null);
		
	}
}
