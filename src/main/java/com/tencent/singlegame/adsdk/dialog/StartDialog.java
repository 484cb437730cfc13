/*
 * Shows a full-screen image ad for the start placement once its picture is cached and the
 * frequency rules allow it. Ad-data arrival (onNetworkAdDataGet) calls checktoLoadImage, which
 * chooses the vertical or horizontal start URL and calls showWhenImageReady. That method requests
 * the bitmap from ImageManager with this dialog as listener, so onReturnImage triggers another
 * attempt after loading. The posted UI-thread task checks mInGame and checkShouldShowDialog before
 * showDialog, which saves the show time that the frequency check reads next time.
 */
package com.tencent.singlegame.adsdk.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.singlegame.adsdk.AdSDK;
import com.tencent.singlegame.adsdk.AdViewCloseListener;
import com.tencent.singlegame.adsdk.StartADListener;
import com.tencent.singlegame.adsdk.core.image.IImageManagerListener;
import com.tencent.singlegame.adsdk.core.image.ImageManager;
import com.tencent.singlegame.adsdk.logic.AdNetworkHandler;
import com.tencent.singlegame.adsdk.logic.AdSDKInner;
import com.tencent.singlegame.adsdk.logic.Consts;
import com.tencent.singlegame.adsdk.logic.IAdNetworkDataListener;
import com.tencent.singlegame.adsdk.utils.AppCacheUtils;
import com.tencent.singlegame.adsdk.utils.LogUtils;
import com.tencent.singlegame.adsdk.utils.ResId;
import com.tencent.singlegame.adsdk.utils.ResourceUtils;
import com.tencent.singlegame.adsdk.utils.UIUtils;
import com.tencent.singlegame.adsdk.widget.AsyncRCornerImageView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * 启动界面广告
 */
public class StartDialog extends BaseDialog implements IImageManagerListener, IAdNetworkDataListener{

	/**
	 * Extra close-tap callback; null-checked before use, so it may stay unset.
	 */
	AdViewCloseListener closeListener;

	private AsyncRCornerImageView asyncIv;
	/**
	 * Filled by checktoLoadImage per orientation; while it is empty checktoLoadImage does not call
	 * showWhenImageReady.
	 */
	private String startImageUrl = "";

	/**
	 * Slot number for start-ad statistics and clickDownloadItem.
	 */
	public final static int INDEX = 6;
	/**
	 * Image type tag used for ImageManager requests, onReturnImage filtering and the
	 * downloaded-app lookup.
	 */
	public final static String START_IMG = "STARTIMG";
	private View mCloseView;
	
	private StartADListener mStartADListener;
	
	/**
	 * True only when the minimum interval since the last start-ad show has passed and, if
	 * actionNoLongerShow is negative, the advertised app has no recorded download; exceptions are
	 * printed and yield false.
	 */
	final boolean checkShouldShowDialog() {

        long nowTime = System.currentTimeMillis();
        try {
        	Context context = AdSDKInner.getInstance().getContext();
			long lastTime = AppCacheUtils.get(context).getLong("startDialogShowTime", 0L);
        	
			// actionDisplayFrequency is in minutes: a value of 60 needs 3,600,000 ms, so a show 45
			// minutes ago (2,700,000 ms) fails; a stored 0 means never shown and passes.
			if (lastTime != 0
					&& (nowTime - lastTime) < (AdNetworkHandler.getInstance().actionDisplayFrequency * 60L * 1000L)) {
				LogUtils.i("启动广告时间间隔判断不通过");
				return false;
			}
			else {
				LogUtils.i("启动广告时间间隔判断通过");
				// Negative enables the "no longer show after download" rule; other values skip it.
				if (AdNetworkHandler.getInstance().actionNoLongerShow < 0) {
					LogUtils.i("启动广告开始广告下载完成后不再提示判断");
                    String downloadname = getDownloadAppName(START_IMG);
                    // A null or empty app name counts as not downloaded; a nonzero stored time
                    // under the name suppresses the ad.
                    if (downloadname != null && downloadname.length() > 0) {
						long temptime = AppCacheUtils.get(context).getLong(downloadname, 0L);
						if (temptime == 0L){
							LogUtils.i("启动广告没有下载");
							return true;
						}
						else {
							LogUtils.i("启动广告已经下载过了");
							return false;
						}
					} else {
                        LogUtils.i("启动广告没有下载");
                        return true;
                    }
				}
				else {
					LogUtils.i("启动广告不进行广告下载完成后不再提示的判断");
					return true;
				}
			}
        } catch (Exception e) {
        	e.printStackTrace();
        }
        // Reached only after an exception, so errors suppress the ad.
        return false;
	}
	
	/**
	 * Registers for ad data, builds the screen-sized layout and wires the close and image click
	 * handlers.
	 */
	private void init(final Context context) {
		// Registered through a WeakReference, so the handler does not keep this dialog alive.
		AdNetworkHandler.getInstance().registerNetworkDataListener(StartDialog.class.getName(), new WeakReference<IAdNetworkDataListener>(this));
		
		mStartADListener = AdSDK.getStartADListener();
		
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDisplayWidth = dm.widthPixels;
        mDisplayHeight = dm.heightPixels;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        int dialog_imgad = ResId.get_tencent_singlegame_dialog_imgad();
		View view = LayoutInflater.from(context).inflate(
				dialog_imgad, null);
        // Portrait 1080×1920 gives 864×1296; landscape 1920×1080 gives 1296×864, keeping a 2:3 or
        // 3:2 box.
        if(mDisplayHeight > mDisplayWidth) { // 大于 竖屏
        	params.width = (int) (mDisplayWidth * 0.8);
        	params.height = (int)(params.width * 1.5f);
        } else {
        	params.height = (int)(mDisplayHeight * 0.8);
        	params.width = (int)(params.height * 1.5f);
        }
        this.setContentView(view, params);
        
		mCloseView = view.findViewById(ResId.get_tencent_singlegame_adsdk_imgad_close());
		// Hidden until showDialog reveals it.
		mCloseView.setVisibility(View.GONE);
		mCloseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					System.gc();
					System.gc();
					// Only when the activity runs and the dialog is visible; the close callback
					// fires before dismiss, which then fires onStartADClose.
					if (UIUtils.checkActivityRunning(context)) {
						if (isShowing()) {
							if (closeListener != null) {
								closeListener.onAdDialogDismiss();
							}
							
							dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		asyncIv = (AsyncRCornerImageView) view
				.findViewById(ResId.get_tencent_singlegame_adsdk_imgad_iv());
		asyncIv.setAngle(true, true, true, true);
		asyncIv.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(AdNetworkHandler.getInstance().mDefalutGameInfoJson!=null){
					int defaultGameCount = AdNetworkHandler
							.getInstance().mDefalutGameInfoJson
							.length();
					// The start ad uses the last entry of mDefalutGameInfoJson: with 5 entries,
					// index 4; an out-of-range index throws and is caught below.
					int index = defaultGameCount - 1;
					try {
						System.gc();
						JSONObject json = (JSONObject) AdNetworkHandler
								.getInstance().mDefalutGameInfoJson
								.get(index);
						
						if (null != json) {
							// Dismiss first, which also fires onStartADClose, then handle the
							// download click and report it.
							dismiss();
							clickDownloadItem(context,json,Consts.TLogScene.START_AD,INDEX);
							ArrayList<Integer> numList = new ArrayList<Integer>(
									Arrays.asList(INDEX));
							AdNetworkHandler.getInstance().sendTLogStat(Consts.TLogScene.START_AD, Consts.TLogScene.ACTION_TYPE_CLICK, numList);
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
	}

	/**
	 * Re-measures the display so the URL matches orientation: taller than wide selects
	 * vStartImgUrl, otherwise hStartImgUrl.
	 */
	public void checktoLoadImage(){
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDisplayWidth = dm.widthPixels;
        mDisplayHeight = dm.heightPixels;
        startImageUrl = "";
        if(mDisplayHeight > mDisplayWidth) {
        	startImageUrl = AdNetworkHandler.getInstance().vStartImgUrl;
    	} else {
        	startImageUrl = AdNetworkHandler.getInstance().hStartImgUrl;
        }

        LogUtils.i("startDialog begin to download image:"+(startImageUrl));
		if(startImageUrl.length()>0) {
			showWhenImageReady();
		}
	}
	
	public StartDialog(Context context) {
		super(context,ResourceUtils.getStyleId(context, "TencentSingleGameSDKCustomDialogStyle"));
		init(context);
	}

	public StartDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	/**
	 * Notifies the start listener after closing; any exception is swallowed.
	 */
	@Override
	public void dismiss() {
		try {
			System.gc();
			super.dismiss();
			if(mStartADListener!=null){
				mStartADListener.onStartADClose();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onNetworkAdDataGet() {
		checktoLoadImage();
	}
	
	/**
	 * Retries the show path only for START_IMG callbacks whose soft-referenced bitmap is still
	 * held.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void onReturnImage(String type, String url, SoftReference softReference) {
		if (START_IMG.equals(type) && softReference!=null && (softReference.get() != null) && asyncIv != null) {
			LogUtils.i("startDialog 广告图片下载展示1");
			showWhenImageReady();
			LogUtils.i("startDialog 广告图片下载展示2");
		}
	}

	/**
	 * Does nothing unless the game is in front; the bitmap is set after show(), then the time is
	 * recorded, the show reported and the listener told.
	 */
	public void showDialog(Bitmap bm) {
		if(AdSDKInner.getInstance().mGameFront){
			System.gc();
			LogUtils.i("startDialog showDialog begin");
			mCloseView.setVisibility(View.VISIBLE);
			this.show();
			asyncIv.setImageBitmap(bm);
			LogUtils.i("startDialog showDialog end");
			// 记录此次展示时间
			long nowTime = System.currentTimeMillis();
			Context cxt = AdSDKInner.getInstance().getContext();
			// This timestamp is what checkShouldShowDialog measures the interval from.
			AppCacheUtils.get(cxt).put("startDialogShowTime", nowTime);
			System.gc();
            ArrayList<Integer> numList = new ArrayList<Integer>(Arrays.asList(INDEX));
            AdNetworkHandler.getInstance().sendTLogStat(Consts.TLogScene.START_AD, Consts.TLogScene.ACTION_TYPE_SHOW, numList);
			System.gc();
			if(mStartADListener!=null){
				mStartADListener.onStartADShow();
			}
		}
	}
	
	/**
	 * Shows only when ImageManager returns a bitmap immediately; otherwise a later onReturnImage
	 * call retries.
	 */
	public void showWhenImageReady() {
		final Context context = AdSDKInner.getInstance().getContext();
		final Bitmap bitmap = ImageManager.from(context).loadImage(startImageUrl, START_IMG, this);
		if (bitmap != null && asyncIv!=null) {
			LogUtils.i("startDialog begin to  image1 ");
			// The show checks and dialog calls run on the UI thread through runOnUIThread.
			AdSDKInner.getInstance().runOnUIThread(new Runnable() {
				@Override
				public void run() {
					LogUtils.i("startDialog begin to  image2 ");
					System.gc();
					boolean isInGame = AdSDKInner.getInstance().mInGame;
					// Suppressed while mInGame is set, so the start ad never interrupts play.
					if (!isInGame) {
						LogUtils.i("startDialog setImageBitmap3");
		        		boolean checkShouldShow = checkShouldShowDialog();
		        		if (checkShouldShow) {
		        			showDialog(bitmap);
		        		}
					} else {
						LogUtils.i("startDialog 11");
					}
				}
			});
		} else {
			LogUtils.i("startDialog  image not ready ");
		}
		
	}

}
