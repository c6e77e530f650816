/*
 * Downloads videos to AppConfig.videoDir one at a time and shows progress, completion or failure
 * in a notification per download. enqueueDownload records the URL in downloadQueue, queues a
 * DownloadTask on a single-thread executor and, alongside it, starts a request that reports the
 * server's download count to the caller's callback. When a task succeeds or throws, it posts the
 * URL to a QueueHandler, which removes it from the queue on the handler's thread. The queue is
 * what stops a URL from being enqueued twice while it is pending or running.
 */
package com.garsatix.chiochio.net;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.garsatix.chiochio.AppBase;
import com.garsatix.chiochio.R;
import com.garsatix.chiochio.util.AppConfig;
import com.garsatix.chiochio.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class VideoDownloader {
	public interface DownloadCallback {
		void onDownloadCountReceived(String cnt);
	}
	
	private static VideoDownloader instance = null;
	/**
	 * A single worker means downloads run in submission order, never in parallel.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(1);
	protected List downloadQueue = new ArrayList();
	/**
	 * The no-argument Handler constructor binds to the Looper of whichever thread first calls
	 * getInstance, so that thread must have one.
	 */
	protected Handler handler = new QueueHandler(this);
	private Context context;
	private NotificationManager notificationManager;
	private int nextTaskId;

	private VideoDownloader() {
		context = AppBase.getInstance().getApplicationContext();
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static VideoDownloader getInstance() {
		if(instance == null) {
			instance = new VideoDownloader();
		}

		return instance;
	}

	/**
	 * A duplicate URL only gets a toast saying it is already queued. Otherwise the task gets the
	 * next notification id and a download-count request starts; building a DownloadCountHandler
	 * here means this must run on a thread with a Looper.
	 */
	public void enqueueDownload(String url, String name, String id,
			DownloadCallback callback) {
		if (downloadQueue.contains(url)) {
			AppUtils.showToast(AppBase.getInstance().getApplicationContext(), "已在下载队列中");
		} else {
			downloadQueue.add(url);
			
			DownloadTask download = new DownloadTask(url, name);
			download.taskId = nextTaskId++;
			executor.execute(download);
			
			AppUtils.showToast(AppBase.getInstance().getApplicationContext(), "添加到下载队列");
	        
	        RequestThread getDownloadCntReq = new RequestThread(context, new DownloadCountHandler(this, callback), false);
			// No form fields are set, so WebRequest.postForm signs the URL tail itself.
			getDownloadCntReq.setUrl(AppConfig.apiBaseUrl + String.format("Downloadvideo/user_id/%s/video_id/%s", 
					AppBase.getInstance().userInfo.userId, id));
			getDownloadCntReq.start();
		}
	}
	
	protected PendingIntent createOpenFilePendingIntent(String filePath) {
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "video/*");
		
		return PendingIntent.getActivity(
				context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	public class DownloadTask implements Runnable {
		private String url;
		private String fileName;
		private NotificationCompat.Builder notificationBuilder;
		/**
		 * Also the notification id, so each task updates only its own notification.
		 */
		int taskId;

		public DownloadTask(String url, String name) {
			this.url = url;
			fileName = name + ".mp4";
			
			notificationBuilder = new NotificationCompat.Builder(context);
			notificationBuilder.setContentTitle(fileName);
			notificationBuilder.setContentText("正在下载...");
			notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
		}

		/**
		 * Compares canonical paths after adding a trailing separator, so a name such as "../x"
		 * that resolves outside dir fails, and /data/videos2/a does not pass as inside
		 * /data/videos.
		 */
		private boolean isInsideDir(File dir, File file) throws IOException {
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		}

		@Override
		public void run() {
			InputStream is = null;
			FileOutputStream fos = null;
			
			notificationBuilder.setProgress(100, 0, false);
			notificationBuilder.setOngoing(true);
			notificationBuilder.setAutoCancel(true);
			
			notificationManager.notify(taskId, notificationBuilder.build());
			
			try {
				HttpGet request = new HttpGet(url);
				HttpClient client = HttpClientWrapper.createClient(null);
				HttpResponse response = client.execute(request);
							
				int statusCode = response.getStatusLine().getStatusCode();
								
				if (statusCode == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					// This is -1 when the server sends no length, and then sum >= len is true
					// at the end of the stream.
					long len = entity.getContentLength();
					is = entity.getContent();
					
					if (is != null) {
						File dir = new File(AppConfig.videoDir);		
						if(!dir.exists()){
							// mkdir creates only the last level; a missing parent leaves dir
							// absent and the file creation below fails into the catch.
							dir.mkdir();
						}
						
						// videoDir is joined by plain concatenation, so it must end with a
						// separator; otherwise the path lands beside dir and isInsideDir rejects
						// it.
						String path = AppConfig.videoDir + fileName;
						File file = new File(path);
						if (!isInsideDir(dir, file)) {
							throw new IOException("Invalid file name: " + fileName);
						}
						if(!file.exists()){
							file.createNewFile();
						}

						fos = new FileOutputStream(file);
						
						byte[] chunk = new byte[1024];
						int rc = 0;
						int sum = 0;
						
						while ((rc = is.read(chunk)) != -1) {
							fos.write(chunk, 0, rc);
							
							sum += rc;
							
							//减少通知栏刷新
							if(AppUtils.percent(sum, len) % 10 == 0){
								notificationBuilder.setProgress(100, AppUtils.percent(sum, len), false);
								notificationManager.notify(taskId, notificationBuilder.build());
							}
						}

						fos.flush();
						
						// Completion is checked once the stream has ended; a stream that ends
						// short of the declared length counts as a failure.
						if(sum >= len) {				
							//设置状态栏下载百分比
							notificationBuilder.setProgress(100, 100, false); 
							
							notificationBuilder.setContentText("点击播放");
		                    notificationBuilder.setContentIntent(createOpenFilePendingIntent(path));		                    
		                    notificationBuilder.setSmallIcon(R.drawable.play);		                    
		                    notificationBuilder.setOngoing(false);
		                    
							notificationManager.notify(taskId, notificationBuilder.build());
							
	                        // The success path and the catch both post the URL, so the queue entry
	                        // is freed either way.
	                        Message msg = handler.obtainMessage(0);
	                        msg.obj = url;
	                        handler.sendMessage(msg);
						} else {
							throw new IOException("Incomplete download: " + sum + " of " + len);
						}
					}
				} else {
					throw new IOException("HTTP status " + statusCode);
				}
			}catch (Exception e) {
				// Any thrown failure, such as a bad name, a status other than 200 or a short
				// stream, ends the notification as failed and no longer ongoing.
				e.printStackTrace();
				notificationBuilder.setContentText("下载失败");
				notificationBuilder.setOngoing(false);
				notificationManager.notify(taskId, notificationBuilder.build());
				
                Message msg = handler.obtainMessage(0);
                msg.obj = url;
                handler.sendMessage(msg);
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}	
	}
}
