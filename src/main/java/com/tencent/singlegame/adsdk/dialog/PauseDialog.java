/*
 * Shows a full-screen image ad for the pause placement once its picture is cached and the
 * frequency rules allow it. Arrival of ad data (onNetworkAdDataGet) leads to checktoLoadImage,
 * which picks a portrait or landscape URL and calls showWhenImageReady. That method asks
 * ImageManager for the bitmap with this dialog as listener, so onReturnImage retries it once the
 * image loads. On the UI thread, checkShouldShowDialog gates showDialog, which stores the show
 * time that the next checkShouldShowDialog call reads back.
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
import com.tencent.singlegame.adsdk.PauseADListener;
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
 * 暂停界面广告
 */
public class PauseDialog extends BaseDialog implements IImageManagerListener,
		IAdNetworkDataListener {
	/**
	 * Extra callback for close-button taps; it is null-checked before use, so leaving it unset is
	 * allowed.
	 */
	AdViewCloseListener closeListener;

	private AsyncRCornerImageView asyncIv;
	private View mCloseView;
	/**
	 * Set by checktoLoadImage for the current orientation; while it is empty showWhenImageReady is
	 * not reached from that method.
	 */
	private String stopImageUrl = "";

	/**
	 * Slot number reported in show and click statistics and passed to clickDownloadItem for this
	 * placement.
	 */
	public final static int INDEX = 5;
	/**
	 * Type tag used to request this dialog's image, to filter onReturnImage callbacks and to look
	 * up the downloaded-app record.
	 */
	public final static String PAUSE_IMG = "PAUSEIMG";
	private PauseADListener mPauseADListener;

	 /**
	  * Returns true only if the minimum interval since the last show has passed and, when
	  * stopNoLongerShow is negative, the advertised app has no stored download time; any exception
	  * gives false.
	  */
	 final boolean checkShouldShowDialog() {
        long nowTime = System.currentTimeMillis();
        try {
            Context context = AdSDKInner.getInstance().getContext();
			long lastTime = AppCacheUtils.get(context).getLong("pauseDialogShowTime", 0L);
			// The frequency is in minutes: with stopDisplayFrequency 30 the gap is 1,800,000 ms,
			// so a show 10 minutes ago (600,000 ms) blocks it; a stored 0 means never shown and
			// always passes.
			if (lastTime != 0
					&& (nowTime - lastTime) < (AdNetworkHandler.getInstance().stopDisplayFrequency * 60L * 1000L)) {
				LogUtils.i("暂停广告时间间隔判断未通过");
				return false;
			}
			else {
				LogUtils.i("暂停广告时间间隔判断通过");
				// A negative value turns on the "stop showing after download" rule; zero or
				// positive skips it.
				if (AdNetworkHandler.getInstance().stopNoLongerShow < 0) {
					LogUtils.i("暂停广告下载完成后不再提示判断");
					String downloadname = getDownloadAppName(PAUSE_IMG);
					// A nonzero stored time under the app name means it was downloaded, so the ad
					// is suppressed; a null or empty name falls through to true.
					if (downloadname != null && downloadname.length() > 0) {
						long temptime = AppCacheUtils.get(context).getLong(
								downloadname, 0L);
						if (temptime == 0L) {
							LogUtils.i("暂停广告没有下载");
							return true;
						}
						else {
							LogUtils.i("暂停广告已经下载过了");
							return false;
						}
					}
					return true;
				}
				else {
					LogUtils.i("暂停广告不进行广告下载完成后不再提示的判断");
					return true;
				}
			}
        } catch (Exception e) {
        }
        // Reached only when an exception was caught above, so failures suppress the ad.
        return false;
	}

	/**
	 * Registers for ad-data callbacks, builds the layout sized to the screen and wires the close
	 * and image click handlers.
	 */
	private void init(final Context context) {
		// Held through a WeakReference, so registration alone does not keep the dialog alive.
		AdNetworkHandler.getInstance().registerNetworkDataListener(PauseDialog.class.getName(), new WeakReference<IAdNetworkDataListener>(this));
		mPauseADListener = AdSDK.getPauseADListener();
		
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDisplayWidth = dm.widthPixels;
        mDisplayHeight = dm.heightPixels;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        int dialog_imgad = ResId.get_tencent_singlegame_dialog_imgad();
		View view = LayoutInflater.from(context).inflate(
				dialog_imgad, null);
        // Keeps a 2:3 or 3:2 box: on 1080×1920 portrait the width is 864 and height 1296; on
        // 1920×1080 landscape the height is 864 and width 1296.
        if(mDisplayHeight > mDisplayWidth) { // 大于 竖屏
        	params.width = (int) (mDisplayWidth * 0.8);
        	params.height = (int)(params.width * 1.5f);
        } else {
        	params.height = (int)(mDisplayHeight * 0.8);
        	params.width = (int)(params.height * 1.5f);
        }
        this.setContentView(view, params);
        
		mCloseView = view.findViewById(ResId.get_tencent_singlegame_adsdk_imgad_close());
		// Stays hidden until showDialog makes it visible.
		mCloseView.setVisibility(View.GONE);
		mCloseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Acts only while the host activity runs and the dialog is visible, so
					// repeated taps after dismissal do nothing.
					if (UIUtils.checkActivityRunning(context)
							&& isShowing()) {
						
						dismiss();
						
						if (closeListener != null) {
							closeListener.onAdDialogDismiss();
						}
						System.gc();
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
					// The pause ad uses the second-to-last entry of mDefalutGameInfoJson: with 5
					// entries, index 3; an out-of-range index throws and is caught below.
					int index = defaultGameCount - 2;
					try {
						JSONObject json = (JSONObject) AdNetworkHandler
								.getInstance().mDefalutGameInfoJson
								.get(index);
						
						if (null != json) {
							// Dismissing first also fires onPauseADClose before the download click
							// is handled and the click statistic sent.
							dismiss();
							clickDownloadItem(context,json,Consts.TLogScene.PAUSE_AD,INDEX);
							ArrayList<Integer> numList = new ArrayList<Integer>(
									Arrays.asList(INDEX));
							
							AdNetworkHandler.getInstance().sendTLogStat(Consts.TLogScene.PAUSE_AD, Consts.TLogScene.ACTION_TYPE_CLICK, numList);
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	
	}

	/**
	 * Re-reads the display size so the URL matches the current orientation: taller than wide picks
	 * vStopImgUrl, otherwise hStopImgUrl.
	 */
	public void checktoLoadImage(){
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDisplayWidth = dm.widthPixels;
        mDisplayHeight = dm.heightPixels;
        stopImageUrl = "";
        if(mDisplayHeight > mDisplayWidth) {
        	stopImageUrl = AdNetworkHandler.getInstance().vStopImgUrl;
    	} else {
        	stopImageUrl = AdNetworkHandler.getInstance().hStopImgUrl;
        }
		if(stopImageUrl.length()>0) {
			showWhenImageReady();
		}
	}
	
	public PauseDialog(Context context) {
		super(context, ResourceUtils.getStyleId(context, "TencentSingleGameSDKCustomDialogStyle"));
		init(context);
	}

	public PauseDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	/**
	 * Notifies the pause listener after the window closes; exceptions from either step are
	 * swallowed.
	 */
	@Override
	public void dismiss() {
		try {
			super.dismiss();
			System.gc();
			if(mPauseADListener!=null){
				mPauseADListener.onPauseADClose();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onNetworkAdDataGet() {
		checktoLoadImage();
	}
	
	/**
	 * Retries the show path only for this dialog's image type and only while the soft-referenced
	 * bitmap is still held.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void onReturnImage(String type, String url, SoftReference softReference) {
		if (PAUSE_IMG.equals(type) && softReference!=null && 
				(softReference.get() != null) && 
				asyncIv != null) {
			LogUtils.i("pauseDialog 广告图片下载展示1");
			showWhenImageReady();
			LogUtils.i("pauseDialog 广告图片下载展示2");
		}
	}

	/**
	 * Does nothing unless the game is in front; otherwise sets the image, reveals the close
	 * button, shows, reports, records the time and notifies the listener.
	 */
	public void showDialog(Bitmap bm) {
		LogUtils.i("pauseDialog begin showDialog");
		if(AdSDKInner.getInstance().mGameFront){
			LogUtils.i("pauseDialog game front showDialog");
			asyncIv.setImageBitmap(bm);
			mCloseView.setVisibility(View.VISIBLE);
			this.show();
			ArrayList<Integer> numList = new ArrayList<Integer>(
					Arrays.asList(INDEX));
			AdNetworkHandler.getInstance().sendTLogStat(Consts.TLogScene.PAUSE_AD, Consts.TLogScene.ACTION_TYPE_SHOW, numList);
			// 记录此次展示时间
			long nowTime = System.currentTimeMillis();
			Context cxt = AdSDKInner.getInstance().getContext();
			// This timestamp is what checkShouldShowDialog compares against the display frequency.
			AppCacheUtils.get(cxt).put("pauseDialogShowTime", nowTime);
			LogUtils.i("pauseDialog showDialog end");
			
			if(mPauseADListener!=null) {
				mPauseADListener.onPauseADShow();
			}
		}
		else{
			LogUtils.i("pauseDialog not in game front status ");
		}

	}
	
	/**
	 * Shows only when ImageManager returns a bitmap now; otherwise it relies on a later
	 * onReturnImage call to try again.
	 */
	public void showWhenImageReady() {
		final Context context = AdSDKInner.getInstance().getContext();
		final Bitmap bitmap = ImageManager.from(context).loadImage(stopImageUrl, PAUSE_IMG, this);
		if (bitmap != null && asyncIv!=null) {
			// The show checks and dialog calls run on the UI thread through runOnUIThread.
			AdSDKInner.getInstance().runOnUIThread(new Runnable() {
				@Override
				public void run() {
					LogUtils.i("pauseDialogsetImageBitmap showWhenImageReady 1");
					System.gc();
					boolean isInGame = AdSDKInner.getInstance().mInGame;
					// Skipped while mInGame is set, so the ad only appears outside active play.
					if (!isInGame) {
						boolean checkShouldShow = checkShouldShowDialog();
		        		if (checkShouldShow) {
		        			showDialog(bitmap);
		        		}
					} else {
						LogUtils.i("暂停广告10");
					}
				}
			});
		} else {
			LogUtils.i("pauseDialog image not ready");
		}
		
	}
}
