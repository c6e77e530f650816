/*
 * Plain holder of a text color and size, copied into chat messages.
 */
package com.garsatix.chiochio.model;

public class FontStyle {
	public int color;
	public int size;

	public FontStyle() {
	}
}
