/*
 * Connects a Unity game to Android native features and forwards the host activity's lifecycle to
 * them. Commands come in through the static onMessage: their JSON payload is parsed and the
 * command is run on the UI thread, where getComponent builds the target component the first time
 * it is asked for. Replies go back to Unity through send. A single live instance is kept in a
 * static field, which onDestroy clears. Two groups receive each lifecycle event: ad lifecycle
 * listeners, added in the constructor only for providers the config lists, and the loaded
 * components.
 */
package com.dorbebex.anative;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.SparseArray;

import com.lanrano.ads.AdsInfo;
import com.lanrano.ads.AdsLifecycleInt;
import com.lanrano.expansion.ExpansionManager;
import com.dorbebex.anative.components.Ads;
import com.dorbebex.anative.components.BaseComp;
import com.dorbebex.anative.components.GameLib;
import com.dorbebex.anative.components.Misc;
import com.dorbebex.anative.components.Network;
import com.dorbebex.anative.components.Social;
import com.dorbebex.anative.components.Store;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ANative
{
	public static final int VARIANT_NONE = 0;
	public static final int VARIANT_PLAY = 1;
	public static final int VARIANT_AMAZON = 2;
	public static final int VARIANT_AMAZON_UNDER = 6;
	public static final int VARIANT_SAMSUNG = 5;

	/**
	 * Component ids that getComponent maps to component classes; an id outside 1 to 7 yields no
	 * component.
	 */
	public static final int COMP_STORE_LIB = 2;

	private static final int COMP_SOCIAL_LIB = 3;

	private static final int COMP_MISC_LIB = 4;

	private static final int COMP_ADS_LIB = 5;

	private static final int COMP_CUST_LIB = 6;

	private static final int COMP_NETWORK_LIB = 7;

	public static final int COMP_GAME_LIB = 1;

	/**
	 * The static reference lets onMessage reach the object; it is null before construction and
	 * after onDestroy.
	 */
	private static ANative instance;
    private final ExpansionManager expansionManager;

	private aNativeActivity activity;
	private SparseArray<BaseComp> loadedComponents;

	private boolean isLand;
	/**
	 * True between onResume and onPause; it is volatile because onMessage reads the static
	 * instance from another thread, and getComponent uses it to resume components created while
	 * the activity is already running.
	 */
	private volatile boolean isLive;

	public ANative(aNativeActivity act)
	{
		// activity must be set before the checkAdsLifecycle calls below, because they read its
		// config; the listener list already exists, since field initializers run before the
		// constructor body.
		instance = this;
		this.activity = act;

		NativeConfig config = act.getNativeConfig();
        this.expansionManager = new ExpansionManager(act, config.licenseKey, config.licenseSalt, config.getNotificationIcon());
		// Starting orientation, so onConfigChanged reports only real landscape/portrait changes.
		this.isLand = act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		checkAdsLifecycle(AdsInfo.PROVIDER_CHARTBOOST, "ChartboostLifecycle");
		checkAdsLifecycle(AdsInfo.PROVIDER_UNITY, "UnityLifecycle");
		checkAdsLifecycle(AdsInfo.PROVIDER_APPLOVIN, "AppLovinLifecycle");
		
		if(config.getFBProvider() != null) config.getFBProvider().onCreate(act);
	}

    public ExpansionManager getExpansionManager() { return expansionManager; }

	private ArrayList<AdsLifecycleInt> lifecycleListeners = new ArrayList<AdsLifecycleInt>();
	/**
	 * The listener receives its create call immediately, because it is added while the activity is
	 * already being created.
	 */
	private void addLifecycleListener(AdsLifecycleInt ali)
	{
		lifecycleListeners.add(ali);
		ali.onLifecycleCreate(activity);
	}

	public aNativeActivity getActivity() { return activity; }

	@SuppressLint("NewApi")
	public static void onMessage(final int component, final int command, final int reqId, final int arg1, final int arg2, String data)
	{
		if (instance == null) return;
		JSONObject json = null;
		try
		{ 
			if(data != null) json = new JSONObject(data);
		}
		catch (JSONException ex) { return; }
		final JSONObject d = json;
		
		instance.getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// instance is read again when the runnable runs; a destroy between
						// posting and running has cleared it, and the message is dropped.
						if (instance != null) instance.handleCommand(component, command, reqId, arg1, arg2, d);
					}
				});
	}

	public void onStart()
	{
		for(AdsLifecycleInt ali : lifecycleListeners)
        {
            ali.onLifecycleStart(activity);
        }
	}
	
	public void onNewIntent(Intent intent)
	{
		if (loadedComponents == null) return;
		int size = loadedComponents.size();
		for(int i = 0; i < size; i++)
		{
			int key = loadedComponents.keyAt(i);
			loadedComponents.get(key).onNewIntent(intent);
		}
	}

	public void onResume()
	{
		// isLive is set before anything else, so a component created during these callbacks is
		// resumed at once; onPause clears it last, calling everything in the reverse order.
		isLive = true;
		for(AdsLifecycleInt ali : lifecycleListeners)
        {
            ali.onLifecycleResume(activity);
        }

		if (loadedComponents != null)
		{
			int size = loadedComponents.size();
			for(int i = 0; i < size; i++)
			{
				int key = loadedComponents.keyAt(i);
				loadedComponents.get(key).onResume();
			}
		}
        expansionManager.onResume();
	}

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(loadedComponents == null) return;
        int size = loadedComponents.size();
        for(int i = 0; i < size; i++)
        {
            int k = loadedComponents.keyAt(i);
            loadedComponents.get(k).onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
    {
        expansionManager.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

	public void onPause()
	{
        expansionManager.onPause();

		if (loadedComponents != null)
		{
			int size = loadedComponents.size();
			for(int i = 0; i < size; i++)
			{
				int key = loadedComponents.keyAt(i);
				loadedComponents.get(key).onPause();
			}
		}
		for(AdsLifecycleInt ali : lifecycleListeners)
        {
            ali.onLifecyclePause(activity);
        }
		isLive = false;
	}

	public void onStop()
	{
		for(AdsLifecycleInt ali : lifecycleListeners)
        {
            ali.onLifecycleStop(activity);
        }
	}

	public boolean onBackPressed()
	{
		for(AdsLifecycleInt ali : lifecycleListeners)
        {
            // The first listener that returns true consumes the back press, and the listeners
            // after it are not asked.
            if(ali.onLifecycleBackPressed(activity)) return true;
        }
		return false;
	}
	
	public void onDestroy()
	{
        expansionManager.onDestroy();

		// Clearing instance first makes UI-thread runnables that are still queued drop their
		// commands instead of reaching torn-down components.
		instance = null;
		if (loadedComponents != null)
		{
			int size = loadedComponents.size();
			for(int i = 0; i < size; i++)
			{
				int key = loadedComponents.keyAt(i);
				loadedComponents.get(key).onDestroy();
			}
		}
		loadedComponents = null;
		for(AdsLifecycleInt ali : lifecycleListeners)
        {
            ali.onLifecycleDestroy(activity);
        }
		// activity is cleared last, because the listeners above still receive it.
		activity = null;
	}

	/**
	 * Wraps a reply as {co, c, r, a1, a2, d} and posts it to the Unity object
	 * "[libCoreNativeBehaviour]". For example, send(2, 5, 9, 0, 0, null) posts
	 * {"co":2,"c":5,"r":9,"a1":0,"a2":0,"d":null}.
	 */
	public void send(int component, int command, int requestId, int arg1, int arg2, JSONObject data)
	{
		JSONObject msg = new JSONObject();
		try
		{
			msg.put("co", component);
			msg.put("c", command);
			msg.put("r", requestId);
			msg.put("a1", arg1);
			msg.put("a2", arg2);
			msg.put("d", data == null ? JSONObject.NULL : data);
		}
		catch (JSONException ex) { return; }
		UnityPlayer.UnitySendMessage("[libCoreNativeBehaviour]", "onNativeMessage", msg.toString());
	}

	private void handleCommand(int component, int command, int requestId, int arg1, int arg2, JSONObject data)
	{
		BaseComp comp = getComponent(component);
		if (comp != null) comp.handleCommand(command, requestId, arg1, arg2, data);
	}

	public boolean isLandscape() { return isLand; }
	public void onConfigChanged(Configuration newConfig)
	{
		boolean isLandNow = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (isLandNow != isLand)
		{
			isLand = isLandNow;
			onNewOrientation(isLand);
		}
	}

	private void onNewOrientation(boolean isLand)
	{
		if (loadedComponents != null)
		{
			int size = loadedComponents.size();
			for(int i = 0; i < size; i++)
			{
				int key = loadedComponents.keyAt(i);
				loadedComponents.get(key).onNewOrientation(isLand);
			}
		}
	}

	/**
	 * Lazily creates the map and the component. A second call with the same id returns the cached
	 * object. COMP_CUST_LIB and unknown ids return null and are never stored.
	 */
	public BaseComp getComponent(int component)
	{
		BaseComp comp = null;
		if(loadedComponents == null)
		{
	        loadedComponents = new SparseArray<BaseComp>();
		}
        else
		{
			comp = loadedComponents.get(component);
		}
		
		if(comp == null)
		{
			NativeConfig config = getActivity().getNativeConfig();
			switch(component)
			{
				case COMP_GAME_LIB: comp = new GameLib(component, this, config); break;
				case COMP_STORE_LIB: comp = new Store(component, this, config); break;
				case COMP_SOCIAL_LIB: comp = new Social(component, this, config); break;
				case COMP_MISC_LIB: comp = new Misc(component, this, config); break;
				case COMP_ADS_LIB: comp = new Ads(component, this, config); break;
				case COMP_CUST_LIB: break;
				case COMP_NETWORK_LIB: comp = new Network(component, this, config); break;
				default: return null;
			}
			// no component is created for the custom lib
			if (comp == null) return null;
			
			loadedComponents.put(component, comp);
			if (isLive) comp.onResume();
		}
		
		return comp;
	}

	private BaseComp getComponentByClass(Class<? extends BaseComp> clazz, int type, NativeConfig config) throws Exception
	{
		return clazz.getConstructor(new Class[] { int.class, ANative.class, NativeConfig.class}).newInstance(new Object[] { type, this, config });
	}

	
	/**
	 * Looks for the provider type in intAds first, then in rewardAds, and uses the first match.
	 * The listener class is loaded by name with an (Activity, AdsInfo) constructor, and any
	 * failure, such as the class being absent, skips that provider without notice.
	 */
	private void checkAdsLifecycle(int type, String lifeClassName)
	{
		AdsInfo info = null;
        if(activity.getNativeConfig().intAds != null)
        {
		    for(AdsInfo ai : activity.getNativeConfig().intAds)
		    {
			    if(ai.type == type)
			    {
				    info = ai;
				    break;
			    }
		    }
        }
		if(info == null && activity.getNativeConfig().rewardAds != null)
		{
			for(AdsInfo ai : activity.getNativeConfig().rewardAds)
		    {
			    if(ai.type == type)
			    {
				    info = ai;
				    break;
			    }
		    }
		}

		if(info == null) return;

		try
		{
			addLifecycleListener((AdsLifecycleInt)Class.forName("com.lanrano.ads." + lifeClassName).getConstructor(new Class[] { Activity.class, AdsInfo.class }).newInstance(new Object[] { getActivity(), info }));
		}
		catch (Exception ignore) { }
	}
}
