/*
 * Wires the floating menu over the live player. The constructor shows the float layout, looks up
 * the gold panel and the second menu, and registers itself on four buttons. onClick then
 * dispatches by view id to toggle the second menu, open recharge or feedback, or share the current
 * room. The player activity is also the Context for intents and strings, so its layout must
 * already be set when this object is built.
 */
package com.garsatix.chiochio.menu;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.FragmentContainerActivity;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.model.LiveRoom;
import com.garsatix.chiochio.pay.RechargeActivity;
import com.garsatix.chiochio.player.LivePlayerController;
import com.garsatix.chiochio.util.ShareManager;

public class LiveFloatMenu implements View.OnClickListener{
	
	private LivePlayerController player;
	private View floatLayout,secondMenu,getMoreGoldView;
	
	public LiveFloatMenu(LivePlayerController player){
		this.player = player;
		floatLayout = this.player.findViewById(R.id.live_float_layout);
		floatLayout.setVisibility(View.VISIBLE);
		getMoreGoldView = this.player.findViewById(R.id.get_more_gold_view);
		
		((Button)this.player.findViewById(R.id.live_getmore_btn)).setOnClickListener(this);
		((Button)this.player.findViewById(R.id.live_recharge_btn)).setOnClickListener(this);
		((Button)this.player.findViewById(R.id.live_feedback_btn)).setOnClickListener(this);
		((Button)this.player.findViewById(R.id.live_onekeyshare)).setOnClickListener(this);
		
		secondMenu = this.player.findViewById(R.id.get_more_second_menu);
	}
	
	private void onOneKeyShare(){
		LiveRoom room = AppBase.getInstance().currentRoom;
		// Reads AppBase.currentRoom at click time and passes shareUrl as both the share target and
		// the link, with the room name as text.
		ShareManager.getInstance().shareAction(player.getString(R.string.app_name),
				room.shareUrl, room.name, room.shareUrl, room.thumbnailUrl, false, 0, Integer.valueOf(room.id));
	}
	
	private void openFeedback() {
		Intent intent = new Intent(player, FragmentContainerActivity.class);
		intent.putExtra("fragment_title_resid", R.string.feedback);
		player.startActivity(intent);
		player.overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
	}
	
	private void openRecharge() {
		Intent intent = new Intent(player, RechargeActivity.class);
		player.startActivity(intent);
		player.overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
	}
	
	private void toggleSecondMenu(){
		// isShown is false while any ancestor is hidden, so in that case this always sets the menu
		// VISIBLE.
		if(secondMenu.isShown()){
			secondMenu.setVisibility(View.GONE);
		}else{
			secondMenu.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Closing goes through hideAll, which also collapses the second menu; opening leaves the
	 * second menu in whatever state it had.
	 */
	public void toggleGetMoreView(){
		if(getMoreGoldView.isShown()){
			hideAll();
		}else{
			getMoreGoldView.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideAll(){
		secondMenu.setVisibility(View.GONE);
		getMoreGoldView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.live_getmore_btn:
			toggleSecondMenu();
			break;
		case R.id.live_recharge_btn:
			openRecharge();
			break;
		case R.id.live_feedback_btn:
			openFeedback();
			break;
		case R.id.live_onekeyshare:
			this.onOneKeyShare();
			break;
		}
		
	}
}
