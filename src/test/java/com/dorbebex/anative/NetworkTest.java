package com.dorbebex.anative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import java.net.InetAddress;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowNsdManager;

public class NetworkTest extends PluginTest {
	private static final String TYPE = "_game._tcp";

	private ShadowNsdManager nsd() {
		return shadowOf((NsdManager) activity.getSystemService(Context.NSD_SERVICE));
	}

	private List<NsdManager.DiscoveryListener> discoveries() {
		List<NsdManager.DiscoveryListener> l = nsd().getDiscoveryListeners(TYPE);
		return l == null ? Collections.<NsdManager.DiscoveryListener>emptyList() : l;
	}

	private static NsdServiceInfo service(String name) {
		NsdServiceInfo info = new NsdServiceInfo();
		info.setServiceName(name);
		info.setServiceType(TYPE);
		return info;
	}

	@Test
	public void publishesAServiceOnceUntilStopped() throws Exception {
		start();
		assertEquals(1, only(call(7, 1, 1, 0, 0, null), 1).getInt("a1"));
		String room = "{\"t\":\"" + TYPE + "\",\"n\":\"Room\",\"p\":5555}";
		assertEquals(1, only(call(7, 2, 2, 0, 0, room), 2).getInt("a1"));
		assertNotNull(nsd().getRegistrationListener(service("Room")));
		JSONObject again = only(call(7, 2, 3, 0, 0, room), 2);
		assertEquals(2, again.getInt("a1"));
		assertEquals(1, again.getInt("a2"));

		call(7, 3, 0, 0, 0, null);
		assertNull(nsd().getRegistrationListener(service("Room")));
		assertEquals(1, only(call(7, 2, 4, 0, 0, room), 2).getInt("a1"));
	}

	@Test
	public void discoveryReportsResolvedServicesUntilStopped() throws Exception {
		start();
		assertEquals(1, only(call(7, 4, 5, 0, 0, "{\"t\":\"" + TYPE + "\"}"), 3).getInt("a1"));
		assertEquals(2, only(call(7, 4, 6, 0, 0, "{\"t\":\"" + TYPE + "\"}"), 3).getInt("a1"));

		NsdManager.DiscoveryListener discovery = discoveries().get(0);
		discovery.onServiceFound(service("Room"));
		NsdServiceInfo resolved = service("Room");
		resolved.setHost(InetAddress.getByName("127.0.0.1"));
		resolved.setPort(5555);
		nsd().getResolveListeners(service("Room")).get(0).onServiceResolved(resolved);
		JSONObject found = only(replies(), 4);
		assertEquals(1, found.getInt("a1"));
		assertEquals(5555, found.getInt("a2"));
		assertEquals("{\"n\":\"Room\",\"a\":\"127.0.0.1\"}", found.getJSONObject("d").toString());

		call(7, 5, 0, 0, 0, null);
		assertTrue(discoveries().isEmpty());
	}

	@Test
	public void pauseReleasesAndResumeRestoresServiceAndDiscovery() throws Exception {
		start();
		call(7, 2, 1, 0, 0, "{\"t\":\"" + TYPE + "\",\"n\":\"Room\",\"p\":5555}");
		call(7, 4, 2, 0, 0, "{\"t\":\"" + TYPE + "\"}");
		game.pause();
		assertNull(nsd().getRegistrationListener(service("Room")));
		assertTrue(discoveries().isEmpty());

		game.resume();
		List<JSONObject> r = replies();
		assertEquals(10, only(r, 4).getInt("a1"));
		assertNotNull(nsd().getRegistrationListener(service("Room")));
		assertEquals(1, discoveries().size());
	}
}
