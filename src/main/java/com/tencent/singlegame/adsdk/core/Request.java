/*
 * Builds one HTTP GET or POST from a base URL plus ordered parameters, turns the reply into a
 * ServiceResult, and stores successful JSON replies in JsonCache. makeRequest is the entry point:
 * fetchFromNet checks connectivity, picks doGet or doPost from mMethod, and hands the response to
 * processResponse. Checked I/O and JSON failures in the helpers escape unchecked through rethrow
 * and become exception results in fetchFromNet or makeRequest. A result is cached only when it has
 * no error and status 0, under a key built from the URL, the parameters without time_stamp, and
 * the method.
 */
package com.tencent.singlegame.adsdk.core;

import android.content.Context;

import com.tencent.singlegame.adsdk.core.data.JsonCache;
import com.tencent.singlegame.adsdk.core.exception.NetworkConnectionException;
import com.tencent.singlegame.adsdk.utils.LogUtils;
import com.tencent.singlegame.adsdk.utils.MD5;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Request implements IServiceBase {
	
	private static final String DEFAULT_ENCODING = "UTF-8";
	private Context mContext;
	private String mUrl;
	private ServiceParameters mParams;
	private boolean isQueryCache;
	private boolean mForceFromNet;
	private String mMethod;

	public static final String METHOD_POST = "POST";
	public static final String METHOD_GET = "GET";
	/**
	 * Starts at the sentinel -2, meaning not yet looked up. The first fetchFromJsonCache call or
	 * first successful makeRequest loads it from JsonCache, and every later call reuses that
	 * value.
	 */
	private long mJsonExpireTime = EXPIRE_TIME_INIT;
	private static final long EXPIRE_TIME_INIT = -2;

	private String mEncoding;


	public Request(Context c, String url, boolean forceFromNet, ServiceParameters p) {
		this(c, url, forceFromNet, p, METHOD_GET);
	}

	public Request(Context c, String url, boolean forceFromNet, ServiceParameters p, String method) {
		this(c, url, forceFromNet, p, method, DEFAULT_ENCODING);
	}

	/**
	 * The encoding is used only to decode response bodies in processResponse; POST form bodies are
	 * always sent as UTF-8. isQueryCache is set to true here, so fetchFromJsonCache reads the
	 * cache.
	 */
	public Request(Context c, String url, boolean forceFromNet, ServiceParameters p, String method, String encodeing) {
		mContext = c;
		mUrl = url;
		mForceFromNet = forceFromNet;
		mParams = p;
		mMethod = method;
		mEncoding = encodeing;
		isQueryCache = true;
	}

	private void checkNetworkAvailable() throws NetworkConnectionException {
		if (!NetworkManager.isNetworkAvailable(mContext)) {
			throw new NetworkConnectionException();
		}
	}

	/**
	 * get方法
	 */
	private ServiceResult doGet() throws IOException {
		// Null mParams gives an empty suffix, so the bare URL is requested.
		String strUrl = mUrl + encodeParameters(mParams);

		LogUtils.i("service Get url:" + strUrl);

		HttpGet httpget = new HttpGet(strUrl);

		HttpClient client = getHttpClient(strUrl);

		HttpResponse resp = client.execute(httpget);

		return processResponse(resp);
	}

	/**
	 * post方法 网络请求http post
	 * 
	 * @return ServiceResult 服务器响应结果
	 */
	private ServiceResult doPost() throws IOException {
		HttpPost httppost = new HttpPost(mUrl);

		setPostRequestEntity(httppost);

		HttpClient client = getHttpClient(mUrl);

		HttpResponse resp = client.execute(httppost);

		return processResponse(resp);
	}

	private static String encodeParameters(ServiceParameters params) {
		return encodeParameters(params, false);
	}

	/**
	 * Appends each pair as key=value after a leading "?", joined by "&", using URLEncoder's
	 * default form encoding; null keys or values become empty strings. For example, a=1 and b="x
	 * y" give "?a=1&b=x+y". Null params return "", while an empty params object returns "?". With
	 * isIgnoreKeySet, time_stamp entries are skipped, so the cache key stays the same across calls
	 * that differ only by timestamp.
	 */
	public static String encodeParameters(ServiceParameters params, boolean isIgnoreKeySet) {
		if (params != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("?");
			for (int j = 0; j < params.size(); j++) {
				if (j != 0) {
					sb.append("&");
				}
				String key = params.getKey(j);
				if (key == null) {
					key = "";
				}
				if (isIgnoreKeySet && "time_stamp".equals(key)) {
					continue;
				}
				String value = params.getValue(j);
				if (value == null) {
					value = "";
				}
				sb.append(URLEncoder.encode(key) + "=" + URLEncoder.encode(value));
			}
			return sb.toString();
		}
		return "";
	}

	private ServiceResult fetchFromNet() {
		try {
			checkNetworkAvailable();
		} catch (NetworkConnectionException e) {
			// With no connection, no request is attempted.
			return ServiceResult.makeNetworkUnavailableResult();
		}

		ServiceResult result = null;

		try {
			// The method name is matched case-insensitively. Any other value leaves result null,
			// and makeRequest returns that null unchanged.
			if (METHOD_GET.equalsIgnoreCase(mMethod)) {
				
				result = doGet();

			} else if (METHOD_POST.equalsIgnoreCase(mMethod)) {
				result = doPost();
			}

		} catch (Exception e) {
			e.printStackTrace();
			result = ServiceResult.makeExceptionResult(e);
		} catch (Error e) {
			// Errors, unlike Exceptions, are reported as network unavailable rather than as an
			// exception result.
			result = ServiceResult.makeNetworkUnavailableResult();
		}

		return result;
	}

	/**
	 * 根据URL协议获取HTTP或HTTPS客户端
	 * 
	 * @return HttpClient对象
	 */
	private HttpClient getHttpClient(String strUrl) {
		URL url;
		try {
			url = new URL(strUrl);
			// Only the "http" scheme gets a plain DefaultHttpClient; any other scheme, https
			// included, gets HttpClientManager's client. A malformed URL surfaces as an unchecked
			// throw.
			if ("http".equalsIgnoreCase(url.getProtocol())) {
				return new DefaultHttpClient();
			} else {
				/*
				 * Set HTTPS scheme registry
				 */
				return HttpClientManager.getHttpsClient();
			}

		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	public static String makeUrl(String baseUrl, ServiceParameters parameters) {
		// Produces the same URL that doGet requests.
		return baseUrl + encodeParameters(parameters);
	}

	/**
	 * 处理服务器返回结果 状态码非2xx时返回失败结果
	 * 
	 * @param resp
	 *            服务器返回数据(原生)
	 * @return 服务器返回结果对象(处理后)
	 */
	private ServiceResult processResponse(HttpResponse resp) {
		InputStream input;
		try {

			// The body is read and decoded before the status is checked, so non-2xx bodies can
			// still be logged. Only CRLF pairs are removed; a lone \n stays.
			input = resp.getEntity().getContent();
			byte[] data = readStream(input);
			String msg = new String(data, mEncoding);
			msg = msg.replaceAll("\r\n", "");

			int statusCode = resp.getStatusLine().getStatusCode();
			// Integer division selects the 2xx range: 204/100 is 2 and counts as success, while
			// 304/100 is 3 and counts as failure.
			if ((statusCode / 100) == 2) {

				return processResponseSuccess(msg);

			} else {

				return processResponseNotSuccess(msg);
			}

		} catch (Throwable e) {
			throw rethrow(e);
		}

	}

	private ServiceResult processResponseNotSuccess(String msg) {
		LogUtils.i("service: " + mUrl + ", msg: " + msg);
		return ServiceResult.makeResultCodeNot200Result();
	}

	private ServiceResult processResponseSuccess(String msg) throws JSONException {
		ServiceResult serviceResult = null;
		// An empty 2xx body yields null rather than an error. Invalid JSON throws JSONException,
		// which processResponse rethrows.
		if (msg != null && msg.length() > 0) {

			JSONObject json = new JSONObject(msg);

			serviceResult = ServiceResult.makeResult(msg);
			serviceResult.setJsonData(json);

		}

		return serviceResult;
	}

	/**
	 * Closes both streams, the input stream also when reading fails.
	 */
	public static byte[] readStream(InputStream inputStream) throws IOException {
		// Copies 1024-byte chunks until read returns -1.
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			while ((len = inputStream.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
		} finally {
			inputStream.close();
		}
		bos.close();
		byte[] data = bos.toByteArray();
		return data;
	}

	private void setPostRequestEntity(HttpPost request) {
		try {
			// Without files, the body is a UTF-8 form-urlencoded entity. With files, it is
			// multipart: string keys and values are URL-encoded once, and file part names are
			// URL-encoded twice.
			if (mParams.fileSize() == 0) {

				List<NameValuePair> parMapList = new ArrayList<NameValuePair>();
				for (int i = 0; i < mParams.size(); i++) {
					NameValuePair h = new BasicNameValuePair(mParams.getKey(i), mParams.getValue(i));
					parMapList.add(h);
				}

				request.setEntity(new UrlEncodedFormEntity(parMapList, HTTP.UTF_8));
				
			} else {

				MultipartEntity entity = new MultipartEntity();
				for (int i = 0; i < mParams.size(); i++) {

					StringBody stringBody = new StringBody(URLEncoder.encode(mParams.getValue(i)));
					entity.addPart(URLEncoder.encode(mParams.getKey(i)), stringBody);
				}
				for (int i = 0; i < mParams.fileSize(); i++) {
					ServiceParameters.mimeFile mime = mParams.getFileValue(i);
					FileBody body = new FileBody(mime.file, mime.mineType);
					String key = mParams.getFileKey(i);

					entity.addPart(URLEncoder.encode(URLEncoder.encode(key)), body);
				}
				request.setEntity(entity);

			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	public ServiceResult fetchFromJsonCache(String mFinalUrl) {
			// Loading the expire time here is a side effect that later caching in makeRequest
			// reuses.
			if (mJsonExpireTime== EXPIRE_TIME_INIT) {
				mJsonExpireTime = JsonCache.getExpireTime(mFinalUrl);
			}
			
			ServiceResult result=null;
			if(isQueryCache){
				String msg = JsonCache.getJson(mContext,mFinalUrl);
				// The "no_record" string marks a cache miss. A cached string that is not valid
				// JSON is only logged, and the method returns null.
				if (!"no_record".equals(msg)) {
					try {
						JSONObject json = new JSONObject(msg);
						result = ServiceResult.makeResult(json);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return result;
	}

	public String getRequestMD5() {
		// Hashes the full GET-style URL, time_stamp included. makeAsyncTask stores the hash as the
		// task's mMd5.
		String requrlString =mUrl+encodeParameters(mParams);
		String md5 =MD5.Md5(requrlString);
		return md5;
	}

	public AsyncServiceTask makeAsyncTask(String postToUrl, IAsyncServiceTaskListener taskListener) {
		// postToUrl and this request are handed to AsyncServiceTask; the overload below differs
		// only by also passing mtk.
		AsyncServiceTask task = new AsyncServiceTask(postToUrl, this, taskListener);
		task.mMd5 = getRequestMD5();
		
		return task;
	}
	
	public AsyncServiceTask makeAsyncTask(String postToUrl, String mtk, IAsyncServiceTaskListener taskListener) {
		AsyncServiceTask task = new AsyncServiceTask(postToUrl,mtk, this, taskListener);
		task.mMd5 = getRequestMD5();
		return task;
	}
	
	@Override
	public ServiceResult makeRequest() {
		ServiceResult result = null;
		try {
			
			if(mForceFromNet){
				result = fetchFromNet();
			}else{
				result = fetchFromNet();
			}
			
			// A null result, an error, or a nonzero status skips caching and is returned as is.
			if (result != null && result.getError() == null && result.getStatus() == 0) {

				String mFinalUrl = mUrl + encodeParameters(mParams, true) + "?method=" + mMethod;
				if (mJsonExpireTime == EXPIRE_TIME_INIT) {
					mJsonExpireTime = JsonCache.getExpireTime(mFinalUrl);
				}
				
				JsonCache.saveJson(mContext, mFinalUrl, result.getData(), mJsonExpireTime);
			}

			return result;
		} catch (Exception e) {
			// Also catches failures thrown by JsonCache.saveJson, turning them into an exception
			// result.
			e.printStackTrace();
			result = ServiceResult.makeExceptionResult(e);
		}
		return result;
	}

	/**
	 * Fire-and-forget GET: network state is checked but ignored, the response is read and
	 * dropped, and all exceptions are discarded.
	 */
	public void sendServiceTaskWithNoResult() {
		try {
			checkNetworkAvailable();
		} catch (NetworkConnectionException e1) {
		}
		try {
			String strUrl = mUrl + encodeParameters(mParams);

			LogUtils.i("TLog GET url: " + strUrl);

			HttpGet httpget = new HttpGet(strUrl);
			
			HttpClient client = getHttpClient(strUrl);
			
			// consume drains the response entity so its stream is closed.
			EntityUtils.consume(client.execute(httpget).getEntity());
		} catch (Exception e) {
			
		}
	}

	/**
	 * Affects only how later responses are decoded.
	 */
	public void setEncoding(String encoding) {
		mEncoding = encoding;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
