package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.snapshot.Snapshots;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Play Games, the game's server, kept in memory: snapshots by name, the best score
 * of each leaderboard and the unlocked achievements. Its screens are Intents.
 */
public final class Games {
	
	public static final Api API = new Api();
	public static final Snapshots Snapshots = new Snapshots();
	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
	public static final AchievementsApi Achievements = new AchievementsApi();
	
	/**
	 * This only flags the client as signed out, whereas Play Games' signOut returns a
	 * PendingResult.
	 */
	public static void signOut(GoogleApiClient client) {
		client.mIsSignedIn = false;
	}
	
	public static class LeaderboardsApi {
		// best score by leaderboard id
		public final Map<String, Long> mScores = new HashMap<String, Long>();
		
		public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			Long best = mScores.get(leaderboardId);
			// This keeps only the higher score, whereas Play Games can rank lower scores as
			// better, set per leaderboard.
			if( best == null || best < score ) {
				mScores.put(leaderboardId, score);
			}
		}
		
		public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD").putExtra("leaderboardId", leaderboardId);
		}
	}
	
	public static class AchievementsApi {
		public final Set<String> mUnlocked = new HashSet<String>();
		
		public synchronized void unlock(GoogleApiClient client, String id) {
			mUnlocked.add(id);
		}
		
		public Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}
	}
}
