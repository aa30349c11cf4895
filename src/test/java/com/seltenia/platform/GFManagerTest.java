/*
 * Tests of GFManager's Play Games work as the native game drives it. They cover login and logout
 * answers, sign-in screen results, cloud saves in the snapshot golf-mania, conflict resolution,
 * leaderboards, achievements and analytics hits. Snapshots are opened through
 * TestStart.inBackground. saveFromDevices builds conflicts by committing several snapshots opened
 * from the same version. Expected native calls are compared as strings against
 * ShadowJniObject.mCalls, which start() clears after launch.
 */
package com.seltenia.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.Snapshots;
import com.seltenia.countking.CountKing;
import com.seltenia.countking.R;
import com.seltenia.countking.TestStart;
import com.seltenia.jni.JniObject;
import com.seltenia.jni.ShadowJniObject;
import com.seltenia.util.GameUtil;
import com.seltenia.util.HandlerManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GFManagerTest {
	
	/**
	 * The answer after a successful login: result 0 and the player's profile as JSON.
	 */
	private static final String PROFILE = "socialMyProfile[0, {\"nickName\":\"King\"}]";
	/**
	 * The answer while signed out: a code and no profile after it.
	 */
	private static final String NO_PROFILE = "socialMyProfile[9999, ]";
	
	/** The game starts, and what the native side received so far is cleared. */
	private static CountKing start() {
		CountKing countKing = TestStart.start().get();
		ShadowJniObject.mCalls.clear();
		return countKing;
	}
	
	/**
	 * Writes game.sav in app-private storage, the local save that gameSave uploads and a cloud
	 * load replaces.
	 */
	private static void writeSave(Context context, String save) throws IOException {
		try( FileOutputStream out = context.openFileOutput("game.sav", Context.MODE_PRIVATE) ) {
			out.write(save.getBytes());
		}
	}
	
	private static String readSave(Context context) throws IOException {
		try( FileInputStream in = context.openFileInput("game.sav") ) {
			return new String(in.readAllBytes());
		}
	}
	
	private static Snapshot openSnapshot(String name) {
		// The third argument true lets open create the snapshot when it is missing.
		return TestStart.inBackground(() -> Games.Snapshots.open(null, name, true).await().getSnapshot());
	}
	
	/** What a save would write after opening the snapshot, its conflicts resolved. */
	private static Snapshot openResolved(GFManager gfManager, String name) {
		// Opens without creating and passes the result to processSnapshotOpenResult with 0 as its
		// second argument. The snapshot it returns, or null, is what a save would write to.
		return TestStart.inBackground(() -> gfManager.processSnapshotOpenResult(Games.Snapshots.open(null, name, false).await(), 0));
	}
	
	/** Each content is written by a device that opened the same save, one after the other. */
	private static void saveFromDevices(String name, String... contents) {
		List<Snapshot> opened = new ArrayList<Snapshot>();
		for( String content : contents ) {
			// All snapshots are opened before any is written, so each starts from the same version
			// and the commits after the first leave conflicts.
			opened.add(openSnapshot(name));
		}
		for( int i = 0; i < contents.length; i++ ) {
			opened.get(i).writeBytes(contents[i].getBytes());
			Games.Snapshots.commitAndClose(null, opened.get(i), null);
		}
	}
	
	@Test
	public void loginAnswersWithTheProfile() {
		start();
		// Right after start the player is signed in, so login answers with the profile alone and
		// no sign-in screen opens.
		JniObject.social_do_login();
		TestStart.idle();
		assertEquals("[" + PROFILE + "]", ShadowJniObject.mCalls.toString());
	}
	
	@Test
	public void afterLogoutLoginAsksToSignInAndACancelFails() {
		CountKing countKing = start();
		JniObject.social_do_logout();
		JniObject.social_do_myProfile();
		// After logout, myProfile answers NO_PROFILE and login needs the sign-in screen.
		// Cancelling that screen answers NO_PROFILE a second time.
		JniObject.social_do_login();
		TestStart.idle();
		assertEquals(GameHelper.RC_RESOLVE, shadowOf(countKing).getNextStartedActivityForResult().requestCode);
		
		countKing.onActivityResult(GameHelper.RC_RESOLVE, Activity.RESULT_CANCELED, null);
		assertEquals("[socialLogout[0, null], " + NO_PROFILE + ", " + NO_PROFILE + "]", ShadowJniObject.mCalls.toString());
	}
	
	@Test
	public void handlerLoginReportsWhenTheSignInEnds() {
		CountKing countKing = start();
		// Handler action 1 starts a login. Signed in, it answers with the profile; signed out, it
		// opens the sign-in screen, whose OK result reconnects and answers with the profile again.
		HandlerManager.setHandlerMessage(1);
		TestStart.idle();
		
		JniObject.social_do_logout();
		HandlerManager.setHandlerMessage(1);
		TestStart.idle();
		assertEquals(GameHelper.RC_RESOLVE, shadowOf(countKing).getNextStartedActivityForResult().requestCode);
		countKing.onActivityResult(GameHelper.RC_RESOLVE, Activity.RESULT_OK, null);
		TestStart.idle();
		
		JniObject.social_do_logout();
		HandlerManager.setHandlerMessage(1);
		TestStart.idle();
		// A cancel here answers socialLogin with a failure code, not socialMyProfile as
		// social_do_login does.
		countKing.onActivityResult(GameHelper.RC_RESOLVE, Activity.RESULT_CANCELED, null);
		assertEquals("[" + PROFILE + ", socialLogout[0, null], " + PROFILE + ", socialLogout[0, null], socialLogin[9999, ]]",
				ShadowJniObject.mCalls.toString());
	}
	
	@Test
	public void gameSaveKeepsTheGameAndCloseSavesFirst() throws IOException {
		CountKing countKing = start();
		JniObject.social_do_login();
		TestStart.idle();
		
		writeSave(countKing, "level 7");
		JniObject.gameSave();
		TestStart.idle();
		assertEquals("level 7", new String(openSnapshot("golf-mania").readFully()));
		// gameSave uploads the local save to golf-mania but does not call gameCloseCallback.
		assertFalse(ShadowJniObject.mCalls.contains("gameCloseCallback[]"));
		
		writeSave(countKing, "level 8");
		// gameClose(1) uploads the newer local save first, then calls gameCloseCallback.
		JniObject.gameClose(1);
		TestStart.idle();
		assertEquals("level 8", new String(openSnapshot("golf-mania").readFully()));
		assertTrue(ShadowJniObject.mCalls.contains("gameCloseCallback[]"));
		
		// a save that meets a conflict resolves it first
		saveFromDevices("golf-mania", "from a device", "from another");
		writeSave(countKing, "level 9");
		JniObject.gameSave();
		TestStart.idle();
		// The conflict left by the two devices is resolved, and the local save is still what ends
		// up stored.
		assertEquals("level 9", new String(openSnapshot("golf-mania").readFully()));
	}
	
	@Test
	public void signInWithoutALocalSaveLoadsTheCloudSave() throws IOException {
		CountKing countKing = start();
		// The cloud already holds a save and no game.sav exists, so signing in after the screen's
		// OK loads the cloud save into the local file.
		saveFromDevices("golf-mania", "from the cloud");
		
		JniObject.social_do_logout();
		JniObject.social_do_login();
		TestStart.idle();
		countKing.onActivityResult(GameHelper.RC_RESOLVE, Activity.RESULT_OK, null);
		TestStart.idle();
		assertEquals("from the cloud", readSave(countKing));
		// Index 0 holds socialLogout, so the profile is the next answer.
		assertEquals(PROFILE, ShadowJniObject.mCalls.get(1));
	}
	
	@Test
	public void snapshotScreenResultsLoadOrReportLogin() throws IOException {
		CountKing countKing = start();
		saveFromDevices("slot 2", "picked");
		
		// a new snapshot takes the local save and reports login
		writeSave(countKing, "a longer local save");
		countKing.onActivityResult(GameUtil.ACTIVITY_REQ_KEY_SAVE, Activity.RESULT_OK, new Intent().putExtra(Snapshots.EXTRA_SNAPSHOT_NEW, true));
		TestStart.idle();
		assertEquals("a longer local save", new String(openSnapshot("golf-mania").readFully()));
		
		// a picked snapshot replaces the local save, and is closed
		Intent picked = new Intent().putExtra(Snapshots.EXTRA_SNAPSHOT_METADATA, openSnapshot("slot 2").getMetadata());
		// mOpen is counted after slot 2 was opened for its metadata, so only the picked snapshot's
		// own open and close are compared.
		int open = Games.Snapshots.mOpen.size();
		countKing.onActivityResult(GameUtil.ACTIVITY_REQ_KEY_SAVE, Activity.RESULT_OK, picked);
		TestStart.idle();
		assertEquals("picked", readSave(countKing));
		assertEquals(open, Games.Snapshots.mOpen.size());
		
		countKing.deleteFile("game.sav");
		countKing.onActivityResult(GameUtil.ACTIVITY_REQ_KEY_SAVE, Activity.RESULT_OK, new Intent().putExtra(Snapshots.EXTRA_SNAPSHOT_NEW, true));
		// Without game.sav, a new snapshot only shows the no-save toast.
		assertEquals(countKing.getString(R.string.mssg_dlg_no_save), ShadowToast.getTextOfLatestToast());
		countKing.onActivityResult(GameUtil.ACTIVITY_REQ_KEY_SAVE, Activity.RESULT_OK, null);
		// Each of the four results, the toast and null-Intent cases included, answers with the
		// profile.
		assertEquals("[" + PROFILE + ", " + PROFILE + ", " + PROFILE + ", " + PROFILE + "]", ShadowJniObject.mCalls.toString());
	}
	
	@Test
	public void conflictsResolveToTheNewerAndAreGivenUpAfterThree() {
		start();
		// The manager is taken from JniObject's static mGFManager, set up during start.
		GFManager gfManager = JniObject.mGFManager;
		
		saveFromDevices("newer conflict", "saved", "conflict");
		Snapshot resolved = openResolved(gfManager, "newer conflict");
		// Two devices leave "saved" and "conflict"; the resolution keeps the newer one,
		// "conflict".
		assertEquals("conflict", new String(resolved.readFully()));
		
		// a third device saves over the save after the conflict
		saveFromDevices("newer save", "saved", "conflict");
		Snapshot later = openSnapshot("newer save");
		later.writeBytes("later".getBytes());
		Games.Snapshots.commitAndClose(null, later, null);
		resolved = openResolved(gfManager, "newer save");
		// "later" is committed after the conflict, so it wins over both.
		assertEquals("later", new String(resolved.readFully()));
		
		saveFromDevices("three conflicts", "saved", "1", "2", "3");
		// Three conflicting writes after "saved" give null: the resolution gives up.
		assertNull(openResolved(gfManager, "three conflicts"));
	}
	
	@Test
	public void leaderboardsAndAchievementsAfterLogin() {
		CountKing countKing = start();
		JniObject.social_do_login();
		TestStart.idle();
		
		JniObject.updateLeaderboards(0, 120);
		JniObject.updateLeaderboards(1, 80);
		// Leaderboard index 0 maps to leaderboard_village, and index 1 to the string resource id
		// right after it, so that id is read as R.string.leaderboard_village + 1.
		assertEquals(Long.valueOf(120), Games.Leaderboards.mScores.get(countKing.getString(R.string.leaderboard_village)));
		assertEquals(Long.valueOf(80), Games.Leaderboards.mScores.get(countKing.getString(R.string.leaderboard_village + 1)));
		JniObject.openLeaderboards(1);
		Intent leaderboard = shadowOf(countKing).getNextStartedActivityForResult().intent;
		// Opening leaderboard 1 starts an intent whose leaderboardId extra is that same id.
		assertEquals(countKing.getString(R.string.leaderboard_village + 1), leaderboard.getStringExtra("leaderboardId"));
		
		JniObject.updateTrophy(1);
		// updateTrophy works the same way: index 1 reads the achievement id one past
		// achievement_protect_500_handy.
		assertTrue(Games.Achievements.mUnlocked.contains(countKing.getString(R.string.achievement_protect_500_handy + 1)));
		JniObject.openTrophy();
		assertEquals(GameUtil.ACTIVITY_REQ_KEY_TROPHY, shadowOf(countKing).getNextStartedActivityForResult().requestCode);
	}
	
	@Test
	public void analyticsSendHitsAfterLoginOnly() {
		CountKing countKing = start();
		Tracker tracker = GoogleAnalytics.getInstance(countKing).getTracker(countKing.getString(R.string.ga_trackingId));
		// the activity's start is a screen view
		assertEquals(CountKing.class.getCanonicalName(), tracker.mHits.get(tracker.mHits.size() - 1).get(Fields.SCREEN_NAME));
		// Clearing leaves only the hits sent by the calls below.
		tracker.mHits.clear();
		
		JniObject.sendGATEvent("stage", "clear", "village", 3);
		JniObject.sendGATScreen("title");
		JniObject.updateLeaderboards(0, 999999);
		JniObject.updateTrophy(0);
		JniObject.openTrophy();
		// Before login, the analytics calls, the score, the achievement and the achievements
		// screen all do nothing.
		assertTrue(tracker.mHits.isEmpty());
		assertFalse(Games.Leaderboards.mScores.containsValue(999999L));
		assertFalse(Games.Achievements.mUnlocked.contains(countKing.getString(R.string.achievement_protect_500_handy)));
		assertNull(shadowOf(countKing).getNextStartedActivityForResult());
		
		JniObject.social_do_login();
		TestStart.idle();
		JniObject.sendGATEvent("stage", "clear", "village", 3);
		JniObject.sendGATScreen("title");
		// After login the event arrives first, with its value as the string "3", and the screen
		// view second.
		Map<String, String> event = tracker.mHits.get(0);
		assertEquals("clear", event.get(Fields.EVENT_ACTION));
		assertEquals("3", event.get(Fields.EVENT_VALUE));
		assertEquals("title", tracker.mHits.get(1).get(Fields.SCREEN_NAME));
	}
}
