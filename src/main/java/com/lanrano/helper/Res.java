/*
 * Loads drawables at a chosen screen density and wraps version-dependent View and Drawable calls
 * in reflection, so those calls quietly do nothing where the method is missing. The static helpers
 * look up each Method or Constructor on first use, keep it in a static field and swallow every
 * reflective failure. An instance fixes a default dpi when it is built. getDrawable then either
 * calls Resources.getDrawableForDensity by reflection or, when that method is absent, reconfigures
 * a second Resources object to the target density, decodes the bitmap, caches it per resource id
 * and wraps it as a nine-patch or plain bitmap drawable. The resourcesUpdated field records which
 * density that second object was last set to, and onHNMessage clears it.
 */
package com.lanrano.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unchecked")
public class Res implements HN.HNCallback
{
	public static final int PADDING_MODE_STACK = 1;
	public static final int PADDING_MODE_NEST = 0;
	/**
	 * Written into each of the nine colour slots of chunks built by createNinePatchChunk.
	 */
	private static final int NO_COLOR = 1;

	private static Method getElevation,
			setPaddingMode, setAutoMirrored,
			setElevation, methSetBackground,
			methSetLayerType;
	/**
	 * Set before the setLayerType lookup is tried, so a failed lookup is never repeated.
	 */
	private static boolean checkMethSetLayerType;

	private final float defaultDensity;
	/**
	 * Bitmaps keyed by resource id, each stored with the dpi it was decoded for; used only when
	 * getDrawableForDensity is unavailable.
	 */
	private LRU<Integer, BitmapData> drawableCache;
	private Method getDrawableForDensity;
	private HN modifiedResHandler;
	private Resources modifiedRes, resources;
	private boolean canHasCustomDpi;
	private TypedValue tv;
	/**
	 * resourcesUpdated holds the dpi that modifiedRes was last configured for, or 0; defaultDpi is
	 * 0 when no custom density applies.
	 */
	private int resourcesUpdated = 0, defaultDpi;

	private static Constructor<NinePatchDrawable> ninePatchDrawableCtor;
    /**
     * True when the constructor found takes Resources as its first argument, which decides the
     * argument list passed to newInstance.
     */
    private static boolean isNewNinePatchDrawableCtor;

	private static boolean
			isNewBitmapDrawableCtor;
	private static Constructor<BitmapDrawable> bitmapDrawableCtor;

	@TargetApi(VERSION_CODES.LOLLIPOP)
	public static void setPaddingMode(LayerDrawable drawable, int mode){
		if(EnvInfo.getOSVersion() >= VERSION_CODES.LOLLIPOP){
			try{
				if(setPaddingMode == null){
					setPaddingMode = LayerDrawable.class
							.getMethod("setPaddingMode", Integer.TYPE);
				}
				setPaddingMode.invoke(drawable, mode);
			}catch(Exception e){}
		}
	}
	
	@TargetApi(VERSION_CODES.LOLLIPOP)
	public static float getElevation(View v){
		if(EnvInfo.getOSVersion() >= VERSION_CODES.LOLLIPOP){
			try{
				if(getElevation == null){
					getElevation = View.class.getMethod("getElevation");
				}
				return (Float)getElevation.invoke(v);
			}catch(Exception e){}
		}
		return 0;
	}
	@TargetApi(VERSION_CODES.LOLLIPOP)
	public static void setElevation(final View v, final float el){
		if(EnvInfo.getOSVersion() < VERSION_CODES.LOLLIPOP) return;
		try{
			if(setElevation == null){
				setElevation = View.class
						.getMethod("setElevation", Float.TYPE);
			}
			// Buttons get the elevation later through a posted Runnable; other views get it
			// straight away.
			if(v instanceof Button){
				v.post(new Runnable(){
					@Override
					public void run(){
						try{
							setElevation.invoke(v, el);
						}catch(Exception e){}
					}
				});
			}else{
				setElevation.invoke(v, el);
			}
		}catch(Exception e){}
	}

	@TargetApi(VERSION_CODES.KITKAT)
	public static void setAutoMirrored(Drawable drawable, boolean mirrored){
		if(EnvInfo.getOSVersion() < VERSION_CODES.KITKAT) return;
		try{
			if(setAutoMirrored == null){
				setAutoMirrored = Drawable.class
						.getMethod("setAutoMirrored", Boolean.TYPE);
			}
			setAutoMirrored.invoke(drawable, mirrored);
		}catch(Exception e){}
	}

	/**
	 * Prefers setBackground and falls back to setBackgroundDrawable, keeping whichever is found
	 * for later calls. If neither is found, invoking the null method throws inside the try and the
	 * call does nothing.
	 */
	public static void setBG(View view, Drawable d){
		if(methSetBackground == null){
			try{
				methSetBackground = View.class
						.getMethod("setBackground", Drawable.class);
			}catch(Exception ex){
				try{
					methSetBackground =
							View.class.getMethod("setBackgroundDrawable", Drawable.class);
				}catch(Exception ex2){}
			}
		}
		try{
			methSetBackground.invoke(view, d);
		}catch(Exception ex3){}
	}
	/**
	 * The padding is set after the background, so p on all four sides is the padding left in
	 * place.
	 */
	public static void setBG(View view, Drawable d, int p){
		setBG(view, d);
		view.setPadding(p, p, p, p);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void cacheView(View v){
		initMethSetLayerType();
		if(methSetLayerType != null){
			try{
				methSetLayerType.invoke(v, View.LAYER_TYPE_HARDWARE, null);
			}catch(Exception e){}
		}else{
			v.setDrawingCacheEnabled(true);
		}
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void uncacheView(View v){
		initMethSetLayerType();
		if(methSetLayerType != null){
			try{
				methSetLayerType.invoke(v, View.LAYER_TYPE_NONE, null);
			}catch(Exception e){}
		}else{
			v.setDrawingCacheEnabled(false);
		}
	}

	/**
	 * With async, the write runs on a new thread and true is returned at once, whatever the
	 * write's outcome; otherwise the result is the write's own result.
	 */
	public static boolean saveBitmapCache(final Context ctx, final Bitmap bitmap,
										  final String name, boolean async){
		if(async){
			new Thread(new Runnable(){
				@Override
				public void run(){
					saveBitmapCache(ctx, bitmap, name);
				}
			}).start();
			return true;
		}else return saveBitmapCache(ctx, bitmap, name);
	}
	private static boolean saveBitmapCache(Context ctx, Bitmap bitmap, String name){
		FileOutputStream fos = null;
		try{
			fos = EnvInfo.openCacheOutput(ctx, name);
			// Writes PNG at quality 100; the result is false when compress reports failure or when
			// opening or writing throws.
			if(!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) return false;
		}catch(Exception e){
			return false;
		}finally{
			if(fos != null){
				try{ fos.close(); }catch(Exception ex){}
			}
		}
		return true;
	}

	/**
	 * Returns null when the file can't be opened or decoding throws.
	 */
	public static Bitmap getBitmapCache(Context ctx, String name){
		FileInputStream fos = null;
		try{
			fos = EnvInfo.openCacheInput(ctx, name);
			return BitmapFactory.decodeStream(fos);
		}catch(Exception e){
			return null;
		}finally{
			if(fos != null){
				try{ fos.close(); }catch(Exception ex){}
			}
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void initMethSetLayerType(){
		if(checkMethSetLayerType) return;
		checkMethSetLayerType = true;
		try{
			methSetLayerType = View.class
					.getMethod("setLayerType", Integer.TYPE, Paint.class);
		}catch(Exception ex){}
	}


	public Res(Context context, int density){
		ScreenInfo.init(context);
		this.resources = context.getResources();
		// A custom dpi needs an OS newer than Donut; otherwise defaultDpi is forced to 0.
		this.canHasCustomDpi = EnvInfo.getOSVersion() > VERSION_CODES.DONUT;
		// For example, density 320 gives defaultDpi 320, while -1, or any value on Donut or older,
		// gives 0, which later means loading at the device's own density.
		this.defaultDpi = (density < 0 || !canHasCustomDpi) ? 0 : density;
		// defaultDensity drives s(); when defaultDpi is 0 it is the device density.
		this.defaultDensity = (defaultDpi > 0)
				? ScreenInfo.getDensityFromDpi(defaultDpi) : ScreenInfo.getDensity();
		this.modifiedResHandler = new HN(Looper.getMainLooper(), this);
	}
	
	public int getDefaultDpi(){ return defaultDpi; }
	public int getDensityDpi(){
		// Falls back to the device dpi when no default is set.
		return (defaultDpi > 0) ? defaultDpi : ScreenInfo.getDpi();
	}
	
	// DRAWABLES ////////////////////////////////////////////////////////
	public Drawable getDrawableNative(int resId, boolean cstate){
		Drawable d = getDrawableNative(resId);
		return (cstate) ? d.mutate() : d;
	}
	public Drawable getDrawable(int resId, boolean cstate){
		Drawable d = getDrawable(resId);
		// mutate is skipped only on the cache path, where defaultDpi is set and
		// getDrawableForDensity is missing, because getDrawable builds a new drawable object on
		// each call there.
		return (cstate && (getDrawableForDensity != null
				|| defaultDpi <= 0)) ? d.mutate() : d;
	}
	/**
	 * Density 0 bypasses any custom dpi and loads at the device's own density.
	 */
	public Drawable getDrawableNative(int resId){
		return getDrawable(resId, 0);
	}
	public Drawable getDrawable(int resId){
		// Density -1 stands for defaultDpi.
		return getDrawable(resId, -1);
	}
	
	/**
	 * A negative density means defaultDpi, 0 means a normal load, and a positive value means that
	 * dpi. For example, with defaultDpi 240, getDrawable(id) becomes getDrawable(id, 240), while
	 * on Donut or older every request becomes density 0.
	 */
	public Drawable getDrawable(int resId, int density){
		if(!canHasCustomDpi) density = 0;
		if(density < 0) density = defaultDpi;
		if(density > 0){
			initCustomDensityLoading();
			// If the reflective call throws, control falls through to the plain load at the end.
			if(getDrawableForDensity != null){
				try{
					return (Drawable)getDrawableForDensity
							.invoke(resources, resId, density);
				}catch(Exception ex){}
			}else{
				if(drawableCache == null) drawableCache = new LRU<Integer, BitmapData>(20);
				// A hit counts only when the stored dpi equals the request; a stale entry is
				// overwritten in place rather than put again.
				BitmapData bd = drawableCache.get(resId);
				if(bd != null && bd.dpi == density) return createDrawableFromBitmap(bd.bitmap);
				Bitmap b = loadBitmapForDensity(resId, density);
				// A null bitmap falls through to the normal load.
				if(b != null){
					if(bd != null){
						bd.bitmap = b;
						bd.dpi = density;
					}else drawableCache.put(resId, new BitmapData(b, density));
					return createDrawableFromBitmap(b);
				}
			}
		}
		// A nonzero resourcesUpdated means modifiedRes was reconfigured for a custom density, so
		// resources is given its own display metrics again before the plain load, and the marker
		// is cleared.
		if(resourcesUpdated != 0){
			resources.updateConfiguration(null, resources.getDisplayMetrics());
			resourcesUpdated = 0;
		}
		return resources.getDrawable(resId);
	}


	public int s(int val){
		// Scales by defaultDensity, so the result follows the custom dpi when one is set.
		return ScreenInfo.s(val, defaultDensity);
	}

	public void ts(TextView tv, int val){
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, s(val));
	}
	public void ts(TextView tv, int val, boolean alt){
		// alt calls ScreenInfo.s without passing defaultDensity.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(alt) ? ScreenInfo.s(val) : s(val));
	}

	public BitmapDrawable expandDrawable(Drawable d, int forcedWidth, int forcedHeight){
		// A forced size of 0 or less falls back to the intrinsic size. d is given the bitmap's
		// bounds and drawn into it, so its bounds stay changed afterwards.
		Bitmap bitmap = Bitmap.createBitmap(
				(forcedWidth > 0) ? forcedWidth : d.getIntrinsicWidth(),
				(forcedHeight > 0) ? forcedHeight : d.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		d.draw(new Canvas(bitmap));
		return createBitmapDrawable(bitmap);
	}

	public BitmapDrawable createBitmapDrawable(Bitmap bitmap){
		return createBitmapDrawable(resources, bitmap);
	}
	/**
	 * Tries the (Resources, Bitmap) constructor first and falls back to (Bitmap); the choice is
	 * kept in static fields shared by all instances. Returns null if neither constructor exists or
	 * construction fails.
	 */
	public BitmapDrawable createBitmapDrawable(Resources r, Bitmap bitmap){
		if(bitmapDrawableCtor == null){
			try{
				bitmapDrawableCtor = BitmapDrawable.class.getConstructor(
						Resources.class,
						Bitmap.class);
				isNewBitmapDrawableCtor = true;
			}catch(Exception ex){
				try{
					bitmapDrawableCtor = BitmapDrawable.class.getConstructor(
							Bitmap.class);
				}catch(Exception ex2){}
			}
		}
		try{
			return (isNewBitmapDrawableCtor)
					?  bitmapDrawableCtor.newInstance(r, bitmap)
					:  bitmapDrawableCtor.newInstance(bitmap);
		}catch(Exception e){
			return null;
		}
	}

	public byte[] createNinePatchChunk(int vStart, int hStart, int vEnd, int hEnd){
		// Fills exactly 84 bytes in native byte order: 4 single bytes plus 20 ints (2 skipped, 5
		// padding, 4 stretch divs, 9 colours). The stretch divs are written in the order vStart,
		// vEnd, hStart, hEnd.
		ByteBuffer buffer = ByteBuffer.allocate(84).order(ByteOrder.nativeOrder());
		buffer.put((byte) 1);
		buffer.put((byte) 2);
		buffer.put((byte) 2);
		buffer.put((byte) 9);				
		// Skip 8 bytes
		buffer.putInt(0);					
		buffer.putInt(0);					
		// Put padding
		buffer.putInt(0);					
		buffer.putInt(0);		
		buffer.putInt(0);					
		buffer.putInt(0);					
		buffer.putInt(0);
		// Put stretch divs
		buffer.putInt(vStart);
		buffer.putInt(vEnd);
		buffer.putInt(hStart);
		buffer.putInt(hEnd);
		// Put color
		buffer.putInt(NO_COLOR);			
		buffer.putInt(NO_COLOR);			
		buffer.putInt(NO_COLOR);			
		buffer.putInt(NO_COLOR);			
		buffer.putInt(NO_COLOR);			
		buffer.putInt(NO_COLOR);			
		buffer.putInt(NO_COLOR);			
		buffer.putInt(NO_COLOR);			
		buffer.putInt(NO_COLOR);			
		return buffer.array();
	}

	public NinePatchDrawable createNinePatchDrawable(Bitmap bitmap, byte[] chunk){
		return createNinePatchDrawable(resources, bitmap, chunk);
	}
	/**
	 * Uses the same constructor fallback as createBitmapDrawable, passing an empty padding Rect
	 * and a null name.
	 */
	private NinePatchDrawable createNinePatchDrawable(Resources r, Bitmap bitmap, byte[] chunk){
		if(ninePatchDrawableCtor == null){
			try{
				ninePatchDrawableCtor = NinePatchDrawable.class.getConstructor(
						Resources.class, Bitmap.class, byte[].class, Rect.class, String.class);
				isNewNinePatchDrawableCtor = true;
			}catch(Exception ex){
				try{
					ninePatchDrawableCtor = NinePatchDrawable.class.getConstructor(
							Bitmap.class, byte[].class, Rect.class, String.class);
				}catch(Exception ex2){}
			}
		}
		try{
			return (isNewNinePatchDrawableCtor)
					?  ninePatchDrawableCtor.newInstance(r, bitmap, chunk, new Rect(), null)
					:  ninePatchDrawableCtor.newInstance(bitmap, chunk, new Rect(), null);
		}catch(Exception e){
			return null;
		}
	}

	private Bitmap loadBitmapForDensity(int resId, int density){
		// modifiedRes is reconfigured only when the requested dpi differs from the one last
		// applied. A message is then sent on modifiedResHandler, and onHNMessage sets
		// resourcesUpdated back to 0.
		if(density != resourcesUpdated){
			updateModifiedRes(density);
			resourcesUpdated = density;
			modifiedResHandler.sendEmptyMessageDelayed(0, 1);
		}
		// tv is reused across calls; openRawResource fills it with the density of the resource
		// variant it picks.
		if(tv == null) tv = new TypedValue();
		InputStream in = modifiedRes.openRawResource(resId, tv);
		if(in != null){
			// Decoded as a resource of the density in tv, scaled to the requested one.
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// For example, a 160 dpi variant requested at 320 decodes at twice its pixel size.
			opts.inTargetDensity = density;
			Bitmap b = BitmapFactory.decodeResourceStream(modifiedRes, tv, in, null, opts);
			try{
				in.close();
			}catch(Exception ex){}
			return b;
		}
		return null;
	}

	private Drawable createDrawableFromBitmap(Bitmap bitmap){
		// A bitmap carrying a valid nine-patch chunk becomes a NinePatchDrawable so it keeps its
		// stretch areas; any other bitmap becomes a plain BitmapDrawable. A null bitmap gives
		// null.
		if(bitmap != null){
			byte[] chunk = bitmap.getNinePatchChunk();
			if(chunk != null && NinePatch.isNinePatchChunk(chunk)){
				return createNinePatchDrawable(resources, bitmap, chunk);
			}else return createBitmapDrawable(bitmap);
		}
		return null;
	}

	private void updateModifiedRes(int density){
		DisplayMetrics metrics = modifiedRes.getDisplayMetrics();
		// Only metrics.density is changed, derived from the dpi.
		metrics.density = ScreenInfo.getDensityFromDpi(density);
		modifiedRes.updateConfiguration(null, metrics);
	}
	@Override
	public void onHNMessage(Message msg, int count){
		resourcesUpdated = 0;
	}

	private void initCustomDensityLoading(){
		// Does its setup once and returns early as soon as either the reflective method or
		// modifiedRes exists. Without getDrawableForDensity it builds a second Resources that
		// shares the assets and holds copies of the display metrics and configuration, so density
		// changes made to it leave the metrics objects of resources untouched.
		if(getDrawableForDensity != null || modifiedRes != null) return;
		try{
			getDrawableForDensity = Resources.class.getMethod(
					"getDrawableForDensity", Integer.TYPE, Integer.TYPE);
		}catch(Exception e){
			try{
				modifiedRes = new Resources(resources.getAssets(), new DisplayMetrics(),
						new Configuration(resources.getConfiguration()));
				modifiedRes.getDisplayMetrics().setTo(resources.getDisplayMetrics());
			}catch(Exception ex){}
		}
	}

}
