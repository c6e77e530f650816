/*
 * Builds the app's custom dialogs from layouts and a shared style, through a single lazily created
 * instance. It tracks at most one open dialog in dialog: each show method first closes the tracked
 * one, then replaces it. showLoading only builds a dialog and leaves showing and closing it to the
 * caller. DialogDismissListener clears the tracked dialog when the OK button is pressed.
 */
package com.garsatix.chiochio.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garsatix.chiochio.R;

public class DialogHelper {
    private static DialogHelper instance = null;

    /**
     * Package-visible so the button listeners can dismiss it and set it back to null.
     */
    Dialog dialog;

    public static DialogHelper getInstance() {
        if (instance == null) {
            instance = new DialogHelper();
        }
        return instance;
    }

    public void showMessage(Activity ctx, String message) {
        dismissDialog();

        View v = LayoutInflater.from(ctx).inflate(R.layout.dialog_single_btn, null);
        TextView messageView = (TextView) v.findViewById(R.id.dialog_content);
        messageView.setText(message);
        Button okButton = (Button) v.findViewById(R.id.dialog_btn);
        okButton.setOnClickListener(new DialogDismissListener(this));
        dialog = new Dialog(ctx, R.style.dialog);
        dialog.setContentView(v);
        // A failure to show is logged and ignored, and dialog still refers to the dialog that was
        // not shown.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showMessageWithAction(Activity ctx, String message, View.OnClickListener listener) {
        dismissDialog();

        View v = LayoutInflater.from(ctx).inflate(R.layout.dialog_single_btn, null);
        TextView messageView = (TextView) v.findViewById(R.id.dialog_content);
        messageView.setText(message);
        Button okButton = (Button) v.findViewById(R.id.dialog_btn);
        // The button runs only this listener, so closing the dialog is left to it, for example by
        // calling dismissDialog.
        okButton.setOnClickListener(listener);
        dialog = new Dialog(ctx, R.style.dialog);
        dialog.setContentView(v);
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showConfirm(Activity ctx, int resId, View.OnClickListener listener) {
        dismissDialog();

        View v = LayoutInflater.from(ctx).inflate(R.layout.dialog_double_btn, null);
        TextView tv = (TextView) v.findViewById(R.id.dialog_double_content);
        tv.setText(resId);
        Button noButton = (Button) v.findViewById(R.id.dialog_no_btn);
        noButton.setOnClickListener(new ConfirmCancelListener(this));
        Button yesButton = (Button) v.findViewById(R.id.dialog_yes_btn);
        yesButton.setOnClickListener(listener);
        dialog = new Dialog(ctx, R.style.dialog);
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(v);
        dialog.show();
    }

    /**
     * Returns a dialog that is not yet shown and not stored in dialog, so dismissDialog never
     * closes it; the caller must show and dismiss it.
     */
    public Dialog showLoading(Activity ctx, int resId) {
        View v = LayoutInflater.from(ctx).inflate(R.layout.dialog_loading, null);
        TextView tv = (TextView) v.findViewById(R.id.loading_content);
        tv.setText(resId);
        Dialog loadingDialog = new Dialog(ctx, R.style.dialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(v);
        return loadingDialog;
    }

    public void dismissDialog() {
        // Only a showing dialog is closed and forgotten; one that is tracked but hidden stays
        // referenced.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }
    }
}
