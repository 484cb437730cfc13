/*
 * Checks how the engine maps game values for TalkingData and ReYun, for the MTP anti-cheat login
 * report and for the clock call, by reading back Logcat lines and the Host's captured stderr.
 * Dropped inputs leave no line, so each expected list also shows which values are rejected.
 */
package org.cocos2dx.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.tencent.tmgp.ysdr.Host;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxSystemTime;
import org.cocos2dx.sdk.JavaForReYun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The engine's analytics, anti-cheat login report and clock calls. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	/**
	 * Messages logged under the tag, in order, so a whole call sequence compares as one string.
	 */
	private static List<String> calls(String tag) {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			calls.add(item.msg);
		}
		return calls;
	}

	@Test
	public void talkingDataGetsTheMappedValues() {
		// Traced against the list: setAccountType logs nothing before setAccount. Type 3 gives QQ,
		// 15 gives TYPE10 and 16 is dropped; gender 2 gives FEMALE and 3 is dropped. Event e1,
		// with an empty first key, is dropped whole, while e2 only loses its empty-keyed pair.
		JavaForTalkingdata.setAccountType(3);
		assertEquals(0, calls("TalkingData").size());
		JavaForTalkingdata.setAccount("acc");
		JavaForTalkingdata.setAccountType(3);
		JavaForTalkingdata.setAccountType(15);
		JavaForTalkingdata.setAccountType(16);
		JavaForTalkingdata.setGender(2);
		JavaForTalkingdata.setGender(3);
		JavaForTalkingdata.setLevel(7);
		JavaForTalkingdata.onChargeRequest("o1", "iap", 6.0, "CNY", 60.0, "QQ");
		JavaForTalkingdata.onEvent("e1", "", "x", "d2", "c2", "d3", "c3");
		JavaForTalkingdata.onEvent("e2", "d1", "c1", "", "x", "d3", "c3");
		assertEquals("[[setAccount, acc], [setAccountType, acc, QQ], [setAccountType, acc, TYPE10], [setGender, acc, FEMALE], "
				+ "[setLevel, acc, 7], [onChargeRequest, o1, iap, 6.0, CNY, 60.0, QQ], [onEvent, e2, {d1=c1, d3=c3}]]",
				calls("TalkingData").toString());
	}

	@Test
	public void reYunGetsTheMappedValues() {
		// Gender 0 gives F; login gender 2 gives UNKNOWN and 5 drops the call; quest 1 gives c and
		// 3 is dropped; e1 is dropped for its empty first key and e2 omits its empty pair.
		JavaForReYun.setRegisterWithAccountID("acc", "QQ", 0, "20", "s1", "g1");
		JavaForReYun.setLoginWithAccountID("acc", 3, "s1", "g1", 2, "20");
		JavaForReYun.setLoginWithAccountID("acc", 3, "s1", "g1", 5, "20");
		JavaForReYun.setQuest("acc", 1, "q");
		JavaForReYun.setQuest("acc", 3, "q");
		JavaForReYun.setPayment("t1", "QQ", "CNY", 6f, 60f, "gem", 1, 3);
		JavaForReYun.setEvent("e1", "", "x", "d2", "c2", "", "");
		JavaForReYun.setEvent("e2", "d1", "c1", "d2", "c2", "", "");
		assertEquals("[[setRegisterWithAccountID, acc, QQ, F, 20, s1, g1], [setLoginWithAccountID, acc, 3, s1, g1, UNKNOWN, 20], "
				+ "[setQuest, acc, c, q], [setPayment, t1, QQ, CNY, 6.0, 60.0, gem, 1, 3], [setEvent, e2, {d1=c1, d2=c2}]]",
				calls("ReYun").toString());
	}

	@Test
	public void mtpReportsEachLoginKindToTheAntiCheatEngine() throws Exception {
		// Login kinds map to 99 for visitor, 1 for QQ and 2 for WeChat in each onUserLogin line.
		Host host = new Host();
		JavaForMTP.onVisitorLoginMTP("v", "r1");
		JavaForMTP.onQQLoginMTP("q", "r2");
		JavaForMTP.onWXLoginMTP("w", "r3");
		assertTrue(host.stderr().contains("[tersafe2] onUserLogin 99 0 v r1\n[tersafe2] onUserLogin 1 0 q r2\n[tersafe2] onUserLogin 2 0 w r3"));
		host.finish();
	}

	@Test
	public void theClockIsTheBootClockAndTheLogOnlyCallsLog() {
		assertEquals(SystemClock.elapsedRealtime(), Cocos2dxSystemTime.ElapsedRealtime());
		JavaForSDKFrameWork.accountChange(1, "x");
		JavaForSDKFrameWork.sendToSDK(2, "y");
		assertEquals(2, calls("cocos2d-x debug info").size());
	}
}
