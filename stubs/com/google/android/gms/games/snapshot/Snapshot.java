package com.google.android.gms.games.snapshot;

/**
 * Stand-in for an opened Play Games snapshot: a copy of the saved bytes, and the version of the
 * save it was opened from.
 */
public class Snapshot {
	
	final SnapshotMetadata mMetadata;
	final int mVersion;
	private byte[] mContents;
	
	Snapshot(SnapshotMetadata metadata, int version, byte[] contents) {
		mMetadata = metadata;
		mVersion = version;
		mContents = contents.clone();
	}
	
	public SnapshotMetadata getMetadata() {
		return mMetadata;
	}
	
	public byte[] readFully() {
		return mContents.clone();
	}
	
	public boolean writeBytes(byte[] content) {
		mContents = content.clone();
		return true;
	}
}
