package com.garsatix.chiochio.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {
	final BitmapCache owner;

	BitmapLruCache(BitmapCache bitmapCache, int maxSize) {
		super(maxSize);
		this.owner = bitmapCache;
	}

	@Override
	protected int sizeOf(final String key, final Bitmap bitmap) {
		return bitmapSize(key, bitmap);
	}

	/**
	 * Cost in bytes is row bytes times height; for example, a 100x100 ARGB_8888 bitmap is 400 *
	 * 100 = 40000.
	 */
	protected int bitmapSize(String key, Bitmap bitmap) {
		// The cache size will be measured in bytes rather than number of
		// items.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
