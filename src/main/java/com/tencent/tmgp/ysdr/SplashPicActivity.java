/*
 * Shows a splash image and opens AppActivity two seconds later, with no update step. The image is
 * the bundled game_splash.png asset, replaced by the copy in the current version's update folder
 * when that file exists. The update folder lies on external storage when it is mounted, otherwise
 * in the app's files directory.
 */
package com.tencent.tmgp.ysdr;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class SplashPicActivity extends Activity
{
	
	/**
	 * Set to the latest created instance in onCreate; never cleared in this class.
	 */
	public static Activity instance = null;
	
	private ImageView pLogoImage;
	private static String SplashTAG = "SPLASH";
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        instance=this;
		setContentView(R.layout.splash_pic);
		
		ShowPicSplash();
		
    }
    private void ShowPicSplash() {
    	pLogoImage = (ImageView)findViewById(R.id.imageView1);
     	
		try {
			InputStream inputStream = getAssets().open("game_splash.png");
			pLogoImage.setImageBitmap(BitmapFactory.decodeStream(inputStream));
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
		//查找可写目录
		boolean isSDExist = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   
		// For version code 7 on mounted external storage, the path is
		// "<sdcard>/<package>/update7/game_splash.png". Otherwise it is
		// "<filesDir>/update7/game_splash.png".
		if(isSDExist)
		{
			String strSDpath = android.os.Environment.getExternalStorageDirectory().toString();
			String strPackName = getPackageName();
			String strVersionCode = getVersionCode();
			String fuldir = strSDpath + "/" + strPackName + "/" + "update"+strVersionCode + "/game_splash.png";	

			File file = new File(fuldir);
			if (file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(fuldir);
				pLogoImage.setImageBitmap(bitmap);
			}
		}
		else
		{
			String strSDpath = getFilesDir().getAbsolutePath() + "/";
			String strVersionCode = getVersionCode();
			String fuldir = strSDpath +"update"+strVersionCode + "/game_splash.png";	

			File file = new File(fuldir);
			if (file.exists()) 
			{
				Bitmap bitmap = BitmapFactory.decodeFile(fuldir);
				pLogoImage.setImageBitmap(bitmap);
			} 
		}
		
		// Called after the image is set, so the two-second timer starts once the image has loaded.
		gotoGameActivity();
    }
    
    public void gotoGameActivity()
	{
		// Bound to the main thread's Looper, because it is created during onCreate. Unlike the
		// download splash, the intent carries no "FromSplash" extra.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent mainIntent = new Intent(SplashPicActivity.this,
						AppActivity.class);
				SplashPicActivity.this.startActivity(mainIntent);
			}
		}, 2000);
	}
    
	  //获取当前程序的版本号  
	private String getVersionCode() 
	{  
		// An empty result, after a failed package lookup, makes the folder name plain "update".
		String strVersionCode = "";
		
	    PackageManager manager = this.getPackageManager();

	    try
	    {
	    	PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);

	    	strVersionCode = String.valueOf(info.versionCode);
	    	
	    }
	    catch (PackageManager.NameNotFoundException e)
	    {
	    	e.printStackTrace();
	    }
	    return strVersionCode;
	}  

}
