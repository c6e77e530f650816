/*
 * Shows the signed-in user's profile and lets the user edit nickname, sex, birthday and avatar
 * into a draft copy, then posts the draft to the "update" endpoint. fillUserInfo reads the
 * app-wide profile into the views and copies the editable fields into editedUser. Each dialog
 * listener writes its edit into both the matching view and editedUser. saveChanges compares the
 * draft with the profile, signs the values and starts a RequestThread. Its reply reaches
 * AccountUpdateHandler through updateHandler, which writes the server's profile back into user and
 * leaves the screen on success. setAvatar is the public way to mark a newly chosen picture.
 */
package com.garsatix.chiochio.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.HmacSigner;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.model.UserProfile;
import com.garsatix.chiochio.net.RequestThread;
import com.garsatix.chiochio.pay.RechargeActivity;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.AppUtils;
import com.garsatix.chiochio.util.DialogHelper;
import com.garsatix.chiochio.util.LiveLog;
import com.garsatix.chiochio.views.RemoteImageView;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class AccountDetailFragment extends Fragment implements View.OnClickListener {
    /**
     * Draft of the editable fields. Listeners write here, and saveChanges sends these values, not
     * the text in the views.
     */
    UserProfile editedUser;
    /**
     * The same profile object as AppBase's userInfo, so AccountUpdateHandler's writes to it change
     * the app-wide profile.
     */
    UserProfile user;
    /**
     * Avatar chosen but not yet uploaded. A non-null value counts as a change in hasChanges.
     */
    private Bitmap pendingBitmap;
    private TextView idView;
    RemoteImageView avatarView;
    Button sexButton;
    Button birthdayButton;
    private TextView usernameView;

    TextView nicknameView;
    private TextView levelView;
    private Button moneyButton;
    private Button saveButton;
    /**
     * Built once in fillUserInfo and reused for every save. It is dismissed by
     * AccountUpdateHandler's delayed message.
     */
    Dialog progressDialog;
    /**
     * Set by AccountUpdateHandler only on a status "1" reply. When true, the delayed close step
     * backs out of the screen.
     */
    boolean updateSucceeded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.account_detail, null);
        usernameView = (TextView) root.findViewById(R.id.detail_username);
        nicknameView = (TextView) root.findViewById(R.id.detail_nickname);
        nicknameView.setOnClickListener(this);
        idView = (TextView) root.findViewById(R.id.detail_id);
        levelView = (TextView) root.findViewById(R.id.detail_level);
        sexButton = (Button) root.findViewById(R.id.detail_sexy);
        sexButton.setOnClickListener(this);
        birthdayButton = (Button) root.findViewById(R.id.detail_birthday);
        birthdayButton.setOnClickListener(this);
        moneyButton = (Button) root.findViewById(R.id.detail_money);
        moneyButton.setOnClickListener(this);
        saveButton = (Button) root.findViewById(R.id.detail_save_changes);
        saveButton.setOnClickListener(this);

        avatarView = (RemoteImageView) root.findViewById(R.id.detail_img);
        avatarView.setOnClickListener(this);
        
        // Must run after every view lookup above, since it writes into all of them.
        fillUserInfo();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    
    private void fillUserInfo() {
        user = AppBase.getInstance().userInfo;
        // register type 3: Sina Weibo login, 2: QQ login
        if (user.registerType == 3) {
            usernameView.setText("新浪微博用户");
        } else if (user.registerType == 2) {
            usernameView.setText("QQ用户");
        } else {
            usernameView.setText(user.userName);
        }

        // Third-party accounts (types 2 and 3) get a disabled nickname view, so it delivers no
        // click and the rename dialog cannot open for them.
        if (user.registerType == 3 || user.registerType == 2) {
            nicknameView.setEnabled(false);
        } else {
            nicknameView.setEnabled(true);
        }

        nicknameView.setText(user.nickname);
        idView.setText(user.userId);
        levelView.setText(String.valueOf(user.level));
        // Male shows "帅哥", otherwise "美女". SexItemClickListener matches the same male label to
        // decide the flag.
        sexButton.setText(user.male ? "帅哥" : "美女");
        birthdayButton.setText(user.birthday);
        moneyButton.setText(String.valueOf(user.money));
        avatarView.setDefaultImage(R.drawable.icon_avatar);
        LiveLog.error("mitongurl4", user.userImage);
        avatarView.loadImageAsDrawable(user.userImage, false);
        
        // Made non-cancelable so the back key cannot hide it once a save has shown it.
        progressDialog = DialogHelper.getInstance().showLoading(getActivity(), R.string.modify_profile);
        progressDialog.setCancelable(false);
        // Only id, nickname, address, birthday and sex are copied. hasChanges compares exactly
        // these, plus the pending avatar.
        editedUser = new UserProfile();
        editedUser.userId = user.userId;
        editedUser.nickname = user.nickname;
        editedUser.address = user.address;
        editedUser.birthday = user.birthday;
        editedUser.male = user.male;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.detail_img:
            showAvatarDialog();
            break;

        case R.id.detail_nickname:
            showNicknameDialog(nicknameView.getText().toString());
            break;

        case R.id.detail_sexy:
            showSexDialog();
            break;

        case R.id.detail_birthday:
            showBirthdayPicker(birthdayButton.getText().toString());
            break;

        case R.id.detail_money:
            openRecharge();
            break;

        case R.id.detail_save_changes:
            saveChanges();
            break;
        }
    }

    private void showNicknameDialog(String name) {
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_input, null);
        final EditText input = (EditText) root.findViewById(R.id.dialog_input_et);
        input.setText(name);
        // Puts the cursor after the prefilled name.
        input.setSelection(name.length());
        Button cancel = (Button) root.findViewById(R.id.dialog_cancel_btn);
        // Cancel closes the dialog without touching the draft. Save copies the text into the draft
        // through SaveNicknameListener.
        cancel.setOnClickListener(new DismissDialogListener(this, dialog));
        Button ok = (Button) root.findViewById(R.id.dialog_save_btn);
        ok.setOnClickListener(new SaveNicknameListener(this, dialog, input));
        dialog.setContentView(root);
        dialog.show();
    }

    
    private void showAvatarDialog() {
        CharSequence[] items = { getString(R.string.take_photo), getString(R.string.pic_pic) };
        
        // Re-read from AppBase so the check sees the current register type.
        user = AppBase.getInstance().userInfo;
        if (user.registerType == 3 || user.registerType == 2) {
            AppUtils.showToast(getActivity(), "第三方账户登录不能修改头像");
        } else {
            AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
            // Item order matters: AvatarSourceListener treats index 0 as the camera and 1 as the
            // gallery.
            b.setItems(items, new AvatarSourceListener(this));
            AlertDialog dialog = b.create();
            dialog.show();
        }
    }

    /**
     * Asks the camera app to write the full photo to tempPhoto.jpg in the public DCIM folder,
     * instead of returning only a thumbnail.
     */
    final void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File f = new File(dcim, "tempPhoto.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        // Started from the activity, so the result with request code 104 arrives in the activity's
        // onActivityResult, not in this fragment's.
        getActivity().startActivityForResult(intent, 104);
    }

    final void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Routed the same way as the camera, with request code 103.
        getActivity().startActivityForResult(intent, 103);
    }
    
    /**
     * Built in the field initializer, so it binds to the looper of the thread that constructs the
     * fragment; RequestThread's reply messages are handled there.
     */
    private Handler updateHandler = new AccountUpdateHandler(this);

    private void saveChanges() {
        // Nothing is sent when the draft equals the profile and no avatar is pending; a toast says
        // no changes were made.
        if (!hasChanges()) {
            AppUtils.showToast(getActivity(), "您还未做任何改动");
            return;
        }
        // The shared dialog may already be up from an earlier save, so it is shown only when
        // hidden.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // Keys and values are parallel arrays: index i of one pairs with index i of the other.
        // Their order fixes the signed string.
        String[] keys = { "user_id", "user_name", "user_birthday", "user_addr", "user_sex" };
        String[] values = { editedUser.userId, editedUser.nickname, editedUser.birthday, editedUser.address,
                editedUser.male ? "1" : "0" };

        Map params = new LinkedHashMap();
        String src = "";
        // Values are joined with no separator. For example, id "42", nickname "ann", birthday
        // "1990-1-5", address "x" and male give src "42ann1990-1-5x1", which HmacSigner.sign turns
        // into crypted_string.
        for (int i = 0; i < keys.length; i++) {
            params.put(keys[i], values[i]);
            src += values[i];
        }
        params.put("crypted_string", HmacSigner.sign(src));

        RequestThread t = null;
        // The request with the file flag set, carrying tempPhoto.png under AppConfig.rootDir, is
        // used only when an avatar is pending and that file exists. Otherwise the plain key/value
        // request is built.
        if (pendingBitmap != null) {
            File f = new File(AppConfig.rootDir + "tempPhoto.png");
            if (f.exists()) {
                t = new RequestThread(getActivity(), updateHandler, true);
                t.setFile(f);
                // The signed map, including crypted_string, goes only with the file request. The
                // two plain branches pass the bare keys and values arrays.
                t.setParams(params);
            } else {
                t = new RequestThread(getActivity(), updateHandler, false);
                t.setKeys(keys);
                t.setValues(values);
            }
        } else {
            t = new RequestThread(getActivity(), updateHandler, false);
            t.setKeys(keys);
            t.setValues(values);
        }

        t.setUrl(AppConfig.apiBaseUrl + "update");
        t.start();
    }

    private void openRecharge() {
        Intent intent = new Intent(getActivity(), RechargeActivity.class);
        startActivity(intent);
        // Slides the recharge screen in from the right while this one fades out.
        getActivity().overridePendingTransition(R.anim.right_in, android.R.anim.fade_out);
    }

    private void showBirthdayPicker(String birthday) {
        // The picker opens on today's date, read from a China-locale calendar. The month stays
        // zero-based, as DatePickerDialog expects.
        Calendar cal = Calendar.getInstance(Locale.CHINA);
        cal.setTime(new Date(System.currentTimeMillis()));
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(getActivity(), new BirthdayDateListener(this), year, month, day).show();
    }

    private void showSexDialog() {
        String[] array = getResources().getStringArray(R.array.sexy_array);
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        // SexItemClickListener gets the same array, so the clicked index maps to the label that
        // was shown.
        b.setItems(array, new SexItemClickListener(this, array));
        AlertDialog dialog = b.create();
        dialog.show();
    }
    

    /**
     * XOR on the two sex flags is true exactly when they differ. Strings compare by value, and a
     * pending avatar counts as a change even when nothing else moved.
     */
    private boolean hasChanges() {
        return (!user.nickname.equals(editedUser.nickname) || user.male ^ editedUser.male
                || !user.birthday.equals(editedUser.birthday) || !user.address.equals(editedUser.address)
            || pendingBitmap != null);
    }

    /**
     * Public entry for a newly chosen avatar. It shows the picture at once and marks it pending,
     * so the next save takes the file-upload branch if the saved file exists.
     */
    public void setAvatar(Bitmap pendingBitmap) {
        this.pendingBitmap = pendingBitmap;
        avatarView.setImageBitmap(this.pendingBitmap);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
