/*
 * Value object for one media item, passed between components as a Parcelable. Its identity is uri
 * plus mimeType. equals and hashCode ignore preferredUri, so a copy with an edited Uri still
 * equals the original.
 */
package com.renvibex.videorecorder.common.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One picked or recorded media: its Uri, its MIME type and, once made, a preferred copy (such as
 * an edited one) to hand out instead.
 */
public class MultiMedia implements Parcelable {
    public final Uri uri;
    public final String mimeType;
    public Uri preferredUri;

    public MultiMedia(Uri uri, String mimeType) {
        this.uri = uri;
        this.mimeType = mimeType;
    }

    public boolean isImage() {
        // A prefix test, so "image/jpeg" counts as an image. A null type is neither image nor
        // video.
        return mimeType != null && mimeType.startsWith("image/");
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video/");
    }

    public Uri getUri() {
        return uri;
    }

    public Uri getPreferredUri() {
        return preferredUri;
    }

    @Override
    public boolean equals(Object o) {
        // preferredUri is left out here, matching hashCode.
        return o instanceof MultiMedia && uri.equals(((MultiMedia) o).uri)
                && Objects.equals(mimeType, ((MultiMedia) o).mimeType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uri, mimeType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order uri, mimeType, preferredUri must match the reads in createFromParcel.
        dest.writeParcelable(uri, flags);
        dest.writeString(mimeType);
        dest.writeParcelable(preferredUri, flags);
    }

    public static final Creator<MultiMedia> CREATOR = new Creator<MultiMedia>() {
        @Override
        public MultiMedia createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the uri is read before the mimeType,
            // matching the write order.
            MultiMedia media = new MultiMedia(in.readParcelable(Uri.class.getClassLoader()), in.readString());
            media.preferredUri = in.readParcelable(Uri.class.getClassLoader());
            return media;
        }

        @Override
        public MultiMedia[] newArray(int size) {
            return new MultiMedia[size];
        }
    };
}
