/*
 * Numbered, titled group holding a raw items list that starts empty.
 */
package com.garsatix.chiochio.model;

import java.util.ArrayList;
import java.util.List;

public class TabGroup {
	public int id;
	public String title;
	public List items;
	public TabGroup(int id, String title) {
		this.id = id;
		this.title = title;
		this.items = new ArrayList();
	}
}
