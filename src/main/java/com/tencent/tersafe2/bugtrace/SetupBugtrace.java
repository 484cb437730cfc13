/*
 * Holds the static bugtrace state and formats Java stack traces for the native side. setupBugtrace
 * must run first: it asks native code to initialise into an app-private "Bugtrace" directory,
 * creates the Java uncaught-exception handler, sets mInitialized, and then reinstalls the handler.
 * Until then every sending method returns without sending, and GetCurrentThreadStack returns an
 * empty string. All stack lines share one format: a two-digit index in brackets followed directly
 * by the frame text.
 */
package com.tencent.tersafe2.bugtrace;

import android.content.Context;

import com.tencent.tersafe2.TssNativeMethod;
import com.tencent.tersafe2.TssSdkRuntime;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@SuppressWarnings("unused")
public class SetupBugtrace
{
    /**
     * Set only by setupBugtrace and never cleared in this class. It is the gate checked by every
     * sender here, by BugtraceAgent and by the handler class.
     */
    private static boolean mInitialized = false;
    /**
     * Set only by setBugtraceEnable and read only by isBugtraceEnable; it is independent of
     * mInitialized.
     */
    private static boolean mIsBugtraceEnable = false;
    /**
     * Created by initJavaBugtrace. setupBugtrace calls it directly after the init steps, so it
     * must be non-null by then.
     */
    private static UncaughtExceptionHandler mExceptionHandler;

    public static String GetCurrentThreadStack()
    {
        String stack = "";
        if (mInitialized) {
            StackTraceElement[] stackArray = Thread.currentThread().getStackTrace();
            for (int i = 0; i < stackArray.length; i++) {
                // "%02d" pads the index to two digits, so frame 7 reads "[07]"; indexes from 100
                // upward print three digits.
                String stackInfo = String.format("[%02d]", i) + stackArray[i].toString() + "\n";
                stack += stackInfo;
            }
        }

        return stack;
    }

    public static void SendAllThreadStackToNative()
    {
        if (!mInitialized) {
            return;
        }

        // The thread state is read separately after this snapshot is taken. A thread can therefore
        // be grouped under a state it reached after its stack was captured.
        Map<Thread, StackTraceElement[]> stackArrayHash = Thread.getAllStackTraces();
        // Threads are grouped by state so that the output can list states in enum order rather
        // than in map order.
        Map<Thread.State, Map<Thread, StackTraceElement[]>> stacksByThreadState = new HashMap<Thread.State, Map<Thread, StackTraceElement[]>>();
        if (stackArrayHash != null) {
            for (Iterator<Map.Entry<Thread, StackTraceElement[]>> i = stackArrayHash.entrySet().iterator(); i.hasNext(); ) {
                Map.Entry<Thread, StackTraceElement[]> stackArrayInfo = i.next();
                Thread t = stackArrayInfo.getKey();
                Thread.State t_state = t.getState();
                StackTraceElement[] stackArray = stackArrayInfo.getValue();

                // The inner map for a state is created the first time a thread in that state is
                // seen.
                Map<Thread, StackTraceElement[]> stacksOfThread = stacksByThreadState.get(t_state);
                if (stacksOfThread == null) {
                    stacksOfThread = new HashMap<Thread, StackTraceElement[]>();
                    stacksByThreadState.put(t_state, stacksOfThread);
                }
                stacksOfThread.put(t, stackArray);
            }
        }

        String jthread_content = "";
        // values() returns the states in declaration order. A state with no threads produces no
        // header.
        Thread.State[] states = Thread.State.values();
        for (Thread.State state : states) {
            Map<Thread, StackTraceElement[]> stacksByThreads = stacksByThreadState.get(state);

            if (stacksByThreads != null) {
                Iterator<Map.Entry<Thread, StackTraceElement[]>> threadsofstate = stacksByThreads.entrySet().iterator();
                int counter = stacksByThreads.size();
                // The count covers every thread in that state, including any whose stack is null
                // and so gets no "---thread" line. For example, three waiting threads give
                // "===Thread state:WAITING(3)".
                String thread_state = "===Thread state:" + state.name() + "(" + counter + ")\n";
                jthread_content += thread_state;

                while (threadsofstate.hasNext()) {
                    Map.Entry<Thread, StackTraceElement[]> thread_info = threadsofstate.next();
                    Thread t = thread_info.getKey();
                    StackTraceElement[] stackTrace = thread_info.getValue();

                    if (stackTrace != null) {
                        String threadInfo = "---thread:" + t.getId() + ":" + t.getName() + "\n";
                        jthread_content += threadInfo;

                        for (int st_index = 0; st_index < stackTrace.length; ++st_index) {
                            String stackInfo = String.format("[%02d]", st_index) + stackTrace[st_index].toString() + "\n";
                            jthread_content += stackInfo;
                        }
                    }
                }
            }
        }

        // Sent even when the snapshot is null or empty, in which case the command is just
        // "jthread:" with no content.
        TssNativeMethod.sendCmd("jthread:" + jthread_content);
    }

    public static void SendCurrentThreadStackToNative() throws java.io.UnsupportedEncodingException
    {
        if (mInitialized) {
            // The header "Thread:<id>:<name>" comes before the numbered frames, and the whole text
            // is sent with the "jstack:" prefix.
            String thread_content = "Thread:" + Thread.currentThread().getId() + ":" + Thread.currentThread().getName() + "\n";

            StackTraceElement[] stackArray = Thread.currentThread().getStackTrace();
            for (int i = 0; i < stackArray.length; i++) {
                String stackInfo = String.format("[%02d]", i) + stackArray[i].toString() + "\n";
                thread_content += stackInfo;
            }

            TssNativeMethod.sendCmd("jstack:" + thread_content);
        }
    }

    /**
     * Creates the Java handler. UncaughtExceptionHandler.setupUncaughtExceptionHandler returns
     * early unless mInitialized is already true, so setupBugtrace installs it after that.
     */
    public static void initJavaBugtrace()
    {
        if (!mInitialized) {
            mExceptionHandler = new UncaughtExceptionHandler();
            mExceptionHandler.setupUncaughtExceptionHandler();
        }
    }

    public static void initNativeBugtrace()
    {
        if (!mInitialized) {
            // The absolute path of the app-private "Bugtrace" directory of the current activity is
            // what native init receives after "call init_bugtrace:".
            File saveDir = TssSdkRuntime.getCurrentActivity().getDir("Bugtrace", Context.MODE_PRIVATE);
            if (!saveDir.exists()) {
            	saveDir.mkdirs();
            }
            TssNativeMethod.sendCmd("call init_bugtrace:" + saveDir.getAbsolutePath());
        }
    }

    public static boolean isBugtraceEnable()
    {
        return mIsBugtraceEnable;
    }

    public static boolean isBugtraceInitialized()
    {
        return mInitialized;
    }

    /**
     * One-way: nothing in this class sets the flag back to false.
     */
    public static void setBugtraceEnable()
    {
        mIsBugtraceEnable = true;
    }

    public static void setupBugtrace()
    {
        // mInitialized is set only after both init calls, and the Java handler installs itself
        // only once it is set, so its set-up runs again after that.
        if (!mInitialized) {
            // Native init runs first. If it throws, the exception propagates and mInitialized
            // stays false, so a later call repeats the whole sequence.
            initNativeBugtrace();
            initJavaBugtrace();
            mInitialized = true;
            mExceptionHandler.setupUncaughtExceptionHandler();
        }
    }
};
