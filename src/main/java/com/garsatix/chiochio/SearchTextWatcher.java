/*
 * Keeps the search box's side button in step with its text after each edit: an empty box shows the
 * microphone icon and clears searchActive, any text shows the remove icon and sets it, and
 * SearchClearClickListener reads that flag.
 */
package com.garsatix.chiochio;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
    final SearchActivity activity;

    SearchTextWatcher(SearchActivity activity)
    {
        this.activity = activity;
    }

    public void afterTextChanged(Editable editable)
    {
        Drawable drawable;
        if (activity.searchInput.getText().length() == 0)
        {
            drawable = activity.getResources().getDrawable(R.drawable.microphone);
            activity.clearButton.setImageDrawable(drawable);
            activity.searchActive = false;
        } else
        {
            Drawable drawable1 = activity.getResources().getDrawable(R.drawable.ic_remove);
            activity.clearButton.setImageDrawable(drawable1);
            activity.searchActive = true;
        }
    }

    /**
     * Only afterTextChanged does work, since it reads the whole box each time.
     */
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }
}
