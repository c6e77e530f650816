/*
 * Empties the search box on click, but only while searchActive is true, which SearchTextWatcher
 * sets whenever the box holds text.
 */
package com.garsatix.chiochio;

import android.view.View;

class SearchClearClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchClearClickListener(SearchActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        if (activity.searchActive && activity.searchInput != null)
            activity.searchInput.setText("");
    }
}
