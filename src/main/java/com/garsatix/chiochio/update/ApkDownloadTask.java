/*
 * Downloads the update package from UpdateChecker.downloadUrl into the app cache directory on a
 * background thread. A non-cancelable horizontal progress dialog is shown in onPreExecute, updated
 * through publishProgress, and dismissed when the result arrives on the main thread, which then
 * either reports failure or asks the checker to install.
 */
package com.garsatix.chiochio.update;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.garsatix.chiochio.R;
import com.garsatix.chiochio.net.HttpClientWrapper;
import com.garsatix.chiochio.util.AppUtils;
import com.garsatix.chiochio.util.LiveLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

class ApkDownloadTask extends AsyncTask<Void, Integer, Boolean> {

	ProgressDialog progressDialog;
	final UpdateChecker checker;

	ApkDownloadTask(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return downloadApk(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onDownloadResult(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		updateProgress(values);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Needs checker.context to be an Activity-backed context for the dialog to show.
		progressDialog = new ProgressDialog(checker.context);
		progressDialog.setTitle(R.string.load_apk_title);
		// The maximum of 100 means progress values are treated as percentages.
		progressDialog.setMax(100);
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.show();
	}

	protected void updateProgress(Integer... values) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setProgress(values[0]);
		}
	}

	protected Boolean downloadApk(Void... params) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			HttpGet get = new HttpGet(UpdateChecker.downloadUrl);
			HttpClient client = HttpClientWrapper.createClient(null);
			HttpResponse response = client.execute(get);

			// 获取响应码，判断请求成功与否
			int statusCode = response.getStatusLine().getStatusCode();

			// Any status other than 200 is turned into an exception so the catch block returns
			// false.
			if (statusCode != 200) {
				throw new Exception();
			}

			// 获取服务器返回数据的实体
			HttpEntity entity = response.getEntity();
			long contentLength = entity.getContentLength();
			// 获取服务器返回的数据流
			is = entity.getContent();
			if (is == null) {
				throw new Exception();
			}

			// 声明将下载下来的数据存放到位置
			File file = new File(checker.context.getCacheDir(),
					"youyidaguan.apk");
			// Reuses the same file name each time; FileOutputStream then truncates any earlier
			// download.
			if (!file.exists()) {
				file.createNewFile();
			}
			// 修改权限
			Runtime.getRuntime().exec("chmod 644 " + file.getAbsolutePath());
			// 建立输出流管道
			fos = new FileOutputStream(file);

			// 下载数据
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			// Progress is derived from bytes written so far against the entity's declared content
			// length after each 1024-byte chunk.
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				if (total >= contentLength) {
					LiveLog.error("update", "download OK");
				}
				publishProgress(AppUtils.percent(total, contentLength));
			}
			fos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭流
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached only through the catch block, after the finally block has closed both streams.
		return false;
	}

	protected void onDownloadResult(Boolean result) {
		super.onPostExecute(result);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Success hands over to installApk, which opens the same cache file.
		if (!result) {
			Toast.makeText(checker.context,
					checker.context.getString(R.string.software_undownload),
					Toast.LENGTH_SHORT).show();
		} else {
			checker.installApk();
		}
	}
}
