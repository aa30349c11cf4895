package com.seltenia.countking;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.seltenia.jni.JniObject;
import com.seltenia.jni.ShadowJniObject;
import com.seltenia.platform.GFManager;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts CountKing as Android does, after clearing the static state that an earlier test left.
 * Background tasks run at once on another thread; their results wait on the main looper, like
 * handler messages.
 */
public class TestStart {
	
	public static ActivityController<CountKing> start() {
		JniObject.mJniListener = null;
		GFManager.mIsGoogleLogin = false;
		CountKing.mIsShowADFull = false;
		ShadowJniObject.mCalls.clear();
		ShadowPausedAsyncTask.overrideExecutor(task -> inBackground(Executors.callable(task)));
		return Robolectric.buildActivity(CountKing.class).setup();
	}
	
	/** Runs the handler messages, loads and sign-ins that wait on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	/** Runs work on another thread and waits for it, as Play services' await() needs. */
	public static <T> T inBackground(Callable<T> work) {
		FutureTask<T> task = new FutureTask<T>(work);
		new Thread(task).start();
		try {
			return task.get();
		}
		catch( Exception e ) {
			throw new RuntimeException(e);
		}
	}
}
