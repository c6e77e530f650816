/*
 * Switches the main screen between four tabs, each a fragment in fragment_container. A fragment is
 * created on its first selection; after that it is hidden and shown, never replaced, so its state
 * is kept. Each switch is one transaction that hides every existing tab fragment, adds or shows
 * the chosen one, sets the title and records the id. bindViews must run first, because switchTab
 * writes to titleView.
 */
package com.garsatix.chiochio.menu;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garsatix.chiochio.MainActivity;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.fragment.ClassifyFragment;
import com.garsatix.chiochio.fragment.GameCategoryFragment;
import com.garsatix.chiochio.fragment.LiveListFragment;
import com.garsatix.chiochio.fragment.VideoGroupFragment;

public class TabController implements CompoundButton.OnCheckedChangeListener{
	private MainActivity activity;
	private int currentTab;
	private FragmentManager fragmentManager;
	private TextView titleView;
	private ImageView tipMark;
	
	/**
	 * Each stays null until its tab is first selected.
	 */
	private ClassifyFragment anchorFragment;
	private GameCategoryFragment gameFragment;
	private VideoGroupFragment videoFragment;
	private LiveListFragment liveFragment;
	
		
	public TabController(MainActivity activity) {
		this.activity = activity;
		fragmentManager = this.activity.getSupportFragmentManager();
	}
	
	public void bindViews(View root){
		((RadioButton)root.findViewById(R.id.tab_anchor)).setOnCheckedChangeListener(this);
		((RadioButton)root.findViewById(R.id.tab_game)).setOnCheckedChangeListener(this);
		((RadioButton)root.findViewById(R.id.tab_live)).setOnCheckedChangeListener(this);
		((RadioButton)root.findViewById(R.id.tab_video)).setOnCheckedChangeListener(this);
		titleView = (TextView)root.findViewById(R.id.content_title);
		tipMark = (ImageView)root.findViewById(R.id.tip_mark);
		// Calls switchTab directly rather than through a check change, so no radio button's
		// checked state changes here.
		switchTab(R.id.tab_video);
	}
	
	public void setTipVisible(int visible){
		tipMark.setVisibility(visible);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the previous button in the group also fires this listener; only the newly
		// checked button triggers a switch.
		if(isChecked){
			switchTab(buttonView.getId());
		}
	}
	
	private void switchTab(int id){		
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		// An id outside the four cases still commits, hiding every fragment and leaving the title
		// as it was.
		switch(id){
		case R.id.tab_video:
			// A new fragment is only added, since the others are already hidden. An existing one
			// is shown and its refresh method is called; which method depends on the tab.
			if(videoFragment == null){
				videoFragment = new VideoGroupFragment();
				transaction.add(R.id.fragment_container, videoFragment);
			}else{
				transaction.show(videoFragment);
				videoFragment.loadIfEmpty();
			}
			titleView.setText(R.string.video_title);
			break;
		case R.id.tab_live:
			if(liveFragment == null){
				liveFragment = LiveListFragment.newInstance(0, 1,0);
				transaction.add(R.id.fragment_container, liveFragment);
			}else{
				transaction.show(liveFragment);
				liveFragment.reloadData();
			}
			titleView.setText(R.string.live_title);
			break;
		case R.id.tab_anchor:
			if(anchorFragment == null){
				anchorFragment = new ClassifyFragment();
				transaction.add(R.id.fragment_container, anchorFragment);
			}else{
				transaction.show(anchorFragment);
				anchorFragment.loadIfEmpty();
			}
			titleView.setText(R.string.anchor_title);
			break;
		case R.id.tab_game:
			if(gameFragment == null){
				gameFragment = new GameCategoryFragment();
				transaction.add(R.id.fragment_container, gameFragment);
			}else{
				transaction.show(gameFragment);
				gameFragment.loadData();
			}
			titleView.setText(R.string.game_title);
			break;
		}
		// commit is asynchronous, so the fragment change lands after the current message, while
		// the title has already changed.
		transaction.commit();
		currentTab = id;	
	}
	
	/**
	 * Only fragments already created are hidden. The chosen one is shown again later in the same
	 * transaction, so it ends up visible.
	 */
	private void hideFragments(FragmentTransaction transaction){
		if(liveFragment != null) transaction.hide(liveFragment);
		if(anchorFragment != null) transaction.hide(anchorFragment);
		if(gameFragment != null) transaction.hide(gameFragment);
		if(videoFragment != null) transaction.hide(videoFragment);
	}
	
}
