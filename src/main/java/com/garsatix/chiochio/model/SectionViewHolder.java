/*
 * Binds a titled section of four fixed slots in a fragment's list, in one of two modes. initViews
 * with bindVideoSection fills the slots with VideoCategoryHolder items that play a video or open
 * its game, while initCategoryViews with bindCategorySection uses PlainCategoryHolder items. The
 * matching init method must run on the section view before its bind method, because bind uses the
 * views it finds. Click listeners reach the fragment through this holder.
 */
package com.garsatix.chiochio.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsatix.chiochio.R;
import com.garsatix.chiochio.fragment.BaseFragment;
import com.garsatix.chiochio.util.LiveLog;
import com.garsatix.chiochio.views.RemoteImageView;

public class SectionViewHolder {
	
	BaseFragment fragment;

	TextView sectionName;
	
	TextView roomNumber;

	CategoryHolder[] categoryViews;

	public SectionViewHolder(BaseFragment fragment) {
		this.fragment = fragment;
		// Always four slots, one for each category_area view found by the init methods.
		categoryViews = new CategoryHolder[4];
	}

	public void initViews(View view) {
		sectionName = (TextView) view.findViewById(R.id.section_name);
		roomNumber = (TextView) view.findViewById(R.id.section_room_number);
		roomNumber.setVisibility(View.VISIBLE);

		View child = view.findViewById(R.id.category_area1);
		categoryViews[0] = new VideoCategoryHolder(child);
		child = view.findViewById(R.id.category_area2);
		categoryViews[1] = new VideoCategoryHolder(child);
		child = view.findViewById(R.id.category_area3);
		categoryViews[2] = new VideoCategoryHolder(child);
		child = view.findViewById(R.id.category_area4);
		categoryViews[3] = new VideoCategoryHolder(child);
	}

	public void bindVideoSection(BoundedGroup section) {
		sectionName.setText(section.title);
		//设置区域的more按钮
		roomNumber.setOnClickListener(new SectionMoreClickListener(this, section));
		LiveLog.error("devuser42", "videos.size:" + section.items.size());
		//每一个直播区下的直播游戏视频数量最多4个
		for (int i = 0; i < 4; i++) {
			if (i < section.items.size()) {
				VideoItem video = (VideoItem) section.items.get(i);
				categoryViews[i].bind(video);
			} else {
				categoryViews[i].bind(null);
			}
		}
	}

	public void initCategoryViews(View view) {
		sectionName = (TextView) view.findViewById(R.id.section_name);
		roomNumber = (TextView) view.findViewById(R.id.section_room_number);
		roomNumber.setVisibility(View.VISIBLE);

		View child = view.findViewById(R.id.category_area1);
		categoryViews[0] = new PlainCategoryHolder(child);
		child = view.findViewById(R.id.category_area2);
		categoryViews[1] = new PlainCategoryHolder(child);
		child = view.findViewById(R.id.category_area3);
		categoryViews[2] = new PlainCategoryHolder(child);
		child = view.findViewById(R.id.category_area4);
		categoryViews[3] = new PlainCategoryHolder(child);
	}

	/**
	 * Expects at most four items, one per slot; null items are skipped.
	 */
	public void bindCategorySection(TabGroup section) {
		sectionName.setText(section.title);
		roomNumber.setVisibility(View.GONE);
		//直播首页房间点击事件
		roomNumber.setOnClickListener(new RoomClickListener(this, section));
		//直播首页中直播游戏视频显示区域
		for (int i = 0; i < section.items.size(); i++) {
			CategoryVideoItem video = (CategoryVideoItem) section.items
					.get(i);
			if (video != null) {
				categoryViews[i].bind(video);
			}
		}
	}

	/**
	 * Base slot holder that finds the thumbnail and label; its bind does nothing, so subclasses
	 * supply the binding.
	 */
	class CategoryHolder {
		View itemView;

		RemoteImageView thumbnail;

		TextView label;

		public CategoryHolder(View v) {
			thumbnail = ((RemoteImageView) v
					.findViewById(R.id.child_thumbnail));
			label = ((TextView) v.findViewById(R.id.child_textlabel));
			itemView = v;
		}

		public void bind(Object item) {
		}
	}

	class PlainCategoryHolder extends CategoryHolder {
		public PlainCategoryHolder(View v) {
			super(v);
		}

		/**
		 * Requires a non-null item, which bindCategorySection ensures by skipping nulls.
		 */
		public void bind(Object item) {
			super.bind(item);
			CategoryVideoItem game = (CategoryVideoItem) item;
			thumbnail.loadImage(game.thumbUrl, false);
			label.setText(game.name);
			itemView.setOnClickListener(new GameItemClickListener(SectionViewHolder.this, game));
		}
	}

	class VideoCategoryHolder extends CategoryHolder {
		// 供点击监听器访问外部的fragment
		final SectionViewHolder outer = SectionViewHolder.this;

		ImageView playButton;

		TextView moreButton;

		public VideoCategoryHolder(View v) {
			super(v);
			playButton = (ImageView) v.findViewById(R.id.video_play_button);
			moreButton = (TextView) v.findViewById(R.id.game_more_button);
		}

		/**
		 * INVISIBLE rather than GONE keeps the empty slot's space so the other slots stay in
		 * place. Listeners are recreated on each bind so they refer to the video now shown.
		 */
		public void bind(Object item) {
			super.bind(item);
			if (item != null) {
				itemView.setVisibility(View.VISIBLE);
				VideoItem video = (VideoItem) item;
				thumbnail.loadImage(video.thumbnailUrl,false);
				label.setText(video.gameName);
				//设置监听
				itemView.setOnClickListener(new VideoPlayClickListener(this, video));
				moreButton.setOnClickListener(new GameVideoClickListener(this, video));
			} else {
				itemView.setVisibility(View.INVISIBLE);
			}
		}
	}
}
