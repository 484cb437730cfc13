/*
 * Keeps a downloadable zip package up to date: it fetches a version number over HTTP, compares it
 * with the version saved on the device, and when the server is newer checks the package size,
 * downloads a zip through SoDownloadTask and unpacks it into a folder kept per app version. Init
 * must run first, since it sets the activity, URLs and paths and then starts the check itself.
 * Control runs CheckSerVersion, CompareVersion, CheckDownloadSize on a worker thread, DownLoadRes,
 * then the SoDownLoadInterface callbacks and the unzip messages handled by handler.
 * _nServerVersion and _downFileSize carry state between these steps, and the server version is
 * stored only after unpacking ends.
 */
package org.cocos2dx.dl;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tencent.tmgp.ysdr.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import net.lingala.zip4j.exception.ZipException;

import org.apache.http.Header;

public class SoUpdate implements SoDownLoadInterface
{
	static String  TAG 	= "SoUpdate";
	/**
	 * Created lazily by getInstance and then reused, so all callers share one set of URLs, paths
	 * and version state.
	 */
	static SoUpdate m_single = null;
	private static AsyncHttpClient _client = new AsyncHttpClient();
	/**
	 * May stay null; every callback site checks it before calling, so the update still runs
	 * without a listener.
	 */
	private SoHttpInterface _soNotifier = null;
	
	private	Activity   _mainActivity = null;						// Activity对象
	private String	   _savePath		= "";							// 解压路径
	private String	   _basePath		= "";							// 文件目录
	
	private int		   _versionCode		= 0;							// 应用版本号
	private int        _nClientVersion = 0;                            // 客户端版本号
	private int        _nServerVersion = 0;                            // 服务端版本号
	
	private String	   _versionUrl	  = "";							// 版本号连接接口
	private String	   _downBaseUrl	  = "";							// 资源下载连接接口
	/**
	 * Expected byte count from the size check; onDownloadEnding compares the downloaded zip's
	 * length with it before unpacking.
	 */
	private long	   _downFileSize  = 0;							// 资源文件大小
	
	SoDownloadTask _download = null;
	// 接收解压消息：10000 开始，10001 进度，10002 结束，10003 错误
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler binds to the looper of the thread that builds the singleton;
			// the size-check worker posts its results here and the unzip step sends its messages
			// here.
			switch (msg.what) {
			case SoUnCompress.MSG_BEGIN:
				if( _soNotifier != null )
				{
					_soNotifier.onCompressBegin();
				}
					
				break;
			case SoUnCompress.MSG_PROGRESS:
				// The unzip step puts the percentage under the PERCENT key of the message data.
				int nProgerss = msg.getData().getInt("PERCENT");
				Log.d(TAG, "UnCompress Percent："+nProgerss+"%");
				if( _soNotifier != null )
				{
					_soNotifier.onCompressProgerss(nProgerss);
				}
					
				break;
			case SoUnCompress.MSG_END:
				if( _soNotifier != null )
				{
					_soNotifier.onCompressEnd();
				}
				// The server version is saved only after unpacking completes, so a failed or
				// interrupted update leaves the old number on disk and the next CompareVersion
				// tries again.
				SetClientVersion(_nServerVersion);
				{
					if( _soNotifier != null )
					{
						_soNotifier.onUpdateFinish();
					}						
				}			
				break;
			case SoUnCompress.MSG_ERROR:
				if( _soNotifier != null )
				{
					_soNotifier.onCompressError(0, "");
				}
				break;
			}

		}
	};
	// 单例模式
    public static SoUpdate getInstance()
    {
        if(m_single == null)
        {
        	m_single = new SoUpdate();
        }
        
        return m_single;
    }
    // 初始化函数
	// 参数1: 安卓运行函数
	// 参数2: Http网络接口
	public void Init( Activity act, SoHttpInterface notifier )
	{
		_mainActivity = act;
		_soNotifier	= notifier;
		// The resource version is the fallback client version, used by GetClientVersion while no
		// version file has been written.
		_nClientVersion	= _mainActivity.getResources().getInteger(R.integer.so_version);
		_versionUrl 		= _mainActivity.getResources().getString(R.string.so_version_url);
		_downBaseUrl 		= _mainActivity.getResources().getString(R.string.so_download_url);
		
		PackageManager manager = _mainActivity.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(_mainActivity.getPackageName(), 0);
			_versionCode = info.versionCode;
			// Parameters are appended with a leading ampersand, so the configured URLs are
			// expected to carry a query part already.
			_versionUrl += "&pack=" + info.packageName;
			_versionUrl += "&code=" + info.versionCode;
			_versionUrl += "&name=" + info.versionName;
			
			_downBaseUrl += "&pack=" + info.packageName;
			_downBaseUrl += "&code=" + info.versionCode;
			_downBaseUrl += "&name=" + info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the URLs get no package parameters and _versionCode
			// stays 0, so the folder below becomes so0.
			e.printStackTrace();
		}
		_basePath = _mainActivity.getFilesDir().getAbsolutePath() + "/" ;
		// Example: versionCode 12 gives files/so12/ and a version file so_version_12.txt, so each
		// app version keeps its own unpacked files and stored number.
		_savePath = _mainActivity.getFilesDir().getAbsolutePath() + "/so" + _versionCode + "/";
		File file = new File(_savePath);
		if( !file.exists() )
		{
			file.mkdirs();
		}
		
		// Init itself starts the network check, so the notifier must be passed here to hear the
		// outcome.
		CheckSerVersion();
	}

    public void CheckSerVersion()
	{
		_client.get( _versionUrl, new AsyncHttpResponseHandler()
		{
			@Override
			public void onFailure(int nCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				Log.d( TAG, "onFailure  请求版本失败");
				if( _soNotifier != null )
				{
					_soNotifier.onNetReturn(false, nCode, responseBody);
				}
			}

			@Override
			public void onSuccess(int nCode, Header[] headers, byte[] responseBody)
			{
				Log.d( TAG, "onSuccess  请求版本成功");
				String serVersion = new String(responseBody);
				// The body must be a bare decimal integer, since parseInt throws on anything else.
				_nServerVersion = Integer.parseInt(serVersion);
				// CompareVersion runs before onNetReturn, so an up-to-date client gets
				// onUpdateFinish before the success notice.
				CompareVersion(_nServerVersion);
				
				if( _soNotifier != null )
				{
					_soNotifier.onNetReturn(true, nCode, responseBody);
				}
			}
		});
	}
	
	public int GetClientVersion() 
	{
		// Stays 0 when the version file exists but cannot be read or parsed, which is below any
		// positive server version and so leads to a download.
		int nClinetVersion = 0;
		String so_version_txt = "so_version_" + _versionCode+".txt";
		String so_version_path = _basePath + "so_version_" + _versionCode+".txt";
		File mFile = new File(so_version_path);
		if( mFile.exists() )
		{
			FileInputStream fin = null;
			
			try {
				// openFileInput resolves the bare name in the app files directory, the same place
				// _basePath points to, so it opens the file just tested.
				fin = _mainActivity.openFileInput(so_version_txt);
				try {
					byte[] chunk = new byte[1024];
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					int len;
					while((len = fin.read(chunk)) != -1)
					{
						buffer.write(chunk, 0, len);
					}
					byte[] data = buffer.toByteArray();
					buffer.close();
					fin.close();
					String str = new String(data);
					//显示读到的文件内容
					Log.i(TAG, "client_version = " + str);
					nClinetVersion = Integer.parseInt(str);
				} 
				catch (IOException e)
				{
					e.printStackTrace();
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
				finally
				{
					try { fin.close(); } catch (IOException e) { }
				}
			}
			catch (FileNotFoundException e) 
			{
				e.printStackTrace();
			}
		}
		else
		{
			nClinetVersion = _nClientVersion;
		}
		
		return nClinetVersion;
	}

	// 客户端设置版本号，保存在本地文件
	public void SetClientVersion(int nVersion)
	{
		String strVersion = nVersion+"";
		//定义一个输出流
		FileOutputStream out = null;
		String so_version_txt = "so_version_" + _versionCode+".txt";
		
		//通过Context提供的openFileOutput，打开一个输出流,有则覆盖，没有则创建，其中,Context.MODE_PRIVATE(文件私有模式，默认模式)
		try 
		{
			// MODE_PRIVATE replaces any earlier contents, so the file holds only the latest number
			// as decimal text.
			out = _mainActivity.openFileOutput(so_version_txt, _mainActivity.MODE_PRIVATE);
			//给定内容
			out.write(strVersion.getBytes());
			//关闭输出流
			out.close();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (out != null) { try { out.close(); } catch (IOException e) { } }
		}
	}
	
	// 1. 用服务端版本号，与客户端版本号相比较，大于则下载资源
	// 2. 否则不进行更新
	public void CompareVersion(int nSerVersion)
	{
		int nClientVerson = GetClientVersion();
		// Example: stored 3 and server 5 start a download; server 3 or 2 ends straight away with
		// onUpdateFinish.
		if( nClientVerson < nSerVersion )
		{
			final int nVersion = nSerVersion;
			// 检查大小要联网，不能在主线程进行
			new Thread(new Runnable() {
				public void run() {
					try 
					{
						CheckDownloadSize(nVersion);
					} 
					catch (IOException e)
					{
						e.printStackTrace();
						// The IOException is reported on the handler's thread, the same thread
						// that receives the size-check results.
						handler.post(new Runnable() {
							public void run() {
								if( _soNotifier != null )
								{
									_soNotifier.onCheckSizeError(-1, "检查资源大小异常");
								}
							}
						});
					}
				}
			}).start();
		}
		else
		{
			if( _soNotifier != null )
			{
				_soNotifier.onUpdateFinish();
			}
		}
	}
	
	// 检查需要下载资源的文件大小
	public void CheckDownloadSize(final int nServerVersion) throws IOException
	{
		String mDownBaseURL = _downBaseUrl;
		// Example: server version 5 appends &version=5, the same URL DownLoadRes builds, so the
		// size check and the download ask for the same file.
		mDownBaseURL += "&version="+nServerVersion;
	  
		URL url =new URL(mDownBaseURL);  
		final HttpURLConnection conn = (HttpURLConnection)url.openConnection();  
		conn.setConnectTimeout(5*1000);  
		conn.setRequestMethod("GET");  
		conn.setRequestProperty("Accept","image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");  
		conn.setRequestProperty("Accept-Language", "zh-CN");  
		conn.setRequestProperty("Charset", "UTF-8");  
		conn.setRequestProperty("Connection", "Keep-Alive");  
		// getResponseCode sends the GET and waits for the status; it is held in a final local so
		// the posted runnable can read it.
		final int code = conn.getResponseCode();
		conn.disconnect();
		// 结果回到主线程处理
		handler.post(new Runnable() {
			public void run() {
				if( code == 200) 
				{
					_downFileSize = conn.getContentLength();
					// 下载资源
					DownLoadRes(nServerVersion);
				}
				else
				{
					if( _soNotifier != null )
					{
						_soNotifier.onCheckSizeError(code, "检查资源大小异常");
					}
				}
			}
		});
	}
	public void DownLoadRes(int nSerVersion)
	{
		String fullUrl = _downBaseUrl + "&version="+nSerVersion;
		// A new task is built for each download and receives this object as its
		// SoDownLoadInterface, so its progress and end callbacks come back to the methods below.
		_download = new SoDownloadTask(_mainActivity,_savePath,this);
		_download.execute(fullUrl);
	}
	// 下载开始
	@Override
	public void onDownloadBegin()
	{
		Log.d(TAG, "onDownloadBegin");
		if( _soNotifier != null )
		{
			_soNotifier.onDownloadBegin();
		}
	}
	// 下载进度更新
	@Override
	public void onProgressUpdate(Integer progress)
	{
		Log.d(TAG, "onProgressUpdate");
		if( _soNotifier != null )
		{
			_soNotifier.onProgressUpdate(progress);
		}
	}
	// 下载结束
	@Override
	public void onDownloadEnding(int nCode, String errorStr)
	{
		Log.d(TAG, "onDownloadEnding");
		// A code of 0 means the task finished; any other code reports a download error.
		if (nCode == 0)
		{
			{
				if( _soNotifier != null )
				{
					_soNotifier.onDownloadEnd();
				}					
			}
			File zipFile = new File(_savePath+"2dxlib.zip");
			if( zipFile.exists() )
			{
				long len = zipFile.length();
				// Example: a size check of 204800 bytes and a 204800-byte zip go on to unpacking;
				// any other length deletes the zip so a later attempt starts from scratch.
				if( len == _downFileSize)
				{
					try 
					{
						// Unpacks into the same folder the zip sits in and reports begin,
						// progress, end or error through handler messages.
						SoUnCompress.unZipFileWithProgress(zipFile, _savePath,handler, true);
					} 
					catch (ZipException e) 
					{
						e.printStackTrace();
						// A zip4j failure is sent as MSG_ERROR so it reaches the notifier through
						// the same handler case as other unpack errors.
						handler.sendEmptyMessage(SoUnCompress.MSG_ERROR);
					}
				}
				else
				{
					zipFile.delete();
					{
						if( _soNotifier != null )
						{
							_soNotifier.onCompressError(-1, "资源大小异常");
						}
					}
				}
			}
		}
		else
		{
			{
				if( _soNotifier != null )
				{
					_soNotifier.onDownloadError(-1, "下载资源失败");
				}
			}
		}
	}
}
