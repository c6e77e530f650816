/*
 * Routes the avatar chooser's choice: item 0 opens the camera, item 1 opens the gallery, and any
 * other index does nothing.
 */
package com.garsatix.chiochio.fragment;

import android.content.DialogInterface;

class AvatarSourceListener implements DialogInterface.OnClickListener {
  final AccountDetailFragment fragment;

  AvatarSourceListener(AccountDetailFragment fragment) {
    this.fragment = fragment;
  }

  public void onClick(DialogInterface dialog, int which) {
      if (which == 0) {
          fragment.openCamera();
      } else if (which == 1) {
          fragment.openGallery();
      }
  }
}
