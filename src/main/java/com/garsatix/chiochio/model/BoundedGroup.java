/*
 * Numbered, titled group whose raw items list starts empty, sized for four entries.
 */
package com.garsatix.chiochio.model;

import java.util.ArrayList;
import java.util.List;

public class BoundedGroup {
	public int id;
	public String title;
	public List items;
	public BoundedGroup(int id, String title) {
		this.id = id;
		this.title = title;
		this.items = new ArrayList(4);
	}
}
