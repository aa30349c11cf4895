package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play Games' saved games, kept in memory by name. A snapshot committed over a newer
 * save than the one it was opened from is kept as a conflict: the next open reports it beside the
 * save, until resolveConflict saves the chosen one.
 */
public class Snapshots {
	
	public static final String EXTRA_SNAPSHOT_METADATA = "com.google.android.gms.games.SNAPSHOT_METADATA";
	public static final String EXTRA_SNAPSHOT_NEW = "com.google.android.gms.games.SNAPSHOT_NEW";
	
	public interface OpenSnapshotResult {
		public Status getStatus();
		public Snapshot getSnapshot();
		public Snapshot getConflictingSnapshot();
		public String getConflictId();
	}
	
	private final Map<String, Snapshot> mSaved = new HashMap<String, Snapshot>();
	private final Map<String, List<Snapshot>> mConflicts = new HashMap<String, List<Snapshot>>();
	// time of the last save: each save is later than the one before
	private long mLastSaved = 0;
	// opened and not yet committed or discarded
	public final List<Snapshot> mOpen = new ArrayList<Snapshot>();
	
	public synchronized PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String name, boolean createIfNotFound) {
		Snapshot saved = mSaved.get(name);
		if( saved == null ) {
			if( !createIfNotFound )
				return result(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null, null, null);
			saved = new Snapshot(new SnapshotMetadata(name, 0), 0, new byte[0]);
		}
		Snapshot opened = new Snapshot(saved.mMetadata, saved.mVersion, saved.readFully());
		List<Snapshot> conflicts = mConflicts.get(name);
		if( conflicts != null && !conflicts.isEmpty() ) {
			Snapshot conflict = conflicts.get(0);
			return result(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT, opened,
					new Snapshot(conflict.mMetadata, saved.mVersion, conflict.readFully()), name);
		}
		mOpen.add(opened);
		return result(GamesStatusCodes.STATUS_OK, opened, null, null);
	}
	
	/**
	 * This returns nothing, whereas Play Games' commitAndClose gives a pending
	 * CommitSnapshotResult.
	 */
	public synchronized void commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange change) {
		mOpen.remove(snapshot);
		String name = snapshot.mMetadata.getUniqueName();
		Snapshot saved = mSaved.get(name);
		int version = saved == null ? 0 : saved.mVersion;
		Snapshot committed = save(name, version + 1, snapshot, change);
		if( snapshot.mVersion == version ) {
			mSaved.put(name, committed);
		}
		else {
			if( !mConflicts.containsKey(name) )
				mConflicts.put(name, new ArrayList<Snapshot>());
			mConflicts.get(name).add(committed);
		}
	}
	
	public synchronized void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
		mOpen.remove(snapshot);
	}
	
	public synchronized PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
		mSaved.put(conflictId, save(conflictId, mSaved.get(conflictId).mVersion + 1, snapshot, null));
		mConflicts.get(conflictId).remove(0);
		return open(client, conflictId, false);
	}
	
	private Snapshot save(String name, int version, Snapshot snapshot, SnapshotMetadataChange change) {
		mLastSaved = Math.max(System.currentTimeMillis(), mLastSaved + 1);
		SnapshotMetadata metadata = new SnapshotMetadata(name, mLastSaved);
		if( change != null ) {
			metadata.mDescription = change.mDescription;
			metadata.mCoverImage = change.mCoverImage;
		}
		return new Snapshot(metadata, version, snapshot.readFully());
	}
	
	private static PendingResult<OpenSnapshotResult> result(final int status, final Snapshot snapshot, final Snapshot conflict, final String conflictId) {
		return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult() {
			public Status getStatus() {
				return new Status(status);
			}
			
			public Snapshot getSnapshot() {
				return snapshot;
			}
			
			public Snapshot getConflictingSnapshot() {
				return conflict;
			}
			
			public String getConflictId() {
				return conflictId;
			}
		});
	}
}
