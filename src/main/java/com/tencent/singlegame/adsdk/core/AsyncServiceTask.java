/*
 * Runs one IServiceBase request and hands its ServiceResult, together with a token and an extra
 * string, to a listener at most once. run() calls makeRequest and turns any exception into a
 * network-unavailable result. cancelWithTimeoutResult may race with run(). Both deliver under this
 * object's lock and null the listener afterwards, so whichever gets there first wins and the other
 * delivers nothing.
 */
package com.tencent.singlegame.adsdk.core;

/**
 * 服务异步请求封装类
 */
public class AsyncServiceTask implements Runnable {

    /**
     * Set once a timeout has been reported.
     */
    private boolean mIsCanceledForTimeout = false;
    public String mMd5;
    private ServiceResult mResult;
    private IAsyncServiceTaskListener mListener;
    private IServiceBase mService;
    /**
     * Token and extra are not used by the request itself; they are passed back unchanged with the
     * result.
     */
    private String mToken;
    private String mExtra = "";

    public AsyncServiceTask(IServiceBase service,
            IAsyncServiceTaskListener lisener) {
        mService = service;
        mListener = lisener;
        mToken = "";
    }

    public AsyncServiceTask(String token, IServiceBase service,
            IAsyncServiceTaskListener lisener) {
        mToken = token;
        mService = service;
        mListener = lisener;
    }

    public AsyncServiceTask(String token, String extra, IServiceBase service,
            IAsyncServiceTaskListener lisener) {
        mExtra = extra;
        mToken = token;
        mService = service;
        mListener = lisener;
    }

    /**
     * 以超时结果取消请求
     */
    public synchronized void cancelWithTimeoutResult() {
        try {
            // The listener gets the timeout result once; run() then delivers nothing.
            if (mIsCanceledForTimeout == false) {
                if (mListener != null) {
                    mListener.onReturnAsyncResult(mToken, mExtra, ServiceResult.makeTimeoutResult());
                    mListener = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mResult = ServiceResult.makeTimeoutResult();
        mIsCanceledForTimeout = true;
    }

    @Override
    public void run() {

        try {
            // Runs outside the lock, so a slow request does not block cancelWithTimeoutResult from
            // delivering a timeout meanwhile.
            mResult = mService.makeRequest();
        } catch (Exception e) {
            mResult = ServiceResult.makeNetworkUnavailableResult();
        }

        // Lock shared with cancelWithTimeoutResult: if a timeout already fired, mListener is null
        // and this late result is dropped.
        synchronized (this) {
            if (mListener != null) {
                mListener.onReturnAsyncResult(mToken, mExtra, mResult);
                mListener = null;
            }
        }

    }
}
