/*
 * Hosts one video grid fragment under a titled header, set up only from intent extras read in
 * onCreate. Search mode builds the grid from keywords. Otherwise it needs a nonzero game id and
 * passes the game name and filter along. Back presses finish the activity with a slide-out
 * animation.
 */
package com.garsatix.chiochio;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.garsatix.chiochio.fragment.VideoGridFragment;

public class AllGameVideosActivity extends BaseActivity {
	private FragmentManager fragmentManager;
	
	private int gameId;
	private int filter;
	private String gameName;
	private Boolean isSearch;
	private String searchKeywords;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.gameName = this.getIntent().getStringExtra("game_name");
		this.gameId = this.getIntent().getIntExtra("game_id", 0);
		// Missing extras default to 0 for game_id and filter and to false for search_flag. Missing
		// string extras become null, including the title.
		this.filter = this.getIntent().getIntExtra("filter", 0);
		this.isSearch = this.getIntent().getBooleanExtra("search_flag", false);
		this.searchKeywords = this.getIntent().getStringExtra("search_keywords");
		this.fragmentManager = this.getSupportFragmentManager();
		setContentView(R.layout.title_fragment_container_layout);
		setupFragment();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void setupFragment() {
		((TextView) findViewById(R.id.top_layout_title)).setText(gameName);
		
		if (!this.isSearch) {
			// A game id of 0, including a missing extra, adds no fragment and leaves only the
			// title bar.
			if (this.gameId != 0) {
				this.fragmentManager.beginTransaction().add(R.id.main_fragment_container, 
						VideoGridFragment.newInstance(this.gameId, this.gameName, this.filter)).commit();
			}
		} else {
			// Search mode ignores gameId and filter and passes only the keywords.
			this.fragmentManager.beginTransaction().add(R.id.main_fragment_container, 
					VideoGridFragment.newSearchInstance(this.searchKeywords)).commit();
		}
	}
	
	public void backAction(View view){
		onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		// The transition override comes right after finish so that it applies to this exit.
		overridePendingTransition(android.R.anim.fade_in, R.anim.right_out);
	}
}
