/*
 * A search box with autocomplete. The source list is AppBase.searchKeywords itself, not a copy, or
 * a new empty list when that is null. filteredSuggestions is a separate list that backs the
 * adapter. SearchFilter builds matches from the source off the UI thread, and publishResults then
 * replaces the adapter list's contents in place.
 */
package com.garsatix.chiochio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.ImageView;

import com.garsatix.chiochio.util.LiveLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Search screen whose autocomplete suggestions come from AppBase's searchKeywords, or from an empty
 * list when that is null.
 */
public class SearchActivity extends BaseActivity {

	private AudioManager audioManager;
	AutoCompleteTextView searchInput = null;
	ImageView clearButton = null;
	Boolean searchActive = true;
	List suggestions;
	private SearchSuggestionAdapter suggestionAdapter;
	List filteredSuggestions;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
		searchActive = false;

		if (AppBase.getInstance().searchKeywords != null) {
			suggestions = AppBase.getInstance().searchKeywords;
		} else {
			suggestions = new ArrayList();
		}
		filteredSuggestions = new ArrayList();
		// The copy keeps the adapter's list separate, so clearing it in publishResults never
		// empties the source keywords.
		for (Object object : suggestions) {
			filteredSuggestions.add(object);
		}

		suggestionAdapter = new SearchSuggestionAdapter(this);

		searchInput = (AutoCompleteTextView) findViewById(R.id.searched_content);
		clearButton = (ImageView) findViewById(R.id.search_clear);

		// The lookups may return null, and then the listeners and the adapter are not set.
		if (clearButton != null)
			clearButton.setOnClickListener(new SearchClearClickListener(this));
		if (searchInput != null) {
			searchInput.addTextChangedListener(new SearchTextWatcher(this));
			searchInput.setAdapter(suggestionAdapter);
			searchInput.setOnClickListener(new SearchNoopClickListener(this));
			searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
		}
	}

	protected void onResume() {
		super.onResume();
	}

	public void onSearchClear(View search) {
	}

	public void backAction(View backBtn) {
		onBackPressed();
	}

	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(android.R.anim.fade_in, R.anim.right_out);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	private class SearchSuggestionAdapter extends ArrayAdapter {

		public SearchFilter filter;

		public SearchSuggestionAdapter(Context context) {
			// ArrayAdapter uses the given list as its data, so changes made to filteredSuggestions
			// in place show up as rows.
			super(context, R.layout.search_item_tip, filteredSuggestions);

		}

		@Override
		public Filter getFilter() {
			// The filter is created once for each adapter and reused for every query.
			if (filter == null) {
				filter = new SearchFilter(this);
			}
			return filter;
		}

		public List getSuggestions() {
			return suggestions;
		}
	}

	/**
	 * This removes every run of whitespace, so "  ab c " becomes "abc". The pattern is compiled
	 * again on each call.
	 */
	public CharSequence stripWhitespace(CharSequence input) {
		final Pattern pattern = Pattern.compile("\\s+");
		final Matcher matcher = pattern.matcher(input);
		final String output = matcher.replaceAll("");
		return output;
	}

	public class SearchFilter extends Filter {
		private SearchSuggestionAdapter adapter;

		public SearchFilter(SearchSuggestionAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			CharSequence stripedConstraint = stripWhitespace(constraint);
			LiveLog.error("constraint", constraint.toString() + "removewp:" + stripedConstraint.toString());
			// Filled here off the UI thread; the adapter's own list changes only in publishResults.
			final List filtered = new ArrayList();
			final List list = adapter.getSuggestions();
			if (stripedConstraint != null && stripedConstraint.length() > 0) {
				for (Object suggestion : list) {
					String string = (String) suggestion;
					if (string.toLowerCase().contains(stripedConstraint.toString().toLowerCase())) {
						filtered.add(string);
					}
				}
			} else {
				for (Object suggestion : list) {
					filtered.add((String) suggestion);
				}
			}

			results.values = filtered;
			results.count = filtered.size();

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// No values when performFiltering threw (a null constraint); the rows then stay.
			if (results.values != null) {
				filteredSuggestions.clear();
				filteredSuggestions.addAll((List) results.values);
			}
			// notifyDataSetInvalidated is used when there are no matches, and notifyDataSetChanged
			// otherwise.
			if (results.count > 0) {
				adapter.notifyDataSetChanged();
			} else {
				adapter.notifyDataSetInvalidated();
			}
		}
	};
}
