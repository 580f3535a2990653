package com.renvolin.android.islikely.dataManager.model;

import java.lang.reflect.Type;
import java.util.ArrayList;

import unnamed.FriendListType;
import unnamed.FriendListTypeAlt;
import unnamed.FriendSerializerLongListType;
import unnamed.JsonTreeUtils;
import unnamed.StringUtil;
import unnamed.aas;
import unnamed.aba;
import unnamed.abb;
import unnamed.abc;
import unnamed.abd;
import unnamed.abg;
import unnamed.abi;
import unnamed.abk;
import unnamed.abl;

/**
 * Converts a friend to and from a JSON object whose keys are the JSON_ constants of
 * WDTIsLikelyFriend.
 */
public class WDTIsLikelyFriendSerializer implements abc<WDTIsLikelyFriend>, abl<WDTIsLikelyFriend>
{
    /* 
     * Serialize WDTIsLikelyFriend object into json object 
     */
    @Override
    public abd serialize(WDTIsLikelyFriend friend, Type type,
            abk context)
    {
        String friendName = friend.getName();
        String friendImageUrl = friend.getImageUrl();
        ArrayList<Long> friendEventStartDates = friend.getEventStartDates();
        ArrayList<Long> friendEventEndDates = friend.getEventEndDates();
        
        Type eventDateListType = new FriendSerializerLongListType(this).b;
        // Both lists are serialized before the null checks, but a result is only stored when its
        // list is non-null.
        abd jsonEventStartDates = JsonTreeUtils.serialize(friendEventStartDates,
                eventDateListType);
        abd jsonEventEndDates = JsonTreeUtils.serialize(friendEventEndDates,
                eventDateListType);
        
        abg jsonFriend = new abg();
        // A null or empty name or URL is left out rather than written as an empty value.
        if (StringUtil.isNotEmpty(friendName))
        {
            jsonFriend.a(WDTIsLikelyFriend.JSON_NAME, friendName);
        }
        if (StringUtil.isNotEmpty(friendImageUrl))
        {
            jsonFriend.a(WDTIsLikelyFriend.JSON_IMAGE_URL, friendImageUrl);
        }
        // A null date list is left out, while an empty list is still written.
        if (friendEventStartDates != null)
        {
            jsonFriend.a(WDTIsLikelyFriend.JSON_EVENTDATES_START,
                    jsonEventStartDates);
        }
        if (friendEventEndDates != null)
        {
            jsonFriend.a(WDTIsLikelyFriend.JSON_EVENTDATES_END,
                    jsonEventEndDates);
        }
        return jsonFriend;
    }

    /* 
     * Deserialize json object into WDTIsLikelyFriend object 
     */
    @Override
    public WDTIsLikelyFriend deserialize(abd json, Type type,
            abb context)
    {
        
        try
        {
            abg jsonObject = json.h();
            return new WDTIsLikelyFriend(jsonObject);
        } catch (IllegalStateException e)
        {
            // If json.h() throws IllegalStateException, that friend comes back as null instead of
            // failing the whole parse.
            return null;
        }
    }
    
    
    /* 
     * Serialize an ArrayList (of WDTIsLikelyFriend objects) into a JsonArray.
     */
    public static aba serializeArray(final ArrayList<WDTIsLikelyFriend> wdtIsLikelyFriendList)
    {
        // Null and empty input both give a new empty aba, never null.
        if (wdtIsLikelyFriendList == null || wdtIsLikelyFriendList.size() == 0)
        {
            return new aba();
        } else
        {
            final aas gson = JsonTreeUtils.newSerializerFor(WDTIsLikelyFriend.class, new WDTIsLikelyFriendSerializer());
            new abi();
            final Type nilEventArrayListType = new FriendListType().b;
            
            // The list is turned into a JSON string and then parsed back with abi.a.
            String wdtIsLikelyFriendsAsJsonString = gson.b(wdtIsLikelyFriendList,
                    nilEventArrayListType);
            return abi.a(wdtIsLikelyFriendsAsJsonString).i();
        }
    }
    
    
    /* 
     * Deserialize a JsonArray into an ArrayList of WDTIsLikelyFriend objects.
     */
    public static ArrayList<WDTIsLikelyFriend> deserializeArray(final aba jsonArray)
    {
        // Null or empty input gives a new empty list, never null.
        if (jsonArray == null || jsonArray.a() == 0)
        {
            return new ArrayList<WDTIsLikelyFriend>();
        } else
        {
            final aas gson = JsonTreeUtils.newSerializerFor(WDTIsLikelyFriend.class, new WDTIsLikelyFriendSerializer());
            final Type nilEventArrayListType = new FriendListTypeAlt().b;
            
            return (ArrayList<WDTIsLikelyFriend>) gson.a(jsonArray, nilEventArrayListType);
        }
    }
}
