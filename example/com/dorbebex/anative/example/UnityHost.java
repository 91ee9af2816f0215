package com.dorbebex.anative.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;

import com.dorbebex.anative.ANative;
import com.google.android.gms.games.PlayGamesStandIn;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Map;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Does Unity's part on a Robolectric host: starts the game's activity, sends each line of a
 * session file to ANative.onMessage and prints every message Unity receives.
 * Session lines: component command requestId arg1 arg2 [json]; '#' starts a comment.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
	/**
	 * System property that carries the session file path from main into the test run.
	 */
	private static final String SESSION = "unityhost.session";

	public static void main(String[] args) {
		// With no argument the path is resolved against the working directory.
		System.setProperty(SESSION, args.length > 0 ? args[0] : "example/session.txt");
		Result result = JUnitCore.runClasses(UnityHost.class);
		for (Failure f : result.getFailures()) System.err.println(f.getTrace());
		// Exit code 1 when any test failed, so a script can check the run.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		String session = System.getProperty(SESSION);
		// Run by an ordinary test runner rather than main, the property is unset and the test
		// passes without doing anything.
		if (session == null) return;
		PlayGamesStandIn.setDeviceAccount("player-1", "Ada", null, null);
		startGame(ExampleActivity.class);
		for (String line : Files.readAllLines(new File(session).toPath(), StandardCharsets.UTF_8)) {
			int hash = line.indexOf('#');
			String cmd = (hash < 0 ? line : line.substring(0, hash)).trim();
			if (cmd.isEmpty()) continue;
			// The limit of 6 keeps a JSON argument with spaces whole: "4 6 1 0 0 {"a": 1}" gives
			// p[5] = {"a": 1}. A '#' inside the JSON is cut off as a comment.
			String[] p = cmd.split("\\s+", 6);
			System.out.println("> " + cmd);
			// Fewer than five numbers, or a word among them, throws and fails the run.
			ANative.onMessage(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]),
				Integer.parseInt(p[3]), Integer.parseInt(p[4]), p.length > 5 ? p[5] : null);
			// Replies the plug-in posts to the main looper or to background work arrive before the
			// messages are taken.
			runUntilIdle();
			for (UnityPlayer.Message m : UnityPlayer.takeMessages()) System.out.println("< " + m.argument);
		}
	}

	/**
	 * Gives the device shared storage (where the OBB folder lies), registers the game's activity as
	 * the app's launcher, as the game's manifest does, and starts it through create, start and
	 * resume.
	 */
	public static <T extends ExampleActivity> ActivityController<T> startGame(Class<T> game) {
		ShadowEnvironment.addExternalDir("sdcard");
		ComponentName launcher = new ComponentName(RuntimeEnvironment.getApplication(), game);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(launcher);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(launcher, filter);
		// setup() takes the activity through create, start and resume.
		ActivityController<T> controller = Robolectric.buildActivity(game).setup();
		runUntilIdle();
		return controller;
	}

	/**
	 * AsyncTask work queues here instead of running on a pool, so runUntilIdle runs it on the test
	 * thread, one task per round.
	 */
	private static final ArrayDeque<Runnable> background = new ArrayDeque<Runnable>();
	private static final Executor QUEUE = new Executor() {
		@Override
		public synchronized void execute(Runnable r) { background.add(r); }
	};

	/**
	 * Runs the main looper until nothing is left to do: posted messages, tasks delayed by up to
	 * five seconds, AsyncTask work and the results of threads the plug-in starts.
	 */
	public static void runUntilIdle() {
		ShadowPausedAsyncTask.overrideExecutor(QUEUE);
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		int quiet = 0;
		// Stops after 5000 rounds, or after three quiet rounds in a row (about 30 ms of sleep with
		// no plug-in code running on another thread).
		for (int i = 0; i < 5000 && quiet < 3; i++) {
			main.idle();
			Runnable task;
			synchronized (QUEUE) { task = background.poll(); }
			// 0 when nothing is scheduled. It is read before the task runs, so a task's own posts
			// wait for the next round.
			long next = main.getNextScheduledTaskTime().toMillis();
			// New work after idle() means another round. A task due within 5 s is run by moving
			// the clock forward. Anything later is left alone.
			if (task != null) task.run();
			else if (!main.isIdle()) continue;
			else if (next > 0 && next - SystemClock.uptimeMillis() <= 5000) main.runToNextTask();
			else {
				// Waits while another thread runs the plug-in's code, and a little longer for one
				// that has only just been started.
				if (!pluginRunsOnAnotherThread()) quiet++;
				// The sleep gives other threads time to post. An interrupt ends the wait at once.
				try { Thread.sleep(10); } catch (InterruptedException e) { return; }
				continue;
			}
			// Any work done starts the quiet count again.
			quiet = 0;
		}
	}

	/** Whether another thread runs the plug-in's code. */
	private static boolean pluginRunsOnAnotherThread() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			// The calling thread is skipped because it is the one running this check.
			if (t.getKey() == Thread.currentThread()) continue;
			for (StackTraceElement f : t.getValue()) {
				String c = f.getClassName();
				// && binds tighter than ||: any com.lanrano frame counts, and so does a
				// com.dorbebex frame outside the host's own package.
				if (c.startsWith("com.lanrano.") || c.startsWith("com.dorbebex.") && !c.startsWith(UnityHost.class.getPackage().getName())) return true;
			}
		}
		return false;
	}
}
