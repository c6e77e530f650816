/*
 * Runs under Robolectric's application context to check three things: saveAccount and loadAccount
 * carry every UserProfile field through storage, an empty store reads back registerType -1, and
 * saving registerType -1 reads back the same.
 */
package com.garsatix.chiochio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garsatix.chiochio.model.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsHelperTest {
	@Test
	public void savedAccountLoadsBackAndNoAccountReadsAsTypeMinusOne() {
		Context context = RuntimeEnvironment.getApplication();
		// Robolectric gives each test a fresh application, so no earlier test's save can show
		// here.
		assertEquals(-1, PrefsHelper.loadAccount(context).registerType);

		UserProfile account = new UserProfile();
		account.userId = "9";
		account.userName = "guest9";
		account.signature = "e10adc3949ba59abbe56e057f20f883e";
		account.userImage = "/files/avatar.png";
		account.registerType = 1;
		account.hasSetPassword = true;
		assertTrue(PrefsHelper.saveAccount(context, account));
		UserProfile loaded = PrefsHelper.loadAccount(context);
		assertEquals("9", loaded.userId);
		assertEquals("guest9", loaded.userName);
		assertEquals(account.signature, loaded.signature);
		assertEquals("/files/avatar.png", loaded.userImage);
		assertEquals(1, loaded.registerType);
		assertTrue(loaded.hasSetPassword);

		// The same profile is saved again with only registerType changed, so the -1 read back must
		// come from the saved value and not from an empty store.
		account.registerType = -1;
		PrefsHelper.saveAccount(context, account);
		assertEquals(-1, PrefsHelper.loadAccount(context).registerType);
	}
}
