/*
 * Signs a URL string with HMAC-SHA1 and returns the Base64 text of the 20-byte digest with its
 * last two characters cut off, or null if any step throws.
 */
package com.garsatix.chiochio;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {

  public static String sign(String url) {
    String result = null;
    try {
	  Mac mac = Mac.getInstance("HmacSHA1");
	  SecretKeySpec key = new SecretKeySpec("testKey".getBytes("UTF-8"), mac.getAlgorithm());
      mac.init(key);
      
      byte[] rawHmac = mac.doFinal(url.getBytes());
      result = Base64.encodeToString(rawHmac, rawHmac.length);
      result = result.substring(0, result.length() - 2);
    } catch (Exception e) {
        e.printStackTrace();
    } 
    return result;
  }
}
