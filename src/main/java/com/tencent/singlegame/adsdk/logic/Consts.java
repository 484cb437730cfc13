/*
 * Shared constants: scene and action codes for log reporting, network paths, keys for the app
 * cache, and the folder for cached files, which is created when the class loads.
 */
package com.tencent.singlegame.adsdk.logic;

import com.tencent.singlegame.adsdk.utils.ExternalStorage;
import com.tencent.singlegame.adsdk.utils.LogUtils;

import java.io.File;

public class Consts {


	 public static final String SDKVersion = "0.2a";

	//TLOG 用于TLOG接口调用
	public static class TLogScene {
		/**
		 * Scene codes mark where an ad event happened; values 1 to 8 are unique among the scene
		 * codes.
		 */
		public static final int START_AD = 1;
		public static final int PAUSE_AD = 2;
		public static final int FLOAT_ICON = 3;
		public static final int FLOAT_AD = 4;
		public static final int BIGIMG_AD = 5;
		
		//INNER OPEN ITEM
		public static final int DOWN_ITEMIMG_1=6;
		public static final int DOWN_ITEMIMG_2=7;
		public static final int DOWN_ITEMIMG_3=8;

		/**
		 * Action codes reuse the numbers 1 to 6 that scene codes also use, so the two sets cannot
		 * be told apart by value alone.
		 */
		public static final int ACTION_TYPE_SHOW = 1;
		public static final int ACTION_TYPE_CLICK = 2;
		public static final int ACTION_TYPE_CLICK_DOWNCANCEL = 3;
		public static final int ACTION_TYPE_CLICK_DOWN = 4;
		public static final int ACTION_TYPE_DOWNFINISH = 5;
		public static final int ACTION_TYPE_CLICK_H5 = 6;
		
		
		
	}

	/**
	 * web 获取网络链接
	 */
	public static class Uri {
		private static final String BASE_URL = "http://";
		 //获取广告列表路径
		  public static final String GETADLIST_URL = BASE_URL + "/";
		  //统计上报路径
		  public static final String STAT_URL = BASE_URL + "/";
	}
	
	/**
	 * 缓存key值
	 */
	public static class Cache {
		/**
		 * 开始广告上次显示的时间
		 */
		public static final String START_DIALOG_SHOWTIME = "startDialogShowTime";
		/**
		 * 暂停广告上次显示的时间
		 */
		public static final String PAUSE_DIALOG_SHOWTIME = "pauseDialogShowTime";
		
		/**
		 * Downloadok时间
		 */
		public static final String DOWNLOAD_FINISH_SHOWTIME = "downloadOkTime";		
		/**
		 * IMEI
		 */
		public static final String IMEI = "imei";
		/**
		 * UDID
		 */
		public static final String UDID = "udid";
		/**
		 * DeviceName
		 */
		public static final String DEVICE_NAME = "dename";
	}


	/**
	 * 缓存文件夹
	 */
	public static  File CACHE_FOLDER; 
	/**
	 * Name of the folder created under the sdCard storage location below.
	 */
	public static final String CACHE_FOLDER_NAME = "tencent_singlegame_sdk";
	static{
		try{
			// Resolved once, at class load, from the sdCard entry of ExternalStorage's location
			// map; mkdirs does nothing if the folder already exists, and its result is not
			// checked.
			CACHE_FOLDER = new File(ExternalStorage.getAllStorageLocations().get("sdCard"), CACHE_FOLDER_NAME);
			CACHE_FOLDER.mkdirs();
		}catch(Exception e){
			// On failure the error is only logged, and CACHE_FOLDER stays null if the File was
			// never built.
			LogUtils.e("cache folder mkdirs err:"+e);
		}
	}
}
