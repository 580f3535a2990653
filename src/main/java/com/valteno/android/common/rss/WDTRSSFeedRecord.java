/*
 * Holds one RSS item in public fields and is Parcelable, carrying pubDate across the Parcel as
 * text in the RFC date pattern. guid and highlighted are not written to the Parcel, so an
 * unparcelled record has guid "" and highlighted false. compareTo reports every pair as equal, so
 * a stable sort such as Collections.sort keeps the input order.
 */
package com.valteno.android.common.rss;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.FeedRecordCreator;

public class WDTRSSFeedRecord implements Parcelable, Comparable {
    /**
     * The pattern goes down to seconds with a zone offset, so milliseconds of pubDate are lost
     * after a round trip through a Parcel.
     */
    public static SimpleDateFormat rfcDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z");
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss");

    public String guid = "", title, link, description, author, summary, category;
    public Date pubDate;
    public boolean highlighted = false;
    public WDTRSSFeedRecordAnimationInfo animationInfo;
    public int position = 0;

    public static final Parcelable.Creator<WDTRSSFeedRecord> CREATOR = new FeedRecordCreator();

    public WDTRSSFeedRecord() {
    }

    public WDTRSSFeedRecord(Parcel parcel) {
        String pubDateString = parcel.readString();
        // "" is the marker writeToParcel uses for a null pubDate; it and a failed parse both leave
        // pubDate null.
        if (null != pubDateString && !pubDateString.equals("")) {
            try {
                pubDate = rfcDateFormat.parse(pubDateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        title = parcel.readString();
        link = parcel.readString();
        description = parcel.readString();
        author = parcel.readString();
        summary = parcel.readString();
        position = parcel.readInt();
        category = parcel.readString();
        // The nested Parcelable needs its own class loader to be recreated; a null written by
        // writeParcelable reads back as null.
        animationInfo = parcel.readParcelable(WDTRSSFeedRecordAnimationInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reading constructor exactly, starting with the date
        // string.
        dest.writeString(pubDate == null ? "" : rfcDateFormat.format(pubDate));
        dest.writeString(title);
        dest.writeString(link);
        dest.writeString(description);
        dest.writeString(author);
        dest.writeString(summary);
        dest.writeInt(position);
        dest.writeString(category);
        dest.writeParcelable(animationInfo, 0);
    }

    @Override
    public int compareTo(Object object) {
        return 0;
    }
}
