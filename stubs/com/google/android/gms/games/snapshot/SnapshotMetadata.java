package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for Play Games' snapshot metadata: its name, when it was last saved, and what the save
 * set with SnapshotMetadataChange. The snapshot screen hands it back as a Parcelable.
 */
public class SnapshotMetadata implements Parcelable {
	
	private final String mUniqueName;
	private final long mLastModifiedTimestamp;
	String mDescription = null;
	Bitmap mCoverImage = null;
	
	public SnapshotMetadata(String uniqueName, long lastModifiedTimestamp) {
		mUniqueName = uniqueName;
		mLastModifiedTimestamp = lastModifiedTimestamp;
	}
	
	public String getUniqueName() {
		return mUniqueName;
	}
	
	public long getLastModifiedTimestamp() {
		return mLastModifiedTimestamp;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mUniqueName);
		dest.writeLong(mLastModifiedTimestamp);
	}
	
	public static final Parcelable.Creator<SnapshotMetadata> CREATOR = new Parcelable.Creator<SnapshotMetadata>() {
		public SnapshotMetadata createFromParcel(Parcel in) {
			return new SnapshotMetadata(in.readString(), in.readLong());
		}
		
		public SnapshotMetadata[] newArray(int size) {
			return new SnapshotMetadata[size];
		}
	};
}
