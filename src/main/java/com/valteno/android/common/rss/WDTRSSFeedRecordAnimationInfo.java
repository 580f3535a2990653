/*
 * A parcelable record of an animation's size, its cycle count, its frame and pause durations and
 * its frame URLs. The constructor reads these fields from a Parcel in exactly the order
 * writeToParcel writes them.
 */
package com.valteno.android.common.rss;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import unnamed.AnimationInfoCreator;

/**
 * The frames of an animated feed item and how they are played.
 */
public class WDTRSSFeedRecordAnimationInfo implements Parcelable {

    /**
     * The framework looks up this CREATOR to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new AnimationInfoCreator();

    public int width, height, cycles;
    public float frameDuration, pauseDuration;
    public ArrayList<String> frameUrls;

    public WDTRSSFeedRecordAnimationInfo() {
    }

    /**
     * Reads must keep the order of writeToParcel: three ints, two floats, then the string list.
     * Any change on one side must be made on the other.
     */
    public WDTRSSFeedRecordAnimationInfo(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        cycles = in.readInt();
        frameDuration = in.readFloat();
        pauseDuration = in.readFloat();
        // readStringList fills an existing list, so a fresh one is made first.
        frameUrls = new ArrayList<String>();
        in.readStringList(frameUrls);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(cycles);
        dest.writeFloat(frameDuration);
        dest.writeFloat(pauseDuration);
        dest.writeStringList(frameUrls);
    }
}
