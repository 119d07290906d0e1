/*
 * A selected photo, with its image URLs and size from PhotoData, plus its source and its place in
 * the selection, which can pass through a Parcel between Android components.
 */
package print.io.beans;

import android.os.Parcel;
import android.os.Parcelable;

import print.io.piopublic.PhotoData;

/**
 * A photo the user selected: which source it came from and its place in the selection (from 0).
 */
public class GenericPhoto extends PhotoData implements Parcelable {
	private final boolean local;
	private final int serviceId;
	private int indexOfPhoto;

	public GenericPhoto(String imageUrl, String thumbnailUrl, int width, int height, boolean local, int serviceId,
			int indexOfPhoto) {
		super(imageUrl, thumbnailUrl, width, height);
		this.local = local;
		this.serviceId = serviceId;
		this.indexOfPhoto = indexOfPhoto;
	}

	/**
	 * A copy of a PhotoData is always marked as not local.
	 */
	public GenericPhoto(PhotoData photo, int serviceId, int indexOfPhoto) {
		this(photo.getImageUrl(), photo.getThumbnailUrl(), photo.getWidth(), photo.getHeight(), false, serviceId, indexOfPhoto);
	}

	public boolean isLocal() {
		return local;
	}

	public int getServiceId() {
		return serviceId;
	}

	public int getIndexOfPhoto() {
		return indexOfPhoto;
	}

	public void setIndexOfPhoto(int indexOfPhoto) {
		this.indexOfPhoto = indexOfPhoto;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imageUrl);
		dest.writeString(thumbnailUrl);
		dest.writeInt(width);
		dest.writeInt(height);
		// The boolean is written as 1 or 0, and the reader takes only 1 as true.
		dest.writeInt(local ? 1 : 0);
		dest.writeInt(serviceId);
		dest.writeInt(indexOfPhoto);
	}

	public static final Creator<GenericPhoto> CREATOR = new Creator<GenericPhoto>() {
		@Override
		public GenericPhoto createFromParcel(Parcel source) {
			// Java evaluates the arguments left to right, so the reads follow the order
			// writeToParcel used; a new field must go in the same position in both.
			return new GenericPhoto(source.readString(), source.readString(), source.readInt(), source.readInt(),
					source.readInt() == 1, source.readInt(), source.readInt());
		}

		@Override
		public GenericPhoto[] newArray(int size) {
			return new GenericPhoto[size];
		}
	};
}
