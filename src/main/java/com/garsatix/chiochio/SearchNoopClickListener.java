/*
 * Ignores every click; setting it gives a view a click listener that does nothing.
 */
package com.garsatix.chiochio;

import android.view.View;

class SearchNoopClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchNoopClickListener(SearchActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
    }
}
