/*
 * Lazily creates one shared BugtraceAgent through which callers report an exception cause and a
 * stack trace. The report is joined into one text and forwarded as a "unitycrash:" command to
 * TssNativeMethod.sendCmd, but only after SetupBugtrace reports that it is initialized.
 */
package com.tencent.tersafe2.bugtrace;

import com.tencent.tersafe2.TssNativeMethod;

@SuppressWarnings("unused")
public class BugtraceAgent
{
    private static BugtraceAgent instance = null;

    /**
     * Synchronized so that two threads making the first call cannot each create their own
     * instance.
     */
    public static synchronized BugtraceAgent getInstance()
    {
        if (instance == null) {
            instance = new BugtraceAgent();
        }

        return instance;
    }

    /**
     * Forwards a reported exception cause and its stack trace to the native side.
     */
    public void ReportException(String causeInfo, String javaStackTrace) throws java.io.UnsupportedEncodingException
    {
        // Nothing is sent unless setup has finished and both strings are non-null and non-empty,
        // so an empty cause or stack is dropped without notice. For example, cause "E" and stack
        // "s" produce "unitycrash:[cause]:E\n[stack]:s".
        if (SetupBugtrace.isBugtraceInitialized()) {
            if (causeInfo != null && causeInfo.length() != 0) {
                if (javaStackTrace != null && javaStackTrace.length() != 0) {
                    StringBuilder sb = new StringBuilder("[cause]:");
                    sb.append(causeInfo);
                    sb.append("\n");
                    sb.append("[stack]:");
                    sb.append(javaStackTrace);
                    TssNativeMethod.sendCmd("unitycrash:" + sb.toString());
                }
            }
        }
    }
}
