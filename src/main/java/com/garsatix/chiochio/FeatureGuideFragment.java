/*
 * Shows one page of the feature guide: an image and, when asked, a button whose click records the
 * app version and closes the guide. The page is set by a Bundle holding an int "first" for the
 * image resource and a boolean "second" for showing the button.
 */
package com.garsatix.chiochio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

public class FeatureGuideFragment extends Fragment {
	View.OnClickListener clickListener;
	private Button clickButton;
	private ImageView featureImage;
	private int imageResId;
	private boolean showButton;
	
	public FeatureGuideFragment() {
		clickListener = new FeatureClickListener(this);
	}

	/**
	 * Caches both values as soon as arguments are set; a null bundle makes these reads throw.
	 */
	public void setArguments(Bundle bundle) {
		super.setArguments(bundle);
		imageResId = bundle.getInt("first");
		showButton = bundle.getBoolean("second");
	}

	public View onCreateView(LayoutInflater layoutinflater,
			ViewGroup viewgroup, Bundle bundle) {
		super.onCreateView(layoutinflater, viewgroup, bundle);
		// Read again from the arguments: a fragment the system recreates (after a rotation) gets
		// them without a call to setArguments.
		imageResId = getArguments().getInt("first");
		showButton = getArguments().getBoolean("second");
		View view = layoutinflater.inflate(R.layout.fragment_feature, null);
		featureImage = (ImageView) view.findViewById(R.id.ff_img_feature);
		clickButton = (Button) view.findViewById(R.id.ff_Btn_clickin);
		featureImage.setImageResource(imageResId);
		clickButton.setOnClickListener(clickListener);
		// When showButton is false the button keeps the layout's own visibility; this code never
		// hides it.
		if (showButton && clickButton != null) {
			clickButton.setVisibility(View.VISIBLE);
		}
		return view;
	}

	/**
	 * Returns 0 when the package lookup fails or the fragment has no activity, since every
	 * exception is caught and dropped.
	 */
	final int getVersionCode() {
		int versionCode = 0;
		try {
			versionCode = getActivity().getPackageManager().getPackageInfo(
					getActivity().getPackageName(), 0).versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}
}
