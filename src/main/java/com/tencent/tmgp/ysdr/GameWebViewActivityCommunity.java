/*
 * Shows a web view with three tabs, each loading a page whose address is read through
 * JavaForSDKFrameWork.nativeGetSDKExternStringValue by key. The launching intent's "title" extra
 * picks the first tab; setSelectBut records the tab, clears the cache and sets _clearHistory, then
 * the web view client clears history in onPageFinished once the new page is current. After each
 * page load the Back button is shown only if the web view can go back. File pickers requested by a
 * page go through mUploadMessage: the chrome client stores the callback and starts a chooser, and
 * onActivityResult hands back the picked URI or null.
 */
package com.tencent.tmgp.ysdr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.cocos2dx.ext.JavaForSDKFrameWork;

public class GameWebViewActivityCommunity extends Activity 
{
    /**
     * Several methods re-fetch this from R.id.webview, so it always ends up as the same layout
     * view.
     */
    WebView tbsContent;
    
    private String _url_sheqv = "";
    private String _url_zuigen = "";
    private String _url_kefu = "";
    
    /**
     * Active tab number, 1 to 3. It stays 0 until setSelectBut runs, and the tab listeners compare
     * against it.
     */
    private int _select = 0;
    
    /**
     * Set when a tab is switched, so the history is cleared once the new tab's page has loaded.
     */
    private boolean _clearHistory = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.webview_window_community);
        
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Resize mode shrinks the window when the keyboard opens, so web inputs are not covered.
        // The hidden state keeps the keyboard closed on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        
        Intent intent = getIntent();
        // The intent must carry a "title" extra holding a number as text, for example "2" for the
        // second tab.
        Bundle bundle = intent.getExtras();
        // 获取Bundle中的数据，注意类型和key
        String url = (String)bundle.get("url");
        String title = (String)bundle.get("title");
                
        initView(url, title);
        initEvent();
    }
    
    /**
     * The tab is chosen from the title alone, so the urlFull argument does not affect which page
     * loads.
     */
    private void initView(String urlFull, String title)
    {
    		// native
    		_url_sheqv = JavaForSDKFrameWork.nativeGetSDKExternStringValue("sheqv_url"); 
    		_url_zuigen = JavaForSDKFrameWork.nativeGetSDKExternStringValue("zuigen_url");
    		_url_kefu = JavaForSDKFrameWork.nativeGetSDKExternStringValue("kefu_url");
    		
	    // Throws NumberFormatException if the title is null or not a whole number.
	    int select = Integer.parseInt(title);
	    // Runs before the page is loaded; the history is cleared once the new page has loaded.
	    setSelectBut(select);
        
        String url = "";
		switch (select) {
		case 1:
    			url = _url_sheqv;
    			break;
    		case 2:
    			url = _url_zuigen;
    			break;	
    		case 3:
    			url = _url_kefu;
    			break;
    		// For any number outside 1 to 3 the method returns early. No page, settings or clients
    		// are set on the web view.
    		default:
    			return;
    		}
        
        tbsContent = (WebView) findViewById(R.id.webview);
        tbsContent.loadUrl(url);
        
        WebSettings webSetting = tbsContent.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        
        tbsContent.setWebViewClient(new WebViewClient(){
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) 
            {
                // Every link opens inside this same web view. Returning true marks the navigation
                // as handled here.
                view.loadUrl(url);
                return true;
            }
            
            public void onPageStarted(WebView webView,String url, Bitmap bit)
            {
                showCancleOrReflash(true);
            }
            @Override  
            public void onPageFinished(WebView view, String url) 
            {  
                //后退按钮是否显示，除了首页不可后退
                showCancleOrReflash(false);
                // When onPageFinished runs, the new tab's page is the current entry, so clearing
                // here drops only the older tab's pages from Back.
                if (_clearHistory)
                {
                    view.clearHistory();
                    _clearHistory = false;
                }
                // Recomputed after each load so the Back button follows the real history.
                updateBoForward();
            }
        });
        
        tbsContent.setWebChromeClient(new WebChromeClient() {
            // The overloads differ only in their parameters. The one- and three-argument forms ask
            // for images and the two-argument form asks for any type. acceptType and capture are
            // not used, and each form keeps its callback for onActivityResult.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                GameWebViewActivityCommunity.this.startActivityForResult( Intent.createChooser( i, "File Chooser" ), FILECHOOSER_RESULTCODE );
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                GameWebViewActivityCommunity.this.startActivityForResult( Intent.createChooser( i, "File Browser" ), FILECHOOSER_RESULTCODE );
            }
            
            public void openFileChooser(final ValueCallback<Uri> uploadMsg, final String acceptType, String capture)     {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                GameWebViewActivityCommunity.this.startActivityForResult( Intent.createChooser( i, "File Chooser" ), FILECHOOSER_RESULTCODE );
            }
        });
    }
    
    /**
     * Clears the cache, and the history once the new page has loaded, so that Back cannot return
     * to the previous tab's pages. It then shows the active tab's highlighted button and the other
     * two tabs' plain buttons.
     */
    private void setSelectBut(int select)
    {
    		// Stored first so the tab listeners ignore later clicks on this same tab.
    		_select = select;
    		// 切换webview时一定要清理下cache， 避免上次进入的webview还存在
		tbsContent = (WebView) findViewById(R.id.webview);
		// Clearing with true also removes cached disk files, so the next tab's page is fetched
		// again.
		tbsContent.clearCache(true);
		_clearHistory = true;
		
		// 初始化后退状态
		showCanGoBack(false);
		
		// Each tab has a pair of buttons: the "1" button shows while the tab is active, the "2"
		// button while it is not. Both buttons share one listener.
		ImageButton sheqvBut1 = (ImageButton) findViewById(R.id.sheqv_1);
		ImageButton sheqvBut2 = (ImageButton) findViewById(R.id.sheqv_2);
		ImageButton zuigenBut1 = (ImageButton) findViewById(R.id.zuigen_1);
		ImageButton zuigenBut2 = (ImageButton) findViewById(R.id.zuigen_2);
		ImageButton kefuBut1 = (ImageButton) findViewById(R.id.kefu_1);
		ImageButton kefuBut2 = (ImageButton) findViewById(R.id.kefu_2);
		
		switch (select) {
		case 1:
			sheqvBut1.setVisibility(View.VISIBLE);
			zuigenBut1.setVisibility(View.GONE);
			kefuBut1.setVisibility(View.GONE);
			
			sheqvBut2.setVisibility(View.GONE);
			zuigenBut2.setVisibility(View.VISIBLE);
			kefuBut2.setVisibility(View.VISIBLE);
			break;
		case 2:
			sheqvBut1.setVisibility(View.GONE);
			zuigenBut1.setVisibility(View.VISIBLE);
			kefuBut1.setVisibility(View.GONE);
			
			sheqvBut2.setVisibility(View.VISIBLE);
			zuigenBut2.setVisibility(View.GONE);
			kefuBut2.setVisibility(View.VISIBLE);
			break;	
		case 3:
			sheqvBut1.setVisibility(View.GONE);
			zuigenBut1.setVisibility(View.GONE);
			kefuBut1.setVisibility(View.VISIBLE);
			
			sheqvBut2.setVisibility(View.VISIBLE);
			zuigenBut2.setVisibility(View.VISIBLE);
			kefuBut2.setVisibility(View.GONE);
			break;
		// An unknown tab number leaves every button's visibility unchanged.
		default:
			break;
		}
    }
    
    private void initEvent()
    {
        // 退出当前界面
        OnClickListener button_listener_ret = new OnClickListener() {  
            public void onClick(View v) 
            {
               GameWebViewActivityCommunity.this.finish(); 
            }
        };
        ImageButton returnAppBtn = (ImageButton)findViewById(R.id.closeCommunity);
        returnAppBtn.setOnClickListener(button_listener_ret);
        
        // 后退
        OnClickListener button_listener_back = new OnClickListener() {  
            public void onClick(View v) 
            {
                // When there is no history the button is hidden, so a stale Back button goes away
                // on its first press.
                if(tbsContent.canGoBack())
                {
                    tbsContent.goBack();
                }
                else
                {
                	showCanGoBack(false);
                }
            }
        };
        ImageButton backWebBtn = (ImageButton)findViewById(R.id.back);
        backWebBtn.setOnClickListener(button_listener_back);
        
        // 刷新
        OnClickListener button_listener_reflash = new OnClickListener() {  
            public void onClick(View v) 
            {
            		tbsContent.reload();
            }
        };
        ImageButton reflashWebBtn = (ImageButton)findViewById(R.id.refreshCommunity);
        reflashWebBtn.setOnClickListener(button_listener_reflash);

        // 社区首页
        OnClickListener button_listener_sheqv = new OnClickListener() {  
            public void onClick(View v) 
            {
            	// A click on the active tab does nothing, so its page is not reloaded and its
            	// history is kept.
            	if(_select != 1) {
            		setSelectBut(1);
            		
            		// Loading starts only after setSelectBut has set _clearHistory, so this tab's
            		// first page finish clears the old tab's history.
            		tbsContent = (WebView) findViewById(R.id.webview);
                tbsContent.loadUrl(_url_sheqv);
            	}
            }
        };
        ImageButton sheqvBut1 = (ImageButton)findViewById(R.id.sheqv_1);
        ImageButton sheqvBut2 = (ImageButton)findViewById(R.id.sheqv_2);
        sheqvBut1.setOnClickListener(button_listener_sheqv); 
        sheqvBut2.setOnClickListener(button_listener_sheqv); 
        
        // 最近玩
        OnClickListener button_listener_zuigen = new OnClickListener() {  
            public void onClick(View v) 
            {
            	if(_select != 2) {
            		setSelectBut(2);
            		
            		tbsContent = (WebView) findViewById(R.id.webview);
	            tbsContent.loadUrl(_url_zuigen);
            	}
            }
        };
        ImageButton zuigenBut1 = (ImageButton)findViewById(R.id.zuigen_1);
        ImageButton zuigenBut2 = (ImageButton)findViewById(R.id.zuigen_2);
        zuigenBut1.setOnClickListener(button_listener_zuigen); 
        zuigenBut2.setOnClickListener(button_listener_zuigen); 
        
        // 客服
        OnClickListener button_listener_kefu = new OnClickListener() {  
            public void onClick(View v) 
            {
            	if(_select != 3) {
            		setSelectBut(3);
            		
            		tbsContent = (WebView) findViewById(R.id.webview);
	            tbsContent.loadUrl(_url_kefu);
            	}
            }
        };
        ImageButton kefuBut1 = (ImageButton)findViewById(R.id.kefu_1);
        ImageButton kefuBut2 = (ImageButton)findViewById(R.id.kefu_2);
        kefuBut1.setOnClickListener(button_listener_kefu); 
        kefuBut2.setOnClickListener(button_listener_kefu); 
    }
    
    /**
     * Same parsing as the intent title: it switches the tab state and buttons but loads no page.
     */
    private void setTitle(String title)
    {
    		int select = Integer.parseInt(title);
    		if(select != _select) {
    			setSelectBut(select);
    		}
    }
    
    /**
     * Its body is empty, so the calls made when a page starts and finishes change nothing on
     * screen.
     */
    private void showCancleOrReflash(boolean show)
    {
    }
    
    /**
     * Unlike showCanGoBack, which is given the answer, this asks the web view whether it has
     * history to go back to.
     */
    private void updateBoForward()
    {
        ImageButton backWebBtn = (ImageButton)findViewById(R.id.back);
        if (tbsContent.canGoBack())
        {
        	backWebBtn.setVisibility(View.VISIBLE);
        }
        else
        {
        	backWebBtn.setVisibility(View.GONE);
        }
    }
    
    private void showCanGoBack(boolean can)
    {
        ImageButton backWebBtn = (ImageButton)findViewById(R.id.back);
        if (can)
        {
        	backWebBtn.setVisibility(View.VISIBLE);
        }
        else
        {
        	backWebBtn.setVisibility(View.GONE);
        }
    }
    
    private void showCanGoForward(boolean show)
    {
    }
    
    @Override
    public void finish() 
    {
    		super.finish();
		// Because it overrides finish, the slide animation applies to every way the activity
		// closes, including the close button.
		overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
    }
    
    /**
     * Holds at most one pending upload callback. A new chooser request replaces any earlier one.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request code that onActivityResult uses to recognise chooser results.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(requestCode==FILECHOOSER_RESULTCODE)
        {
            // A chooser result that arrives with no pending callback is dropped.
            if (null == mUploadMessage) return;
            // A cancelled pick or missing data gives null. For example, RESULT_CANCELED passes
            // null to the page.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            // Cleared so a later result cannot reach the same callback twice.
            mUploadMessage = null;
        }
    }
}
