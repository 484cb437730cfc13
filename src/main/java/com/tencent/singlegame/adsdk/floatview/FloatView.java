/*
 * Shows a draggable floating ad icon, hosted either in its own window-manager window or inside the
 * activity's content view, which snaps to the nearest side edge on release and later swaps to a
 * half-hidden edge bitmap. Only the constructor taking a boolean runs init, which attaches the
 * view invisibly, creates the hide timer, registers for ad data and builds both edge bitmaps. Ad
 * data and image callbacks lead to FloatViewHelper.showFloat on the UI thread, and the icon image
 * is loaded from floatingImgUrl. A background job rounds and scales the downloaded bitmap, then
 * posts message 1 to the main-looper handler, which makes the view visible. The hide timer's task
 * posts HANDLER_TYPE_HIDE_LOGO to mTimerHandler, which swaps in the edge bitmap for the side
 * stored in mIsRight.
 */
package com.tencent.singlegame.adsdk.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.singlegame.adsdk.AdViewCloseListener;
import com.tencent.singlegame.adsdk.core.BussinessHandler;
import com.tencent.singlegame.adsdk.core.image.IImageManagerListener;
import com.tencent.singlegame.adsdk.core.image.ImageManager;
import com.tencent.singlegame.adsdk.core.image.ImageUtils;
import com.tencent.singlegame.adsdk.dialog.AdDialog;
import com.tencent.singlegame.adsdk.logic.AdNetworkHandler;
import com.tencent.singlegame.adsdk.logic.AdSDKInner;
import com.tencent.singlegame.adsdk.logic.Consts;
import com.tencent.singlegame.adsdk.logic.IAdNetworkDataListener;
import com.tencent.singlegame.adsdk.utils.LogUtils;
import com.tencent.singlegame.adsdk.utils.ResId;
import com.tencent.singlegame.adsdk.utils.ResourceUtils;
import com.tencent.singlegame.adsdk.utils.UIUtils;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends FrameLayout implements View.OnTouchListener, AdViewCloseListener, IImageManagerListener, IAdNetworkDataListener {
	/**
	 * image loader token of the float icon.
	 */
	public static final String FLOAT_ICON_TOKEN = "FLOATICON";
	public static final int INDEX = 0;
	/**
	 * Set as this view's tag; findViewWithTag on the root view then stops the view being added
	 * when any view with this tag is already present.
	 */
	private static final String mViewTag = "SdkFloatView";
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWmParams;
	/**
	 * Used only in root-view mode: leftMargin and topMargin hold the position, and width and
	 * height are resized to whichever bitmap is shown.
	 */
	private FrameLayout.LayoutParams mFrameLayoutParams;
	ImageView mIvFloatLogo;
	private Context mContext;
	/**
	 * Touch point inside the view at ACTION_DOWN; subtracting it from raw screen coordinates keeps
	 * the finger on the same spot of the icon while dragging.
	 */
	private float mTouchStartY;
	private float mTouchStartX;
	TimerTask mTimerTask;
	private Timer mTimer;
	AdDialog mAdDialog;
	/**
	 * half-hidden icon docked on the left edge.
	 */
	Bitmap mLeftIconBitmap;
	/**
	 * half-hidden icon docked on the right edge.
	 */
	Bitmap mRightIconBitmap;
	/**
	 * downloaded float icon.
	 */
	Bitmap mIconShowBitmap;
	/**
	 * rounded and scaled float icon that is shown.
	 */
	Bitmap mIconShowBitmapReal;
	private ViewGroup mRootView;
	/**
	 * the density.
	 */
	final float density = getContext().getResources().getDisplayMetrics().density;
	/**
	 * whether the icon is docked on the right edge.
	 */
	boolean mIsRight;
	/**
	 * Set by timerForHide and cleared by the first hide message, so the repeating timer docks the
	 * icon once per schedule.
	 */
	boolean mCanHide;
	/**
	 * Set once a move passes the 3 px threshold; the click listener reads it to skip opening the
	 * dialog at the end of a drag.
	 */
	boolean mDraging;
	private final int HANDLER_TYPE_HIDE_LOGO = 100;
	private final int HANDLER_TYPE_CANCEL_ANIM = 101;
	private boolean bNeedShow = false;
	/**
	 * Fixed at construction; chooses between the window-manager path (mWmParams) and the root-view
	 * path (mFrameLayoutParams) in every layout method.
	 */
	private boolean mUseWindowManger = false;
	/**
	 * the screen width.
	 */
	private int mScreenWidth;
	/**
	 * the screen height.
	 */
	private int mScreenHeight;

	/**
	 * Created without a looper argument, so it runs on the looper of the thread that built the
	 * view; timer ticks from the Timer thread are moved here before any view is touched.
	 */
	final Handler mTimerHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
				try {
					// The timer repeats every 3000 ms, so later ticks find mCanHide false and
					// change nothing until timerForHide is called again.
					if (mCanHide) {
						if (mIsRight) {
							mIvFloatLogo.setImageBitmap(mRightIconBitmap);
						} else {
							mIvFloatLogo.setImageBitmap(mLeftIconBitmap);
						}
						mCanHide = false;
						refreshFloatMenu(mIsRight);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.handleMessage(msg);
		}
	};

	private void addToParent() {
		// Screen size is read once here and used later as the snapping bounds in onTouch.
		mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;

		View floatView = createView(mContext);
		floatView.setBackgroundColor(Color.TRANSPARENT);
		this.addView(floatView);

		// Back presses reach this listener only while the view has focus, which the root-view
		// branch below requests.
		this.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean keyHandled = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					AdSDKInner.getInstance().hideAllAdViewInner();
					keyHandled = true;
					LogUtils.d("FloatView onKeyBack hide float");
				}
				return keyHandled;
			}
		});

		if (mUseWindowManger) {
			mWmParams = AdSDKInner.getInstance().getPreparedFloatServiceParams();
			// Without prepared params the method returns early, so the view is neither added nor
			// set invisible.
			if (null == mWmParams) {
				return;
			}
			safeAddToWindowManager();
		} else {
			if (null == mFrameLayoutParams) {
				// WRAP_CONTENT until a bitmap arrives. topMargin centres a 60 dp tall icon
				// vertically, e.g. height 1920 px at density 3 gives (1920 - 180) / 2 = 870.
				mFrameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				mFrameLayoutParams.leftMargin = 0;
				mFrameLayoutParams.topMargin =  (int)(dm.heightPixels - 60 * UIUtils.density) / 2;
				LogUtils.i("floatview topmargin:" + mFrameLayoutParams.topMargin);

			}

			// For a non-Activity context mRootView stays null; show then only logs, and the
			// root-view branch of onTouch would fail on it.
			if (mContext instanceof Activity) {
				mRootView = (ViewGroup) ((Activity) mContext).findViewById(android.R.id.content);
				this.setTag(mViewTag);
				if (mRootView.findViewWithTag(mViewTag) == null) {
					mRootView.addView(this, mFrameLayoutParams);
				}
				this.setFocusable(true);
				this.setFocusableInTouchMode(true);
			}
		}
		// Stays hidden until an icon bitmap is ready; showFloatIconWhenImageReady and
		// refreshFloatIconBitmap set it visible.
		this.setVisibility(View.INVISIBLE);
	}

	private View createView(final Context context) {
		final int res_id = ResId.get_tencent_singlegame_float_view();
		View view = LayoutInflater.from(context).inflate(res_id, null);
		mIvFloatLogo = (ImageView) view.findViewById(ResId.get_tencent_singlegame_adsdk_float_view_icon_imageView());
		// onTouch always returns false, so the same touch stream still produces click events for
		// the listener below.
		view.setOnTouchListener(this);

		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					LogUtils.i("floatview clicked 1");
					if (!mDraging) {
						if (null == mAdDialog) {
							mAdDialog = new AdDialog(context);
						}
						// Cancels any pending dock so the full icon stays while the dialog is
						// open; onAdDialogDismiss schedules a short-delay dock again.
						mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
						if (mTimerTask != null) {
							mTimerTask.cancel();
							mTimerTask = null;
						}
						System.gc();
						if (mAdDialog.isShowing() == false) {
							System.gc();
							LogUtils.i("floatview clicked 2");
							mAdDialog.showWithUIData();
							LogUtils.i("floatview clicked 3");
							System.gc();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Measuring with UNSPECIFIED specs gives the inflated view a size from its content before
		// it is attached anywhere.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view;

	}

	/**
	 * Called from the hide timer to dock the half-hidden icon. In root-view mode the view is
	 * resized to the edge bitmap.
	 */
	final void refreshFloatMenu(boolean isRight) {
		// In window-manager mode only the icon's gravity inside the window changes. In root-view
		// mode the host view is also shrunk to the edge bitmap's size.
		try {
			if (mUseWindowManger) {
				int targetIconGravity = Gravity.LEFT;
				if (isRight) {
					targetIconGravity = Gravity.RIGHT;
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
					params.gravity = targetIconGravity;
					mIvFloatLogo.setLayoutParams(params);
				} else {
					targetIconGravity = Gravity.LEFT;
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
					params.gravity = targetIconGravity;
					mIvFloatLogo.setLayoutParams(params);
				}
			} else {
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
				if (isRight) {
					params.gravity = Gravity.RIGHT;
					params.rightMargin = 0;
					mFrameLayoutParams.width = mRightIconBitmap.getWidth();
					mFrameLayoutParams.height = mRightIconBitmap.getHeight();
				} else {
					params.gravity = Gravity.LEFT;
					params.leftMargin = 0;
					mFrameLayoutParams.width = mLeftIconBitmap.getWidth();
					mFrameLayoutParams.height = mLeftIconBitmap.getHeight();
				}
				mIvFloatLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				mIvFloatLogo.setLayoutParams(params);
				// updateViewLayout throws for a view that is not a child of mRootView, so the
				// resize is applied only while attached.
				if (null != this.getParent()) {
					mRootView.updateViewLayout(this, mFrameLayoutParams);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same gravity change as refreshFloatMenu but without resizing; onTouch uses it on release,
	 * while the full icon is still shown.
	 */
	private void refreshFloatMenuOnly(boolean isRight) {
		int targetIconGravity = Gravity.LEFT;
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
		if (isRight) {
			targetIconGravity = Gravity.RIGHT;
			params.gravity = targetIconGravity;
			params.rightMargin = 0;
		} else {
			targetIconGravity = Gravity.LEFT;
			params.gravity = targetIconGravity;
			params.leftMargin = 0;
		}

		mIvFloatLogo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		mIvFloatLogo.setLayoutParams(params);
	}

	private Bitmap getIconHideBitmapFromDrawable(Drawable drawable) {
		Bitmap normalBitmap = null;
		if (null != drawable) {
			try {
				Bitmap sourceBitmap = ImageUtils.getBitmapFromDrawable(drawable);
				// Scales any source to 34 x 58 dp, e.g. a 100 x 100 source at density 2 becomes 68
				// x 116 px. A null drawable or any exception yields null.
				float scaleWidth = 34f * density / sourceBitmap.getWidth();
				float scaleHeight = 58f * density / sourceBitmap.getHeight();
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				normalBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
				if (sourceBitmap != null && normalBitmap != sourceBitmap && !sourceBitmap.isRecycled()) {
					sourceBitmap.recycle();
					System.gc();
				}
			} catch (Exception e) {
			}
		}
		return normalBitmap;
	}

	/**
	 * Bound to the main looper; message 1 arrives from the background job in doGenerateRealBitmap
	 * once mIconShowBitmapReal is set.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case 1:
					showFloatIconWhenImageReady();
					break;
				}
			} catch (Exception e) {

			}
		}
	};

	/**
	 * execute after float image ready
	 */
	final void showFloatIconWhenImageReady() {
		try {
			// A null result means the rounded bitmap is not built yet; getIconShowBitmap has then
			// started the build, and message 1 calls this method again.
			Bitmap iconBitmap = getIconShowBitmap();
			if (iconBitmap == null) {

			} else if (mIvFloatLogo != null) {
				LogUtils.i("setFloatIconBitmap real show float");
				mIvFloatLogo.setImageBitmap(iconBitmap);

				if (!mUseWindowManger) {
					// Only the params object is resized here; the new size takes effect at the
					// next updateViewLayout, e.g. in show or onTouch.
					mFrameLayoutParams.width = iconBitmap.getWidth();
					mFrameLayoutParams.height = iconBitmap.getHeight();
				}
			}

			mIvFloatLogo.setBackgroundColor(Color.TRANSPARENT);
			if (mIvFloatLogo.getBackground() != null) {
				mIvFloatLogo.getBackground().setAlpha(0);
			}

			if (iconBitmap != null) {
				FloatView.this.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * prepare the rounded, scaled float icon bitmap in the background and show it when ready.
	 */
	private void doGenerateRealBitmap() {
		try {
			// Runs on the business handler's thread. The icon is rounded with radius 14, then
			// scaled to a 65 dp square, e.g. 195 x 195 px at density 3.
			BussinessHandler.getInstance().post(new Runnable() {

				public void run() {
					Bitmap oldIcon = ImageUtils.getRoundBitmap(mIconShowBitmap, 14);

					float scaleWidth = (65 * density) / oldIcon.getWidth();
					float scaleHeight = (65 * density) / oldIcon.getHeight();
					Matrix matrix = new Matrix();
					matrix.postScale(scaleWidth, scaleHeight);
					mIconShowBitmapReal = Bitmap.createBitmap(oldIcon, 0, 0, oldIcon.getWidth(), oldIcon.getHeight(), matrix, true);
					handler.sendEmptyMessage(1);

					try {
						// The intermediate rounded bitmap is recycled only when createBitmap
						// returned a different object, so the shown bitmap is never recycled.
						if (oldIcon != null && !oldIcon.isRecycled() && oldIcon != mIconShowBitmapReal) {
							oldIcon.recycle();
						}
						System.gc();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/**
	 * constructor.
	 * 
	 * @param context
	 *            context.
	 */
	public FloatView(Context context) {
		super(context);
	}

	/**
	 * constructor.
	 * 
	 * @param context
	 *            context.
	 * @param attrs
	 *            AttributeSet.
	 * @param defStyle
	 *            definition style.
	 */
	public FloatView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * constructor.
	 * 
	 * @param context
	 *            context.
	 * @param attrs
	 *            AttributeSet.
	 */
	public FloatView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * constructor.
	 * 
	 * @param context
	 *            context.
	 * @param useWindowManger
	 *            use window manager.
	 */
	public FloatView(Context context, boolean useWindowManger) {
		// The other constructors skip init, leaving the view empty with no timer and no listener
		// registration.
		super(context);
		try {
			mUseWindowManger = useWindowManger;
			init(context);
		} catch (Exception e) {
		}
	}

	/**
	 * Cancels only the scheduled task; a hide message already queued on mTimerHandler still runs.
	 */
	private void removeTimerTask() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	/**
	 * timer for float icon hiding.
	 * 
	 * @param isTemp
	 *            start hiding after a short delay instead of the normal one.
	 */
	private void timerForHide(boolean isTemp) {
		// Raised before scheduling so the first tick docks the icon.
		mCanHide = true;
		try {
			if (mTimerTask != null) {
				try {
					mTimerTask.cancel();
					mTimerTask = null;
				} catch (Exception e) {
				}
			}
			// A cancelled TimerTask cannot be scheduled again, so each call builds a new one. The
			// first tick comes after 200 ms (isTemp) or 5000 ms, then every 3000 ms until
			// cancelled.
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					Message message = mTimerHandler.obtainMessage();
					message.what = HANDLER_TYPE_HIDE_LOGO;
					mTimerHandler.sendMessage(message);
				}
			};
			// Nothing is scheduled before init has created mTimer. After destroy has cancelled it,
			// schedule throws and the exception is caught below.
			if (mCanHide && mTimer != null) {
				if (isTemp) {
					mTimer.schedule(mTimerTask, 200, 3000);
				} else {
					mTimer.schedule(mTimerTask, 5000, 3000);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * init the float view icons.
	 */
	private void initIconHideBitmap() {
		// Both edge bitmaps are built once at init; a failed build leaves the field null.
		mRightIconBitmap = getIconHideBitmapFromDrawable(this.getContext().getResources().getDrawable(ResourceUtils.getDrawableId(mContext, "tencent_singlegame_adsdk_image_float_right")));
		mLeftIconBitmap = getIconHideBitmapFromDrawable(this.getContext().getResources().getDrawable(ResourceUtils.getDrawableId(mContext, "tencent_singlegame_adsdk_image_float_left")));
	}

	/**
	 * addToParent runs before mTimer exists. The listener is held through a WeakReference, so the
	 * registry does not keep this view alive; errors, including OutOfMemoryError, are logged and
	 * end init early.
	 */
	private void init(Context context) {
		this.mContext = context;
		try {
			// init view
			addToParent();

			mTimer = new Timer();
			AdNetworkHandler.getInstance().registerNetworkDataListener(FloatView.class.getName(), new WeakReference<IAdNetworkDataListener>(FloatView.this));
			initIconHideBitmap();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restarts docking with the short 200 ms delay.
	 */
	public void onAdDialogDismiss() {
		smallFloatIcon();
	}

	/**
	 * hide the float icon.
	 */
	public void hide() {
		try {
			// Dropping the dialog makes the next click build a fresh one.
			if (null != mAdDialog) {
				mAdDialog.dismiss();
				mAdDialog = null;
			}
			// Docks the icon at once if a hide was pending (mCanHide true), then cancels the timer
			// and any pending show message before going GONE.
			Message message = mTimerHandler.obtainMessage();
			message.what = HANDLER_TYPE_HIDE_LOGO;
			mTimerHandler.sendMessage(message);
			removeTimerTask();
			if (handler != null) {
				handler.removeMessages(1);
			}
			this.setVisibility(View.GONE);
		} catch (Exception e) {

		}
	}

	/**
	 * show the float icon.
	 */
	public void show() {
		try {
			// Removes a queued dock so the icon is not swapped right after showing.
			// checkFloatIconImage may set the icon from an already loaded bitmap.
			mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
			checkFloatIconImage();
			// Visibility is not set here; it comes from the bitmap path once an icon exists.
			if (mUseWindowManger && mWindowManager != null && mWmParams != null) {
				safeUpdateToWindowManager();
			} else if (null == mRootView) {
				LogUtils.d(" mRootView  is null!");
			} else if (this.getParent() == null) {
				if (mRootView.findViewWithTag(mViewTag) == null) {
					mRootView.addView(this, mFrameLayoutParams);
				}
			} else {
				mRootView.updateViewLayout(this, mFrameLayoutParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void safeUpdateToWindowManager() {
		try {
			// WindowManager.updateViewLayout rejects a view that is not attached, so it is called
			// only when the view has a parent.
			if (null != this.getParent()) {
				mWindowManager.updateViewLayout(this, mWmParams);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void safeAddToWindowManager() {
		try {
			if (null != mWindowManager && null == this.getParent()) {
				// If the window manager reports the view as already added, the
				// IllegalStateException handler updates its layout instead.
				mWindowManager.addView(this, mWmParams);
			}
		} catch (IllegalStateException e) {
			if (null != mWindowManager) {
				mWindowManager.updateViewLayout(this, mWmParams);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores the full icon in place of an edge bitmap at touch down and release; with no ready
	 * bitmap the image is left as it is.
	 */
	private void refreshFloatIconBitmap() {
		try {
			// refresh show icon
			if (mIvFloatLogo != null) {
				Bitmap bitmap = getIconShowBitmap();
				if (bitmap != null) {
					mIvFloatLogo.setImageBitmap(bitmap);

					if (!mUseWindowManger) {
						mFrameLayoutParams.width = bitmap.getWidth();
						mFrameLayoutParams.height = bitmap.getHeight();
					}
					this.setVisibility(View.VISIBLE);
				}

				mIvFloatLogo.setBackgroundColor(Color.TRANSPARENT);
				if (mIvFloatLogo.getBackground() != null) {
					mIvFloatLogo.getBackground().setAlpha(0);
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Returns only the rounded bitmap. Otherwise it starts building it from the download, or
	 * starts the download, and returns null for now.
	 */
	public Bitmap getIconShowBitmap() {
		Bitmap iconBitmap = null;
		if (mIconShowBitmapReal != null) {
			iconBitmap = mIconShowBitmapReal;
		} else if (mIconShowBitmap != null) {
			doGenerateRealBitmap();
		} else {
			checkFloatIconImage();
		}
		return iconBitmap;
	}

	/**
	 * handles dragging the icon and snapping it to the nearest screen edge.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch event cancels the hide timer, so the icon never docks while it is being
		// handled.
		removeTimerTask();
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouchStartX = event.getX();
			mTouchStartY = event.getY();
			refreshFloatIconBitmap();
			if (mUseWindowManger) {
				safeUpdateToWindowManager();
			} else {
				// Applies the full-icon size that refreshFloatIconBitmap just put in
				// mFrameLayoutParams.
				mRootView.updateViewLayout(this, mFrameLayoutParams);
			}
			mDraging = false;
			break;
		case MotionEvent.ACTION_MOVE:

			float nx = event.getX();
			float ny = event.getY();
			// Either axis moving more than 3 px from the touch-down point counts as dragging, so a
			// purely horizontal or vertical drag moves the view too.
			if (Math.abs(mTouchStartX - nx) > 3 || Math.abs(mTouchStartY - ny) > 3) {
				mDraging = true;

				if (mUseWindowManger) {
					// E.g. a finger at raw x 500 that went down 20 px inside the view puts the
					// view's left edge at 480.
					mWmParams.x = (int) (x - mTouchStartX);
					mWmParams.y = (int) (y - mTouchStartY);
					safeUpdateToWindowManager();
				} else {
					mFrameLayoutParams.leftMargin = (int) (x - mTouchStartX);
					mFrameLayoutParams.topMargin = (int) (y - mTouchStartY);
					mRootView.updateViewLayout(this, mFrameLayoutParams);
				}
			} else {
				mDraging = false;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			if (mUseWindowManger) {
				// Splits at half the screen width, e.g. at width 1080 an x of 600 snaps to 1080 on
				// the right and an x of 400 snaps to 0.
				if (mWmParams.x >= mScreenWidth / 2) {
					x = mScreenWidth;
					mWmParams.x = x;

					mIsRight = true;
				} else if (mWmParams.x < mScreenWidth / 2) {
					x = 0;
					mIsRight = false;
					mWmParams.x = x;
				}
			} else {
				// Splits at half the free width, e.g. screen 1080 and view 195 give 442, so a
				// leftMargin of 500 snaps to 885.
				if (mFrameLayoutParams.leftMargin >= (mScreenWidth - v.getWidth()) / 2) {
					x = mScreenWidth - v.getWidth();
					mFrameLayoutParams.leftMargin = x;
					mIsRight = true;
					mFrameLayoutParams.rightMargin = 0;
				} else {
					x = 0;
					mFrameLayoutParams.leftMargin = x;
					mIsRight = false;
					mFrameLayoutParams.rightMargin = mScreenWidth - v.getWidth();
				}
			}

			// Shows the full icon on the chosen side and schedules a dock 5 s later; mIsRight
			// tells the hide handler which edge bitmap to use.
			refreshFloatIconBitmap();
			refreshFloatMenuOnly(mIsRight);
			timerForHide(false);
			if (mUseWindowManger) {
				safeUpdateToWindowManager();
			} else {
				// The view's current size is used here, not a bitmap's size.
				mFrameLayoutParams.width = v.getWidth();
				mFrameLayoutParams.height = v.getHeight();
				mRootView.updateViewLayout(this, mFrameLayoutParams);
			}

			mTouchStartX = mTouchStartY = 0;
			break;
		}
		default:
			break;
		}
		return false;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Also called for ancestor visibility changes, so the show statistic is sent only when
		// this helper-held view itself becomes visible.
		if (changedView == FloatViewHelper.getFloatView()) {
			if (visibility == View.VISIBLE) {
				AdNetworkHandler.getInstance().sendTLogStat(Consts.TLogScene.FLOAT_ICON, Consts.TLogScene.ACTION_TYPE_SHOW, new ArrayList<Integer>(Arrays.asList(0)));
			}
		}
	}

	public void checkFloatIconVisible(boolean show) {
		// The requested state is stored, and show or hide is called at once.
		bNeedShow = show;
		if (bNeedShow) {
			LogUtils.i("call checkFloatIconVisible showFloat");
			FloatView.this.show();
		} else {
			LogUtils.i("call checkFloatIconVisible hideFloat");
			FloatView.this.hide();
		}
	}

	/**
	 * check the float icon image.
	 */
	public void checkFloatIconImage() {
		try {
			String url = AdNetworkHandler.getInstance().floatingImgUrl;
			
			// A null URL throws and is caught. An empty URL loads nothing.
			if(url.length()>0){
				Bitmap bitmap = ImageManager.from(AdSDKInner.getInstance().getContext()).loadImage(url, FLOAT_ICON_TOKEN, FloatView.this);
				if (bitmap != null && mIvFloatLogo != null) {
					// A bitmap returned at once is shown here; mIconShowBitmapReal is not cleared
					// on this path.
					mIconShowBitmap = bitmap;
					LogUtils.i("call setFloatIcon showFloat1");
					showFloatIconWhenImageReady();
				}	
			}
					
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void processFloatIconOnUIThread() {
		try {
			// Both ad data and image callbacks go through here, so FloatViewHelper.showFloat
			// always runs on the UI thread.
			AdSDKInner.getInstance().runOnUIThread(new Runnable() {
				public void run() {
					LogUtils.d("processFloatIconOnUIThread1");
					FloatViewHelper.showFloat();
					LogUtils.d("processFloatIconOnUIThread2");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onNetworkAdDataGet() {
		processFloatIconOnUIThread();
	}

	/**
	 * when the bitmaps or drawbles ready.
	 */
	public void onReturnImage(String token, String picUrl, SoftReference drawable) {
		if (token.equals(FLOAT_ICON_TOKEN)) {
			// The SoftReference may already be cleared, in which case get returns null and the
			// callback is ignored.
			if (drawable != null && mIvFloatLogo != null) {
				Bitmap bitmap = (Bitmap) drawable.get();
				if (bitmap != null) {
					mIconShowBitmap = bitmap;
					// Clearing the rounded copy makes getIconShowBitmap rebuild it from the new
					// download.
					mIconShowBitmapReal = null;
					processFloatIconOnUIThread();
				}
			}
		}
	}

	public void smallFloatIcon() {
		timerForHide(true);
	}

	/**
	 * Hides first, which dismisses the dialog and stops the timer task, then detaches the view,
	 * cancels the Timer and unregisters the listener. Later timerForHide calls fail and are
	 * caught.
	 */
	public void destroy() {
		try {
			hide();
			removeFloatView();
			mWindowManager = null;
			if (mTimer != null) {
				mTimer.cancel();
			}
			mTimerHandler.removeMessages(1);
			AdNetworkHandler.getInstance().unregisterNetworkDataListener(FloatView.class.getName());
		} catch (Exception e) {
		}
	}

	private void removeFloatView() {
		try {
			if (mUseWindowManger) {
				if (null != this.getParent() && mWindowManager != null) {
					// removeViewImmediate detaches the window synchronously, before this method
					// returns.
					mWindowManager.removeViewImmediate(this);
				}
			} else if (mRootView != null) {
				mRootView.removeView(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
