/*
 * Builds a titled container screen from intent extras. Only content_style 0 is handled: its title,
 * game_id and is_live values go into a LiveListFragment that is added to the container. Any other
 * style leaves the title unset and the container empty. The back button and the system back action
 * both close the screen with the same fade and slide-out transition.
 */
package com.garsatix.chiochio;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.garsatix.chiochio.fragment.LiveListFragment;

public class RoomsGridActivity extends BaseActivity {
    private FragmentManager fragmentManager;
    private int contentStyle;
    private int gameId;
    private int isLive;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0, so an intent without content_style gets the live-list
        // layout.
        contentStyle = (getIntent().getIntExtra("content_style", 0));
        title = (getIntent().getStringExtra("title"));
        // game_id and is_live are read only for style 0 and otherwise keep their default of 0.
        if (contentStyle == 0) {
            gameId = getIntent().getIntExtra("game_id", 0);
            isLive = getIntent().getIntExtra("is_live", 0);
        }
        fragmentManager = getSupportFragmentManager();
        // The layout must be set before initFragment, because it looks up the title view and the
        // container.
        setContentView(R.layout.title_fragment_container_layout);
        this.initFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initFragment() {
        if (contentStyle == 0) {
            ((TextView) findViewById(R.id.top_layout_title)).setText(title);
            fragmentManager
                    .beginTransaction()
                    .add(
                            R.id.main_fragment_container,
                            LiveListFragment.newInstance(
                                    gameId, isLive, 0)).commit();
        }
    }

    public void backAction(View backBtn) {
        this.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, R.anim.right_out);
    }
}
