/*
 * An ImageView that clips its drawing to a rounded rectangle whose corners are chosen by setAngle,
 * and that loads its picture by URL through ImageManager. A picture found at once is shown
 * straight away; otherwise the view waits as a listener and ignores any answer whose URL no longer
 * matches the last one it asked for.
 */
package com.tencent.singlegame.adsdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tencent.singlegame.adsdk.core.image.IImageManagerListener;
import com.tencent.singlegame.adsdk.core.image.ImageManager;

import java.lang.ref.SoftReference;

/**
 * 圆角图片：setAngle 选择圆角，setImageWithURL 经 ImageManager 加载图片
 */
public class AsyncRCornerImageView extends ImageView implements IImageManagerListener {
	private static final String TOKEN = "RCORNER_IMAGE";
	/**
	 * The radius is 8 dp in pixels, e.g. 16 px at density 2.
	 */
	private final float mRadius = 8 * getResources().getDisplayMetrics().density;
	private final float[] mRadii = new float[8];
	private final Path mPath = new Path();
	private String mUrl;

	public AsyncRCornerImageView(Context context) {
		super(context);
	}

	public AsyncRCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Which corners are round: left top, right top, left bottom, right bottom. */
	public void setAngle(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
		// Path.addRoundRect reads the corners clockwise from top left, so the two bottom corners
		// are swapped into right-bottom, left-bottom order.
		boolean[] corners = { leftTop, rightTop, rightBottom, leftBottom };
		for (int i = 0; i < 4; i++) {
			// Each corner takes an x and a y radius, and both are set to the same value.
			mRadii[2 * i] = mRadii[2 * i + 1] = corners[i] ? mRadius : 0;
		}
		invalidate();
	}

	public void setImageWithURL(String url) {
		mUrl = url;
		Bitmap bitmap = ImageManager.from(getContext()).loadImage(url, TOKEN, this);
		if (bitmap != null) {
			setImageBitmap(bitmap);
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onReturnImage(String token, String url, SoftReference bitmap) {
		// The URL check drops a late answer for an image that the view has since been told to
		// replace.
		if (url.equals(mUrl) && bitmap.get() != null) {
			setImageBitmap((Bitmap) bitmap.get());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mPath.reset();
		mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mRadii, Path.Direction.CW);
		// Clipping before super.onDraw makes the image draw inside the rounded outline.
		canvas.clipPath(mPath);
		super.onDraw(canvas);
	}
}
