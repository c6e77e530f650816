/*
 * Click listener placed on a section's room-count label, holding its SectionHolder.
 */
package com.garsatix.chiochio.model;

import android.view.View;

class SectionClickListener implements View.OnClickListener {
	final SectionHolder holder;

	SectionClickListener(SectionHolder holder) {
		this.holder = holder;
	}

	@Override 
	public void onClick(View v) {
	}
}
