/*
 * Robolectric tests that start CountKing through TestStart and then drive it as the native game
 * does, through JniObject's static entry points or HandlerManager actions. They check views,
 * started activities, system services and the native calls recorded in ShadowJniObject.mCalls.
 * View changes only take effect once TestStart.idle() runs the main looper, so every view check
 * follows an idle; intents and vibration are checked at once.
 */
package com.seltenia.countking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.seltenia.jni.JniObject;
import com.seltenia.jni.ShadowJniObject;
import com.seltenia.util.GameUtil;
import com.seltenia.util.HandlerManager;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class CountKingTest {
	
	@Test
	public void startShowsTheGameAndTellsTheNativeSide() {
		CountKing countKing = TestStart.start().get();
		
		View content = countKing.findViewById(android.R.id.content);
		assertTrue(((View) countKing.mGlSurfaceView).isShown());
		assertEquals(View.GONE, countKing.findViewById(R.id.adLayout).getVisibility());
		assertEquals(View.GONE, countKing.findViewById(R.id.loadingLayout).getVisibility());
		// The loading layout must hang directly under the activity's content view.
		assertEquals(content, countKing.findViewById(R.id.loadingLayout).getParent());
		Locale locale = Locale.getDefault();
		// Start sends exactly two native calls, in order. The first is the phone info: an empty
		// first value, then the default locale's country and language upper-cased. The second is
		// the game version.
		assertEquals("[setPhoneInfo[, " + locale.getCountry().toUpperCase() + ", " + locale.getLanguage().toUpperCase() + "], "
				+ "setGameVersion[1, 1.0, false, false]]", ShadowJniObject.mCalls.toString());
	}
	
	@Test
	public void loadingScreenShowsThenStopsAndSetsUpBilling() {
		CountKing countKing = TestStart.start().get();
		View loadingView = countKing.findViewById(R.id.loadingView);
		AnimationDrawable animation = (AnimationDrawable) loadingView.getBackground();
		
		JniObject.setLoading(true);
		// setLoading only queues work on the main looper, so the overlay changes after idle.
		TestStart.idle();
		assertTrue(loadingView.isShown());
		assertTrue(countKing.findViewById(R.id.progressBarLoading).isShown());
		assertTrue(animation.isRunning());
		
		JniObject.setLoading(false);
		TestStart.idle();
		// Stopping hides the whole loading layout, not just the spinner, and stops the animation
		// read from the view's AnimationDrawable background.
		assertEquals(View.GONE, countKing.findViewById(R.id.loadingLayout).getVisibility());
		assertFalse(animation.isRunning());
		// billing is set up: a purchase opens the store's buy screen
		JniObject.doPurchase(0);
		assertEquals(GameUtil.ACTIVITY_REQ_KEY_PAY, shadowOf(countKing).getNextStartedActivityForResult().requestCode);
	}
	
	@Test
	public void progressMessageShowsItsTextOrADefault() {
		CountKing countKing = TestStart.start().get();
		TextView text = countKing.findViewById(R.id.textMssg);
		
		JniObject.setMssgProgress(true, "Uploading");
		// ignored while the message shows
		JniObject.setLoading(true);
		TestStart.idle();
		assertTrue(text.isShown());
		assertEquals("Uploading", text.getText().toString());
		// The loading view stays hidden because setLoading(true) came while the message showed.
		assertFalse(countKing.findViewById(R.id.loadingView).isShown());
		
		JniObject.setMssgProgress(false, null);
		TestStart.idle();
		assertFalse(text.isShown());
		
		JniObject.setMssgProgress(true, "x");
		TestStart.idle();
		// Unlike "Uploading", the text "x" is not shown as given; the mssg_save string replaces
		// it.
		assertEquals(countKing.getString(R.string.mssg_save), text.getText().toString());
		
		JniObject.setMssgProgress(false, null);
		// Posting action 5 straight to the handler puts the mssg_auth_pay string in the same text
		// view.
		HandlerManager.setHandlerMessage(5);
		TestStart.idle();
		assertEquals(countKing.getString(R.string.mssg_auth_pay), text.getText().toString());
	}
	
	@Test
	public void adsShowTheBannerAndTheFullAdOnceEach() {
		CountKing countKing = TestStart.start().get();
		View banner = countKing.findViewById(R.id.adLayout);
		
		JniObject.setAd(256 + 16);
		TestStart.idle();
		// With 256 added the banner shows; 16 alone hides it again.
		assertTrue(banner.isShown());
		JniObject.setAd(16);
		TestStart.idle();
		assertFalse(banner.isShown());
		
		// The first request finds the full ad loaded and shows it; the second finds it reloading
		// and shows it once it has loaded.
		JniObject.setAd(256 + 1);
		JniObject.setAd(256 + 1);
		TestStart.idle();
		ShadowActivity shadow = shadowOf(countKing);
		// getNextStartedActivity pops one intent per call, so an AdActivity, a second start and
		// then null prove two full ads for two requests and no more.
		assertEquals("com.google.android.gms.ads.AdActivity", shadow.getNextStartedActivity().getComponent().getClassName());
		assertNotNull(shadow.getNextStartedActivity());
		assertNull(shadow.getNextStartedActivity());
	}
	
	@Test
	public void openWebViewOpensLinksAndTheInquiryMail() {
		CountKing countKing = TestStart.start().get();
		ShadowActivity shadow = shadowOf(countKing);
		
		JniObject.openWebView("example.com");
		Intent view = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com", view.getDataString());
		JniObject.openWebView("market://details?id=x");
		assertEquals("market://details?id=x", shadow.getNextStartedActivity().getDataString());
		JniObject.openWebView("https://example.com");
		assertEquals("https://example.com", shadow.getNextStartedActivity().getDataString());
		JniObject.openWebView("abc");
		assertNull(shadow.getNextStartedActivity());
		
		JniObject.openWebView("mail");
		Intent mail = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The mail body carries the device model and the Android release, each on a line of its
		// own.
		assertTrue(text, text.contains("\n" + Build.MODEL + "\n"));
		assertTrue(text, text.contains("\nandroid - " + Build.VERSION.RELEASE + "\n"));
	}
	
	@Test
	public void vibrationReachesTheVibrator() {
		CountKing countKing = TestStart.start().get();
		ShadowVibrator vibrator = shadowOf(countKing.getSystemService(Vibrator.class));
		
		JniObject.vibrate(300);
		// Vibration reaches the shadowed Vibrator without the looper, so each call is checked
		// right after it. A repeat of -1 plays the pattern once.
		assertEquals(300, vibrator.getMilliseconds());
		long[] pattern = {0, 100, 50, 100};
		JniObject.vibratePattern(pattern, -1);
		assertArrayEquals(pattern, vibrator.getPattern());
		JniObject.cancelVibrate();
		assertTrue(vibrator.isCancelled());
	}
	
	@Test
	public void gameCloseCallsTheNativeSideBack() {
		TestStart.start();
		JniObject.gameClose(0);
		TestStart.idle();
		// gameClose(0) ends in gameCloseCallback once the looper runs; GFManagerTest covers
		// gameClose(1), which saves first.
		assertTrue(ShadowJniObject.mCalls.contains("gameCloseCallback[]"));
	}
	
	@Test
	public void lifecycleKeepsTheWakeLockFocusAndResults() {
		ActivityController<CountKing> app = TestStart.start();
		CountKing countKing = app.get();
		Cocos2dxGLSurfaceView glView = countKing.mGlSurfaceView;
		// The lock taken at start is the latest one the PowerManager shadow made. It is held while
		// resumed, released on pause, and the GL view's mIsPaused follows pause and resume.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		
		assertTrue(lock.isHeld());
		app.pause();
		assertFalse(lock.isHeld());
		assertTrue(glView.mIsPaused);
		app.resume();
		assertTrue(lock.isHeld());
		assertFalse(glView.mIsPaused);
		
		// under the lock screen the game is neither paused nor resumed
		shadowOf(countKing.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
		app.pause();
		assertFalse(glView.mIsPaused);
		app.resume();
		
		// The ad view is made focusable so it can take focus; a back key press must move focus
		// back to the GL view.
		countKing.findViewById(R.id.adView).setFocusable(true);
		countKing.findViewById(R.id.adView).requestFocus();
		countKing.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(glView.isFocused());
		
		// GFManager keeps its own results: billing, not set up yet, never sees them
		countKing.onActivityResult(GameUtil.ACTIVITY_REQ_KEY_LEADERBOARD, Activity.RESULT_OK, null);
		countKing.onActivityResult(GameUtil.ACTIVITY_REQ_KEY_TROPHY, Activity.RESULT_OK, null);
		
		// a recreated activity is set up again, and the game's calls reach it
		app.recreate();
		JniObject.setAd(256 + 16);
		TestStart.idle();
		assertTrue(app.get().findViewById(R.id.adLayout).isShown());
		app.pause().stop().destroy();
	}
	
	@Test
	public void deviceInfoAnswersAsItsCommentsSay() {
		CountKing countKing = TestStart.start().get();
		
		String ip = DeviceInfo.getLocalIP();
		assertTrue(ip, ip.equals("N/A") || ip.matches("\\d+\\.\\d+\\.\\d+\\.\\d+") && !ip.startsWith("127."));
		
		// phoneNo is cleared before each read, so getPhoneNo asks the telephony manager again
		// rather than returning the kept value. A null line number comes back as an empty string.
		DeviceInfo.phoneNo = null;
		shadowOf(countKing.getSystemService(TelephonyManager.class)).setLine1Number(null);
		assertEquals("", DeviceInfo.getPhoneNo());
		DeviceInfo.phoneNo = null;
		shadowOf(countKing.getSystemService(TelephonyManager.class)).setLine1Number("01012345678");
		assertEquals("01012345678", DeviceInfo.getPhoneNo());
		
		// Expects a four-digit year, then two digits each for month, day, hours, minutes and
		// seconds.
		assertTrue(DeviceInfo.getCurDateTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}
}
