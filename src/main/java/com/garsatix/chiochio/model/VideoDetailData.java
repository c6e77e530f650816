/*
 * Display values for VideoDetailHolder; counts stay strings, and likeState chooses the icons.
 */
package com.garsatix.chiochio.model;

public class VideoDetailData {
	public String thumbUrl;
	public String upCount;
	public String downCount;
	public String commentCount;
	public String playCount;
	public int likeState;
}
