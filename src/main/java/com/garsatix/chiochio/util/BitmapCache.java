/*
 * Process-wide bitmap memory cache keyed by string, kept beside a synchronized list of key strings
 * that callers register and unregister. The cache's capacity is a fifth of the app's memory class,
 * and BitmapLruCache measures each entry in bytes. getInstance builds the singleton on its first
 * call using that call's context, and later contexts are ignored. Cache and key-list operations
 * lock on this instance, so they do not interleave across threads.
 */
package com.garsatix.chiochio.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BitmapCache {

	private static BitmapCache instance;
	private final LruCache<String, Bitmap> cache;

	/**
	 * Each key appears here at most once, because addKey checks before adding. Entries are
	 * independent of what the bitmap cache holds: evictions and clear do not touch them.
	 */
	private List activeKeys;

	private BitmapCache(Context context) {
		// one fifth of the memory class, in bytes
		final int memClass = ((ActivityManager) context.getSystemService(
				Context.ACTIVITY_SERVICE)).getMemoryClass();
		// For example, a 64 MB memory class gives 1048576 * 64 / 5 = 13421772 bytes.
		final int cacheSize = 1048576 * memClass / 5;

		cache = new BitmapLruCache(this, cacheSize);
		activeKeys = Collections.synchronizedList(new ArrayList());
	}

	/**
	 * get BitmapCache instance
	 * 
	 * @return return BitmapCache instance
	 */
	public static synchronized BitmapCache getInstance(Context context) {
		if (null == instance) {
			instance = new BitmapCache(context);
		}
		return instance;
	}

	/**
	 * Linear scan comparing with equals. It returns the stored string, or null when absent. The
	 * list is scanned under the instance lock so addKey and removeKey see a consistent list.
	 */
	private String findKey(String key) {
		synchronized (this) {
			if (!activeKeys.isEmpty()) {
				Iterator iterator = activeKeys.iterator();
				while (iterator.hasNext()) {
					String k = (String) iterator.next();
					if (k.equals(key)) {
						return k;
					}
				}
			}
			return null;
		}
	}

	/**
	 * Returns true only when the key was newly added, and false for a duplicate.
	 */
	public Boolean addKey(String key) {
		synchronized (this) {
			String foundKey = findKey(key);
			if (foundKey == null) {
				this.activeKeys.add(key);
				return true;
			} else {
				return false;
			}
		}
	}

	public void removeKey(String key) {
		synchronized (this) {
			String foundKey = findKey(key);
			if (foundKey != null) {
				this.activeKeys.remove(foundKey);
				LiveLog.error("mitongurlr", foundKey);
			}
		}
	}

	public Bitmap getBitmap(String key) {
		synchronized (this) {
			synchronized (this) {
				return cache.get(key);
			}
		}
	}

	public void putBitmap(String key, Bitmap value) {
		synchronized (this) {
			synchronized (this) {
				if (value != null) {
					// A null bitmap is ignored, so any earlier entry for the key stays cached.
					// Otherwise the old entry is dropped before the new one is put, and its size
					// is charged against the byte limit.
					cache.remove(key);
					cache.put(key, value);
				}
			}
		}
	}

	public void clear() {
		synchronized (this) {
			synchronized (this) {
				// Empties the bitmaps only; the registered keys remain.
				cache.evictAll();
			}
		}
	}
}
