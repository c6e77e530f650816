/*
 * Hosts one of several account screens, chosen by the string resource id passed in the
 * "fragment_title_resid" extra, which also becomes the title text. onCreate creates the fragment
 * once and places it in the main container. Back, by button or key, either closes with a fade and
 * slide, or asks the settings fragment to save when that screen is shown and the user is logged
 * in. Camera and gallery results are turned into a square crop request, and the cropped bitmap
 * goes to the profile fragment and to a PNG file.
 */
package com.garsatix.chiochio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.garsatix.chiochio.fragment.AccountDetailFragment;
import com.garsatix.chiochio.fragment.FeedbackFragment;
import com.garsatix.chiochio.fragment.LoginFragment;
import com.garsatix.chiochio.fragment.MessageListFragment;
import com.garsatix.chiochio.fragment.RoomListFragment;
import com.garsatix.chiochio.fragment.SettingsFragment;
import com.garsatix.chiochio.util.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FragmentContainerActivity extends BaseActivity {
    /**
     * Serves both as the title and as the switch key in createFragment, and defaults to
     * R.string.bobo_video when the extra is absent.
     */
    private int titleResId;
    private FragmentManager fragmentManager;
    /**
     * Kept so onActivityResult can hand the cropped avatar to this fragment. It is set only for
     * the edit_profile screen.
     */
    private AccountDetailFragment profileFragment;
    /**
     * Non-null only for the setting_center screen, and its presence changes what back does.
     */
    private SettingsFragment settingsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        titleResId = getIntent().getIntExtra("fragment_title_resid",
                R.string.bobo_video);
        setContentView(R.layout.title_fragment_container_layout);
        initFragment();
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
        Fragment f;
        ((TextView) findViewById(R.id.top_layout_title)).setText(getResources()
                .getString(titleResId));
        f = createFragment(titleResId);
        fragmentManager.beginTransaction()
                .replace(R.id.main_fragment_container, f).commit();
    }

    /**
     * Any id outside these six cases, including the default R.string.bobo_video, leaves f null.
     */
    private Fragment createFragment(int resId) {
        Fragment f = null;
        switch (resId) {
            case R.string.edit_profile:
                profileFragment = new AccountDetailFragment();
                f = profileFragment;
                break;
            case R.string.my_collection:
                f = new RoomListFragment();
                break;
            case R.string.message_center:
                f = new MessageListFragment();
                break;
            case R.string.setting_center:
                settingsFragment = new SettingsFragment();
                f = settingsFragment;
                break;
            case R.string.feedback:
                f = new FeedbackFragment();
                break;
            case R.string.login:
                f = new LoginFragment();
                break;
        }
        return f;
    }

    public void backAction(View v) {
        // For every screen other than settings, or for a logged-out user, back just closes the
        // activity. Otherwise closing is left to saveSettings.
        if (settingsFragment == null || !AppConfig.isLoggedIn) {
            finish();
            overridePendingTransition(android.R.anim.fade_in, R.anim.right_out);
        } else {
            settingsFragment.saveSettings();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 104 reads the capture from tempPhoto.jpg in the public DCIM folder and 103 takes the
        // picked gallery Uri, and both go on to the crop. 105 is the crop started by startCrop.
        if (resultCode == BaseActivity.RESULT_OK) {
            switch (requestCode) {
                case 104:
                    File file = Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

                    // 照相获取图片后，直接对图片进行裁剪
                    startCrop(Uri.fromFile(new File(file, "tempPhoto.jpg")));
                    break;
                // 从相册中获取图片
                case 103:
                    if (data != null) {
                        // 从相册获取后，直接对图片进行裁剪
                        startCrop(data.getData());
                    }
                    break;
                /**
                 * 启动裁剪action后，再对裁剪以后的数据进行后续操作
                 */
                case 105:
                    // Because startCrop sets return-data, the cropped image comes back inline as
                    // the "data" parcelable, not as a file.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = (Bitmap) extras.getParcelable("data");
                        if (photo != null) {
                            profileFragment.setAvatar(photo);
                            saveBitmap(photo);
                        }

                    }

                    break;
            }
        }
    }

    /**
     * 裁剪图片
     */
    private void startCrop(Uri data) {
        // A null Uri, for example a gallery result with no data, starts no crop.
        if (data != null) {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(data, "image/*");
            intent.putExtra("crop", true);
            intent.putExtra("aspectX", 1);// 裁剪图片长宽比例
            intent.putExtra("aspectY", 1);
            // Asks for a 200 by 200 output at a 1:1 ratio, small enough to come back in the result
            // extras.
            intent.putExtra("outputX", 200);// 裁剪图片宽高
            intent.putExtra("outputY", 200);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 105);
        }
    }

    /**
     * 保存bitmap
     */

    private void saveBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            FileOutputStream fos = null;
            try {
                // Each save overwrites the same file. rootDir is joined by plain concatenation, so
                // it must end with a path separator.
                fos = new FileOutputStream(AppConfig.rootDir + "tempPhoto.png");
                // The quality value of 100 has no effect for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same rule as backAction. When saveSettings takes over, returning true consumes the
            // key so the default back handling does not run as well, while the finish branch still
            // falls through to super.onKeyDown.
            if (settingsFragment == null || !AppConfig.isLoggedIn) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, R.anim.right_out);
            } else {
                settingsFragment.saveSettings();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
