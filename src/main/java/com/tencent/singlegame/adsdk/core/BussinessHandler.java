/*
 * Singleton that funnels background work through a handler thread into a thread pool. post puts a
 * runnable into a FixedList, takes one item back out and sends it as a MSG_RUN_TASK message.
 * handleMessage then hands that runnable to the executor, as it does for the four public request
 * codes sent via sendMessageToLooper. postDelay skips this path and lets the handler run the
 * runnable directly after the delay. removeTask and removeAllTask only withdraw work still queued
 * on the handler; runnables already given to the executor keep running.
 */
package com.tencent.singlegame.adsdk.core;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 业务逻辑处理类
 */
public class BussinessHandler implements Handler.Callback {

    private HandlerThreadEx mHandlerThread;
    /**
     * Static, but assigned in the private constructor, so it exists only after getInstance has run
     * once.
     */
    private static ThreadPoolExecutor executor;
    private static final int MSG_RUN_TASK = 0x00000101;

    public static final int MSG_SEND_ADLIST_REQUEST_BEFORELOGIN = 0x00000301;
    public static final int MSG_SEND_ADLIST_REQUEST_AFTERLOGIN = 0x00000302;
    public static final int MSG_SEND_ADLIST_DOWNLOAD_LOG = 0x00000303;

    public static final int MSG_SEND_RECOMMEND = 0x00000304;
    private static final String TAG = "BussinessHandler";
    private static final int MSG_COMMPET_TASK = 0x00000201;
    private FixedList mTaskList;
    private static volatile BussinessHandler mInstance = null;

    private BussinessHandler() {
        mTaskList = new FixedList(5);
        mHandlerThread = new HandlerThreadEx("TaskHandlerThread", 10, this);

        final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
        // Core 2, max 4, 1-second keep-alive; with an unbounded LinkedBlockingQueue the pool stays
        // at 2 threads, because ThreadPoolExecutor adds threads beyond core only when the queue
        // refuses a task.
        executor = new ThreadPoolExecutor(2, 4, 1, TimeUnit.SECONDS, queue);
    }

    public static BussinessHandler getInstance() {
        // Unlocked fast path; volatile mInstance publishes the fully built instance, and the
        // recheck inside the lock stops two threads from both constructing.
        if (mInstance != null) {
            return mInstance;
        }
        synchronized (BussinessHandler.class) {
            if (mInstance != null) {
                return mInstance;
            }
            mInstance = new BussinessHandler();
            return mInstance;
        }
    }

    public Handler getHandler() {
        return mHandlerThread.getHandler();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_RUN_TASK: {

            try {
                final Runnable runnable = (Runnable) msg.obj;

                if (runnable != null) {
                    executor.execute(runnable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
            break;

        // These codes run exactly like MSG_RUN_TASK; an obj that is not a Runnable throws
        // ClassCastException, which is caught and printed.
        case MSG_SEND_ADLIST_REQUEST_BEFORELOGIN:
        case MSG_SEND_ADLIST_REQUEST_AFTERLOGIN:
        case MSG_SEND_ADLIST_DOWNLOAD_LOG:
        case MSG_SEND_RECOMMEND: {
            try {
                final Runnable runnable = (Runnable) msg.obj;

                if (runnable != null) {
                    executor.execute(runnable);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
            break;

        default:
            break;
        }

        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }

    public synchronized void post(Runnable runnable) {
        try {
            if (runnable != null) {
                // post(null) adds nothing but still takes one item from mTaskList and dispatches
                // it if non-null.
                mTaskList.add(runnable);
            }

            runnable = (Runnable) (mTaskList.remove());

            if (runnable != null) {
                // Message.obtain reuses pooled messages; a new Message is the fallback.
                Message message = Message.obtain();
                if (message == null) {
                    message = new Message();
                }
                message.obj = runnable;
                message.what = MSG_RUN_TASK;
                getHandler().sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void postDelay(Runnable r, long delayMillis) {
        // Bypasses mTaskList and the executor; removeTask cannot cancel it because it is not a
        // MSG_RUN_TASK message, though removeAllTask does.
        getHandler().postDelayed(r, delayMillis);
    }

    public void removeAllTask() {
        try {
            // A null token removes every pending callback and message, MSG_RUN_TASK included.
            getHandler().removeCallbacksAndMessages(null);
            if (mTaskList != null) {
                mTaskList.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void removeTask(Runnable runnable) {
        try {
            // Matches only MSG_RUN_TASK messages carrying this exact runnable; a copy still in
            // mTaskList or already on the executor is untouched.
            getHandler().removeMessages(MSG_RUN_TASK, runnable);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * For the public MSG_SEND_* codes; the caller builds the Message and must put a Runnable in
     * obj for anything to execute.
     */
    public synchronized void sendMessageToLooper(Message msg) {
        getHandler().sendMessage(msg);
    }

}
