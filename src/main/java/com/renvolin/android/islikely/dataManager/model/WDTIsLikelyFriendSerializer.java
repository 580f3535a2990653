/*
 * Converts between WDTIsLikelyFriend and Gson JSON trees using the key constants defined on
 * WDTIsLikelyFriend, and offers static helpers for whole lists. serialize builds a JsonObject
 * field by field, and deserialize hands an object to the JsonObject constructor of
 * WDTIsLikelyFriend. The array helpers get a Gson from JsonTreeUtils.newSerializerFor with a new
 * instance of this class and convert a list or JsonArray, returning an empty collection for null
 * or empty input.
 */
package com.renvolin.android.islikely.dataManager.model;

import java.lang.reflect.Type;
import java.util.ArrayList;

import unnamed.FriendListType;
import unnamed.FriendListTypeAlt;
import unnamed.FriendSerializerLongListType;
import unnamed.JsonTreeUtils;
import unnamed.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

public class WDTIsLikelyFriendSerializer implements JsonDeserializer<WDTIsLikelyFriend>, JsonSerializer<WDTIsLikelyFriend>
{
    /* 
     * Serialize WDTIsLikelyFriend object into json object 
     */
    @Override
    public JsonElement serialize(WDTIsLikelyFriend friend, Type type,
            JsonSerializationContext context)
    {
        String friendName = friend.getName();
        String friendImageUrl = friend.getImageUrl();
        ArrayList<Long> friendEventStartDates = friend.getEventStartDates();
        ArrayList<Long> friendEventEndDates = friend.getEventEndDates();
        
        // Both date lists are converted before the null checks below, so JsonTreeUtils.serialize
        // is called even for a null list; its result is added only when the list is non-null.
        Type eventDateListType = new FriendSerializerLongListType(this).getType();
        JsonElement jsonEventStartDates = JsonTreeUtils.serialize(friendEventStartDates,
                eventDateListType);
        JsonElement jsonEventEndDates = JsonTreeUtils.serialize(friendEventEndDates,
                eventDateListType);
        
        JsonObject jsonFriend = new JsonObject();
        // Name and image URL are written only when StringUtil.isNotEmpty accepts them, so a
        // rejected value produces no key at all in the output.
        if (StringUtil.isNotEmpty(friendName))
        {
            jsonFriend.addProperty(WDTIsLikelyFriend.JSON_NAME, friendName);
        }
        if (StringUtil.isNotEmpty(friendImageUrl))
        {
            jsonFriend.addProperty(WDTIsLikelyFriend.JSON_IMAGE_URL, friendImageUrl);
        }
        // A null list leaves its key out, while an empty list is non-null and is still added.
        if (friendEventStartDates != null)
        {
            jsonFriend.add(WDTIsLikelyFriend.JSON_EVENTDATES_START,
                    jsonEventStartDates);
        }
        if (friendEventEndDates != null)
        {
            jsonFriend.add(WDTIsLikelyFriend.JSON_EVENTDATES_END,
                    jsonEventEndDates);
        }
        return jsonFriend;
    }

    /* 
     * Deserialize json object into WDTIsLikelyFriend object 
     */
    @Override
    public WDTIsLikelyFriend deserialize(JsonElement json, Type type,
            JsonDeserializationContext context)
    {
        
        try
        {
            JsonObject jsonObject = json.getAsJsonObject();
            // The type and context arguments are not used; the keys are read by the
            // WDTIsLikelyFriend(JsonObject) constructor, matching what serialize writes.
            return new WDTIsLikelyFriend(jsonObject);
        } catch (IllegalStateException e)
        {
            // If json.getAsJsonObject() throws IllegalStateException, that friend comes back as null instead of
            // failing the whole parse.
            return null;
        }
    }
    
    
    /* 
     * Serialize an ArrayList (of WDTIsLikelyFriend objects) into a JsonArray.
     */
    public static JsonArray serializeArray(final ArrayList<WDTIsLikelyFriend> wdtIsLikelyFriendList)
    {
        // Null and empty input both give a new empty JsonArray, never null.
        if (wdtIsLikelyFriendList == null || wdtIsLikelyFriendList.size() == 0)
        {
            return new JsonArray();
        } else
        {
            final Gson gson = JsonTreeUtils.newSerializerFor(WDTIsLikelyFriend.class, new WDTIsLikelyFriendSerializer());
            final Type friendListType = new FriendListType().getType();
            
            // The list is turned into a JSON string and then parsed back with JsonParser.parseString.
            String wdtIsLikelyFriendsAsJsonString = gson.toJson(wdtIsLikelyFriendList,
                    friendListType);
            return JsonParser.parseString(wdtIsLikelyFriendsAsJsonString).getAsJsonArray();
        }
    }
    
    
    /* 
     * Deserialize a JsonArray into an ArrayList of WDTIsLikelyFriend objects.
     */
    public static ArrayList<WDTIsLikelyFriend> deserializeArray(final JsonArray jsonArray)
    {
        // Null or empty input returns a new empty list without building a Gson.
        if (jsonArray == null || jsonArray.size() == 0)
        {
            return new ArrayList<WDTIsLikelyFriend>();
        } else
        {
            final Gson gson = JsonTreeUtils.newSerializerFor(WDTIsLikelyFriend.class, new WDTIsLikelyFriendSerializer());
            final Type friendListType = new FriendListTypeAlt().getType();
            
            // The Type from FriendListTypeAlt gives Gson the target collection type, so fromJson
            // returns the list directly.
            return gson.fromJson(jsonArray, friendListType);
        }
    }
}
