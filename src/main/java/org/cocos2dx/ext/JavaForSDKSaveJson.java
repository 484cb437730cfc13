/*
 * Builds one JSONObject at a time in a lazily created singleton and writes it to the app's private
 * files. Init supplies the activity, NewJosn starts an object and names the file, the Put methods
 * add entries, and Save writes the file.
 */
package org.cocos2dx.ext;

import android.app.Activity;

import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaForSDKSaveJson {
	//单例函数
	static JavaForSDKSaveJson m_single = null;
	private String _basePath = null;
	private JSONObject _json = null;
	private String _fileName = null;
	private Activity _act = null;
	

	public static JavaForSDKSaveJson getInstance(){		
		if(m_single==null){			
			m_single = new JavaForSDKSaveJson();
		}
		return m_single;
	}

	
	public void Init(Activity act)
	{	
		_act = act;
		_basePath = act.getFilesDir().getAbsolutePath() + "/";
	}
	/**
	 * Discards any unsaved object. Puts made before the first NewJosn are ignored, because _json
	 * is still null.
	 */
	public void NewJosn(String strName){
		_json = new JSONObject();
		_fileName = strName;
	}
	public void PutString(String strKey, String strValue){
		if(_json != null){
			try {
				_json.put(strKey, strValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	public void PutInt(String strKey, int nValue){
		if(_json != null){
			try {
				_json.put(strKey, nValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void Save(){
		// For example, NewJosn("SDKPlatformCall") gives SDKPlatformCall.json. Without NewJosn and
		// Init having been called first, this throws NullPointerException.
		String filename = _fileName + ".json";
		String message = _json.toString();
		
		FileOutputStream out = null;
		try{
			// MODE_PRIVATE truncates an existing file, so each Save replaces the previous one.
			out = _act.openFileOutput(filename, Activity.MODE_PRIVATE);
			out.write(message.getBytes());
			out.close();
		}catch(IOException e){
			e.printStackTrace();
			if(out != null){
				try { out.close(); } catch (IOException e2) { }
			}
		}
		
	}
	
}
