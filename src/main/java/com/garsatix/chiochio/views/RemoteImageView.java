/*
 * Shows an image from a url, taking it from BitmapCache when present and otherwise downloading it
 * on an AsyncTask. The three load methods differ in whether they show a placeholder first, whether
 * they fetch despite a cached copy, and whether the image is drawn as a CircleDrawable.
 * BitmapCache.addKey serves as a per-url guard, so a fetch starts only when it accepts the url. A
 * finished task compares its url with imageUrl before showing anything.
 */
package com.garsatix.chiochio.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.garsatix.chiochio.R;
import com.garsatix.chiochio.drawable.CircleDrawable;
import com.garsatix.chiochio.util.BitmapCache;
import com.garsatix.chiochio.util.LiveLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.RejectedExecutionException;

import org.videolan.libvlc.LibVlcUtil;

public class RemoteImageView extends ImageView {
	
	
	public interface ImageLoadListener{
		
		public void onImageLoaded();
	}

	private ImageLoadListener taskListener;
	/**
	 * The url this view was last asked to show; a task that ends for another url shows nothing.
	 */
	private String imageUrl;
	
	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefaultImage(int resID){
		this.setImageResource(resID);
	}
	
	
	//加载图片，添加到view
	public void loadImage(String url,boolean redownload){
		
		 // The placeholder comes first, so an earlier image never lingers while this url loads.
		 this.setImageResource(R.drawable.default_thumbnail);
		 imageUrl = url;
		 if(url!=null && url.length()>0){
			 
			 boolean hasCache = applyCachedImage(url,false);
			 
			 // A cached image is shown at once, and with redownload it is fetched again to refresh
			 // the cache.
			 if((hasCache==true && redownload==true)&& BitmapCache.getInstance(getContext()).addKey(url)){
				 executeLoadTask(url,redownload,false);
			 }else if(!hasCache && BitmapCache.getInstance(getContext()).addKey(url)){
				 executeLoadTask(url,!hasCache ? true : redownload,false);
			 }
		 }
	}
	
	/**
	 * Shows no placeholder; with redownload false a cached image is shown and nothing is fetched,
	 * otherwise it fetches even when cached, always in redownload mode.
	 */
	public void loadImageIfUncached(String url,boolean redownload){
		Boolean doLoad = false;
		imageUrl = url;
		if(url!=null && url.length()>0){
			 if(!redownload){
				 boolean hasCache = applyCachedImage(url,false);
				 if(hasCache){
					 return;
				 }
			 }
			 doLoad = true;
			 if(doLoad && BitmapCache.getInstance(getContext()).addKey(url)){
				 executeLoadTask(url,true,false);
				 LiveLog.error("mitongurl",url);
			 }
		 }
	}
	
	/**
	 * Makes the same choices as loadImage but without a placeholder, drawing both cached and
	 * downloaded images as CircleDrawable.
	 */
	public void loadImageAsDrawable(String url,boolean redownload){
		 imageUrl = url;
		 if(url!=null && url.length()>0){
			 boolean hasCache = applyCachedImage(url,true);
			 if((hasCache==true && redownload==true)&& BitmapCache.getInstance(getContext()).addKey(url)){
				 executeLoadTask(url,redownload,true);
			 }else if(!hasCache && BitmapCache.getInstance(getContext()).addKey(url)){
				 executeLoadTask(url,!hasCache ? true : redownload,true);
			 }
		 }
	}
	
	public void setTaskListener(ImageLoadListener listener){
		this.taskListener = listener;
	}
	
	/**
	 * Draws the cached bitmap through super.setImageBitmap, which skips this class's fade-in, so
	 * cached images appear without animation; returns whether the cache held one.
	 */
	public synchronized boolean applyCachedImage(String url,Boolean asDrawable){
		
		boolean hasCache;
		Bitmap bitmap = BitmapCache.getInstance(getContext()).getBitmap(url);
		 if(bitmap!=null){
			 hasCache=true;			 
			 if(asDrawable){
				 super.setImageDrawable(new CircleDrawable(bitmap));
			 }else{
				 super.setImageBitmap(bitmap);
			 }
		 }else{
			 hasCache = false;
		 }
		 return hasCache;
	}
	
	/**
	 * Every bitmap set through here fades in, including the downloads that showBitmap applies.
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap){
		super.setImageBitmap(bitmap);
		startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
	}
	

	
	
	private void executeLoadTask(String url,boolean redownload,Boolean asDrawable){
		 try{
	    	// On Honeycomb and later, the thread pool lets downloads run in parallel instead of
	    	// one at a time; a rejected task is logged and dropped, and its url key released.
	    	if(LibVlcUtil.isHoneycombOrLater()){
	     	    new ImageLoadTask(redownload,asDrawable).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
			}else{
			    new ImageLoadTask(redownload,asDrawable).execute(url);
		    }		 
		}catch(RejectedExecutionException e){
			e.printStackTrace();
			BitmapCache.getInstance(getContext()).removeKey(url);
		}
	              
	}
	
	/**
	 * Loads one url off the main thread and shows it in onPostExecute; url is set during the
	 * download and read afterwards, and AsyncTask makes that write visible on the main thread.
	 */
	class ImageLoadTask extends AsyncTask<String, Void, Bitmap>{
		
		private boolean redownload;
		private String url;
		private int attempts = 0;
		private Boolean asDrawable;

		public ImageLoadTask(boolean redownload,Boolean asDrawable) {
			this.redownload = redownload;
			this.asDrawable = asDrawable;
		}
		
		@Override
		protected Bitmap doInBackground(String... params) {
			 return downloadBitmap(params);	     
		}
		
		@Override
		protected void onPostExecute(Bitmap result) { 
			showBitmap(result);
		}

		/**
		 * In redownload mode the image is always decoded, and it replaces the cached copy only
		 * when none exists or isSameBitmap finds a difference; on a match null is returned and the
		 * view keeps the cached image. Otherwise it decodes only if the cache is still empty for
		 * the url.
		 */
		protected Bitmap downloadBitmap(String... params) {
			 
			        Bitmap bitmap = null;
	                InputStream in = null;
	                url = params[0];
	                try {
	                	LiveLog.error("mitongurl_begin",url);
	                	URL imgUrl = new URL(url);
	                	LiveLog.error("mitongurl_middle1",url);
	                	in = imgUrl.openStream();
	                	LiveLog.error("mitongurl_middle2",url);
	                	if(redownload){
	                		  BitmapFactory.Options opts = new BitmapFactory.Options();
		                      // A sample size of 2 halves each dimension, so a 400x300 image
		                      // decodes to 200x150, a quarter of the pixels.
		                      opts.inSampleSize = 2;
		                      Bitmap tempBitmap = BitmapFactory.decodeStream(in,null,opts);
		                      try {
		                          Bitmap oldBitmap = BitmapCache.getInstance(getContext()).getBitmap(url);
		                          if((oldBitmap == null && tempBitmap != null)
		                    	    ||(tempBitmap !=null && oldBitmap !=null && !isSameBitmap(tempBitmap,oldBitmap))){   
		                    	      BitmapCache.getInstance(getContext()).putBitmap(url, tempBitmap);
		                              bitmap = tempBitmap;
		                          }
		                          oldBitmap = null;
		                      } catch (Exception compareError) {
		                          // the freshly decoded bitmap is still returned when comparing or caching fails
		                          bitmap = tempBitmap;
		                          throw compareError;
		                      }
		                      tempBitmap = null;
	                    }else if(BitmapCache.getInstance(getContext()).getBitmap(url) == null){
	                    	  // Reached only while the cache holds nothing for the url; if it was
	                    	  // filled first, null is returned and the view keeps what it shows.
	                    	  BitmapFactory.Options opts = new BitmapFactory.Options();
		                      opts.inSampleSize = 2;
		                      bitmap = BitmapFactory.decodeStream(in,null,opts );
		                      LiveLog.error("mitongurl_middle3",url);
		                      if(bitmap != null){
		                    	  BitmapCache.getInstance(getContext()).putBitmap(url, bitmap);	
		                      }
	                    }
	                    	
	        		 }catch(Exception e){
	        			 LiveLog.error("mitongurle", "Exception");
	        			 e.printStackTrace();
	        		 }finally{
	        			 // Releases the url key whatever the outcome, so the url can be fetched
	        			 // again.
	        			 BitmapCache.getInstance(getContext()).removeKey(url);
	        			 if(in != null){
	                    	 try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
	                     }
		             }
		            return bitmap;
		}


		/**
		 * A null bitmap, or one for a url the view no longer shows, changes nothing and the
		 * listener is not called.
		 */
		protected void showBitmap(Bitmap bitmap) {
			if(bitmap != null && url.equals(imageUrl)){
				if(asDrawable == true){
				   setImageDrawable(new CircleDrawable(bitmap));
				}else{
				   setImageBitmap(bitmap);
				}
				if(taskListener != null){
					taskListener.onImageLoaded();
				}
			}
			super.onPostExecute(bitmap);
		}

		/**
		 * Compares size and the pixels at the top-left, centre and bottom-right, so a 200x150 pair
		 * is checked at (0,0), (100,75) and (199,149). Short-circuiting reads pixels only once the
		 * sizes match, so the coordinates are valid in both bitmaps.
		 */
		private Boolean isSameBitmap(Bitmap tempBitmap, Bitmap oldBitmap) {
			Boolean isSame;
			if(tempBitmap.getWidth() == oldBitmap.getWidth()
					&& tempBitmap.getHeight() == oldBitmap.getHeight()
					&& tempBitmap.getPixel(0, 0) == oldBitmap.getPixel(0, 0)
					&& tempBitmap.getPixel(tempBitmap.getWidth()/2, tempBitmap.getHeight()/2) ==  oldBitmap.getPixel(tempBitmap.getWidth()/2, tempBitmap.getHeight()/2)
					&& tempBitmap.getPixel(tempBitmap.getWidth()-1, tempBitmap.getHeight()-1) ==  oldBitmap.getPixel(tempBitmap.getWidth()-1, tempBitmap.getHeight()-1)){
				LiveLog.error("checkbmp", "true");
				isSame = true;
			}else{
                LiveLog.error("checkbmp", "false");
				isSame = false;
			}
			return isSame;
		}  
	}

}
