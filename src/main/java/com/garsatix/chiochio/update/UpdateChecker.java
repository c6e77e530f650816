/*
 * Asks the "appversion" endpoint for the latest release and compares it with the installed version
 * code. checkUpdate starts the request, UpdateHandler returns the response to handleResponse,
 * which may show the update dialog; its buttons route to startDownload, whose task finally calls
 * installApk. Release details are kept in static fields shared by all instances and read by
 * ApkDownloadTask.
 */
package com.garsatix.chiochio.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garsatix.chiochio.MainActivity;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.net.RequestThread;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.AppUtils;
import com.garsatix.chiochio.util.DialogHelper;
import com.garsatix.chiochio.util.PackageInfoUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {

	Context context;

	/**
	 * A version_force_update value greater than this forces the update; 2 forces, 1 does not.
	 */
	private static int forceThreshold = 1;
	private static int localVersionCode;

	private static String versionName;
	private static String changelog;
	private static String updateTime;
	/**
	 * Static so ApkDownloadTask can read it without a reference to the instance that set it.
	 */
	static String downloadUrl;

	Dialog checkingDialog;
	private Handler handler = new UpdateHandler(this);

	public UpdateChecker(Context context) {
		this.context = context;
	}

	public void checkUpdate(boolean showProgress) {
		localVersionCode = PackageInfoUtil.getVersionCode(context);
		if (showProgress) {
			// The loading dialog is built once and reused; the cast requires an Activity context
			// when showProgress is true.
			if (checkingDialog == null) {
				checkingDialog = DialogHelper.getInstance().showLoading(
						(Activity) context, R.string.check_update);
			}
			checkingDialog.show();
		}
		String url = AppConfig.apiBaseUrl + "appversion";
		RequestThread thread = new RequestThread(context, handler, false);
		thread.setUrl(url);
		thread.start();
	}

	void handleResponse(String response) {
		if (response != null) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject != null) {
					String status = jsonObject.getString("status");
					if (status != null && status.equals("1")) {
						// data is read as a string and parsed again into its own object.
						String data = jsonObject.getString("data");
						if (data != null) {
							JSONObject info = new JSONObject(data);
							if (info != null) {
								String version = info
										.getString("version_code_int");
								boolean mustForce = false;
								if (info.getInt("version_force_update") > forceThreshold) {
									mustForce = true;
								}
								int httpVersionCode = 0;
								// If version_code_int is not numeric the server code stays 0, so
								// only a forced flag can trigger an update.
								try {
									httpVersionCode = Integer.valueOf(version);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
								// For example installed 5 and server "7" shows the dialog;
								// installed 7 and server "7" does not.
								if (mustForce || localVersionCode < httpVersionCode) {
									versionName = info
											.getString("version_num_str");
									changelog = info
											.getString("version_changelog");
									updateTime = info
											.getString("version_updatetime");
									downloadUrl = info
											.getString("version_downloadurl");
									showUpdateDialog(mustForce);
								} else {
									// Outside MainActivity the user gets an "already latest"
									// toast; inside it registration continues. Error paths never
									// reach this branch.
									if (!context
											.getClass()
											.getName()
											.equals(MainActivity.class.getName())) {
										AppUtils.showToast(context,
												context.getString(R.string.already_latest));
									} else {
										((MainActivity) context)
												.autoRegister();
									}

								}
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void showUpdateDialog(boolean mustForce) {
		final Dialog dialog = new Dialog(context, R.style.dialog_new);
		View dialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_update, null);
		TextView updateContent = (TextView) dialogView
				.findViewById(R.id.dialog_update_content);
		updateContent.setText(buildUpdateContent(mustForce));
		Button confirmBtn = (Button) dialogView
				.findViewById(R.id.update_confirm);
		confirmBtn.setOnClickListener(new ConfirmClickListener(this, dialog));
		Button cancelBtn = (Button) dialogView.findViewById(R.id.update_cancel);
		// A forced update relabels the cancel button and disables back-button cancelling; touching
		// outside never dismisses.
		if (mustForce) {
			cancelBtn.setText("退出程序");
		}
		cancelBtn.setOnClickListener(new CancelClickListener(this, dialog, mustForce));
		dialog.setCancelable(!mustForce);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(dialogView);
		dialog.show();
	}

	private String buildUpdateContent(boolean mustForce) {
		StringBuffer sb = new StringBuffer();
		sb.append("版本号: ").append(versionName).append("\n");
		sb.append(changelog).append("\n");
		sb.append("更新时间:").append(updateTime).append("\n");
		if (mustForce) {
			sb.append("本次升级为强制升级.").append("\n");
		}
		return sb.toString();
	}

	/**
	 * Creates a fresh task each time because an AsyncTask can only execute once.
	 */
	final void startDownload() {
		ApkDownloadTask downloadTask = new ApkDownloadTask(this);
		downloadTask.execute();
	}

	final void installApk() {
		File file = new File(context.getCacheDir(), "youyidaguan.apk");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// Needed because context is not required to be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
