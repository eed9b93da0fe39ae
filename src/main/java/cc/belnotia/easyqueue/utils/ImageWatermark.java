/*
 * Draws a queue ticket image: it copies the ticket drawable into a new mutable bitmap of the same
 * size, writes five caller strings and one fixed label at fixed pixel positions, and returns the
 * new bitmap.
 */
package cc.belnotia.easyqueue.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import cc.belnotia.easyqueue.R;

public class ImageWatermark {
	 public static Bitmap toWatermark(Context context,String[] share_content)
	 {
		// Each row is an x,y pixel position for one drawText call below; the row does not follow
		// the share_content index, e.g. share_content[1] uses row 2.
		float[][] matrix = {{16,27},{115,85},{96,135},{14, 258},{127,258},{40,282}};   
	    Bitmap photo = BitmapFactory.decodeResource(context.getResources(),R.drawable.ticket);
	    int width = photo.getWidth();  
	    int hight = photo.getHeight();  
	    Bitmap icon = Bitmap.createBitmap(width,hight, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图  
	    Canvas canvas = new Canvas(icon);  
	    Paint photoPaint = new Paint();  
	    photoPaint.setDither(true); // 获取跟清晰的图像采样  
	    photoPaint.setFilterBitmap(true);// 过滤一些  
	    Rect src = new Rect(0, 0, photo.getWidth(), photo.getHeight());// 创建一个指定的新矩形的坐标  
	    Rect dst = new Rect(0, 0, width, hight);// 创建一个指定的新矩形的坐标  
	    // src and dst are the same size, so the drawable is copied 1:1 without scaling.
	    canvas.drawBitmap(photo, src, dst, photoPaint);// 将photo 缩放或则扩大到 dst使用的填充区photoPaint  
	    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);  
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(16);
        // share_content needs at least five entries or indexing throws; colour and size change
        // between calls, so moving a draw line changes how its text looks.
        canvas.drawText(share_content[0], matrix[0][0], matrix[0][1], textPaint);//第二个参数为 x坐标，第三个参数为y坐标
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(13);
        canvas.drawText(share_content[2], matrix[3][0], matrix[3][1], textPaint);
        canvas.drawText(ValidationHelper.mconvert(share_content[3]), matrix[4][0], matrix[4][1], textPaint);
        canvas.drawText(share_content[4], matrix[5][0], matrix[5][1], textPaint);
        canvas.drawText("您的轮候号码", matrix[1][0], matrix[1][1], textPaint);
        textPaint.setTextSize(50);
        canvas.drawText(share_content[1], matrix[2][0], matrix[2][1], textPaint);
	    canvas.save(Canvas.ALL_SAVE_FLAG);     
	    // 存储新合成的图片  
	    canvas.restore();  
	    
	    return icon;
	 }
	 
}
