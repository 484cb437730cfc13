/*
 * Fetches ad configuration from a remote service, either fresh after login or from a local JSON
 * cache. It parses that configuration into public fields that the SDK's views read: image URLs,
 * display limits, a three-entry game list and a JSON array of game info. Each request is wrapped
 * as an AsyncServiceTask tagged with a token and posted to BussinessHandler, and
 * onReturnAsyncResult dispatches the reply by that token. A download-log reply chains into a
 * recommend request, whose reply replaces one ad slot chosen by the scene code carried as extra.
 * Statistics lines are posted to a log endpoint without reading any reply.
 */
package com.tencent.singlegame.adsdk.logic;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.webkit.URLUtil;

import com.tencent.singlegame.adsdk.core.AsyncServiceTask;
import com.tencent.singlegame.adsdk.core.BussinessHandler;
import com.tencent.singlegame.adsdk.core.IAsyncServiceTaskListener;
import com.tencent.singlegame.adsdk.core.NetworkManager;
import com.tencent.singlegame.adsdk.core.Request;
import com.tencent.singlegame.adsdk.core.ServiceParameters;
import com.tencent.singlegame.adsdk.core.ServiceResult;
import com.tencent.singlegame.adsdk.core.data.ParseUtil;
import com.tencent.singlegame.adsdk.core.image.ImageManager;
import com.tencent.singlegame.adsdk.utils.LogUtils;
import com.tencent.singlegame.adsdk.utils.ResourceUtils;
import com.tencent.singlegame.adsdk.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives every async reply through onReturnAsyncResult, so all three request kinds must pass
 * this object as the listener.
 */
public class AdNetworkHandler implements IAsyncServiceTaskListener {
	private static final String TOKEN_GET_ADLIST_BEFORELOGIN = "BEFORE_LOGIN_REQUEST_ADLIST";//请求广告 
	private static final String TOKEN_GET_ADLIST_AFTERLOGIN = "AFTER_LOGIN_REQUEST_ADLIST";//请求广告 
	private static final String TOKEN_GET_ADLIST_FROMCACHE = "AFTER_LOGIN_REQUEST_ADLIST_FORM_CACHE";//从缓存中获取广告 

	private static final String TOKEN_TLOG_STAT = "";
	private static final String TOKEN_GET_DOWNLOAD_LOG = "TOKEN_GET_DOWNLOAD_LOG";
	private static final String TOKEN_GET_RECOMMEND = "TOKEN_GET_RECOMMEND";
	/**
	 * Resolved once, when the class is first loaded. If no context exists yet, or the resource is
	 * absent, the default host is kept for the life of the process. The four URIs below are fixed
	 * at that same moment.
	 */
	private static final String SERVER = serverSetting("adserver.example");
	private static final String REQUEST_ADLIST_URI = "http://" + SERVER + "/idataManagement/gameads/GetSDKAdsInfo.php";
	private static final String REQUEST_TLOG_URI = "http://" + SERVER + "/idataManagement/gameads/UdpClientTlog.php";
	private static final String REQUEST_DOWNLOAD_LOG= "http://" + SERVER + "/idataManagement/gameads/downloadGamesLog.php";
	private static final String REQUEST_RECOMMEND= "http://" + SERVER + "/idataManagement/gameads/refreshGames.php";
	/**
	 * The one shared instance, created on the first getInstance call.
	 */
	private static AdNetworkHandler sIntance = null;
	public String mAppIdType;
	public String mAppId;
	public String mOpenId;
	public int mLoginType;
	
	private GameItem refreshItem;
	private JSONObject refreshJo;
	
	/**
	 * Static and set by sendAfterLoginAdRequest to suppress repeat requests. It is cleared when
	 * the after-login reply arrives or when setLoginData is called.
	 */
	private static boolean bAfterLoginRequestHasSend = false;
	/**
	 * Holds the parsed ad object only while parseData runs; parseGetADListServiceResult sets it
	 * back to null right after.
	 */
	public JSONObject mDefalutAdsJson;
	/**
	 * Game info entries addressed by index: parseGameloadInfo reads them, and recommend replies
	 * overwrite single entries.
	 */
	public JSONArray mDefalutGameInfoJson;
	
	/**
	 * Built once on the first after-login request; the login-dependent keys are added again on
	 * every call.
	 */
	private ServiceParameters afterLoginRequestparams; 
	
	/**
	 * Set to the length of mDefalutGameInfoJson after a successful ad-list parse.
	 */
	public int mDataSize = 0;//广告数量
	public boolean getSuccessData = false;
	public CopyOnWriteArrayList<GameItem> mGameItemList = new CopyOnWriteArrayList<GameItem>();//更多游戏列表
	public CopyOnWriteArrayList<String> mGameInfoAppidList = new CopyOnWriteArrayList<String>();
	public CopyOnWriteArrayList<String> mGameInfoAppNameList = new CopyOnWriteArrayList<String>();
	public String floatingImgUrl = "";//悬浮照片
	public String hScreenImgUrl = "";//横屏启动图片
	public String vScreenImgUrl = "";//竖屏启动图片
	public String hStopImgUrl = "";//暂停时横屏
	public String vStopImgUrl = "";//暂停时竖屏
	public String hStartImgUrl = "";//动作时横屏
	public String vStartImgUrl = "";//动作时竖屏
	/**
	 * These four limits are read from the ad object by parseExternalShowLimitParams.
	 */
	public long stopDisplayFrequency=0;//每次游戏启动，暂停时广告显示次数
	public long stopNoLongerShow=0;
	public long actionDisplayFrequency=0;//每次游戏启动，游戏动作时显示广告次数
	public long actionNoLongerShow=0;

	
	/**
	 * Listeners are keyed by instance name and held weakly, so registering does not keep a
	 * listener alive; cleared references are skipped when notifying.
	 */
	private Map<String, WeakReference<IAdNetworkDataListener>> listeners = new HashMap<String, WeakReference<IAdNetworkDataListener>>();
	
	Context mContext;

	/**
	 * Captures the SDK context at first getInstance; every Request built later uses this context.
	 */
	private AdNetworkHandler() {
		mContext = AdSDKInner.getInstance().getContext();
	}

	/**
	 * The ad server's host: the app's string "tencent_singlegame_adsdk_server" when it has one.
	 */
	private static String serverSetting(String defaultServer) {
		Context context = AdSDKInner.getInstance().getContext();
		// An id of 0 means either no context or no such string resource. For example, with no
		// context the call returns defaultServer unchanged.
		int id = context == null ? 0 : ResourceUtils.getStringId(context, "tencent_singlegame_adsdk_server");
		return id == 0 ? defaultServer : context.getString(id);
	}

	public static AdNetworkHandler getInstance() {
		if (sIntance == null) sIntance = new AdNetworkHandler();
		return sIntance;
	}
	
	/**
	 * Maps a scene code (passed as a string) to the position number sent to the recommend service.
	 * The three more-games slots map to 1 to 3, pause to 4 and start to 5; any other code gives 0.
	 * A non-numeric string throws NumberFormatException.
	 */
	private int getDownloadPos(String adPos)
	{
		int iPos=0;
		int position = Integer.parseInt(adPos);		
		switch (position) {
		case Consts.TLogScene.DOWN_ITEMIMG_1:
			iPos=1;
			break;
		case Consts.TLogScene.DOWN_ITEMIMG_2:
			iPos=2;
			break;
		case Consts.TLogScene.DOWN_ITEMIMG_3:
			iPos=3;
			break;
		case Consts.TLogScene.START_AD:
			iPos=5;
			break;
		case Consts.TLogScene.PAUSE_AD:
			iPos=4;
			break;
		}
		return iPos;
	}
	
	/**
	 * Every step reads mDefalutAdsJson, which is cleared straight after this call, so all parsing
	 * has to happen here.
	 */
	private void parseData(){
		parseFloatIconImg();
		parseFloatHScreenImg();
		parseFloatVScreenImg();
		parseFloatVStopImg();
		parseFloatHStopImg();
		parseFloatVStartImg();
		parseFloatHStartImg();
		parseExternalShowLimitParams();
		parseGameList();
	}
	
	/**
	 * 解析弹出限制参数
	 */
	private void parseExternalShowLimitParams(){
		if(mDefalutAdsJson != null){
			stopDisplayFrequency = ParseUtil.parseLong(mDefalutAdsJson,"stopDisplayFrequency");
			stopNoLongerShow = ParseUtil.parseLong(mDefalutAdsJson,"stopNoLongerShow");
			actionDisplayFrequency = ParseUtil.parseLong(mDefalutAdsJson,"actionDisplayFrequency");
			actionNoLongerShow = ParseUtil.parseLong(mDefalutAdsJson,"actionNoLongerShow");
		}
	}
	
	/**
	 * 解析横屏启动图
	 */
	private void parseFloatHScreenImg(){
		if(mDefalutAdsJson != null){
			hScreenImgUrl =  ParseUtil.parseString(mDefalutAdsJson, "hScreenImg");
		}
	}
	
	/**
	 * 解析动作时横屏悬浮广告图片
	 */
	private void parseFloatHStartImg(){
		if(mDefalutAdsJson != null){
			hStartImgUrl = ParseUtil.parseString(mDefalutAdsJson,"hActionImg");
			
			// Prefetches only the action image that matches the current orientation: the
			// horizontal image only in landscape, under the tag passed here.
			if(URLUtil.isValidUrl(hStartImgUrl) && AdSDKInner.getInstance().isLandOrientation()){
				ImageManager.from(AdSDKInner.getInstance().getContext()).loadImage(hStartImgUrl, "PAUSEIMG", null);
			}
		}
	}
	
	/**
	 * 解析暂停时横屏悬浮广告图片
	 */
	private void parseFloatHStopImg(){
		if(mDefalutAdsJson != null){
			hStopImgUrl =  ParseUtil.parseString(mDefalutAdsJson, "hStopImg");
		}
	}
	
	/**
	 * 解析悬浮图标
	 */
	private void parseFloatIconImg(){
		if(mDefalutAdsJson != null){
			floatingImgUrl =  ParseUtil.parseString(mDefalutAdsJson, "floatingImg");
			// The floating icon is prefetched whatever the orientation, as soon as its URL is
			// valid.
			if(floatingImgUrl != null && floatingImgUrl.length() > 0 && URLUtil.isValidUrl(floatingImgUrl)){
				ImageManager.from(AdSDKInner.getInstance().getContext()).loadImage(floatingImgUrl, "FLOATICON", null);
			}
		}
	}
	
	/**
	 * 解析竖屏启动图
	 */
	private void parseFloatVScreenImg(){
		if(mDefalutAdsJson != null){
			vScreenImgUrl = ParseUtil.parseString(mDefalutAdsJson, "vScreenImg");
		}
	}
	
	/**
	 * 解析动作时竖屏Start广告图片
	 */
	private void parseFloatVStartImg(){
		if(mDefalutAdsJson != null){
			vStartImgUrl = ParseUtil.parseString(mDefalutAdsJson,"vActionImg");
			
			// The mirror of the horizontal case: the vertical action image is prefetched only when
			// not in landscape.
			if(URLUtil.isValidUrl(vStartImgUrl) && !(AdSDKInner.getInstance().isLandOrientation())){
				ImageManager.from(AdSDKInner.getInstance().getContext()).loadImage(vStartImgUrl, "STARTIMG", null);
			}
			
		}
	}
	
	/**
	 * 解析暂停时竖屏悬浮Stop广告图片
	 */
	private void parseFloatVStopImg(){
		if(mDefalutAdsJson != null){
			vStopImgUrl =  ParseUtil.parseString(mDefalutAdsJson, "vStopImg");
		}
	}
	
	/**
	 * 解析更多游戏推荐列表
	 */
	private void parseGameList(){
		if(mDefalutAdsJson != null){
			// Rebuilds the list from keys dlImg_1 to dlImg_3 (and matching name, title and
			// description keys), so it always holds exactly three items; package name and appId
			// stay empty.
			mGameItemList.clear();
			//加载3个游戏目录
			for(int i=1;i<=3;i++){							
				String sGameImg = ParseUtil.parseString(mDefalutAdsJson, "dlImg_"+i);
				String sGameName = ParseUtil.parseString(mDefalutAdsJson, "dlGameName_"+i);
				String sTitleName = ParseUtil.parseString(mDefalutAdsJson, "dlTitle_"+i);
				String sDesName = ParseUtil.parseString(mDefalutAdsJson, "dlDesc_"+i);
				
				String packageName = "";
				String appId = "";
				
				GameItem gameItem = new GameItem(sGameName, sGameImg, sTitleName,sDesName,packageName,appId);

				mGameItemList.add(gameItem);
			}
		}
	}

	/**
	 * 解析SDK返回广告
	 * @param serParam
	 */
	private void parseGetADListServiceResult(ServiceResult serParam) {
		if(serParam != null) {
			final int iStatus = serParam.getStatus();
			// Status -200 is treated as a failed fetch, and the previous parsed fields are kept.
			if (iStatus == -200) {
				return;
			}
			JSONObject jsonoObj = serParam.getJsonObject();
			if(null != jsonoObj){	
				String ads_json = ParseUtil.parseString(jsonoObj, "dataAdsInfo");
				String game_info_json = ParseUtil.parseString(jsonoObj, "dataAdsGameInfo");
				LogUtils.i(" parseServiceResult AdsJsonStr:"+ads_json);
				LogUtils.i(" parseServiceResult GameInfoJsonStr:"+game_info_json);
				
				try{
			        // Both strings must be present; if either is missing, nothing is parsed or
			        // changed.
			        if(ads_json != null && game_info_json != null){ 
			        	mDefalutAdsJson = new JSONObject(ads_json); 
			        	JSONArray gameArray = null; 
			        	mDefalutGameInfoJson = new JSONArray();
			        	gameArray= new JSONArray(game_info_json);	
			        	
			        	int count = gameArray.length();
		        		for(int i=0;i<count;i++){
		        			// An element that is not a JSON object throws here and lands in the
		        			// general catch below. The copy then ends early, and getSuccessData
		        			// and parsing are skipped.
		        			JSONObject jsonObject = (JSONObject) gameArray.get(i);
		        			
		        		if(jsonObject != null){
		        			if(mDefalutGameInfoJson == null)
		        				mDefalutGameInfoJson = new JSONArray();
		        			mDefalutGameInfoJson.put(jsonObject);
		        		}
		        	}
		        	
		        	// Always true at this point, since mDefalutAdsJson was just assigned a new
		        	// object.
		        	getSuccessData = (null != mDefalutAdsJson)?true:false;
		        	
		        	if(getSuccessData){
		        		mDataSize = mDefalutGameInfoJson.length();
		        	}
		        	parseData();//提前解析好
		        	
		        	//解析完本地数据销毁
		        	mDefalutAdsJson = null;

		        	System.gc();
			        }
			    }catch(JSONException e){
					// Malformed JSON leaves earlier fields unchanged. However, mDefalutAdsJson may
					// already hold the new object if only the game array failed to parse.
					return;
			    } catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
		
	/**
	 * 解析推荐游戏返回的数据
	 * @param extra 广告位
	 * @param serParam
	 */
	private void parseGetRecommendServiceResult( String extra, ServiceResult serParam) {
		
		try{
				final JSONObject jsonoObj = serParam.getJsonObject();
				LogUtils.i(" parseServiceResult GameInfoJsonStr:"+jsonoObj);
			
				if(null != jsonoObj){	
		        	String sGameName = ParseUtil.parseString(jsonoObj, "sGameName");
					String sAppId = ParseUtil.parseString(jsonoObj, "appId");
					String sChannel = ParseUtil.parseString(jsonoObj, "sChannel");
					
					refreshJo = new JSONObject();
					if(null != sChannel && sChannel.length() > 0 ){
					
						refreshJo.put("sGameName", sGameName);
						refreshJo.put("appId", sAppId);
						refreshJo.put("sChannel", sChannel);
					}
					String sGameTitle = ParseUtil.parseString(jsonoObj, "dlTitle");
					String sGameDesc = ParseUtil.parseString(jsonoObj, "dlDesc");
					String sGameImg = ParseUtil.parseString(jsonoObj, "gameIcon");
					refreshItem = new GameItem();
					// When any of the three is empty, refreshItem stays a blank GameItem but is
					// still inserted into the list below.
					if(sGameTitle.length()>0 && sGameName.length()>0 && sChannel.length()>0 ){
						refreshItem.sGameTitle = sGameTitle;
						refreshItem.sGameName = sGameName;
						refreshItem.sGameDesc = sGameDesc;
						refreshItem.sGameDownloadUrl = sChannel;
						refreshItem.sGameImg = sGameImg;
					}
					
					boolean shakeMapIsValid = false;	
					
					// A non-numeric extra throws NumberFormatException, which the general catch
					// logs.
					switch (Integer.parseInt(extra)) {
						case Consts.TLogScene.DOWN_ITEMIMG_1://更多游戏第1个
							if(null != mGameItemList && mGameItemList.size()>0){
								mGameItemList.remove(0);
								mGameItemList.add(0, refreshItem);
								if(null != mDefalutGameInfoJson && mDefalutGameInfoJson.length()>2){
									mDefalutGameInfoJson.put(2, refreshJo);
								}	
							}
							break;
						case Consts.TLogScene.DOWN_ITEMIMG_2://更多游戏第2个
							if(null != mGameItemList && mGameItemList.size()>1){
								mGameItemList.remove(1);
								mGameItemList.add(1, refreshItem);
								if(null != mDefalutGameInfoJson && mDefalutGameInfoJson.length()>2){
									mDefalutGameInfoJson.put(3, refreshJo);
								}	
							}		
							break;
						case Consts.TLogScene.DOWN_ITEMIMG_3://更多游戏第3个
							if(null != mGameItemList && mGameItemList.size()>2){
								mGameItemList.remove(2);
								mGameItemList.add(2, refreshItem);
								if(null != mDefalutGameInfoJson && mDefalutGameInfoJson.length()>2){
									mDefalutGameInfoJson.put(4, refreshJo);
								}	
							}			
							break;
						case Consts.TLogScene.BIGIMG_AD://启动图
							String floatingImg = ParseUtil.parseString(jsonoObj, "floatingImg");
							String hScreenImg = ParseUtil.parseString(jsonoObj, "hScreenImg");
							String vScreenImg = ParseUtil.parseString(jsonoObj, "vScreenImg");
							
							// The horizontal image wins; the vertical URL is updated only when the
							// horizontal one is empty.
							if(null != hScreenImg && hScreenImg.length() > 0){
								hScreenImgUrl = hScreenImg;
								shakeMapIsValid = true;
							}
							else if(null != vScreenImg && vScreenImg.length() > 0){
								vScreenImgUrl = vScreenImg;
								shakeMapIsValid = true;
							}			
							
							if(null != floatingImg && floatingImg.length() > 0){
								floatingImgUrl = floatingImg;
							}
							
							// The info entry is replaced only when one of the screen images
							// actually changed.
							if(shakeMapIsValid && null != mDefalutGameInfoJson && mDefalutGameInfoJson.length()>2){
								mDefalutGameInfoJson.put(1, refreshJo);
							}									
							break;
						case Consts.TLogScene.FLOAT_ICON://悬浮图标
							String floatIconImg = ParseUtil.parseString(jsonoObj, "floatingImg");
							if(null != floatIconImg && floatIconImg.length() > 0){
								floatingImgUrl = floatIconImg;
							}
							break;
						case Consts.TLogScene.PAUSE_AD://暂停时
							String hPauImg = ParseUtil.parseString(jsonoObj, "hStopImg");
							String vPauImg = ParseUtil.parseString(jsonoObj, "vStopImg");
							
							if(null != hPauImg && hPauImg.length() > 0){
								hStopImgUrl = hPauImg;
								shakeMapIsValid = true;
							}
							else if(null != vPauImg && vPauImg.length() > 0){
								vStopImgUrl = vPauImg;
								shakeMapIsValid = true;
							}		
							if(shakeMapIsValid && null != mDefalutGameInfoJson && mDefalutGameInfoJson.length()>2){
								// For an array of length 5, this writes index 3.
								mDefalutGameInfoJson.put(mDefalutGameInfoJson.length()-2, refreshJo);
							}									
							break;		
						case Consts.TLogScene.START_AD://动作时
							String hShakeStaImg = ParseUtil.parseString(jsonoObj, "hActionImg");
							String vShakeStaImg = ParseUtil.parseString(jsonoObj, "vActionImg");
							
							if(null != hShakeStaImg && hShakeStaImg.length() > 0){
								hStartImgUrl = hShakeStaImg;
								shakeMapIsValid = true;
							}
							else if(null != vShakeStaImg && vShakeStaImg.length() > 0){
								vStartImgUrl = vShakeStaImg;
								shakeMapIsValid = true;
							}																
							if(shakeMapIsValid && null != mDefalutGameInfoJson && mDefalutGameInfoJson.length()>0){
								int length =mDefalutGameInfoJson.length()-1;
								mDefalutGameInfoJson.put(length, refreshJo);
							}								
							break;		
						default:
							break;
					}
			}
		} catch (JSONException e) {	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls onNetworkAdDataGet on each live listener. An exception from any listener ends the loop
	 * and is ignored.
	 */
	public void notifyNetworkDataListener(){
		try{
			Iterator<Map.Entry<String, WeakReference<IAdNetworkDataListener>>> it = listeners.entrySet().iterator();
			
			
			while(it.hasNext()){
				Map.Entry<String, WeakReference<IAdNetworkDataListener>> pairs = it.next();
				WeakReference<IAdNetworkDataListener> wref = pairs.getValue();			
				IAdNetworkDataListener nIntterface = wref.get();
				if(nIntterface != null){
					//执行并关注依赖该列表数据的视图同步更新
					nIntterface.onNetworkAdDataGet();
				}
			}		
		}catch (Exception e) {
			
		}
		
	}
	public int getAdDataGameCount(){
		return mDataSize;
	}
	
	public String getAppId(){
		return mAppId;
	} 
	
	public String getAppIdType(){
		return mAppIdType;
	} 
	
	public int getLoginType(){
		return mLoginType;
	} 
	
	public String getOpenId(){
		return mOpenId;
	} 
	
	/**
	 * Both this method and isAdDataSuccess return the same flag, which is true after the first
	 * successful ad-list parse.
	 */
	public boolean isAdDataReady(){
		return getSuccessData;
	}
	
	public boolean isAdDataSuccess(){
		return getSuccessData;
	}
	
	/**
	 * Dispatches by token. The after-login and recommend replies are parsed, while the
	 * download-log reply only triggers a recommend request. Any other token is ignored.
	 */
	@Override
	public void onReturnAsyncResult(String pToken, String extra, ServiceResult serParam) {

		//获取广告 
		if(pToken.equals(TOKEN_GET_ADLIST_AFTERLOGIN)){
			
			// Cleared before any check, so a failed reply still allows the next after-login
			// request.
			bAfterLoginRequestHasSend = false;
			
			if(serParam == null || serParam.getStatus() == -200
					|| serParam.getJsonObject() == null){
				LogUtils.i(" adsdk recv ad data from network fails !");
				return;
			}
			
			if((serParam.getError() != null) && (serParam.getError().length() > 0 )){
				LogUtils.i("TOKEN_GET_ADLIST_AFTERLOGIN error:"+serParam.getError());
			}
			else{
				LogUtils.i("TOKEN_GET_ADLIST_AFTERLOGIN begin");
				parseGetADListServiceResult(serParam);
				LogUtils.i("TOKEN_GET_ADLIST_AFTERLOGIN end");
			
				// The floating ad view is started only when the parsed data supplied a non-empty
				// icon URL.
				if(floatingImgUrl != null && floatingImgUrl.length() > 0){//开启悬浮
					AdSDKInner.getInstance().checkShowFloatingAdview();
				}
				//notify ui
				notifyNetworkDataListener();
			}

		}
		//download log send
		else if(pToken.equals(TOKEN_GET_DOWNLOAD_LOG)){
			// The download-log reply body is not read; extra carries the ad position given to
			// sendDownloadLogRequest.
			if(extra!=null && extra.length()>0)
			{
				//recommend game
				sendRecommendRequest(extra);
			}
		}
		//recommend 
		else if(pToken.equals(TOKEN_GET_RECOMMEND)){
			if(serParam == null || serParam.getStatus() == -200
					|| serParam.getJsonObject() == null){
				return;
			}	
			if((serParam.getError() != null) && (serParam.getError().length() > 0 )){
				LogUtils.i(TOKEN_GET_RECOMMEND + " error:"+serParam.getError());
			}
			else{
				LogUtils.i(TOKEN_GET_RECOMMEND + " begin");
				parseGetRecommendServiceResult(extra, serParam);
				LogUtils.i(TOKEN_GET_RECOMMEND + " end");
			}
		
		}
	}

	/**
	 * Looks up each position in mDefalutGameInfoJson and refills the two shared lists in the same
	 * order, so index k of both lists comes from one entry. A position that is out of range or
	 * holds a null value is skipped. When the array is empty or null, the lists keep their old
	 * contents.
	 */
	public void parseGameloadInfo(ArrayList<Integer> alTemp){
		if(null != mDefalutGameInfoJson && mDefalutGameInfoJson.length() > 0){
			
			String sGameName = "";
			String appId = "";
			JSONObject jsonTemp = null;
			Integer position;
			mGameInfoAppidList.clear();
			mGameInfoAppNameList.clear();
			
			for(int i=0;i<alTemp.size();i++){
				
				try{
						position = alTemp.get(i);
						jsonTemp = (JSONObject)mDefalutGameInfoJson.get(position);
				}
				catch(JSONException e){
						jsonTemp = null;
				}
				
				if(null != jsonTemp){
					 sGameName = ParseUtil.parseString(jsonTemp, "sGameName");
					 appId = ParseUtil.parseString(jsonTemp, "appId");
					 
					 mGameInfoAppNameList.add(sGameName);
					 mGameInfoAppidList.add(appId);
					 LogUtils.i("TLog gameName:"+sGameName+",appId:"+appId);
				}
				
			}
		}
	}
	
	/**
	 * The first registration for a name wins; a later one under the same exact name is ignored.
	 */
	public void registerNetworkDataListener(String instacneName,WeakReference<IAdNetworkDataListener> wref){
		try{
			if (!listeners.containsKey(instacneName)) {
				listeners.put(instacneName,wref);
			}else{
				return;
			}
			
		}catch (Exception e) {
			
		}
	} 

	/**
	 * Sends at most one after-login ad request until its reply arrives or setLoginData runs. The
	 * task is handed to BussinessHandler's looper, and the reply returns through
	 * onReturnAsyncResult.
	 */
	public void sendAfterLoginAdRequest(){
		//请求未返回前只发1次请求
		if(bAfterLoginRequestHasSend)
			return;
		bAfterLoginRequestHasSend = true;
		if (afterLoginRequestparams == null) {
			afterLoginRequestparams = new ServiceParameters();
			
			afterLoginRequestparams.add("platform", AdSDKInner.getInstance().getAppPlatId());
			afterLoginRequestparams.add("channel", AdSDKInner.getInstance().getAppChannel());
			afterLoginRequestparams.add("sdkversion", "0.2a");	
			afterLoginRequestparams.add("adType", "1");//0:使用缓存，1:重新获取
		}
		afterLoginRequestparams.add("appidType", getAppIdType());
		afterLoginRequestparams.add("appid", getAppId());
		afterLoginRequestparams.add("openid", getOpenId());
		afterLoginRequestparams.add("clientTime", String.valueOf(System.currentTimeMillis()));
		afterLoginRequestparams.add("loginStatus", getLoginType());

		final Request amrequest = new Request(mContext, REQUEST_ADLIST_URI, true, afterLoginRequestparams);
		AsyncServiceTask polltask;
		polltask = amrequest.makeAsyncTask(TOKEN_GET_ADLIST_AFTERLOGIN, AdNetworkHandler.this);
		// Message.obtain reuses a pooled message; the handler reads the task from obj and runs it.
		Message msg = Message.obtain();
		if(null == msg)
			msg = new Message();
		msg.what = BussinessHandler.MSG_SEND_ADLIST_REQUEST_AFTERLOGIN;
		msg.obj = polltask;
		BussinessHandler.getInstance().sendMessageToLooper(msg);
	}
	
	/**
	 * adPos travels with the task as extra, so the reply can start the recommend request for the
	 * same slot.
	 */
	public void sendDownloadLogRequest(final String id,final String adPos){
		
		
		final ServiceParameters afterLoginRequestparams = new ServiceParameters();		
		afterLoginRequestparams.add("openid", getOpenId());
		afterLoginRequestparams.add("downloadAppid", id);
		
		final Request amrequest = new Request(mContext, REQUEST_DOWNLOAD_LOG, true, afterLoginRequestparams);
		AsyncServiceTask polltask;
		polltask = amrequest.makeAsyncTask(TOKEN_GET_DOWNLOAD_LOG, adPos, AdNetworkHandler.this);
		Message msg = Message.obtain();
		if(null == msg)
			msg = new Message();
		msg.what = BussinessHandler.MSG_SEND_ADLIST_DOWNLOAD_LOG;
		msg.obj = polltask;
		BussinessHandler.getInstance().sendMessageToLooper(msg);
	}
	
	/**
	 * Runs on the handler thread and posts one pipe-separated line of 19 fields to the log
	 * endpoint. The action type is fixed to download-finish. The appId and package fields end with
	 * ';' to match the list format built by sendTLogStat.
	 */
	public void sendDownloadTLogStat(final int aidPos, final String id ,final String payextras){
		
		BussinessHandler.getInstance().post(new Runnable() {
			@Override
			public void run() {
				final ServiceParameters tlogParams = new ServiceParameters();

				String ts = Long.toString(System.currentTimeMillis());
				String appVer = AdSDKInner.getInstance().getAppVersion();
				String appIdType = getAppIdType();
				String appPlatId = AdSDKInner.getInstance().getAppPlatId();
				String openid = getOpenId();
				String pos = String.valueOf(aidPos);
				String actiontype = String.valueOf(Consts.TLogScene.ACTION_TYPE_DOWNFINISH);
				String channel = AdSDKInner.getInstance().getAppChannel();
				String appid =  getAppId();
				String gameName = Utils.getAppPackageName(mContext);
				String sAppid = id+";";
				LogUtils.i("tlog download appId:"+id);
				String sPackName = payextras+";";
				LogUtils.i("tlog packname packageName:"+payextras);
				String deviceId = AdSDKInnerHelper.getIMEI();		
				String osVersion = "android:"+Build.VERSION.RELEASE;	
				
				
				String sendTlContent = "GameSdkBgClickDown"+ "|"
						+ ts+"|"
						+ appVer + "|"
						+ "0.2a" + "|"
						+ appIdType + "|"
						+ appPlatId + "|" 
						+ openid + "|"
						+ pos + "|"
						+ actiontype + "|"
						+ channel + "|"   	        
						+ appid + "|" 
						+ gameName + "|" 
						+ sAppid+ "|" 
						+ sPackName+ "|" 
						+ deviceId+ "|"   
						+ osVersion+ "|"     
						+ AdSDKInnerHelper.getDeviceName()+ "|"
						+ NetworkManager.getNetworkOperatorType(mContext)+ "|"
						+ NetworkManager.getCurrentNetworkCode(mContext);
				
				tlogParams.add("sLog", sendTlContent);
				
				LogUtils.i(" send  sendDownloadTLogStat:" + sendTlContent);
				
				final Request tlogrequest = new Request(mContext, REQUEST_TLOG_URI, true, tlogParams);
				
				tlogrequest.sendServiceTaskWithNoResult();
				tlogParams.clear();
				System.gc();
			}
		});
		
		
	}
	
	/**
	 * The same scene code is sent as a position number via getDownloadPos and is also carried back
	 * as extra. parseGetRecommendServiceResult uses it to pick the slot to replace.
	 */
	public void sendRecommendRequest(final String extra){
		
		
		
		final ServiceParameters afterLoginRequestparams = new ServiceParameters();				
		afterLoginRequestparams.add("openid", getOpenId());
		afterLoginRequestparams.add("downloadPos", getDownloadPos(extra));
		afterLoginRequestparams.add("sChannel", AdSDKInner.getInstance().getAppChannel());
		afterLoginRequestparams.add("appidType", getAppIdType());
		afterLoginRequestparams.add("appid", getAppId());
		
		final Request amrequest = new Request(mContext, REQUEST_RECOMMEND, true, afterLoginRequestparams);
		AsyncServiceTask polltask;
		polltask = amrequest.makeAsyncTask(TOKEN_GET_RECOMMEND, extra, AdNetworkHandler.this);
		Message msg = Message.obtain();
		if(null == msg)
			msg = new Message();
		msg.what = BussinessHandler.MSG_SEND_RECOMMEND;
		msg.obj = polltask;
		BussinessHandler.getInstance().sendMessageToLooper(msg);

	}
	/**
	 * send tlog
	 * @param aidPos	场景ID
	 * @param actionType	动作类型
	 * @param alTemp	游戏信息的位置列表
	 */
	public void sendTLogStat(final int aidPos ,final int actionType ,final ArrayList<Integer> alTemp){
		
		
		BussinessHandler.getInstance().postDelay(new Runnable() {
			@Override
			public void run() {
				final ServiceParameters tlogParams = new ServiceParameters();

				String ts = Long.toString(System.currentTimeMillis());
				String appVer = AdSDKInner.getInstance().getAppVersion();
				String appIdType = getAppIdType();
				String appPlatId = AdSDKInner.getInstance().getAppPlatId();
				String openid = getOpenId();
				String pos = String.valueOf(aidPos);
				String actiontype = String.valueOf(actionType);
				String channel = AdSDKInner.getInstance().getAppChannel();
				String appid =  getAppId();
				String gameName = Utils.getAppPackageName(mContext);
				String sAppid = "";
				parseGameloadInfo(alTemp);
				
				for(String appid1 : mGameInfoAppidList){
					sAppid += appid1+";";
				}				
				LogUtils.i("tlog appid:"+sAppid);
				
				String sPackageName = "";
				for(String packName : mGameInfoAppNameList){
					sPackageName += packName+";";
				}
				
				LogUtils.i("tlog packname:"+sPackageName);
				
				String deviceId = AdSDKInnerHelper.getIMEI();		
				String osVersion = "android:"+Build.VERSION.RELEASE;	
				
				String sendTlContent = "GameSdkBgClickDown"+ "|"
						+ ts+"|"
						+ appVer + "|"
						+ "0.2a" + "|"
						+ appIdType + "|"
						+ appPlatId + "|" 
						+ openid + "|"
						+ pos + "|"
						+ actiontype + "|"
						+ channel + "|"   	        
						+ appid + "|" 
						+ gameName + "|" 
						+ sAppid+ "|" 
						+ sPackageName+ "|" 
						+ deviceId+ "|"   
						+ osVersion+ "|"     
						+ AdSDKInnerHelper.getDeviceName()+ "|"
						+ NetworkManager.getNetworkOperatorType(mContext)+ "|"
						+ NetworkManager.getCurrentNetworkCode(mContext);
				
				tlogParams.add("sLog", sendTlContent);
				
				LogUtils.i(" send  sendTLogStat:" + sendTlContent);
				
				final Request tlogrequest = new Request(mContext, REQUEST_TLOG_URI, true, tlogParams);
				
				tlogrequest.sendServiceTaskWithNoResult();
				tlogParams.clear();
				System.gc();
				
			}
		}, 500);
		
	}
	
	/**
	 * 从缓存中读取广告
	 */
	public void setAdDataFromCache(){

		try{
		final ServiceParameters afterLoginRequestparams = new ServiceParameters();			
		afterLoginRequestparams.add("appidType", getAppIdType());
		afterLoginRequestparams.add("appid", getAppId());
		afterLoginRequestparams.add("openid", getOpenId());							
		afterLoginRequestparams.add("platform", AdSDKInner.getInstance().getAppPlatId());
		afterLoginRequestparams.add("channel", AdSDKInner.getInstance().getAppChannel());
		
		afterLoginRequestparams.add("sdkversion", "0.2a");	
		afterLoginRequestparams.add("clientTime", String.valueOf(System.currentTimeMillis()));
		
		afterLoginRequestparams.add("loginStatus", "0");
		
		afterLoginRequestparams.add("adType", "0");//0:使用缓存，1:重新获取
		
		// The cache key is the URI plus the encoded parameters plus a suffix. Because clientTime
		// is among those parameters, the key differs on every call.
		final String fullUrl = REQUEST_ADLIST_URI + Request.encodeParameters(afterLoginRequestparams, true)+ "?method=GET";
		
		Request starquest = new Request(mContext,REQUEST_ADLIST_URI,false,afterLoginRequestparams);
		ServiceResult serParam = starquest.fetchFromJsonCache(fullUrl);

		parseGetADListServiceResult(serParam) ;
		}catch(Exception e){
			
		}
	}

	/**
	 * Resets the in-flight flag, so a new login can send its ad request at once, even while an
	 * earlier one is pending.
	 */
	public void setLoginData(String pAppIdType,String pAppId,String pOpenId,int pLoginType){
		mAppIdType = pAppIdType;
		mAppId = pAppId;
		mOpenId = pOpenId;
		mLoginType = pLoginType;  
		bAfterLoginRequestHasSend = false;
	}
	
	/**
	 * Removes every entry whose name matches ignoring case, even though
	 * registerNetworkDataListener matches names exactly.
	 */
	public void unregisterNetworkDataListener(String instacneName){
		try{
			Iterator<Map.Entry<String, WeakReference<IAdNetworkDataListener>>> it = listeners.entrySet().iterator();
			
			
			while(it.hasNext()){
				Map.Entry<String, WeakReference<IAdNetworkDataListener>> pairs = it.next();
				String mapName = pairs.getKey();
				
				if(mapName.equalsIgnoreCase(instacneName)){
					it.remove();
				}
			}		
		}catch (Exception e) {
			
		}
		
	}
}
