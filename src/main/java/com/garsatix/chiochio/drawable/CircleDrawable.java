/*
 * Draws a bitmap cropped to a circle. The constructor puts the bitmap in a clamped BitmapShader on
 * an anti-aliased Paint and takes the shorter side as the diameter. draw then fills a circle of
 * that size, anchored at the canvas origin.
 */
package com.garsatix.chiochio.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.Drawable;

public class CircleDrawable extends Drawable {
	   private Paint paint;  
	   private Bitmap bitmap;  
	   private int diameter;
	   public CircleDrawable(Bitmap bitmap) {  
	      this.bitmap = bitmap;  
	      BitmapShader bitmapShader = new BitmapShader(bitmap, TileMode.CLAMP,  
	            TileMode.CLAMP);  
	  
	      this.paint = new Paint();  
	      paint.setAntiAlias(true);  
	      paint.setShader(bitmapShader);  
	  
	      // For a 200x120 bitmap the diameter is 120, so only the left 120x120 square shows; both
	      // intrinsic sizes report 120.
	      this.diameter = Math.min(this.bitmap.getWidth(), this.bitmap.getHeight());  
	   }  
	  
	   public void draw(Canvas canvas) {  
	      // Integer division: a diameter of 121 gives centre and radius 60. getBounds is not read,
	      // so the circle stays at the top-left.
	      canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, paint);  
	   }  
	   public int getIntrinsicWidth() {  
	      return this.diameter;  
	   }  
	  
	   public int getIntrinsicHeight() {  
	      return this.diameter;  
	   }  
	   @Override  
	   public void setAlpha(int alpha) {  
	      paint.setAlpha(alpha);  
	   }  
	  
	   @Override  
	   public void setColorFilter(ColorFilter cf) {  
	      paint.setColorFilter(cf);  
	   }  
	  
	   @Override  
	   public int getOpacity() {  
	      return PixelFormat.TRANSLUCENT;  
	   }  
	}
