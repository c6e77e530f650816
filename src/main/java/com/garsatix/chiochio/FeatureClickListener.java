/*
 * Handles the guide fragment's button: it saves the app's version code as "version" in the private
 * "version_id" preferences and then finishes the hosting activity.
 */
package com.garsatix.chiochio;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class FeatureClickListener implements View.OnClickListener {
    final FeatureGuideFragment owner;

    FeatureClickListener(FeatureGuideFragment featureguidefragment)
    {
        owner = featureguidefragment;
    }

    public void onClick(View view)
    {
        int i = owner.getVersionCode();
        SharedPreferences sharedpreferences = view.getContext().getSharedPreferences("version_id", Context.MODE_PRIVATE);
        android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("version", i);
        // commit writes synchronously, so the version is stored before finish is called.
        editor.commit();
        sharedpreferences.getInt("version", 0);
        owner.getActivity().finish();
    }
}
