package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

/**
 * Stand-in for Play Games' change of a snapshot's metadata, applied when it is committed.
 */
public class SnapshotMetadataChange {
	
	final String mDescription;
	final Bitmap mCoverImage;
	
	SnapshotMetadataChange(String description, Bitmap coverImage) {
		mDescription = description;
		mCoverImage = coverImage;
	}
	
	public static final class Builder {
		private String mDescription = null;
		private Bitmap mCoverImage = null;
		
		public Builder setDescription(String description) {
			mDescription = description;
			return this;
		}
		
		public Builder setCoverImage(Bitmap coverImage) {
			mCoverImage = coverImage;
			return this;
		}
		
		public SnapshotMetadataChange build() {
			return new SnapshotMetadataChange(mDescription, mCoverImage);
		}
	}
}
