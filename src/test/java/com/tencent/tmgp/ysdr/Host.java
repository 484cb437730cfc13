package com.tencent.tmgp.ysdr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays Android's part: installs the app (its manifest permissions granted), starts the launcher
 * activity and each activity the app asks for, runs the main looper and real time together, and
 * ends the process's activities when done. It also keeps what is printed on stderr, where the
 * native stand-ins write.
 */
public class Host {
	/**
	 * The real stderr, kept so finish can restore it and so every captured byte still reaches the
	 * console.
	 */
	private static final PrintStream STDERR = System.err;
	private final ByteArrayOutputStream err = new ByteArrayOutputStream();
	private final List<ActivityController<? extends Activity>> controllers = new ArrayList<ActivityController<? extends Activity>>();
	private final Set<Activity> stopped = new HashSet<Activity>();
	private final Set<Activity> destroyed = new HashSet<Activity>();
	/** What each activity showed when it first came up, before its first frame. */
	public final List<String> firstScreens = new ArrayList<String>();
	/** What the app asked other apps to show. */
	public final List<Intent> outside = new ArrayList<Intent>();
	public PrintStream out = null;

	public Host() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		// Grants every permission the manifest asks for, as an install would.
		shadowOf(app).grantPermissions(info.requestedPermissions);
		// Makes a package with the downloads provider's name visible to the app's package queries.
		PackageInfo downloads = new PackageInfo();
		downloads.packageName = "com.android.providers.downloads";
		shadowOf(app.getPackageManager()).installPackage(downloads);
		// Tees stderr into the buffer and the console; autoflush is on, and the text is UTF-8 so
		// stderr() decodes it the same way.
		System.setErr(new PrintStream(new OutputStream() {
			public synchronized void write(int b) {
				err.write(b);
				STDERR.write(b);
			}
		}, true, "UTF-8"));
	}

	public String stderr() throws Exception {
		synchronized (err) {
			return err.toString("UTF-8");
		}
	}

	public Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Takes the first launcher activity and throws if the manifest declares none.
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		main.setClassName(app, launcher.activityInfo.name);
		return start(main);
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T start(Intent intent) throws Exception {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// Follows Android's order: the old activity is paused before the new one is created, and
		// stopped only after the new one is visible.
		Activity previous = top();
		if (previous != null) {
			controllerOf(previous).pause();
		}
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		controllers.add(controller);
		controller.create().start().postCreate(null).resume();
		// Read after resume but before visible(), so this is what shows before the first frame.
		String screen = screen(controller.get());
		firstScreens.add(screen);
		if (out != null) {
			out.println("screen: " + screen);
		}
		controller.visible();
		if (previous != null) {
			controllerOf(previous).stop();
			// Recorded so settle restarts it when it comes back in front, and finish does not stop
			// it twice.
			stopped.add(previous);
		}
		return controller.get();
	}

	private ActivityController<? extends Activity> controllerOf(Activity activity) {
		for (ActivityController<? extends Activity> controller : controllers) {
			if (controller.get() == activity) {
				return controller;
			}
		}
		return null;
	}

	/** The game activity, started as the launcher's splash starts it. */
	public AppActivity startGame() throws Exception {
		return start(new Intent(RuntimeEnvironment.getApplication(), AppActivity.class).putExtra("FromSplash", true));
	}

	/** Runs the services the app started, as Android does. */
	@SuppressWarnings("unchecked")
	private void startServices() throws Exception {
		Intent service;
		while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
			Robolectric.buildService(cls, service).create().startCommand(0, 1);
		}
	}

	/** Plays the system's DownloadManager: fetches each queued download and announces it done. */
	private void completeDownloads() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowDownloadManager manager = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
		// Request ids are taken as 0 up to the request count. Finished requests are skipped, so
		// each is fetched once over all run calls.
		for (long id = 0; id < manager.getRequestCount(); id++) {
			ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(id));
			if (request.getStatus() != DownloadManager.STATUS_SUCCESSFUL) {
				File file = new File(request.getDestination().getPath());
				file.getParentFile().mkdirs();
				try (InputStream in = new URL(request.getUri().toString()).openStream()) {
					Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				request.setTotalSize(file.length());
				request.setBytesSoFar(file.length());
				request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
				// Broadcast only after the status is successful, so a receiver that queries the
				// download sees it done.
				app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
			}
		}
	}

	/** Ends the activities that finished and brings back the one that is now in front. */
	private void settle() {
		for (int i = controllers.size() - 1; i >= 0; i--) {
			Activity activity = controllers.get(i).get();
			// destroyed.add makes each activity go through this only once. One not already stopped
			// is paused and stopped first, keeping the lifecycle order.
			if (activity.isFinishing() && destroyed.add(activity)) {
				if (!stopped.remove(activity)) {
					controllers.get(i).pause().stop();
				}
				controllers.get(i).destroy();
			}
		}
		Activity top = top();
		// Only an activity this Host stopped is restarted; one that is merely paused is left as
		// is.
		if (top != null && stopped.remove(top)) {
			controllerOf(top).restart().resume();
		}
	}

	/**
	 * Runs the app for the given time, the main looper's clock kept with real time (the app's
	 * timers are real threads), starting what it asks to start; answers the activity in front.
	 */
	public Activity run(long millis) throws Exception {
		long last = System.currentTimeMillis();
		for (long done = 0; done < millis;) {
			// Each pass advances the looper by the real time passed, capped by what is left. For
			// example, run(50) with 22 ms passes advances 22, 22, then 6.
			Thread.sleep(20);
			long now = System.currentTimeMillis();
			long step = Math.min(now - last, millis - done);
			last = now;
			done += step;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			settle();
			startServices();
			completeDownloads();
			List<Intent> started = new ArrayList<Intent>();
			// Started activities come back newest first; inserting at index 0 restores the order
			// they were started in.
			for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				started.add(0, next);
			}
			for (Intent next : started) {
				// Only intents for this package start an activity here; the rest, including ones
				// with no component, go to outside.
				if (next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
					start(next);
				} else {
					outside.add(next);
				}
			}
		}
		return top();
	}

	/** Delivers an intent to a running activity, as Android does for a singleTask one. */
	public void newIntent(Activity activity, Intent intent) {
		controllerOf(activity).newIntent(intent);
	}

	/** Runs until an activity of the class is in front, or the time is up. */
	public Activity runUntil(Class<? extends Activity> cls, long millis) throws Exception {
		// Counts the requested 100 ms steps, not the real elapsed time.
		for (long t = 0; t < millis && !cls.isInstance(top()); t += 100) {
			run(100);
		}
		return top();
	}

	public Activity top() {
		for (int i = controllers.size() - 1; i >= 0; i--) {
			if (!controllers.get(i).get().isFinishing()) {
				return controllers.get(i).get();
			}
		}
		return null;
	}

	/** Ends the activities as the system does when the process goes. */
	public void finish() {
		for (int i = controllers.size() - 1; i >= 0; i--) {
			Activity activity = controllers.get(i).get();
			// Skips activities settle already destroyed, and destroys stopped ones without
			// stopping them again.
			if (destroyed.add(activity)) {
				if (!stopped.contains(activity)) {
					controllers.get(i).pause().stop();
				}
				controllers.get(i).destroy();
			}
		}
		// Restored last, so the teardown's own stderr output is still captured.
		System.setErr(STDERR);
	}

	/** What the screen shows: the activity, its visible layers, texts and images, a dialog and a toast. */
	public static String screen(Activity activity) {
		StringBuilder sb = new StringBuilder(activity.getClass().getSimpleName() + ":");
		describe(activity.getWindow().getDecorView(), sb);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			sb.append(" | dialog:");
			describe(dialog.getWindow().getDecorView(), sb);
		}
		if (ShadowToast.getLatestToast() != null) {
			sb.append(" | toast: ").append(ShadowToast.getTextOfLatestToast());
		}
		return sb.toString();
	}

	private static void describe(View view, StringBuilder sb) {
		// A hidden view's whole subtree is left out.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(" [").append(((TextView) view).getText()).append("]");
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.getHeight() != 1) {
			CharSequence name = view.getContentDescription();
			sb.append(" [image").append(name != null ? " " + name : "").append("]");
		} else if (view.getParent() == view.getRootView() && view.getBackground() != null) {
			sb.append(" [layer]");
		} else if (view.getClass().getName().equals("com.tencent.smtt.sdk.WebView")) {
			// Reads the last loaded URL from the web view's first child, taken as a platform
			// WebView.
			sb.append(" [web ").append(shadowOf((android.webkit.WebView) ((ViewGroup) view).getChildAt(0)).getLastLoadedUrl()).append("]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	/** Presses a button of the dialog in front (AlertDialog.BUTTON_POSITIVE / BUTTON_NEGATIVE). */
	public static void press(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
	}
}
