/*
 * Test helpers that give every Robolectric test a fresh app state and a way to wait on the app's
 * background work. reset clears process-wide statics and on-disk downloads left by the previous
 * test, serve starts a stub service and points WebServiceUtil's address property at it, and launch
 * drives the welcome screen until it opens MainActivity. waitForExecutor and waitUntil let tests
 * observe results from the single-thread executor and from worker threads that post back to the
 * main looper.
 */
package com.garvoza.cdecip;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.garvoza.database.DataBaseHelper;
import com.garvoza.global.CDCommon;
import com.garvoza.stubserver.StubServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;

/** Test helpers: launch the app as Android would, and wait for its worker threads. */
public final class AppTestSupport {
	private AppTestSupport() {
	}

	/** Robolectric gives each test a new app and data folder; drop what the last test left in statics. */
	public static void reset() throws Exception {
		// The executor is drained first so a task queued by the last test cannot write into the
		// statics or database being reset.
		waitForExecutor();
		// Clearing the private singleton makes the next getInstance open a database in this test's
		// data folder instead of reusing the old helper.
		Field f = DataBaseHelper.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);
		CDCommon.list_Activities.clear();
		CDCommon.onlyTabHost = null;
		deleteDownloads();
	}

	/**
	 * Without an SD card the app downloads articles and skins under its hard-coded
	 * /data/data/com.garvoza.cdecip folder, which on this host is a real folder: remove it.
	 */
	public static void deleteDownloads() throws IOException {
		Path dir = Paths.get(CDCommon.DATAPATH, "com.garvoza.cdecip");
		if (Files.exists(dir)) {
			try (Stream<Path> files = Files.walk(dir)) {
				// Reverse order lists children before their parents, so each directory is already
				// empty when its delete runs.
				files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
	}

	/** Starts the stub web service on a free port and points the app at it. */
	public static StubServer serve(StubServer server) throws IOException {
		// Port 0 asks for any free port; getServiceUrl then carries the port actually bound.
		server.start(0);
		System.setProperty("cdecip.service.url", server.getServiceUrl());
		return server;
	}

	/** Waits for the single-thread executor (visit records) to run what was queued. */
	public static void waitForExecutor() throws Exception {
		// The executor has one thread and runs tasks in order, so once an empty task finishes,
		// every task queued before it has finished.
		CDCommon.exec.submit(() -> { }).get();
	}

	/** Runs the main looper until cond holds (worker threads post back to it). */
	public static void waitUntil(BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			// Idling the main looper in 50 ms slices runs posted callbacks and delayed messages;
			// the sleep below gives worker threads real time to progress.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not met in " + timeoutMs + " ms");
	}

	/** Launches WelcomeActivity as the launcher does and returns the MainActivity it opens. */
	public static MainActivity launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.garvoza.cdecip", WelcomeActivity.class.getName());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
		Intent[] next = new Intent[1];
		// The array lets the lambda hand the started intent out of the wait;
		// getNextStartedActivity also removes it from the shadow's queue.
		waitUntil(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null, 5000);
		assertNotNull(next[0]);
		// MainActivity is built from that exact intent, so it receives whatever WelcomeActivity
		// put into it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The activity shown in the given tab of the main screen. */
	public static Activity tab(MainActivity main, String tag) {
		return main.getLocalActivityManager().getActivity(tag);
	}
}
