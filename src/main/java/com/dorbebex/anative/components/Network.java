/*
 * Publishes one local network service and browses for services of one type through Android's
 * NsdManager using DNS-SD. serviceInfo and serviceType keep what the caller asked to run, while
 * the two listener fields are set only while the system holds a registration or a discovery;
 * onPause drops the system side and onResume rebuilds it from the kept requests. Found services
 * are resolved one at a time through the resolving flag and the toResolve queue before they are
 * reported. Start results go to the caller's resultId, and discovery events go out with resultId
 * 0.
 */
package com.dorbebex.anative.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;

import com.lanrano.helper.EnvInfo;
import com.dorbebex.anative.ANative;
import com.dorbebex.anative.NativeConfig;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Network extends BaseComp
{
	public Network (int id,ANative aNative,NativeConfig config)
	{
		super(id,aNative,config);
	}

	/**
	 * Command codes read by handleCommand; other values are ignored.
	 */
	private static final int IS_AVAILABLE = 0x00000001;
	private static final int START_SERVICE = 0x00000002;
	private static final int STOP_SERVICE = 0x00000003;
	private static final int START_DISCOVERY = 0x00000004;
	private static final int STOP_DISCOVERY = 0x00000005;

	/**
	 * Reply codes. R_ON_DISCOVERY_SERVICE_DATA carries param1 1 for a found service, 2 for a lost
	 * one and 10 when discovery is restarted on resume.
	 */
	private static final int R_IS_AVAILABLE = 1;
	private static final int R_START_SERVICE = 2;
	private static final int R_START_DISCOVERY = 3;
	private static final int R_ON_DISCOVERY_SERVICE_DATA = 4;

	/**
	 * Non-null from the start of a service until stopService or a failed registration; onPause
	 * keeps it so onResume can register again.
	 */
	private NsdServiceInfo serviceInfo = null;
	/**
	 * The discovered type, kept the same way as serviceInfo; while non-null it also blocks a
	 * second startDiscovery.
	 */
	private String serviceType = null;
	/**
	 * Set only while a registration is active or pending, so onPause and stopService know whether
	 * there is something to unregister.
	 */
	private NsdManager.RegistrationListener serviceListener = null;
	private NsdManager.DiscoveryListener dListener = null;
	// Found services waiting while another one is resolved.
	private final ArrayList<NsdServiceInfo> toResolve = new ArrayList<NsdServiceInfo>();
	/**
	 * True while one resolveService call is still outstanding.
	 */
	private boolean resolving;

	@Override
	public void handleCommand(int command, int resultId, int param1, int param2, JSONObject jo)
	{
		switch(command)
		{
			case IS_AVAILABLE:
				// NSD needs Android 4.1 (Jelly Bean), so older versions answer ERROR.
				send(R_IS_AVAILABLE, resultId, EnvInfo.getOSVersion() >= EnvInfo.OS_JB ? OK : ERROR);
				break;
			case START_SERVICE:
				startService(resultId, jo);
				break;
			case STOP_SERVICE:
				stopService();
				break;
			case START_DISCOVERY:
				startDiscovery(resultId, jo);
				break;
			case STOP_DISCOVERY:
				stopDiscovery();
				break;
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onResume()
	{
		super.onResume();
		// This re-registers the service and restarts discovery that onPause stopped. The new
		// listeners answer nothing, because the original start was already answered; a failure
		// only drops its listener, and the request is kept for the next resume.
		if (serviceInfo != null)
		{
			serviceListener = new NsdManager.RegistrationListener() {
				@Override
				public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) { serviceListener = null; }
				@Override
				public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {}
				@Override
				public void onServiceRegistered(NsdServiceInfo serviceInfo) {}
				@Override
				public void onServiceUnregistered(NsdServiceInfo serviceInfo) {}
			};
			getNsdManager().registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, serviceListener);
		}
		if (serviceType != null)
		{
			dListener = new NsdManager.DiscoveryListener() {
				@Override
				public void onStartDiscoveryFailed(String serviceType, int errorCode) { dListener = null; }
				@Override
				public void onStopDiscoveryFailed(String serviceType, int errorCode) {}
				@Override
				public void onDiscoveryStarted(String serviceType) {}
				@Override
				public void onDiscoveryStopped(String serviceType) {}
				@Override
				public void onServiceFound(NsdServiceInfo serviceInfo) {
					onSendDiscoveryData(true, serviceInfo);
				}

				@Override
				public void onServiceLost(NsdServiceInfo serviceInfo) {
					onSendDiscoveryData(false, serviceInfo);
				}
			};
			// Sent before the restarted discovery can report anything, with resultId 0 and param1
			// 10, marking that found events start over.
			send(R_ON_DISCOVERY_SERVICE_DATA, 0, 10, 0,null);
			getNsdManager().discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, dListener);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onPause()
	{
		// Stops the system work but keeps serviceInfo and serviceType; nulling the listeners keeps
		// stopService and stopDiscovery from releasing them a second time.
		if (serviceListener != null)
		{
			getNsdManager().unregisterService(serviceListener);
			serviceListener = null;
		}
		if (dListener != null)
		{
			getNsdManager().stopServiceDiscovery(dListener);
			dListener = null;
		}
		super.onPause();
	}

	/**
	 * Only one discovery runs at a time: a second start while serviceType is set gets ERROR with
	 * param2 1 and leaves the running one alone. The type comes from key t, and the OK reply waits
	 * for onDiscoveryStarted.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void startDiscovery(final int resultId, JSONObject jo)
	{
		if (serviceType != null)
		{
			send(R_START_DISCOVERY, resultId, ERROR, 1,null);
			return;
		}
		serviceType = jo.optString("t");
		dListener = new NsdManager.DiscoveryListener() {
			@Override
			public void onStartDiscoveryFailed(String serviceType, int errorCode) {
				// A failed start holds nothing, so a later start is accepted.
				Network.this.serviceType = null;
				dListener = null;
				send(R_START_DISCOVERY, resultId, ERROR, 1,null);
			}
			@Override
			public void onStopDiscoveryFailed(String serviceType, int errorCode) {}
			@Override
			public void onDiscoveryStarted(String serviceType) {
				send(R_START_DISCOVERY, resultId, OK);
			}
			@Override
			public void onDiscoveryStopped(String serviceType) {}
			@Override
			public void onServiceFound(NsdServiceInfo serviceInfo) {
				onSendDiscoveryData(true, serviceInfo);
			}
			@Override
			public void onServiceLost(NsdServiceInfo serviceInfo) {
				onSendDiscoveryData(false, serviceInfo);
			}
		};
		getNsdManager().discoverServices(serviceType, NsdManager.PROTOCOL_DNS_SD, dListener);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void onSendDiscoveryData(final boolean isActive, final NsdServiceInfo serviceInfo)
	{
		final JSONObject jo = new JSONObject();
		// Each found service is resolved before it is reported, one at a time, since the system
		// runs one resolve at once; a lost service can't be resolved and is reported by name. If
		// resolution fails, nothing is sent. Replies use resultId 0, with param1 set to 1 for found
		// or 2 for lost, and the port in param2.
		if (!isActive)
		{
			try { jo.putOpt("n", serviceInfo.getServiceName()); } catch (JSONException e) {}
			send(R_ON_DISCOVERY_SERVICE_DATA, 0, 2, serviceInfo.getPort(), jo);
			return;
		}
		if (resolving) { toResolve.add(serviceInfo); return; }
		resolving = true;
		getNsdManager().resolveService(serviceInfo, new NsdManager.ResolveListener() {
			@Override
			public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) { resolveNext(); }
			@Override
			public void onServiceResolved(NsdServiceInfo serviceInfo) {
				try
				{
					jo.putOpt("n", serviceInfo.getServiceName());
					jo.putOpt("a", serviceInfo.getHost().getHostAddress());
				} catch (JSONException e) {}
				send(R_ON_DISCOVERY_SERVICE_DATA, 0, 1, serviceInfo.getPort(), jo);
				resolveNext();
			}
		});
	}

	/**
	 * Clears the flag before taking the next entry, since onSendDiscoveryData would otherwise
	 * queue it again; entries leave in arrival order.
	 */
	private void resolveNext()
	{
		resolving = false;
		if (!toResolve.isEmpty()) onSendDiscoveryData(true, toResolve.remove(0));
	}

	/**
	 * Clears serviceType even when there is no listener, for example after a restart on resume
	 * failed, so that a new start is accepted. Errors from the system on stopping are ignored.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void stopDiscovery()
	{
		if (dListener == null) { serviceType = null; return; }
		try { getNsdManager().stopServiceDiscovery(dListener); } catch (Exception e) {}
		dListener = null;
		serviceType = null;
	}

	/**
	 * Registers one service from keys t (type), n (name) and p (port, 0 when absent). If one is
	 * already set, the reply is ERROR with param2 1; a failed registration answers ERROR with
	 * param2 2, and OK comes from onServiceRegistered.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void startService(final int resultId, JSONObject jo)
	{
		if (serviceInfo != null)
		{
			send(R_START_SERVICE, resultId, ERROR, 1,null);
			return;
		}
		serviceInfo = new NsdServiceInfo();
		serviceInfo.setServiceType(jo.optString("t"));
		serviceInfo.setServiceName(jo.optString("n"));
		serviceInfo.setPort(jo.optInt("p"));
		serviceListener = new NsdManager.RegistrationListener() {
			@Override
			public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {
				// A failed registration holds nothing, so a later start is accepted.
				Network.this.serviceInfo = null;
				serviceListener = null;
				send(R_START_SERVICE, resultId, ERROR, 2,null);
			}

			@Override
			public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {

			}

			@Override
			public void onServiceRegistered(NsdServiceInfo serviceInfo) {
				send(R_START_SERVICE, resultId, OK);
			}

			@Override
			public void onServiceUnregistered(NsdServiceInfo serviceInfo) {

			}
		};
		getNsdManager().registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, serviceListener);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void stopService()
	{
		// With no listener, as after a failed re-register on resume, only the kept request is
		// dropped.
		if (serviceListener == null) { serviceInfo = null; return; }
		getNsdManager().unregisterService(serviceListener);
		serviceListener = null;
		serviceInfo = null;
	}

	/**
	 * Looks the manager up from the activity on each call.
	 */
	@SuppressWarnings("all")
	private NsdManager getNsdManager() { return (NsdManager)getActivity().getSystemService(Context.NSD_SERVICE); }
}
