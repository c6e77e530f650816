/*
 * Numbered, titled group of rooms shown by SectionHolder.bind, at most two per group.
 */
package com.garsatix.chiochio.model;

import java.util.ArrayList;
import java.util.List;

public class SectionGroup {
	public int id;
	public String title;
	public List items;
	public SectionGroup(int id, String title) {
		this.id = id;
		this.title = title;
		this.items = new ArrayList<LiveRoom>();
	}
}
