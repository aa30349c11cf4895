package com.seltenia.countking;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.seltenia.jni.JniObject;
import com.seltenia.jni.ShadowJniObject;
import com.seltenia.platform.GFManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts CountKing as Android does, after clearing the static state that an earlier test left.
 * Background tasks run at once; their results wait on the main looper, like handler messages.
 */
public class TestStart {
	
	public static ActivityController<CountKing> start() {
		JniObject.mJniListener = null;
		GFManager.mIsGoogleLogin = false;
		CountKing.mIsShowADFull = false;
		ShadowJniObject.mCalls.clear();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return Robolectric.buildActivity(CountKing.class).setup();
	}
	
	/** Runs the handler messages, loads and sign-ins that wait on the main looper. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
