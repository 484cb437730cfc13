/*
 * Robolectric tests of three parts of the ad SDK core. The first cancels an AsyncServiceTask while
 * its request is still blocked. The second checks that BussinessHandler drops delayed work, and
 * the third that ImageUtils scales bitmaps to the requested sizes.
 */
package com.tencent.singlegame.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.tencent.singlegame.adsdk.core.AsyncServiceTask;
import com.tencent.singlegame.adsdk.core.BussinessHandler;
import com.tencent.singlegame.adsdk.core.IAsyncServiceTaskListener;
import com.tencent.singlegame.adsdk.core.IServiceBase;
import com.tencent.singlegame.adsdk.core.ServiceResult;
import com.tencent.singlegame.adsdk.core.image.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ad SDK's request task, task handler and image sizing. */
@RunWith(RobolectricTestRunner.class)
public class AdCoreTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aTimedOutRequestAnswersWithTheTimeoutOnceAndDropsTheLateResult() throws Exception {
		// The latch keeps makeRequest blocked until the test counts it down, so the cancel below
		// lands while the request is still in flight.
		final CountDownLatch answer = new CountDownLatch(1);
		final List<Integer> results = new ArrayList<Integer>();
		AsyncServiceTask task = new AsyncServiceTask(new IServiceBase() {
			public ServiceResult makeRequest() {
				try {
					answer.await();
				} catch (InterruptedException e) {
				}
				return ServiceResult.makeResult("{}");
			}
		}, new IAsyncServiceTaskListener() {
			public void onReturnAsyncResult(String token, String extra, ServiceResult result) {
				results.add(result.getStatus());
			}
		});
		Thread request = new Thread(task);
		request.start();
		// This first cancel happens while the request waits, and the final assertion expects it to
		// produce the only result, STATUS_TIMEOUT.
		task.cancelWithTimeoutResult();
		answer.countDown();
		request.join();
		// By now the late "{}" result has come back and the thread has ended. A second cancel must
		// add nothing, so the list holds exactly one entry: the late result and a repeated timeout
		// are both dropped.
		task.cancelWithTimeoutResult();
		assertEquals("[" + ServiceResult.STATUS_TIMEOUT + "]", results.toString());
	}

	@Test
	public void removeAllTaskDropsTheDelayedTasks() throws Exception {
		final boolean[] ran = { false };
		BussinessHandler.getInstance().postDelay(new Runnable() {
			public void run() {
				ran[0] = true;
			}
		}, 200);
		// The remove runs before the 200 ms delay has passed, so the task must never run.
		BussinessHandler.getInstance().removeAllTask();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The main looper has already been idled past the delay. This real 300 ms sleep also lets
		// any work that is not on the main looper pass its delay before the check.
		Thread.sleep(300);
		assertFalse(ran[0]);
	}

	@Test
	public void imagesAreSizedToTheRequest() throws Exception {
		Bitmap square = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// A 100 by 100 bitmap asked for at 50 by 50 must come back at exactly 50 by 50.
		Bitmap rounded = ImageUtils.getRoundedCornerBitmap(square, 50, 50);
		assertEquals(50, rounded.getWidth());
		assertEquals(50, rounded.getHeight());

		File file = folder.newFile("big.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// A 400 by 300 PNG decoded with a 200 by 150 request must come back 200 wide, half the
		// source width.
		assertEquals(200, ImageUtils.safeDecodeStream(file.getPath(), 200, 150).getWidth());
	}
}
