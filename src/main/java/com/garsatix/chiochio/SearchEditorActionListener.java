/*
 * Starts a keyword search from the keyboard's search action. The typed text goes through the
 * activity's stripWhitespace; a non-empty result opens AllGameVideosActivity in search mode with
 * those keywords, and the box is then emptied.
 */
package com.garsatix.chiochio;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.garsatix.chiochio.util.AppUtils;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchActivity activity;

    SearchEditorActionListener(SearchActivity activity)
    {
        this.activity = activity;
    }

    public boolean onEditorAction(TextView textview, int actionId, KeyEvent keyevent)
    {
        // All editor actions other than search are ignored.
        if (actionId == EditorInfo.IME_ACTION_SEARCH)
        {

            String input = activity.searchInput.getText().toString();
            String keywords = activity.stripWhitespace(input).toString();
            // Two messages tell apart a box whose text stripWhitespace reduces to nothing (input
            // non-empty, keywords empty) and a box that is empty from the start.
            if (keywords.length() > 0)
            {
                Intent intent = new Intent(activity.getBaseContext(), AllGameVideosActivity.class);
                intent.putExtra("game_name", "\u89C6\u9891\u641C\u7D22\u7ED3\u679C");
                intent.putExtra("game_id", 34);
                intent.putExtra("search_flag", true);
                intent.putExtra("search_keywords", keywords);
                intent.putExtra("filter", 2);
                activity.startActivity(intent);
                if (activity.searchInput != null)
                    activity.searchInput.setText("");
            } else
            if (input.length() != 0 && keywords.length() == 0)
                AppUtils.showToast(activity.getBaseContext(), "\u8BF7\u8F93\u5165\u975E\u7A7A\u683C\u641C\u7D22\u5173\u952E\u5B57\uFF01");
            else
                AppUtils.showToast(activity.getBaseContext(), "\u8BF7\u8F93\u5165\u641C\u7D22\u5173\u952E\u5B57\uFF01");
        }
        // Returning false does not consume the action, so the TextView's default handling still
        // runs.
        return false;
    }
}
