/*
 * Base dialog holding the shared click handling for ad entries, plus helpers for sizing and
 * full-screen display. clickDownloadItem reads the entry's sChannel URL. An APK link is downloaded
 * through DownloadHelper, after a confirm dialog when on a mobile network, while any other
 * non-null URL opens in a browser activity. Each outcome is reported through sendTLogStat with the
 * caller's scene and position. The one-argument setContentView sizes the content through
 * onLayoutCallBack, which also resizes the window.
 */
package com.tencent.singlegame.adsdk.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.singlegame.adsdk.core.data.ParseUtil;
import com.tencent.singlegame.adsdk.logic.AdNetworkHandler;
import com.tencent.singlegame.adsdk.logic.AdSDKInner;
import com.tencent.singlegame.adsdk.logic.Consts;
import com.tencent.singlegame.adsdk.logic.DownloadHelper;
import com.tencent.singlegame.adsdk.utils.LogUtils;
import com.tencent.singlegame.adsdk.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	
	/**
	 * AdDialog declares fields with the same names, so its writes go to its own fields and not to
	 * these.
	 */
	protected static int mDisplayWidth;
	protected static int mDisplayHeight;
	/**
	 * Entry point for the image and row clicks; any exception from the flow is printed and
	 * dropped.
	 */
	public static void clickDownloadItem(final Context mContext,final JSONObject object,final int tlogScene,final int position) {
		try {
				continueGo(object, tlogScene, position);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
	}
	
	
	private static void continueGo(final JSONObject obj ,final int tlogScene,final int position) {
		String url = ParseUtil.parseString(obj, "sChannel");
		// An APK link is recognized by ".apk" in all-lower or all-upper case anywhere in the
		// string; mixed case falls through to the browser branch.
		if (url != null && url.length() > 3 &&(url.contains(".apk") || url.contains(".APK"))) {
			// On mobile data the download waits for a confirm dialog built on the SDK's stored
			// context. Confirm downloads and logs the download click; cancel only logs a cancel.
			if(AdSDKInner.getInstance().isMobileNetwork()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(AdSDKInner.getInstance().getContext());
				builder.setMessage("当前网络下载可能消耗流量,是否继续？");
				builder.setTitle("提示");
				builder.setPositiveButton("确认",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInter,
									int i) {
								dialogInter.dismiss();
								continueToDownload(obj, tlogScene,position);

							}

						});
				
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								AdNetworkHandler.getInstance().sendTLogStat(tlogScene, Consts.TLogScene.ACTION_TYPE_CLICK_DOWNCANCEL, new ArrayList<Integer>(Arrays.asList(position)));
							}
						});
				Dialog dialog = builder.create();
				dialog.show();
			} else {
				continueToDownload(obj, tlogScene, position);
			}
			
		} else if(url != null) {
			// All ad views are hidden before the browser is started.
			AdSDKInner.getInstance().hideAllAdViewInner();
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				// Targets one specific browser activity; without it the system's browser opens the
				// page, and result 6 is reported only once a page has opened.
				intent.setClassName("com.android.browser",
						"com.android.browser.BrowserActivity");
				try {
					AdSDKInner.getInstance().getActivity().startActivity(intent);
				} catch (ActivityNotFoundException e) {
					AdSDKInner.getInstance().getActivity().startActivity(intent.setComponent(null));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On any failure the H5 click is not reported.
				return;
			}
			AdNetworkHandler.getInstance().sendTLogStat(tlogScene, Consts.TLogScene.ACTION_TYPE_CLICK_H5, new ArrayList<Integer>(Arrays.asList(position)));
		}
	}
	
	/**
	 * Downloads through DownloadHelper with the entry's sChannel, sGameName and appId, then
	 * reports the download click.
	 */
	static void continueToDownload(JSONObject object,int tlogScene,int position) {
		String url = ParseUtil.parseString(object, "sChannel");
		String name = ParseUtil.parseString(object, "sGameName");
		LogUtils.i("adview click to url:" + url + ",name:" + name);
		
		String appId = ParseUtil.parseString(object, "appId");
		DownloadHelper.from(AdSDKInner.getInstance().getContext()).downloadUrl(url, name, tlogScene, position, appId);
		AdNetworkHandler.getInstance().sendTLogStat(tlogScene, Consts.TLogScene.ACTION_TYPE_CLICK_DOWN, new ArrayList<Integer>(Arrays.asList(position)));
	}
	
	/**
	 * Counts back from the end of the game data. With a count of 7, PAUSEIMG gives index 5 and
	 * reads entry 4, and STARTIMG gives 6 and reads entry 5. Any other type leaves index 0, so the
	 * read at -1 fails and, like any error, returns the empty string.
	 */
	public String getDownloadAppName(String  type) {
		int count = AdNetworkHandler.getInstance().getAdDataGameCount();
		int index = 0;
		if(type.equalsIgnoreCase("PAUSEIMG")) {
			index = count - 2;
		} else if(type.equalsIgnoreCase("STARTIMG")) {
			index = count - 1;
		}
		String appName = "";
		try {
			JSONObject object = (JSONObject) AdNetworkHandler.getInstance().mDefalutGameInfoJson.get(index - 1);
			if(object != null) {
				appName = ParseUtil.parseString(object, "sGameName");
			}
		} catch (Exception e) {
		}
		
		return appName;
	}

	protected void hideSystemUI() {
		try {
			// The sticky immersive flags need API 19 or later, so older versions get only the
			// window fullscreen flag.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
				View decorView = getWindow().getDecorView();
				decorView.setSystemUiVisibility(View.GONE);
				decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LOW_PROFILE);
			} else {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sets the window to the shorter screen side minus 40dp by half the longer side, whatever the
	 * orientation. For example, 1080x1920 at density 3 gives 1080-120=960 by 960. Returns the
	 * width and height it applied.
	 */
	public int[] onLayoutCallBack() {
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		dialogWindow.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
		float fScale = 40;
		int margin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, fScale, getContext()
						.getResources().getDisplayMetrics());

		Point dialogpoint = Utils.getScreenSize(getContext());

		int dWidth= Math.min(dialogpoint.x, dialogpoint.y);
		int dHeight= Math.max(dialogpoint.x, dialogpoint.y);
		lp.width = dWidth - margin;
		lp.height = dHeight/2;
		dialogWindow.setAttributes(lp);
		return new int[]{lp.width,lp.height};
	}

	/**
	 * Sizes the view to the window size from onLayoutCallBack; if anything throws, the content is
	 * not set.
	 */
	@Override
	public void setContentView(View view) {
		try {
			int[] wAndh = onLayoutCallBack();
			super.setContentView(view,new ViewGroup.LayoutParams(
					wAndh[0], wAndh[1]));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
