/*
 * Holds a friend's name, image URL and two lists of long event start and end values. It can be
 * built empty, from explicit values or from a Gson JsonObject whose keys are the JSON_ constants.
 * The non-default, non-Parcel constructors send the date arrays through initEventDates, which
 * fills both lists together or leaves them untouched. For Parcelable transport, the strings are
 * written directly and each date list is written as a JSON string, and the Parcel constructor
 * reads them back in that same order. equals compares all four fields, treating null as equal only
 * to null.
 */
package com.renvolin.android.islikely.dataManager.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Type;
import java.util.ArrayList;

import unnamed.FriendCreator;
import unnamed.FriendLongListType;
import unnamed.FriendLongListTypeAlt;
import unnamed.JsonTreeUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * A friend with a name, an image URL and lists of event start and end dates.
 */
public class WDTIsLikelyFriend implements Parcelable
{
    /**
     * These keys are shared with WDTIsLikelyFriendSerializer, which writes under the same names
     * that the JsonObject constructor reads, so renaming a key on one side breaks the round trip.
     */
    public static final String JSON_NAME             = "name";
    public static final String JSON_IMAGE_URL        = "picURL";
    public static final String JSON_EVENTDATES_START = "dates";
    public static final String JSON_EVENTDATES_END   = "endDates";
    
    private String              mName;
    private String              mImageUrl;
    /**
     * The start and end lists are kept as a pair: initEventDates tests only mEventStartDates for
     * null and then clears or replaces both, so they are meant to be null or non-null together.
     */
    private ArrayList<Long> mEventStartDates;
    
    private ArrayList<Long> mEventEndDates;

    // ///////////////////////////////////////////////////////////////////
    // CONSTRUCTOR
    // ///////////////////////////////////////////////////////////////////
    public WDTIsLikelyFriend()
    {
        // The default friend has an empty name, no image URL and two empty, non-null date lists,
        // unlike the other constructors, which can leave the lists null.
        this.mName = "";
        this.mImageUrl = null;
        this.mEventStartDates = new ArrayList<Long>();
        this.mEventEndDates = new ArrayList<Long>();
    }
    
    public WDTIsLikelyFriend(String friendName, String imageURL,
            JsonArray eventStartDates, JsonArray eventEndDates)
    {
        this.mName = friendName;
        this.mImageUrl = imageURL;
        // If either JsonArray is null, initEventDates returns early and both date lists stay null.
        this.initEventDates(eventStartDates, eventEndDates);
    }
    
    public WDTIsLikelyFriend(JsonObject jsonObject)
    {
        this.mName = JsonTreeUtils.getString(jsonObject, JSON_NAME);
        this.mImageUrl = JsonTreeUtils.getString(jsonObject, JSON_IMAGE_URL);
        this.initEventDates(JsonTreeUtils.getArray(jsonObject, JSON_EVENTDATES_START),
                JsonTreeUtils.getArray(jsonObject, JSON_EVENTDATES_END));
    }

    // ///////////////////////////////////////////////////////////////////
    // INITIALIZATION HELPER
    // ///////////////////////////////////////////////////////////////////
    private void initEventDates(JsonArray eventStartDates,
            JsonArray eventEndDates)
    {
        // A null for either argument leaves both current lists as they were, so setEventDates with
        // one null array changes nothing and only one list is never updated on its own.
        if (eventStartDates == null || eventEndDates == null)
        {
            return;
        } else if (this.mEventStartDates != null)
        {
            // Reused lists are cleared in place, so a list reference obtained earlier from
            // getEventStartDates sees the new contents rather than keeping the old ones.
            this.mEventStartDates.clear();
            this.mEventEndDates.clear();
        } else
        {
            this.mEventStartDates = new ArrayList<Long>();
            this.mEventEndDates = new ArrayList<Long>();
        }
        
        // Each element's getAsLong() value is appended in order; the start and end counts are never
        // checked against each other.
        for (JsonPrimitive eventAsJsonPrimitive : (Iterable<JsonPrimitive>) (Iterable) eventStartDates)
        {
            // Each element is cast to JsonPrimitive as the loop runs, so a nested object, array or
            // JSON null in the input throws ClassCastException, and getAsLong throws on a
            // primitive that is not numeric.
            Long eventTime = eventAsJsonPrimitive.getAsLong();

            // ACTION: Store long value into arraylist
            this.mEventStartDates.add(eventTime);
        }
        for (JsonPrimitive eventAsJsonPrimitive : (Iterable<JsonPrimitive>) (Iterable) eventEndDates)
        {
            Long eventTime = eventAsJsonPrimitive.getAsLong();

            // ACTION: Store long value into arraylist
            this.mEventEndDates.add(eventTime);
        }
    }

    // ///////////////////////////////////////////////////////////////////
    // GETTER/SETTER METHODS
    // ///////////////////////////////////////////////////////////////////
    public String getName()
    {
        return this.mName;
    }
    
    public void setName(String newName)
    {
        this.mName = newName;
    }
    
    public String getImageUrl()
    {
        return this.mImageUrl;
    }
    
    public void setImageUrl(String newImageUrl)
    {
        this.mImageUrl = newImageUrl;
    }
    
    /**
     * Returns the live internal list, not a copy, so callers that add or remove entries change
     * this friend and what writeToParcel and equals see; it may be null.
     */
    public ArrayList<Long> getEventStartDates()
    {
        return this.mEventStartDates;
    }
    
    public ArrayList<Long> getEventEndDates()
    {
        return this.mEventEndDates;
    }
    
    /**
     * There is no setter taking ArrayList<Long>; dates can be changed only as a JsonArray pair
     * here or by mutating the lists the getters return.
     */
    public void setEventDates(JsonArray newEventStartDates,
            JsonArray newEventEndDates)
    {
        this.initEventDates(newEventStartDates, newEventEndDates);
    }

    // ///////////////////////////////////////////////////////////////////
    // DESCRIBE CONTENTS
    // ///////////////////////////////////////////////////////////////////
    /**
     * Parcelable support for WDTIsLikelyFriend
     */
    public static final Parcelable.Creator<WDTIsLikelyFriend> CREATOR = new FriendCreator();
    
    /**
     * Returns 0 because the parcel holds only strings, with no file descriptors to flag.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them: name, image URL, start-date
     * JSON, end-date JSON; swapping any two reads would load the wrong data into each field.
     */
    public WDTIsLikelyFriend(Parcel in)
    {
        this.mName = in.readString();
        this.mImageUrl = in.readString();
        
        String parcelOfEventStartDates = in.readString();
        String parcelOfEventEndDates = in.readString();
        Type eventDateListType = new FriendLongListType(this).getType();
        this.mEventStartDates = (ArrayList<Long>) JsonTreeUtils.deserializeWith(
                parcelOfEventStartDates,
                ArrayList.class,
                eventDateListType);
        this.mEventEndDates = (ArrayList<Long>) JsonTreeUtils.deserializeWith(
                parcelOfEventEndDates,
                ArrayList.class,
                eventDateListType);
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.mName);
        dest.writeString(this.mImageUrl);
        
        // Each list becomes the toString of what JsonTreeUtils.serializeWith returns, one string
        // per list, so the Parcel constructor can read and parse them separately.
        Type eventDateListType = new FriendLongListTypeAlt(this).getType();

        // ACTION: Write the event start dates of the friend
        String eventStartDatesJsonString = JsonTreeUtils.serializeWith(this.mEventStartDates,
                ArrayList.class,
                eventDateListType).toString();
        dest.writeString(eventStartDatesJsonString);
        // ACTION: Write the event end dates of the friend
        String eventEndDatesJsonString = JsonTreeUtils.serializeWith(this.mEventEndDates,
                ArrayList.class,
                eventDateListType).toString();
        dest.writeString(eventEndDatesJsonString);
    }

    // ///////////////////////////////////////////////////////////////////
    // EQUALS
    // ///////////////////////////////////////////////////////////////////
    @Override
    public boolean equals(Object o)
    {
        boolean success = true;
        if (this == o) // don't bother if they are the same instance
        {
            success = true;
        } else if (o instanceof WDTIsLikelyFriend)
        {
            WDTIsLikelyFriend other = (WDTIsLikelyFriend) o;
            // @formatter:off
            Boolean nameNullMismatch      = (this.mName == null                && other.mName != null) || 
                                            (this.mName != null                && other.mName == null);        
            Boolean imageUrlNullMismatch  = (this.mImageUrl == null            && other.mImageUrl != null) ||
                                            (this.mImageUrl != null            && other.mImageUrl == null);
            Boolean beginNullMismatch     = (this.mEventStartDates == null  && other.mEventStartDates != null) ||
                                            (this.mEventStartDates != null  && other.mEventStartDates == null);
            Boolean endNullMismatch       = (this.mEventEndDates == null    && other.mEventEndDates != null) ||
                                            (this.mEventEndDates != null    && other.mEventEndDates == null);
            if (nameNullMismatch || imageUrlNullMismatch || beginNullMismatch || endNullMismatch) 
            {
                // one of the values is null and the other is not, so NOT equal
                success = false;
            } else
            {
                // NOTE: 4 values are considered equal if and only if each field is equal or both are null
                
                Boolean nameEquals        = (other.mName != null                   && !other.mName.equals(this.mName)) ? false : true;
                // With null mismatches already ruled out, a null field on other means both are
                // null and counts as equal; otherwise the values are compared with equals.
                Boolean imageUrlEquals    = (other.mImageUrl != null               && !other.mImageUrl.equals(this.mImageUrl)) ? false : true;
                // ArrayList.equals compares element by element in order, so start dates [1, 2] do
                // not equal [2, 1], and lists of different lengths are never equal.
                Boolean beginEquals       = (other.mEventStartDates != null       && !other.mEventStartDates.equals(this.mEventStartDates)) ? false : true;
                Boolean endEquals         = (other.mEventEndDates != null         && !other.mEventEndDates.equals(this.mEventEndDates)) ? false : true;
                if (nameEquals && imageUrlEquals && beginEquals && endEquals) 
                {
                    success = true;
                } else 
                {
                    success = false;
                }
            }
        } else
        {
            // Reached for null and for any object that is not a WDTIsLikelyFriend, since
            // instanceof is false for both.
            success = false;
        }
        return success;
    }
}
