/*
 * Drives the Java entry points of TssJavaMethod the way the native library would, against a game
 * activity that setUp starts through Host. Each check reads what was sent back from the lines
 * printed to stderr with the "[tersafe2] " prefix. setUp installs a recording default
 * uncaught-exception handler before the game starts. tearDown finishes the activities, puts the
 * earlier handler back and clears the crash handler's static instance. Tests that wait on
 * background work call host.run in 20 ms steps, up to 100 times.
 */
package com.tencent.tersafe2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.Signature;
import android.os.PowerManager;
import android.util.Base64;
import android.widget.TextView;

import com.tencent.tersafe2.bugtrace.UncaughtExceptionHandler;
import com.tencent.tmgp.ysdr.AppActivity;
import com.tencent.tmgp.ysdr.Host;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.ext.JavaForCrashHandler;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Java handlers the anti-cheat native library calls, driven as it would after the start. */
@RunWith(RobolectricTestRunner.class)
public class AntiCheatTest {
	/** A self-signed RSA certificate (CN=ysdr), as an app signature. */
	private static final String CERT = "MIIBOTCB5KADAgECAgkA/jqyLPFZW98wDQYJKoZIhvcNAQELBQAwDzENMAsGA1UEAxMEeXNkcjAgFw0yNjEyMTMwMTQwNTlaGA8yMTI2MTExOTAxNDA1OVowDzENMAsGA1UEAxMEeXNkcjBcMA0GCSqGSIb3DQEBAQUAA0sAMEgCQQCTdtpdOrno13aEbO/K2g8ykPZT5wD5ucawdc0aUwfsLwAu/yvyJezVdOfypJVCogQpF2972R8pzv4Wt73h7wctAgMBAAGjITAfMB0GA1UdDgQWBBQB0dkxRi6iYM4D7ZuKhZuAHeBE4DANBgkqhkiG9w0BAQsFAANBADj/0m4r9c3I8zYIjExZMLfZE7ASgyEGV0m2wvTSm7eCtgTpzuJLtO4Aqwtb7BKhP7I0a47QFY6rKFRzX076Cbw=";
	private Host host;
	private AppActivity game;
	/**
	 * The default handler found before setUp replaced it; tearDown puts it back so later test
	 * classes see the runner's own handler.
	 */
	private Thread.UncaughtExceptionHandler before;
	/** What reached the platform's handler, the one in place before the game started. */
	private final List<Throwable> platform = new ArrayList<Throwable>();

	@Before
	public void setUp() throws Exception {
		before = Thread.getDefaultUncaughtExceptionHandler();
		// Installed before startGame, so any handler the game installs comes after this one; the
		// crash test expects the crash to be passed on here exactly once.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable ex) {
				platform.add(ex);
			}
		});
		// Host is built first because its constructor redirects System.err into the buffer that
		// sent() reads, so output printed during startGame is captured too.
		host = new Host();
		game = host.startGame();
	}

	@After
	public void tearDown() throws Exception {
		// finish destroys every activity and restores System.err, which has to happen before the
		// earlier handler is restored below.
		host.finish();
		Thread.setDefaultUncaughtExceptionHandler(before);
		// The next test is a new process: the game's crash handler is made anew.
		Field single = JavaForCrashHandler.class.getDeclaredField("m_single");
		// The field is not public, so it is opened by reflection; being static, it is set with a
		// null target.
		single.setAccessible(true);
		single.set(null, null);
	}

	/** What the native library was sent since the start, one entry a send. */
	private List<String> sent() throws Exception {
		List<String> sent = new ArrayList<String>();
		// Splits only where a newline is followed by the prefix, so a sent value that holds
		// newlines of its own, such as a crash report with its "\n[stack]:" part, stays one entry.
		for (String part : host.stderr().split("\n(?=\\[tersafe2\\] )")) {
			// Only sends are kept; other native lines such as "[tersafe2] init 0" are skipped.
			if (part.startsWith("[tersafe2] send")) {
				// The prefix is cut and a trailing newline removed (the last part keeps its line
				// end after the split), so entries compare equal to strings like "sendStr
				// app_ver:2.0.0".
				sent.add(part.substring("[tersafe2] ".length()).replaceAll("\\n$", ""));
			}
		}
		return sent;
	}

	/**
	 * With nothing sent the index is -1 and get throws, which fails the calling test.
	 */
	private String last() throws Exception {
		List<String> sent = sent();
		return sent.get(sent.size() - 1);
	}

	/**
	 * Keeps the text between the first space and the first colon, in first-seen order and without
	 * repeats: "sendStr jar_ver:1.5.0.341662" gives "jar_ver", and "sendCmd isEnable:bugtrace"
	 * gives "isEnable".
	 */
	private static List<String> keys(List<String> sent) {
		List<String> keys = new ArrayList<String>();
		for (String s : sent) {
			String key = s.substring(s.indexOf(' ') + 1).split(":")[0];
			if (!keys.contains(key)) {
				keys.add(key);
			}
		}
		return keys;
	}

	@Test
	public void collectSysInfoSendsTheDeviceFactsThenDone() throws Exception {
		// Gives the installed package one signature made from CERT, so collectSysInfo finds a
		// signature on the package.
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures =
				new Signature[] { new Signature(Base64.decode(CERT, Base64.DEFAULT)) };
		TssJavaMethod.collectSysInfo();
		// Waits until the closing isEnable:bugtrace command appears in stderr, or until 100 steps
		// of 20 ms have passed.
		for (int i = 0; i < 100 && !host.stderr().contains("isEnable:bugtrace"); i++) {
			host.run(20);
		}
		List<String> sent = sent();
		// Keys are taken only from the jar_ver send onward, so sends made during startGame are
		// left out; if that exact entry is missing, indexOf gives -1 and subList throws.
		List<String> keys = keys(sent.subList(sent.indexOf("sendStr jar_ver:1.5.0.341662"), sent.size()));
		// Compared as an ordered list, so this pins both which facts are sent and their order,
		// with isEnable last.
		assertEquals(Arrays.asList("jar_ver", "jar_ns", "app_ver", "data_path", "cert2", "app_name", "android_id", "package_name",
				"cache_dir", "files_dir", "installed_app", "network", "model", "brand", "fingerprint", "cpuabi", "wifi_mac_addr",
				"wifi_ssid", "rom", "android_ver", "serial", "pruduct", "hardware", "java_cmd", "isEnable"), keys);
		assertTrue(sent.contains("sendStr package_name:com.tencent.tmgp.ysdr"));
		assertTrue(sent.contains("sendStr installed_app:com.tencent.tmgp.ysdr"));
		assertTrue(sent.contains("sendStr files_dir:" + game.getFilesDir().getAbsolutePath()));
		assertTrue(sent.contains("sendStr app_ver:2.0.0"));
		assertTrue(sent.contains("sendStr java_cmd:done"));
		assertEquals("sendCmd isEnable:bugtrace", last());
	}

	@Test
	public void certModulusAndScreenState() throws Exception {
		// The package has no signature yet, so the modulus is sent as the text NULL.
		TssJavaMethod.getCertModulus();
		assertEquals("sendStr cert_modulus:NULL", last());
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures =
				new Signature[] { new Signature(Base64.decode(CERT, Base64.DEFAULT)) };
		TssJavaMethod.getCertModulus();
		assertEquals("sendStr cert_modulus:305C300D06092A864886F70D0101010500034B0030480241009376DA5D3AB9E8D776846CEFCADA0F3290F653E7"
				+ "00F9B9C6B075CD1A5307EC2F002EFF2BF225ECD574E7F2A49542A20429176F7BD91F29CEFE16B7BDE1EF072D0203010001", last());

		// The PowerManager shadow starts with the screen on, so the two sends differ only by the
		// turnScreenOn(false) call between them.
		TssJavaMethod.isScreenOn();
		assertEquals("sendStr screen_on:true", last());
		shadowOf((PowerManager) game.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
		TssJavaMethod.isScreenOn();
		assertEquals("sendStr screen_on:false", last());
	}

	private static AlertDialog box() {
		// Robolectric's most recently created dialog, whether or not it is showing; the cast fails
		// if it is not an AlertDialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String message() {
		return ((TextView) box().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void messageBoxesShowOnTheActivityInFront() throws Exception {
		// Commands are fields split by "|"; host.run(50) after each one lets the main looper show
		// or dismiss the box before it is checked.
		TssJavaMethod.sendCmd("showMsgBox|1|first notice");
		host.run(50);
		assertTrue(box().isShowing());
		assertEquals("first notice", message());
		assertEquals("确定", box().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		box().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.run(50);
		assertFalse(box().isShowing());

		// The command holds a backslash followed by n, which the box shows as a real line break.
		TssJavaMethod.sendCmd("showMsgBox|2|second\\nnotice|false");
		host.run(50);
		assertEquals("second\nnotice", message());

		// In this ten-field form the message is B followed by "one" and "two", and the button
		// reads OK(5); one more second of host time turns it to OK(4).
		TssJavaMethod.sendCmd("showMsgBox|8|A|B|OK|com.example.cheat|one|two|5|true");
		host.run(50);
		assertEquals("B\none\ntwo", message());
		assertEquals("OK(5)", box().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		host.run(1000);
		assertEquals("OK(4)", box().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

		// With 0 and false in the last two fields, com.example.cheat is listed under B and the
		// button carries no count.
		TssJavaMethod.sendCmd("showMsgBox|8|A|B|OK|com.example.cheat|one|two|0|false");
		host.run(50);
		assertEquals("B\ncom.example.cheat\none\ntwo", message());
		assertEquals("OK", box().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		box().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.run(50);

		// An empty button-text field still shows the box, this time with C as its first line.
		TssJavaMethod.sendCmd("showMsgBox|8|A|C||com.example.cheat|one|two|0|false");
		host.run(50);
		assertTrue(box().isShowing());
		assertEquals("C\ncom.example.cheat\none\ntwo", message());
	}

	@Test
	public void bugtraceReportsCrashesOnceEnabled() throws Exception {
		// Before the bugtrace feature is on, these commands send nothing, so neither jstack: nor
		// unitycrash: appears.
		TssJavaMethod.sendCmd("crash-setcurrentthreadinfo");
		TssJavaMethod.sendCmd("crash-reportcsharpexception cause:X stack:Y");
		assertFalse(host.stderr().contains("jstack:") || host.stderr().contains("unitycrash:"));

		// Enabling the feature sends the init command with the app's private Bugtrace directory
		// and makes the bugtrace UncaughtExceptionHandler the default.
		TssJavaMethod.sendCmd("feature:bugtrace:100");
		assertEquals("sendCmd call init_bugtrace:" + game.getDir("Bugtrace", Context.MODE_PRIVATE).getAbsolutePath(), last());
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(handler instanceof UncaughtExceptionHandler);

		TssJavaMethod.sendCmd("crash-setcurrentthreadinfo");
		// The report starts with the id of the thread that sent the command, here the test thread.
		assertTrue(last().startsWith("sendCmd jstack:Thread:" + Thread.currentThread().getId() + ":"));
		TssJavaMethod.sendCmd("crash-setallthreadinfo");
		assertTrue(last().startsWith("sendCmd jthread:===Thread state:"));
		TssJavaMethod.sendCmd("crash-reportcsharpexception cause:NullRef stack:at Game.Update()");
		assertEquals("sendCmd unitycrash:[cause]:NullRef \n[stack]:at Game.Update()", last());

		// The game is restarted before the crash; the final check shows that the default handler
		// is then a JavaForCrashHandler.
		game.finish();
		host.run(50);
		game = host.startGame();
		Thread crashing = new Thread(new Runnable() {
			public void run() {
				throw new IllegalStateException("boom");
			}
		});
		crashing.start();
		// The exception is left uncaught on a new thread, so it goes to the default handler; join
		// waits for that handling to finish before the counts are taken.
		crashing.join();
		List<String> crashes = new ArrayList<String>();
		for (String s : sent()) {
			if (s.startsWith("sendCmd jcrash:")) {
				crashes.add(s);
			}
		}
		// One jcrash send, one JavaForCrashHandler log and one exception at the recording handler
		// from setUp: the crash is reported once and passed on once.
		assertEquals(1, crashes.size());
		assertTrue(crashes.get(0).startsWith("sendCmd jcrash:[cause]:java.lang.IllegalStateException: boom\n[stack]:[00]"));
		assertEquals(1, org.robolectric.shadows.ShadowLog.getLogsForTag("JavaForCrashHandler").size());
		assertEquals(1, platform.size());
		assertEquals("boom", platform.get(0).getMessage());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof JavaForCrashHandler);
	}

	@Test
	public void getServicesListsTheRunningServices() throws Exception {
		ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
		service.process = "com.example.helper";
		// The ActivityManager shadow is given a single running service whose only field set is its
		// process name.
		shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(service));
		TssJavaMethod.sendCmd("getservices");
		for (int i = 0; i < 100 && !host.stderr().contains("r_s_end"); i++) {
			host.run(20);
		}
		List<String> sent = sent();
		// The last three sends wrap the list in begin and end markers, with one r_service_name
		// entry holding the service's process field.
		assertEquals(Arrays.asList("sendCmd r_s_beg", "sendStr r_service_name:com.example.helper", "sendCmd r_s_end"),
				sent.subList(sent.size() - 3, sent.size()));
	}
}
