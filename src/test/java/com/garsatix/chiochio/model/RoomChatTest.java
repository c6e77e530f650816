/*
 * Drives a real ChatConnection against the device's chat server and records every listener
 * callback as a string in heard, so one test can check the order of the callbacks together with
 * getStatus. Three connections run in turn: a known room, an unknown room, and an address that is
 * not a chat endpoint.
 */
package com.garsatix.chiochio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garsatix.chiochio.AppBase;

import host.Device;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ChatConnection's status codes: 1 open, 2 closed or refused by the server, -1 no connection at all. */
@RunWith(RobolectricTestRunner.class)
public class RoomChatTest implements ChatConnection.ChatListener {
	private Device device;
	/**
	 * Callbacks may add to the list while the test is reading it; a CopyOnWriteArrayList never
	 * throws ConcurrentModificationException in that case.
	 */
	private final List<String> heard = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() throws Exception {
		device = new Device();
		AppBase.getInstance().userInfo = new UserProfile();
	}

	@After
	public void tearDown() {
		device.shutdown();
	}

	public void onConnected() {
		heard.add("connected");
	}

	public void onDisconnected() {
		heard.add("disconnected");
	}

	public void onMessage(String response) {
		heard.add(response);
	}

	public void onError(int code, String reason) {
		heard.add("closed " + code);
	}

	/**
	 * Every connection is made for room "3", whatever address it is given, and reports to this
	 * test.
	 */
	private ChatConnection connect(String address) {
		PlayItem room = new PlayItem();
		room.id = "3";
		ChatConnection chat = new ChatConnection(address, room);
		chat.setListener(this);
		chat.start();
		return chat;
	}

	@Test
	public void statusFollowsTheConnection() {
		ChatConnection chat = connect(device.server.chatUrl("3"));
		assertTrue(device.runUntil(() -> chat.getStatus() == 1, 5000));
		assertEquals("connected", heard.get(0));
		chat.sendEnterRoom("3", "2", "viewer", "");
		// At least three entries: "connected", then the answers to entering room 3, the first of
		// which carries livestatus 1.
		assertTrue(device.runUntil(() -> heard.size() >= 3, 3000));
		assertTrue(heard.get(1), heard.get(1).contains("\"msgtype\":\"roomlive\"") && heard.get(1).contains("\"livestatus\":\"1\""));
		assertEquals(1, device.server.chatMembers("3"));
		chat.close();
		assertTrue(device.runUntil(() -> chat.getStatus() == 2, 3000));
		assertEquals(0, device.server.chatMembers("3"));

		heard.clear();
		ChatConnection unknownRoom = connect(device.server.chatUrl("99"));
		assertTrue(device.runUntil(() -> unknownRoom.getStatus() == 2, 5000));
		// The refused room ends in onError with code 1008, so the last entry is "closed 1008"
		// while the status turns 2.
		assertEquals("closed 1008", heard.get(heard.size() - 1));

		heard.clear();
		ChatConnection notChat = connect(device.server.baseUrl());
		// With no connection at all, only onDisconnected fires and onError is never called.
		assertTrue(device.runUntil(() -> notChat.getStatus() == -1, 3000));
		assertEquals("[disconnected]", heard.toString());
	}
}
