/*
 * Shows a splash image, then runs the update process from SoUpdate, with this activity as the
 * listener for its callbacks. The splash image comes from the app's assets, unless the current
 * version's update folder holds its own copy. The progress widgets stay hidden until a download
 * begins. After that, each callback updates the text and the bar. Any error opens a dialog: retry
 * sends a message to the handler, which asks for the server version again, and skip opens
 * AppActivity after one second. A successful update also opens AppActivity, with the "FromSplash"
 * extra set to true.
 */
package com.tencent.tmgp.ysdr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.dl.SoHttpInterface;
import org.cocos2dx.dl.SoUpdate;

public class SplashPDActivity extends Activity implements SoHttpInterface
{
	
	/**
	 * Points at the most recently created splash activity; onCreate sets it, and nothing in this
	 * class clears it.
	 */
	public static Activity instance = null;
	
	private ImageView pLogoImage;
	private static String SplashTAG = "SPLASH";

	private ProgressBar progressBar = null;
	private TextView textProgress = null;
	private TextView textVersion = null;
	private TextView textDescribe = null;
	
	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the activity and
	 * handles messages there. It ignores msg.what, so any error code sent to it starts the same
	 * server version check.
	 */
	private Handler handler = new Handler()
	{
		@Override  
        public void handleMessage(Message msg)  
        {  
	        SoUpdate.getInstance().CheckSerVersion();
        }  
	};


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        instance=this;
		// Must come before ShowPicSplash and InitShowView, since both look up views in this
		// layout.
		setContentView(R.layout.sodownload);
		
		ShowPicSplash();
		// Runs before SoUpdate.Init, so the view fields are already set if a callback arrives;
		// otherwise those callbacks would hit null fields.
		InitShowView();
		
		//So的初始化及下载//
		SoUpdate.getInstance().Init(this, this);
    }
    private void ShowPicSplash() {
    	pLogoImage = (ImageView)findViewById(R.id.imageViewRegBack);
     	
		// The bundled asset is the default image. If an update folder has its own file, the code
		// below replaces it.
		try {
			InputStream inputStream = getAssets().open("game_splash.png");
			pLogoImage.setImageBitmap(BitmapFactory.decodeStream(inputStream));
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
		//查找可写目录
		boolean isSDExist = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);   
		// Chooses the update folder: under the external storage root if it is mounted, otherwise
		// under the app's private files directory.
		if(isSDExist)
		{
			String strSDpath = android.os.Environment.getExternalStorageDirectory().toString();
			String strPackName = getPackageName();
			String strVersionCode = getVersionCode();
			// For version code 12 this gives "<sdcard>/<package>/update12/game_splash.png".
			String fuldir = strSDpath + "/" + strPackName + "/" + "update"+strVersionCode + "/game_splash.png";	
			
			File file = new File(fuldir);
			if (file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(fuldir);
				pLogoImage.setImageBitmap(bitmap);
			} 	
		}
		else
		{
			// Here the package name is not part of the path, so version code 12 gives
			// "<filesDir>/update12/game_splash.png".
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
    }
    
	private void InitShowView()
	{
		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		textProgress = (TextView)findViewById(R.id.textView1);
		textVersion = (TextView)findViewById(R.id.textView2);
		textDescribe = (TextView)findViewById(R.id.textView3);
		
		progressBar.setVisibility(View.GONE);
		textProgress.setVisibility(View.GONE);
		textVersion.setVisibility(View.GONE);
		textDescribe.setVisibility(View.GONE);
	}
    
    /**
     * Waits ftime milliseconds, then starts AppActivity. Each call posts its own launch, so
     * calling it twice starts two launches.
     */
    public void gotoGameActivity(int ftime) {   
    	new Handler().postDelayed(new Runnable() {   
            public void run() 
            {   
            	Intent mainIntent = new Intent(SplashPDActivity.this, AppActivity.class); 
            	mainIntent.putExtra("FromSplash", true); 
            	SplashPDActivity.this.startActivity(mainIntent); 
            }   
        }, ftime);
    }
    
	  //获取当前程序的版本号  
	private String getVersionCode() 
	{  
		// Stays empty if the package lookup fails, and the splash path then uses the folder
		// "update" with no number.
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
    
	///////////////////////////  下载的回调函数  ///////////////////////////////
	private void showWarningDialog(String descStr, final int nCode)
	{
		// Retry posts nCode to the handler. Skip opens the game after 1000 ms.
		AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("系统提示")
		.setMessage(descStr).setPositiveButton("重新请求", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1)
			{
				Log.i("alertdialog", " 请保存数据！");
				
				handler.sendEmptyMessage(nCode);
			}
		}).setNegativeButton("跳过", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface arg0, int arg1)
			{
				gotoGameActivity(1000); 
			}}).create();
		alertDialog.show();
	}
	
	@Override
	public void onNetReturn(boolean bSusscess, int nType, byte[] data)
	{
		Log.d(SplashTAG, "onNetReturn：" + nType);
		// Only a failed request is handled here; a successful return does nothing in this method.
		if(!bSusscess)
		{
			//检查版本指令错误
			showWarningDialog("检查版本失败,点击确定重新请求!", 20003);
		}
	}
	
	@Override
	public void onUpdateFinish()
	{
		textDescribe.setText("正在进入游戏...");
		gotoGameActivity(1000); 
	}
	
	@Override
	public void onDownloadBegin()
	{
		progressBar.setVisibility(View.VISIBLE);
		textProgress.setVisibility(View.VISIBLE);
		textVersion.setVisibility(View.VISIBLE);
		textDescribe.setVisibility(View.VISIBLE);
		textDescribe.setText("正在下载资源...");
		// Shows the client version reported by SoUpdate, with the prefix "SOV:".
		int nClientVersion = SoUpdate.getInstance().GetClientVersion();
		textVersion.setText("SOV:" + nClientVersion);
	}
	
	@Override
	public void onProgressUpdate(Integer progress)
	{
		// The value is used both as the bar position and as a percentage. With the bar's default
		// maximum of 100, a value of 42 gives a bar at 42 and the text "42%".
		progressBar.setProgress(progress);
		String text = progress+"%";
		textProgress.setText(text);
	}
	
	@Override
	public void onDownloadEnd()
	{
		textDescribe.setText("下载完毕");
	}
	
	@Override
	public void onCompressBegin()
	{
		textDescribe.setText("开始解压资源");
	}
	
	@Override
	public void onCompressProgerss(Integer integer)
	{
		// The download bar is reused for decompression, but the percent text is not updated here,
		// so it keeps the last download value.
		progressBar.setProgress(integer);
	}

	@Override
	public void onCompressEnd()
	{
		textDescribe.setText("解压完毕");
		
	}
	
	@Override
	public void onCompressError(Integer code, String message)
	{
		Log.e(SplashTAG, message);
		textDescribe.setText("解压异常");
		showWarningDialog("解压文件异常,点击确定重新请求!", 20002);
	}
	
	@Override
	public void onDownloadError(Integer code, String message)
	{
		Log.e(SplashTAG, message);
		textDescribe.setText("下载异常");
		showWarningDialog("文件下载异常,点击确定重新请求!", 20001);
	}
	
	@Override
	public void onCheckSizeError(Integer code, String message)
	{
		textDescribe.setText(message);
		showWarningDialog("检查资源大小异常,点击确定重新请求!", 20000);
	}

}
