/*
 * Wraps one request outcome built through static factories. The success factories store the
 * response text, and the JSON one stores the parsed object too; each failure factory sets a
 * negative status and an error text and stores no data. Callers compare getStatus with the STATUS_
 * constants before reading the data.
 */
package com.tencent.singlegame.adsdk.core;

import org.json.JSONObject;

/**
 * 服务请求结果：status 0 为成功，其余为失败并带有错误描述
 */
public class ServiceResult {
	public static final int STATUS_OK = 0;
	public static final int STATUS_TIMEOUT = -100;
	public static final int STATUS_NETWORK_UNAVAILABLE = -200;
	public static final int STATUS_EXCEPTION = -300;
	public static final int STATUS_NOT_200 = -400;

	private int mStatus;
	private String mError;
	private String mData;
	private JSONObject mJsonData;

	private ServiceResult(int status, String error, String data) {
		mStatus = status;
		mError = error;
		mData = data;
	}

	/**
	 * Only this factory and the JSON one give STATUS_OK; a result built from a string keeps
	 * getJsonObject null until setJsonData is called.
	 */
	public static ServiceResult makeResult(String data) {
		return new ServiceResult(STATUS_OK, null, data);
	}

	public static ServiceResult makeResult(JSONObject json) {
		// The text is rendered from the object, so getData and getJsonObject describe the same
		// content.
		ServiceResult result = new ServiceResult(STATUS_OK, null, json.toString());
		result.setJsonData(json);
		return result;
	}

	public static ServiceResult makeTimeoutResult() {
		return new ServiceResult(STATUS_TIMEOUT, "timeout", null);
	}

	public static ServiceResult makeNetworkUnavailableResult() {
		return new ServiceResult(STATUS_NETWORK_UNAVAILABLE, "network unavailable", null);
	}

	public static ServiceResult makeExceptionResult(Exception e) {
		// String.valueOf gives the exception's toString, its class name and message, or "null"
		// when the exception is null.
		return new ServiceResult(STATUS_EXCEPTION, String.valueOf(e), null);
	}

	public static ServiceResult makeResultCodeNot200Result() {
		return new ServiceResult(STATUS_NOT_200, "response code not 2xx", null);
	}

	public int getStatus() {
		return mStatus;
	}

	public String getError() {
		return mError;
	}

	public String getData() {
		return mData;
	}

	public JSONObject getJsonObject() {
		return mJsonData;
	}

	public void setJsonData(JSONObject json) {
		mJsonData = json;
	}
}
