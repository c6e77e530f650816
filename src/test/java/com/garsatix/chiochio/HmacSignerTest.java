/*
 * Checks that HmacSigner.sign gives exactly the JDK's standard Base64 of an HMAC-SHA1 over the
 * same input, computed here.
 */
package com.garsatix.chiochio;

import static org.junit.Assert.assertEquals;

import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HmacSignerTest {
	@Test
	public void signDropsTheLineEndAndKeepsThePadding() throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec("testKey".getBytes("UTF-8"), "HmacSHA1"));
		// The basic encoder adds no line separator and keeps the padding; a 20-byte SHA1 digest
		// encodes to 28 characters ending in one '='.
		String expected = Base64.getEncoder().encodeToString(mac.doFinal("ab".getBytes()));

		assertEquals(expected, HmacSigner.sign("ab"));
	}
}
