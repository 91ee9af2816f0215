/*
 * Tests component 7's network service discovery over Android's NsdManager, shadowed by
 * Robolectric: publishing one named service, discovering and resolving services of one type, and
 * releasing and restoring both across pause and resume. Tests fetch the registered listeners from
 * the shadow and call their callbacks themselves, acting as the system. failStarts imitates
 * failures by resetting the shadow before the failure callbacks run.
 */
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
	/**
	 * The service to publish: type, name "Room" and port 5555.
	 */
	private static final String ROOM = "{\"t\":\"" + TYPE + "\",\"n\":\"Room\",\"p\":5555}";
	private static final String FIND = "{\"t\":\"" + TYPE + "\"}";

	private ShadowNsdManager nsd() {
		return shadowOf((NsdManager) activity.getSystemService(Context.NSD_SERVICE));
	}

	private List<NsdManager.DiscoveryListener> discoveries() {
		List<NsdManager.DiscoveryListener> l = nsd().getDiscoveryListeners(TYPE);
		// The shadow returns null when no discovery of the type is registered; that is turned into
		// an empty list.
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
		// Command 1 answers status 1 under reply 1.
		assertEquals(1, only(call(7, 1, 1, 0, 0, null), 1).getInt("a1"));
		assertEquals(1, only(call(7, 2, 2, 0, 0, ROOM), 2).getInt("a1"));
		assertNotNull(nsd().getRegistrationListener(service("Room")));
		// A second publish while one is active fails: a1 2, a2 1.
		JSONObject again = only(call(7, 2, 3, 0, 0, ROOM), 2);
		assertEquals(2, again.getInt("a1"));
		assertEquals(1, again.getInt("a2"));

		call(7, 3, 0, 0, 0, null);
		// Stopping unregisters the service, so publishing again succeeds.
		assertNull(nsd().getRegistrationListener(service("Room")));
		assertEquals(1, only(call(7, 2, 4, 0, 0, ROOM), 2).getInt("a1"));
	}

	@Test
	public void discoveryReportsResolvedServicesUntilStopped() throws Exception {
		start();
		assertEquals(1, only(call(7, 4, 5, 0, 0, FIND), 3).getInt("a1"));
		// A second discovery while one is running fails with 2.
		assertEquals(2, only(call(7, 4, 6, 0, 0, FIND), 3).getInt("a1"));

		NsdManager.DiscoveryListener discovery = discoveries().get(0);
		// Finding a service starts a resolve, whose listener is fetched next.
		discovery.onServiceFound(service("Room"));
		NsdServiceInfo resolved = service("Room");
		resolved.setHost(InetAddress.getByName("127.0.0.1"));
		resolved.setPort(5555);
		nsd().getResolveListeners(service("Room")).get(0).onServiceResolved(resolved);
		JSONObject found = only(replies(), 4);
		assertEquals(1, found.getInt("a1"));
		assertEquals(5555, found.getInt("a2"));
		// The port arrives in a2 and the host address in d, next to the name.
		assertEquals("{\"n\":\"Room\",\"a\":\"127.0.0.1\"}", found.getJSONObject("d").toString());

		call(7, 5, 0, 0, 0, null);
		// Stopping removes the discovery listener.
		assertTrue(discoveries().isEmpty());
	}

	@Test
	public void pauseReleasesAndResumeRestoresServiceAndDiscovery() throws Exception {
		start();
		call(7, 2, 1, 0, 0, ROOM);
		call(7, 4, 2, 0, 0, FIND);
		// Pausing unregisters the service and stops discovery.
		game.pause();
		assertNull(nsd().getRegistrationListener(service("Room")));
		assertTrue(discoveries().isEmpty());

		game.resume();
		List<JSONObject> r = replies();
		// Resuming registers and discovers again and sends one reply 4 with a1 10.
		assertEquals(10, only(r, 4).getInt("a1"));
		assertNotNull(nsd().getRegistrationListener(service("Room")));
		assertEquals(1, discoveries().size());
	}

	@Test
	public void stopsWhilePausedStayStoppedOnResume() throws Exception {
		start();
		call(7, 2, 1, 0, 0, ROOM);
		call(7, 4, 2, 0, 0, FIND);
		game.pause();
		// Stopping while paused is remembered, so resume restarts nothing and sends nothing.
		call(7, 3, 0, 0, 0, null);
		call(7, 5, 0, 0, 0, null);
		game.resume();
		assertTrue(replies().isEmpty());
		assertNull(nsd().getRegistrationListener(service("Room")));
		assertTrue(discoveries().isEmpty());
	}

	@Test
	public void failedStartsHoldNoListenerSoPauseAndRetriesWork() throws Exception {
		start();
		call(7, 2, 1, 0, 0, ROOM);
		call(7, 4, 2, 0, 0, FIND);
		failStarts();
		List<JSONObject> failed = replies();
		// The failed publish reports a2 2 and the failed discovery a1 2.
		assertEquals(2, only(failed, 2).getInt("a2"));
		assertEquals(2, only(failed, 3).getInt("a1"));
		// Failed starts leave nothing active, so pause and resume restore nothing and fresh starts
		// succeed.
		game.pause().resume();
		assertEquals(1, only(call(7, 2, 3, 0, 0, ROOM), 2).getInt("a1"));
		assertEquals(1, only(call(7, 4, 4, 0, 0, FIND), 3).getInt("a1"));

		// Restarts on resume that fail drop their listeners too, and the next resume tries again.
		game.pause().resume();
		// Fails the restarts made by the resume just before.
		failStarts();
		game.pause().resume();
		// The following resume registers and discovers once more.
		assertNotNull(nsd().getRegistrationListener(service("Room")));
		assertEquals(1, discoveries().size());
	}

	/** The system fails the registration and the discovery, and forgets their listeners. */
	private void failStarts() {
		NsdManager.RegistrationListener registration = nsd().getRegistrationListener(service("Room"));
		NsdManager.DiscoveryListener discovery = discoveries().get(0);
		// Resetting the shadow drops its listeners as the system would, before the failure
		// callbacks run.
		ShadowNsdManager.reset();
		registration.onRegistrationFailed(service("Room"), NsdManager.FAILURE_INTERNAL_ERROR);
		discovery.onStartDiscoveryFailed(TYPE, NsdManager.FAILURE_INTERNAL_ERROR);
	}

	@Test
	public void lostServicesAreReportedByNameAndFoundOnesResolvedOneAtATime() throws Exception {
		start();
		call(7, 4, 1, 0, 0, FIND);
		NsdManager.DiscoveryListener discovery = discoveries().get(0);
		discovery.onServiceFound(service("A"));
		discovery.onServiceFound(service("B"));
		// Only one resolve runs at a time: while A resolves, B has no resolve listener yet.
		assertNull(nsd().getResolveListeners(service("B")));
		// A's failure sends no reply and lets B's resolve start.
		nsd().getResolveListeners(service("A")).get(0).onResolveFailed(service("A"), NsdManager.FAILURE_INTERNAL_ERROR);
		NsdServiceInfo b = service("B");
		b.setHost(InetAddress.getByName("127.0.0.1"));
		nsd().getResolveListeners(service("B")).get(0).onServiceResolved(b);
		assertEquals("B", only(replies(), 4).getJSONObject("d").getString("n"));

		discovery.onServiceLost(service("A"));
		JSONObject lost = only(replies(), 4);
		// A lost service is reported with a1 2 and only its name in d.
		assertEquals(2, lost.getInt("a1"));
		assertEquals("{\"n\":\"A\"}", lost.getJSONObject("d").toString());
	}
}
