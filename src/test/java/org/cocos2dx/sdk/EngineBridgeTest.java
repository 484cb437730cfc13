/*
 * Runs the engine's SDK calls end to end under Robolectric: MSDK login and wake-ups, logout, Midas
 * pay set-up and payment, props pays and shares. Each test reads the outcome back from the
 * engine's string store, from MSDK and Midas Logcat lines and from toasts. It also reads the
 * Host's stderr and SDKPlatformCall.json, which record what reached the engine. setUp starts the
 * game and resets the state the tests share before each one.
 */
package org.cocos2dx.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.tmgp.ysdr.AppActivity;
import com.tencent.tmgp.ysdr.Host;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.ext.JavaForSDKFrameWork;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The engine's calls into the SDK bridges, made after AppActivity has set them up. */
@RunWith(RobolectricTestRunner.class)
public class EngineBridgeTest {
	private Host host;
	private AppActivity game;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		game = host.startGame();
		// The Midas paid flag is static, so it goes back to unpaid; forcing isCanClickLogin true
		// keeps the login guard from refusing a test's first login.
		APMidasPayAPI.answerPaidForTest(false);
		JavaForSimpleMSDK.getInstance().isCanClickLogin = true;
		WGPlatform.WGLogout();
		JavaForSimpleMSDK.getInstance().MSDKLoginOut();
	}

	@After
	public void tearDown() {
		host.finish();
	}

	static String engine(String key) {
		return JavaForSDKFrameWork.nativeGetSDKExternStringValue(key);
	}

	/**
	 * Throws if no platform call file has been written yet.
	 */
	private String platformCall() throws Exception {
		return new String(Files.readAllBytes(new File(game.getFilesDir(), "SDKPlatformCall.json").toPath()), "UTF-8");
	}

	/**
	 * Delivered means the file holds handle SDKPlatformCall, state 1 and this extStr, and stderr
	 * shows registerCallInfoFile directly followed by performCallBackFile.
	 */
	private void assertPlatformCall(String extStr) throws Exception {
		JSONObject json = new JSONObject(platformCall());
		assertEquals("SDKPlatformCall", json.getString("handle"));
		assertEquals(1, json.getInt("nState"));
		assertEquals(extStr, json.getString("extStr"));
		assertTrue(host.stderr().contains("[engine] registerCallInfoFile SDKPlatformCall 1 " + extStr + "\n[engine] performCallBackFile SDKPlatformCall 0 0"));
	}

	/**
	 * True when any message under the tag starts with start, so calls match on their leading
	 * arguments.
	 */
	private static boolean logged(String tag, String start) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.startsWith(start)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Registers a bare PackageInfo so the package manager reports that package as installed.
	 */
	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void aQqLoginReachesTheEngineWithItsTokens() throws Exception {
		// Tag 2 is a QQ login: token type 1 fills both OpenKey and AccessToken, type 2 fills
		// PayToken, and Midas is set up with kp_actoken.
		JavaForSDKFrameWork.openSDKLoginView(2, "");
		host.run(200);
		assertTrue(logged("MSDK", "[WGLogin, ePlatform_QQ]"));
		assertTrue(logged("MSDK", "[WGQueryQQMyInfo]"));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		LoginRet ret = new LoginRet();
		WGPlatform.WGGetLoginRecord(ret);
		assertEquals("QQ", engine("LoginType"));
		assertEquals(ret.open_id, engine("OpenId"));
		assertEquals(ret.open_id, engine("UserName"));
		assertEquals(WeGame.getInstance().getLocalTokenByType(1), engine("OpenKey"));
		assertEquals(WeGame.getInstance().getLocalTokenByType(1), engine("AccessToken"));
		assertEquals(WeGame.getInstance().getLocalTokenByType(2), engine("PayToken"));
		assertEquals(ret.pf_key, engine("PfKey"));
		assertTrue(JavaForSimpleMSDK.getInstance().midasPay);
		assertTrue(logged("Midas", "init offerId=YOUR_MIDAS_APP_ID openId=" + ret.open_id + " sessionType=kp_actoken"));

		// SDKLoginIn reaches the engine only after the longer wait.
		host.run(1600);
		assertPlatformCall("SDKLoginIn");
	}

	@Test
	public void aWeChatLoginSetsItsAccessTokenAsOpenKey() throws Exception {
		JavaForSDKFrameWork.openSDKLoginView(3, "");
		host.run(200);
		assertEquals("WX", engine("LoginType"));
		assertEquals(WeGame.getInstance().getLocalTokenByType(3), engine("OpenKey"));
		assertEquals(WeGame.getInstance().getLocalTokenByType(3), engine("AccessToken"));
	}

	@Test
	public void aSecondLoginWithinThreeSecondsIsRefused() throws Exception {
		// Neither call reaches WGLogin within 2900; another 200 makes 3100, past three seconds, so
		// the tag 3 login logs its Weixin WGLogin during the call.
		JavaForSDKFrameWork.openSDKLoginView(1, "");
		JavaForSDKFrameWork.openSDKLoginView(2, "");
		host.run(2900);
		assertFalse(logged("MSDK", "[WGLogin"));
		host.run(200);
		JavaForSDKFrameWork.openSDKLoginView(3, "");
		assertTrue(logged("MSDK", "[WGLogin, ePlatform_Weixin]"));
	}

	@Test
	public void loginResultsOtherThanSuccess() throws Exception {
		// LoginRet flags traced: 1001 clears LoginType, shows a toast and registers
		// SDKLoginCancel; -2 sends SDKLocalInvalid; 2001 registers SDKLoginOut; 1004 retries as a
		// QQ QR-code login.
		MsdkCallback callback = new MsdkCallback(game);
		LoginRet ret = new LoginRet();
		ret.flag = 1001;
		JavaForSDKFrameWork.nativeSetSDKExternStringValue("LoginType", "QQ");
		callback.OnLoginNotify(ret);
		assertEquals("", engine("LoginType"));
		assertEquals("登录授权失败", ShadowToast.getTextOfLatestToast());
		host.run(1600);
		assertTrue(host.stderr().contains("[engine] registerCallInfo SDKPlatformCall 1 SDKLoginCancel"));

		ret.flag = -2;
		callback.OnLoginNotify(ret);
		host.run(100);
		assertPlatformCall("SDKLocalInvalid");

		ret.flag = 2001;
		callback.OnLoginNotify(ret);
		host.run(1100);
		assertTrue(host.stderr().contains("[engine] registerCallInfo SDKPlatformCall 1 SDKLoginOut"));

		ret.flag = 1004;
		callback.OnLoginNotify(ret);
		assertTrue(logged("MSDK", "[WGQrCodeLogin, ePlatform_QQ]"));
	}

	@Test
	public void wakeUpsReachTheEngine() throws Exception {
		// A WeChat wake-up intent with flag 0 sets LoginType to NeedLogin, LoginTypeEx to WX and
		// UserName to the intent's open_id, then sends SDKLoginWakeup.
		Intent wakeup = new Intent().putExtra("flag", 0).putExtra("platform", WeGame.WXPLATID).putExtra("open_id", "WX-OPENID");
		host.newIntent(game, wakeup);
		host.run(1600);
		assertEquals("WX", engine("LoginTypeEx"));
		assertEquals("NeedLogin", engine("LoginType"));
		assertEquals("WX-OPENID", engine("UserName"));
		assertPlatformCall("SDKLoginWakeup");

		MsdkCallback callback = new MsdkCallback(game);
		// WakeupRet flags: 3003 sets DiffLoginIn to YES and sends SDKDiffLoginIn, 3001 sends
		// SDKNeedLoginIn, and another flag, here 9999, sends LoginOutAndLogin.
		WakeupRet ret = new WakeupRet();
		ret.platform = WeGame.QQPLATID;
		ret.flag = 3003;
		callback.OnWakeupNotify(ret);
		host.run(700);
		assertEquals("YES", engine("DiffLoginIn"));
		assertPlatformCall("SDKDiffLoginIn");

		ret.flag = 3001;
		callback.OnWakeupNotify(ret);
		host.run(700);
		assertPlatformCall("SDKNeedLoginIn");

		ret.flag = 9999;
		callback.OnWakeupNotify(ret);
		host.run(700);
		assertPlatformCall("LoginOutAndLogin");

		// After a QQ 3002 wake-up, a WeChat login request leaves LoginType at NeedLogin and
		// LoginTypeEx at QQ.
		ret.flag = 3002;
		callback.OnWakeupNotify(ret);
		JavaForSDKFrameWork.openSDKLoginView(3, "");
		host.run(200);
		assertEquals("NeedLogin", engine("LoginType"));
		assertEquals("QQ", engine("LoginTypeEx"));
		assertFalse(MsdkCallback.urlOpenQQ);
	}

	@Test
	public void logoutClearsBillingAndQqFlags() throws Exception {
		// Logout calls WGLogout and clears both midasPay and the qqLoginPlay flag the QQ login
		// set.
		JavaForSDKFrameWork.openSDKLoginView(2, "");
		host.run(200);
		assertTrue(JavaForSimpleMSDK.getInstance().qqLoginPlay);
		JavaForSDKFrameWork.accountLogout(0, "");
		assertTrue(logged("MSDK", "[WGLogout]"));
		assertFalse(JavaForSimpleMSDK.getInstance().midasPay);
		assertFalse(JavaForSimpleMSDK.getInstance().qqLoginPlay);
	}

	@Test
	public void paySetUpTakesTheEngineValuesOnceUntilLogout() throws Exception {
		// Traced: the first initSDKPay reads platform WX, the open id and mskd_openKey (spelled
		// so) and uses wc_actoken. A second call before logout is ignored, so no OPEN-QQ init is
		// logged. After logout it sets up again with kp_actoken and sets qqLoginPlay, and an empty
		// platform gives st_dummy.
		JavaForSDKFrameWork.nativeSetSDKExternStringValue("msdk_platform", "WX");
		JavaForSDKFrameWork.nativeSetSDKExternStringValue("msdk_open_id", "OPEN-WX");
		JavaForSDKFrameWork.nativeSetSDKExternStringValue("mskd_openKey", "KEY-WX");
		JavaForSDKFrameWork.initSDKPay(0, "");
		host.run(50);
		assertTrue(logged("Midas", "init offerId=YOUR_MIDAS_APP_ID openId=OPEN-WX sessionType=wc_actoken"));
		assertEquals("KEY-WX", JavaForSimpleMSDK.getInstance().openKey);

		JavaForSDKFrameWork.nativeSetSDKExternStringValue("msdk_platform", "QQ");
		JavaForSDKFrameWork.nativeSetSDKExternStringValue("msdk_open_id", "OPEN-QQ");
		JavaForSDKFrameWork.initSDKPay(0, "");
		host.run(50);
		assertFalse(logged("Midas", "init offerId=YOUR_MIDAS_APP_ID openId=OPEN-QQ"));

		JavaForSDKFrameWork.accountLogout(0, "");
		JavaForSDKFrameWork.initSDKPay(0, "");
		host.run(50);
		assertTrue(logged("Midas", "init offerId=YOUR_MIDAS_APP_ID openId=OPEN-QQ sessionType=kp_actoken"));
		assertTrue(JavaForSimpleMSDK.getInstance().qqLoginPlay);

		JavaForSDKFrameWork.accountLogout(0, "");
		JavaForSDKFrameWork.nativeSetSDKExternStringValue("msdk_platform", "");
		JavaForSDKFrameWork.initSDKPay(0, "");
		host.run(50);
		assertEquals("st_dummy", JavaForSimpleMSDK.getInstance().sessionType);
	}

	@Test
	public void paysAnswerUnpaidPaidOrNeedLogin() throws Exception {
		// launchPay posts its answer to the main looper, so each pay needs host.run before
		// checking. A guest pay uses msdk_userName and st_dummy and is answered unpaid. After a QQ
		// login and answerPaidForTest(true) it succeeds with SDKPaySuccess. A blank open id makes
		// launchPay ask for login, giving SDKPayNeedLoginIn.
		JavaForSDKFrameWork.nativeSetSDKExternStringValue("msdk_userName", "guest-1");
		JavaForSDKFrameWork.nativeSetSDKExternStringValue("msdk_zoneId", "3");
		JavaForSDKFrameWork.nativeSetSDKExternStringValue("msdk_saveValue", "60");
		JavaForSDKFrameWork.openSDKPayView(1, "");
		host.run(50);
		assertTrue(logged("Midas", "launchPay openId=guest-1 sessionType=st_dummy zoneId=3 saveValue=60"));
		assertEquals("支付失败.", ShadowToast.getTextOfLatestToast());

		JavaForSDKFrameWork.openSDKLoginView(2, "");
		host.run(200);
		APMidasPayAPI.answerPaidForTest(true);
		JavaForSDKFrameWork.openSDKPayView(2, "");
		host.run(50);
		assertTrue(logged("Midas", "launchPay openId=" + JavaForSimpleMSDK.getInstance().openId + " sessionType=kp_actoken zoneId=3"));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertPlatformCall("SDKPaySuccess");

		JavaForSDKFrameWork.accountLogout(0, "");
		JavaForSimpleMSDK.getInstance().openId = "";
		JavaForSDKFrameWork.openSDKPayView(3, "");
		host.run(50);
		assertPlatformCall("SDKPayNeedLoginIn");
	}

	@Test
	public void propsPaysSendASignedGoodsToken() throws Exception {
		// Expected goods: payitem is productId*saveValue*saveNum, here P1*6*2, and sig digests the
		// five values sorted as Java strings and joined without separators. Sorted, they run 1,
		// P1*6*2, T, YOUR_GOODS_APP_KEY, then gem*道具描述, since digits come before capitals and
		// capitals before lowercase.
		JavaForSDKFrameWork.nativeSetSDKExternStringValue("msdk_userName", "guest-1");
		JavaForSDKFrameWork.nativeSetSDKExternStringValue("msdk_saveValue", "6");
		JavaForSDKFrameWork.nativeSetSDKExternStringValue("mskd_goodsName", "gem");
		JavaForSDKFrameWork.nativeSetSDKExternStringValue("msdk_saveNum", "2");
		JavaForSDKFrameWork.nativeSetSDKExternStringValue("msdk_productId", "P1");
		JavaForSDKFrameWork.nativeSetSDKExternStringValue("msdk_appTransferData", "T");
		JavaForSimpleMSDK.getInstance().GuestPropsPay();
		host.run(50);
		String[] sorted = { "P1*6*2", "1", "gem*道具描述", "T", "YOUR_GOODS_APP_KEY" };
		java.util.Arrays.sort(sorted);
		String sig = new SHA().Digest(sorted[0] + sorted[1] + sorted[2] + sorted[3] + sorted[4]);
		assertEquals(40, sig.length());
		for (String part : new String[] { "payitem=P1*6*2", "appmode=1", "goodsmeta=gem*道具描述", "app_metadata=T", "sig=" + sig }) {
			// Each part is matched in the goods string of the latest launchPay line only.
			assertTrue(part, logged("Midas", "launchPay openId=guest-1 sessionType=st_dummy") && goods().contains(part));
		}
	}

	/**
	 * Takes the text after " goods=", which is 7 characters long, from the last Midas line holding
	 * it; empty if none.
	 */
	private static String goods() {
		String last = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Midas")) {
			if (item.msg.contains(" goods=")) {
				last = item.msg.substring(item.msg.indexOf(" goods=") + 7);
			}
		}
		return last;
	}

	@Test
	public void sharesGoToTheInstalledPlatformAndTheEngineHearsOfSuccess() throws Exception {
		// Traced: toScene 1 picks QZone for QQ and the timeline for WeChat; shareType 1 shares a
		// URL, 2 a photo and 3, with fopenid, a game-friend message.
		String json = "{\"toScene\":1,\"title\":\"T\",\"des\":\"D\",\"url\":\"http://u\",\"imgUrl\":\"http://i.png\",\"messageExt\":\"E\",\"shareType\":1}";
		JavaForSDKFrameWork.doGameShare(2, json);
		host.run(50);
		// Without the app installed the share only shows a toast; after install() it is sent and
		// G_ShareGame reaches the engine.
		assertEquals("未安装手机QQ", ShadowToast.getTextOfLatestToast());
		assertFalse(logged("MSDK", "[WGSendToQQ"));

		install("com.tencent.mobileqq");
		JavaForSDKFrameWork.doGameShare(2, json);
		host.run(50);
		assertTrue(logged("MSDK", "[WGSendToQQ, QQScene_QZone, T, D, http://u, http://i.png, 12]"));
		assertTrue(host.stderr().contains("[engine] performCallBack G_ShareGame 0 0"));

		JavaForSDKFrameWork.doGameShare(3, json);
		host.run(50);
		assertEquals("未安装手机微信", ShadowToast.getTextOfLatestToast());
		install("com.tencent.mm");
		JavaForSDKFrameWork.doGameShare(3, json);
		// No host.run here, so WeChat sends happen during doGameShare.
		assertTrue(logged("MSDK", "[WGSendToWeixinWithUrl, WechatScene_Timeline, T, D, http://u, MSG_INVITE"));
		JavaForSDKFrameWork.doGameShare(3, json.replace("\"shareType\":1", "\"shareType\":2"));
		assertTrue(logged("MSDK", "[WGSendToWeixinWithPhotoPath, WechatScene_Timeline, MSG_INVITE, http://i.png, E, WECHAT_SNS_JUMP_APP]"));
		JavaForSDKFrameWork.doGameShare(3, json.replace("\"shareType\":1", "\"shareType\":3,\"fopenid\":\"F\",\"previewText\":\"P\",\"msdkExtInfo\":\"X\",\"thumbMediaId\":\"M\""));
		assertTrue(logged("MSDK", "[WGSendToWXGameFriend, F, T, D, E, MSG_heart_send, M, X]"));
		JavaForSDKFrameWork.doGameShare(2, json.replace("\"shareType\":1", "\"shareType\":3,\"fopenid\":\"F\",\"previewText\":\"P\""));
		assertTrue(logged("MSDK", "[WGSendToQQGameFriend, 1, F, T, D, http://u, http://i.png, P, MSG_HEART_SEND]"));

		// Malformed JSON and JSON without the share fields are both dropped with no MSDK line.
		int sends = ShadowLog.getLogsForTag("MSDK").size();
		JavaForSDKFrameWork.doGameShare(2, "{\"toScene\":1");
		JavaForSDKFrameWork.doGameShare(2, "{\"toScene\":1}");
		assertEquals(sends, ShadowLog.getLogsForTag("MSDK").size());
	}

	@Test
	public void aFailedShareIsNotRewarded() throws Exception {
		ShareRet ret = new ShareRet();
		ret.flag = -1;
		new MsdkCallback(game).OnShareNotify(ret);
		host.run(50);
		assertFalse(host.stderr().contains("G_ShareGame"));
	}

	@Test
	public void theWeChatEntryHandsItsIntentToMsdkAndCloses() throws Exception {
		// Started on its own, the WeChat entry finishes at once without a toast.
		Activity entry = host.start(new Intent(RuntimeEnvironment.getApplication(), com.tencent.tmgp.ysdr.wxapi.WXEntryActivity.class));
		assertTrue(entry.isFinishing());
		assertNull(ShadowToast.getLatestToast());
		assertNotNull(game);
	}
}
