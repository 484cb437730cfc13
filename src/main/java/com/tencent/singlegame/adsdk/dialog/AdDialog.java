/*
 * Builds a centered ad dialog whose layout, sizes and view ids depend on screen orientation: a
 * large promo image with a list of game rows, filled from the shared AdNetworkHandler instance.
 * The constructor measures the display into static fields. Both the dialog and its nested adapter
 * read these fields, so the orientation suffix and row heights follow the most recently built
 * dialog. showWithUIData shows the dialog, then loads the adapter with the current game list and
 * reports an impression. A click on the big image or on a row's button dismisses the dialog and
 * passes the matching JSON entry to clickDownloadItem from BaseDialog, then logs a click stat.
 */
package com.tencent.singlegame.adsdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.singlegame.adsdk.AdViewCloseListener;
import com.tencent.singlegame.adsdk.floatview.FloatViewHelper;
import com.tencent.singlegame.adsdk.logic.AdNetworkHandler;
import com.tencent.singlegame.adsdk.logic.Consts;
import com.tencent.singlegame.adsdk.logic.GameItem;
import com.tencent.singlegame.adsdk.utils.LogUtils;
import com.tencent.singlegame.adsdk.utils.ResId;
import com.tencent.singlegame.adsdk.utils.ResourceUtils;
import com.tencent.singlegame.adsdk.utils.UIUtils;
import com.tencent.singlegame.adsdk.widget.AsyncRCornerImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdDialog extends BaseDialog {

	private AsyncRCornerImageView mBigImgView;
	private ListView mListView;
	private AdContentdapter contentAdapter;
	private ImageView mCloseView;

	/**
	 * Suffixes appended to resource names to pick the portrait ("_v") or landscape ("_h") variant
	 * of each layout and view id.
	 */
	private static final String ORIENATION_V_PREFIX = "_v";
	private static final String ORIENATION_H_PREFIX = "_h";
	/**
	 * Set in init from the window's display metrics. Because they are static, every instance and
	 * the adapter share the last measured values. They hide BaseDialog's fields of the same names.
	 */
	protected static int mDisplayWidth;
	protected static int mDisplayHeight;

	public AdDialog(Context context) {
		super(context,
				ResourceUtils.getStyleId(context, "TencentSingleGameSDKCustomDialogStyle"));
		init(context);
	}

	public AdDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	/**
	 * Returns "_v" only when height strictly exceeds width, so a square display counts as
	 * landscape.
	 */
	private static String getOrienationPrefix() {
		return mDisplayHeight > mDisplayWidth ? ORIENATION_V_PREFIX
				: ORIENATION_H_PREFIX;
	}
	
	/**
	 * Told of a dismiss through onAdDialogDismiss when the close button is tapped; it may be null.
	 */
	AdViewCloseListener closeListener;
	/**
	 * Static sizes of the list area. In portrait, width is the dialog width and height is 60% of
	 * the dialog height. In landscape only height is set, to the full dialog height, and width
	 * keeps whatever an earlier portrait dialog left. getView divides height among the rows.
	 */
	private static int height = 0,width = 0;
	
	private void init(Context context) {

		Window window = getWindow();

		window.setGravity(Gravity.CENTER);

		closeListener = FloatViewHelper.getFloatView();

		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mDisplayWidth  = dm.widthPixels;
		mDisplayHeight = dm.heightPixels;
		String imgUrl = null;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT ,RelativeLayout.LayoutParams.MATCH_PARENT);
		// The dialog is 80% of the screen height tall. For example, portrait 1080x1920 gives 1536
		// high, (int)(1536*0.67)=1029 wide and a list height of (int)(1536*0.6)=921. Landscape
		// 1920x1080 gives 864 high and (int)(864*1.6)=1382 wide.
		if (mDisplayHeight > mDisplayWidth) {
			/*竖图*/
			params.height = (int) (mDisplayHeight * 0.8);
			params.width  = (int) (params.height * 0.67);
			imgUrl = AdNetworkHandler.getInstance().vScreenImgUrl;
			width  = params.width;
			height =(int) (params.height * 0.6);
		} else {
			params.height = (int) (mDisplayHeight * 0.8);
			params.width = (int) (params.height * 1.6);
			imgUrl = AdNetworkHandler.getInstance().hScreenImgUrl;
			height = params.height;
		}
		int id;
		if (getOrienationPrefix().equalsIgnoreCase(ORIENATION_H_PREFIX)) {
			id = ResId.get_tencent_singlegame_dialog_adview_h();
		} else {
			id = ResId.get_tencent_singlegame_dialog_adview_v();
		}
		
		View view = LayoutInflater.from(getContext()).inflate(id, null);
		// Uses the two-argument form so the size computed above applies; BaseDialog's one-argument
		// override would size the content through onLayoutCallBack instead.
		setContentView(view, params);
		
		// Every view is found by its resource name plus the orientation suffix, so each layout
		// variant has to carry ids named with its own suffix.
		String closeId = "tencent_singlegame_adsdk_adview_close" + getOrienationPrefix();
		mCloseView = (ImageView) view.findViewById(ResId.get_tencent_singlegame_adsdk_adview_close(closeId));
		mCloseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses first, then notifies the listener; any exception from either is
				// dropped.
				try {
					AdDialog.this.dismiss();
					if(closeListener != null)
						closeListener.onAdDialogDismiss();
				} catch (Exception e) {

				}
			}
		});
		String listviewId = "tencent_singlegame_adsdk_adview_listview" + getOrienationPrefix();
		mListView = (ListView) view.findViewById(ResId.get_tencent_singlegame_adsdk_adview_listview(listviewId));
		String imgId = "tencent_singlegame_adview_bigimg" + getOrienationPrefix();
		mBigImgView = (AsyncRCornerImageView) view.findViewById(ResId.get_tencent_singlegame_adview_bigimg(imgId));
		mBigImgView.setAngle(true, true, true, true);
		mBigImgView.setImageWithURL(imgUrl);
		LinearLayout.LayoutParams imgParams =  (LinearLayout.LayoutParams) mBigImgView.getLayoutParams();
		// Portrait example: width 1029 gives an image (int)(1029*0.5609756)=577 high and 40dp
		// narrower than the dialog. Landscape example: height 864 gives (int)(864*0.9)=777 high
		// and (int)(777*0.6388889)=496 wide.
		if (mDisplayHeight > mDisplayWidth) {
			/*竖图*/
			imgParams.height = (int) (width * 0.5609756f);
			imgParams.width = (int) (width  - 40 * UIUtils.density);
		} else {
			imgParams.height = (int) (height * 0.9) ;
			imgParams.width = (int) (imgParams.height * 0.6388889f);
		}
		imgParams.gravity = Gravity.CENTER_HORIZONTAL;
		mBigImgView.setLayoutParams(imgParams);
		mBigImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The big image maps to entry 1 of the default game info, and that same 1 is
					// reported as the position. A missing entry throws and is caught below, which
					// leaves the dialog open because dismiss comes after the lookup.
					if(AdNetworkHandler.getInstance().mDefalutGameInfoJson != null) {
						JSONObject object = (JSONObject) AdNetworkHandler.getInstance().mDefalutGameInfoJson.get(1);
						if (object != null) {
							dismiss();
							int position = 1;
							int tlogScene = Consts.TLogScene.BIGIMG_AD;
							clickDownloadItem(getContext(), object, tlogScene, position); 
							AdNetworkHandler.getInstance().sendTLogStat(tlogScene, Consts.TLogScene.ACTION_TYPE_CLICK, new ArrayList<Integer>(Arrays.asList(position)));
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtils.e(e.getStackTrace().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		mListView.setFooterDividersEnabled(false);

		contentAdapter = new AdContentdapter(getContext(), this);
		mListView.setAdapter(contentAdapter);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Acts only once init has created the adapter. The dialog is shown before the data is loaded,
	 * and positions 1 to 4 are reported as shown.
	 */
	public void showWithUIData() {

		if (contentAdapter != null) {
			LogUtils.i("adDialog showWithUIData1");
			show();
			LogUtils.i("adDialog showWithUIData2");
			contentAdapter.setData(AdNetworkHandler.getInstance().mGameItemList);
			contentAdapter.notifyDataSetChanged();
			AdNetworkHandler.getInstance().sendTLogStat(Consts.TLogScene.FLOAT_AD, Consts.TLogScene.ACTION_TYPE_SHOW, new ArrayList<Integer>(Arrays.asList(1,2,3,4)));
		}

	}

	/**
	 * Supplies the game rows. It keeps its own copy of the items and only a weak reference to the
	 * dialog, so a row click can dismiss the dialog without the adapter keeping it alive.
	 */
	static class AdContentdapter extends BaseAdapter {
		Context mContext;
		private CopyOnWriteArrayList<GameItem> datas = new CopyOnWriteArrayList<GameItem>();
		WeakReference<AdDialog> dialog; // 传递dialog 使用弱引用

		public AdContentdapter(Context context, AdDialog dialog) {
			this.mContext = context;
			this.dialog = new WeakReference<AdDialog>(dialog);
		}

		@Override
		public int getCount() {
			return datas != null ? datas.size() : 0;
		}

		@Override
		public GameItem getItem(int position) {
			return datas != null ? (datas.size() > position ? datas
					.get(position) : null) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Only the first three rows react to a button tap.
			final int displayHIdx = 3;

			// A row is inflated only when no recycled view is passed in; a recycled row keeps the
			// height and holder it got when it was inflated.
			if (convertView == null) {

				int id;
				if (getOrienationPrefix().equalsIgnoreCase(ORIENATION_H_PREFIX)) {
					id = ResId.get_tencent_singlegame_dialog_adview_item_h();
				} else {
					id = ResId.get_tencent_singlegame_dialog_adview_item_v();
				}

				convertView = LayoutInflater.from(mContext).inflate(id, null);

				holder = new ViewHolder();
				String iconId = "tencent_singlegame_adsdk_adviewitem_icon" + getOrienationPrefix();
				holder.gameIcon = (AsyncRCornerImageView) convertView
						.findViewById(ResId.get_tencent_singlegame_adsdk_adviewitem_icon(iconId));

				String gamenameId = "tencent_singlegame_adsdk_adviewitem_gamename" + getOrienationPrefix();
				holder.gameName = (TextView) convertView
						.findViewById(ResId.get_tencent_singlegame_adsdk_adviewitem_gamename(gamenameId));

				String gameTitleId = "tencent_singlegame_adsdk_adviewitem_gametitle" + getOrienationPrefix();
				holder.gameTitle = (TextView) convertView
						.findViewById(ResId.get_tencent_singlegame_adsdk_adviewitem_gametitle(gameTitleId));

				String gameDescId = "tencent_singlegame_adsdk_adviewitem_gamedesc" + getOrienationPrefix();
				holder.gameDesc = (TextView) convertView
						.findViewById(ResId.get_tencent_singlegame_adsdk_adviewitem_gamedesc(gameDescId));

				holder.gameButton = convertView
						.findViewById(ResId.get_tencent_singlegame_adsdk_adviewitem_downloadbtn());

				holder.rootView = convertView.findViewById(ResId.get_tencent_singlegame_adsdk_adviewitem_root());

				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT, 1);
				// Row height splits the list height, less 90 px, across at most three rows. For
				// example, height 921 with five items gives (921-90)/3=277. The count is read at
				// inflation, and a list asks for views only when the count is above zero.
				int count = getCount();
				if (count >= 3) {
					params.height = (height - 90) / 3;
				} else {
					params.height = (height - 90) / count;
				}

				convertView.setLayoutParams(params);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GameItem item = getItem(position);
			if (item == null) {
				convertView = null;
			} else {
				holder.gameIcon.setAngle(true, true, true, true);
				holder.gameIcon.setImageWithURL(item.sGameImg);
				holder.gameName.setText(item.sGameName);
				holder.gameTitle.setText(item.sGameTitle);
				holder.gameDesc.setText(item.sGameDesc);
				holder.gameButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Rows 0, 1 and 2 map to JSON entries 2, 3 and 4 (position+2), which is
						// also the position that is logged, and to scenes DOWN_ITEMIMG_1, _2 and
						// _3.
						if (position < displayHIdx) {
							try {
								AdDialog svc = dialog.get();
								// If the dialog has already been collected, the tap does nothing.
								if (svc != null) {
									JSONObject object = (JSONObject) AdNetworkHandler.getInstance().mDefalutGameInfoJson
											.get(position + 2);
									if (object != null) {
										svc.dismiss();
										int index = position + 2;
										int tlogScene = position == 0 ? Consts.TLogScene.DOWN_ITEMIMG_1 : (position == 1 ?
												Consts.TLogScene.DOWN_ITEMIMG_2 : (position == 2 ? Consts.TLogScene.DOWN_ITEMIMG_3 : Consts.TLogScene.DOWN_ITEMIMG_1));
										clickDownloadItem(mContext, object, tlogScene, index);
										AdNetworkHandler.getInstance().sendTLogStat(tlogScene, Consts.TLogScene.ACTION_TYPE_CLICK,new ArrayList<Integer>(Arrays.asList(index)));
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								LogUtils.e(e.getStackTrace().toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			}

			return convertView;
		}

		/**
		 * Replaces the contents with the given entries and refreshes the list.
		 */
		public void setData(CopyOnWriteArrayList<GameItem> mGameItemList) {
			datas.clear();
			datas.addAll(mGameItemList);
			notifyDataSetChanged();
		}
	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip the id lookups.
	 */
	static class ViewHolder {
		View rootView;
		AsyncRCornerImageView gameIcon;
		TextView gameName;
		TextView gameTitle;
		TextView gameDesc;
		View gameButton;
	}

}
