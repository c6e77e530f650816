/*
 * Feeds UserProfile.parse a user JSON built by one helper and checks the fields it sets. This
 * includes a font style read from config, which is a JSON object stored as text. The two tests
 * vary only the register type and the config text.
 */
package com.garsatix.chiochio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
	/**
	 * All values are strings, and parse turns them into ints and booleans, as with money, status
	 * and is_setpass.
	 */
	private static JSONObject user(String registerType, String config) throws Exception {
		return new JSONObject().put("user_id", "7").put("user_name", "amy").put("user_nickname", "Amy")
				.put("money", "12").put("add_money", "5").put("user_addr", "Town").put("user_level", "3")
				.put("user_birthday", "2000-01-02").put("status", "1").put("is_vip", "0").put("is_setpass", "1")
				.put("register_type", registerType).put("user_sex", "1").put("user_img", "/files/a.png")
				.put("config", config);
	}

	@Test
	public void parseReadsTheUserAndTheFontStyleFromTheConfigText() throws Exception {
		UserProfile profile = new UserProfile();
		profile.parse(user("0", "{\"fontsize\":2,\"fontcolor\":4}"));

		assertEquals("7", profile.userId);
		assertEquals("Amy", profile.nickname);
		assertEquals(12, profile.money);
		assertEquals(5, profile.addMoney);
		assertEquals(3, profile.level);
		assertTrue(profile.online);
		assertFalse(profile.isVip);
		assertTrue(profile.hasSetPassword);
		assertTrue(profile.male);
		assertEquals("/files/a.png", profile.userImage);
		assertEquals(2, profile.fontStyle.size);
		assertEquals(4, profile.fontStyle.color);
	}

	@Test
	public void thirdPartyAccountKeepsSexAndImageAndBadConfigKeepsTheFontStyle() throws Exception {
		UserProfile profile = new UserProfile();
		// The font style is preset so the test can show that an unparsable config leaves it as it
		// was.
		profile.fontStyle.size = 1;
		profile.fontStyle.color = 2;
		// Register type "2" makes parse ignore user_sex "1" and user_img, so male is false and the
		// image is empty.
		profile.parse(user("2", "not json"));

		assertEquals(2, profile.registerType);
		assertFalse(profile.male);
		assertEquals("", profile.userImage);
		assertEquals(1, profile.fontStyle.size);
		assertEquals(2, profile.fontStyle.color);
	}
}
