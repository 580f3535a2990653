/*
 * Shows a list of friends passed in by the starting intent: the "friendsList" string extra is
 * parsed as a JSON array, turned into friend objects and handed to a FriendsAdapter.
 */
package com.renvolin.android.islikely.main.fragments.home.facebook;

import com.google.gson.JsonArray;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;

import com.renvolin.android.islikely.dataManager.model.WDTIsLikelyFriend;
import com.renvolin.android.islikely.dataManager.model.WDTIsLikelyFriendSerializer;

import java.util.ArrayList;

import unnamed.FriendsAdapter;
import unnamed.JsonTreeUtils;

public class WDTFacebookFriendsActivity extends ListActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize friends from intent
        Intent startIntent = getIntent();
        String friendsString = startIntent.getStringExtra("friendsList");
        // A missing extra, or a parse that yields null, leaves the activity without a list
        // adapter, so the list shows nothing.
        if(friendsString != null) {
            JsonArray friendsArray = JsonTreeUtils.parseArray(friendsString);

            if(friendsArray != null) {
                ArrayList<WDTIsLikelyFriend> friendsList = WDTIsLikelyFriendSerializer.deserializeArray(friendsArray);
                setListAdapter(new FriendsAdapter(this, friendsList));
            }
        }
    }
}
