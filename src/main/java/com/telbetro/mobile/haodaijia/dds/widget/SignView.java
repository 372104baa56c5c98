/*
 * Signature pad drawn on a translucent SurfaceView placed above its window. Touch events build
 * each stroke as a Path. While the finger moves, the surface is redrawn from a screen-sized bitmap
 * of finished strokes plus the live path. When the finger lifts, the path is drawn into that
 * bitmap and reset. saveSignature writes the bitmap as a JPEG in the photo directory, then sends
 * message 10 to the handler passed to the constructor.
 */
package com.telbetro.mobile.haodaijia.dds.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.telbetro.mobile.haodaijia.dds.util.ImageUtil;
import com.telbetro.mobile.haodaijia.dds.util.ImageUtils.DisplayUtil;
import com.telbetro.mobile.haodaijia.dds.util.file.FileUtil;
import com.telbetro.mobile.haodaijia.dds.util.file.PathUtil;

import java.io.File;
import java.io.FileOutputStream;

public class SignView extends SurfaceView {
	// SurfaceHolder
	private SurfaceHolder holder = null;
	// 真正操作的画布
	private Canvas canvas = null;
	// 用来保存成图片的画布
	private Canvas bitmapCanvas = null;
	// 画笔
	private Paint paint = null;
	// 路径
	private Path path = null;
	// 缓存的Bitmap
	private Bitmap bitmap = null;
	// 上下文
	private Context context = null;
	// 定义消息传递处理器
	private Handler handler = null;
	// 定义开始时的x坐标
	private float lastX;
	// 定义开始时的y坐标
	private float lastY;

	public SignView(Context context, Handler handler) {
		super(context);
		this.init(context);
		// Only this constructor sets the handler that saveSignature notifies.
		this.handler = handler;
	}

	public SignView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	private void init(Context context) {
		this.context = context;
		holder = getHolder();
		// Z-order on top with a translucent format lets the content beneath show through pixels
		// that have not been drawn.
		setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSLUCENT);

		int widthPixels = DisplayUtil.getScreenWidth(context);
		int heightPixels = DisplayUtil.getScreenHeight(context);

		// 构建画笔
		paint = new Paint();
		paint.setAntiAlias(true);
		// Stroke width is 20 pixels, drawn as outlines because the style is STROKE.
		paint.setStrokeWidth(20);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
		// 一个专门操作路径的类
		path = new Path();

		// Sized to the screen, not the view. At 4 bytes per pixel, a 1080 by 1920 screen takes
		// 8,294,400 bytes, about 8.3 MB.
		bitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
		bitmapCanvas = new Canvas(bitmap);
	}

	/**
	 * 保存签名照片
	 * 
	 * @param fileName
	 */
	public final void saveSignature(String fileName) {
		try {
			FileUtil.createDirectory(PathUtil.getPhotoDir(context));
			// The directory string is used as-is with no separator added: fileName sign1 gives the
			// photo directory string followed by sign1.jpg.
			String filePath = PathUtil.getPhotoDir(context) + fileName + ".jpg";
			File file = new File(filePath);
			FileOutputStream fos = new FileOutputStream(file);
			// The bitmap goes through ImageUtil.replaceTransparentPixels before JPEG compression
			// at quality 100, the highest; JPEG stores no alpha channel.
			ImageUtil.replaceTransparentPixels(bitmap).compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			Message message = new Message();
			message.what = 10;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			lastY = y;
			// Starts a new sub-path at the touch point; the previous stroke was already committed
			// and reset on ACTION_UP.
			path.moveTo(lastX, lastY);
			break;
		case MotionEvent.ACTION_MOVE:
			// 平滑处理
			path.quadTo(lastX, lastY, x, y);
			lastX = x;
			lastY = y;

			try {
				if (holder != null) {
					// lockCanvas returns null when the surface is not ready; then nothing is drawn
					// and nothing is posted.
					canvas = holder.lockCanvas();
					if (canvas != null) {
						// Each frame is repainted in full: committed strokes from the bitmap
						// first, then the live path on top.
						canvas.drawBitmap(bitmap, 0, 0, null);
						canvas.drawPath(path, paint);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Committing into the bitmap keeps the stroke after path.reset, both for later frames
			// and for saved files.
			bitmapCanvas.drawPath(path, paint);
			path.reset();
			break;
		}

		// Consuming every event, including ACTION_DOWN, is what makes the view receive the
		// following MOVE and UP events.
		return true;
	}
}
