/*
 * Runs the launcher's resource update against a FolderServer on port 18080 that serves a temporary
 * folder, into which setUp copies stubs/www/update/2dxlib.zip. The tests cover a newer, equal,
 * empty or unreachable version, and downloads that break or come back at another length.
 * serveVersion writes the version file and then starts the server, so a test that needs no server
 * yet simply does not call it. Two tests instead bind a JDK HttpServer to the same port that
 * answers with broken responses, and stop it themselves.
 */
package com.tencent.tmgp.ysdr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.FolderServer;

/** The launcher's resource update against the update server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ResourceUpdateTest {
	/**
	 * A fresh folder for each test, removed afterwards, so one test's version file never reaches
	 * the next.
	 */
	@Rule
	public TemporaryFolder www = new TemporaryFolder();
	private Host host;
	private FolderServer server;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		new File(www.getRoot(), "update").mkdirs();
		Files.copy(new File("stubs/www/update/2dxlib.zip").toPath(), new File(www.getRoot(), "update/2dxlib.zip").toPath());
	}

	@After
	public void tearDown() {
		host.finish();
		// The field is null when a test started no FolderServer, as with the two tests that run
		// their own HttpServer.
		if (server != null) {
			server.stop();
		}
	}

	private void serveVersion(String version) throws Exception {
		// The file is written before the server starts, so the very first check already sees the
		// version.
		Files.write(new File(www.getRoot(), "update/version").toPath(), version.getBytes());
		server = new FolderServer(www.getRoot(), 18080);
	}

	private static Dialog shownDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a showing dialog counts; a dismissed latest dialog gives null, so the polling loops
		// keep waiting.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	@Test
	public void aNewerServerVersionIsDownloadedUnpackedAndSavedBeforeTheGame() throws Exception {
		serveVersion("2");
		final List<Thread> downloadThreads = new ArrayList<Thread>();
		ProxySelector system = ProxySelector.getDefault();
		// The default ProxySelector is asked for each URL connection opened in the process. This
		// one records the thread of every request whose URI holds "&version=" and returns no
		// proxy, so the connections themselves are unchanged.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				if (uri.toString().contains("&version=")) {
					downloadThreads.add(Thread.currentThread());
				}
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		Activity splash;
		try {
			splash = host.launch();
			assertTrue(host.runUntil(AppActivity.class, 10000) instanceof AppActivity);
		} finally {
			// Restored in finally, so a failed run does not leave the recording selector for later
			// tests.
			ProxySelector.setDefault(system);
		}
		// Two versioned requests, neither made on the test thread, which runs the main looper.
		assertEquals(2, downloadThreads.size());
		assertFalse(downloadThreads.contains(Thread.currentThread()));

		// The download was unpacked into so10, the new version 2 was saved, and the splash texts
		// show the progress at 100%.
		File dir = new File(splash.getFilesDir(), "so10");
		String[] files = dir.list();
		Arrays.sort(files);
		assertArrayEquals(new String[] { "res1.txt", "res2.txt" }, files);
		assertEquals("resource two\n", new String(Files.readAllBytes(new File(dir, "res2.txt").toPath())));
		assertEquals("2", new String(Files.readAllBytes(new File(splash.getFilesDir(), "so_version_10.txt").toPath())));
		assertEquals("SOV:1", ((TextView) splash.findViewById(R.id.textView2)).getText().toString());
		assertEquals("100%", ((TextView) splash.findViewById(R.id.textView1)).getText().toString());
		// Request 0 is the version check; request 1 is the first download and carries the new
		// version.
		assertTrue(server.requests.get(1).endsWith("&version=2"));
	}

	@Test
	public void anEmptySavedVersionIsDownloadedAgain() throws Exception {
		// An empty so_version_10.txt counts as no saved version: even with the server at 1, three
		// requests are made and 1 is written.
		File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "so_version_10.txt");
		saved.getParentFile().mkdirs();
		saved.createNewFile();
		serveVersion("1");
		host.launch();
		assertTrue(host.runUntil(AppActivity.class, 10000) instanceof AppActivity);
		assertEquals(3, server.requests.size());
		assertEquals("1", new String(Files.readAllBytes(saved.toPath())));
	}

	@Test
	public void theSameVersionEntersTheGameWithoutDownloading() throws Exception {
		serveVersion("1");
		Activity splash = host.launch();
		assertTrue(host.runUntil(AppActivity.class, 10000) instanceof AppActivity);
		// Only the version check reaches the server, and so10 stays empty.
		assertEquals(1, server.requests.size());
		assertEquals(0, new File(splash.getFilesDir(), "so10").list().length);
	}

	@Test
	public void anUnreachableServerWarnsAndTheRetryAsksAgain() throws Exception {
		// No server is running yet, so the check fails; the loop polls in 100 ms steps for up to
		// 15 seconds until a dialog shows.
		host.launch();
		for (int i = 0; i < 150 && shownDialog() == null; i++) {
			host.run(100);
		}
		assertTrue(Host.screen(host.top()).contains("检查版本失败"));
		// The server starts only now, so the request from the retry button is the only one it
		// receives.
		serveVersion("1");
		Host.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(host.runUntil(AppActivity.class, 10000) instanceof AppActivity);
		assertEquals(1, server.requests.size());
	}

	@Test
	public void skipAfterAFailedCheckEntersTheGameAfterASecond() throws Exception {
		// The folder has no version file here, so the check fails and the warning dialog appears.
		server = new FolderServer(www.getRoot(), 18080);
		host.launch();
		for (int i = 0; i < 50 && shownDialog() == null; i++) {
			host.run(100);
		}
		Host.press(AlertDialog.BUTTON_NEGATIVE);
		// Still the splash at 800 ms and the game by 1200 ms, bracketing the one-second delay
		// after skip.
		assertTrue(host.run(800) instanceof SplashPDActivity);
		assertTrue(host.run(400) instanceof AppActivity);
	}

	@Test
	public void aFailedSizeCheckWarns() throws Exception {
		// Answers the version request with "2" and closes every other request without sending any
		// headers.
		HttpServer dropping = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
		dropping.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				if (exchange.getRequestURI().getPath().endsWith("version")) {
					exchange.sendResponseHeaders(200, 1);
					exchange.getResponseBody().write('2');
				}
				exchange.close();
			}
		});
		dropping.start();
		try {
			Activity splash = host.launch();
			for (int i = 0; i < 50 && shownDialog() == null; i++) {
				host.run(100);
			}
			assertTrue(Host.screen(splash).contains("检查资源大小异常"));
		} finally {
			dropping.stop(0);
		}
	}

	@Test
	public void aDownloadOfAnotherLengthIsDeletedAndReported() throws Exception {
		// The version file is written without starting FolderServer, because the handler below
		// takes the port.
		Files.write(new File(www.getRoot(), "update/version").toPath(), "2".getBytes());
		final byte[] zip = Files.readAllBytes(new File(www.getRoot(), "update/2dxlib.zip").toPath());
		HttpServer shifting = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
		shifting.createContext("/", new HttpHandler() {
			// The first non-version request gets zip.length + 10 zero bytes and later ones get the
			// real zip, so only the first download has the wrong length.
			int downloads = 0;

			public void handle(HttpExchange exchange) throws java.io.IOException {
				byte[] body = exchange.getRequestURI().getPath().endsWith("version") ? "2".getBytes()
						: downloads++ == 0 ? new byte[zip.length + 10] : zip;
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		shifting.start();
		try {
			Activity splash = host.launch();
			for (int i = 0; i < 50 && shownDialog() == null; i++) {
				host.run(100);
			}
			// The splash shows the unpack-error dialog, and neither the zip nor the version file
			// is left behind.
			assertTrue(Host.screen(splash).contains("[解压异常]"));
			assertTrue(Host.screen(splash).contains("解压文件异常"));
			assertFalse(new File(splash.getFilesDir(), "so10/2dxlib.zip").exists());
			assertFalse(new File(splash.getFilesDir(), "so_version_10.txt").exists());
		} finally {
			shifting.stop(0);
		}
	}
}
