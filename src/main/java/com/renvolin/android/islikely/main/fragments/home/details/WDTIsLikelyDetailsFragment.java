/*
 * Shows a weather details panel: current conditions from a feed's surface observation, a "Did You
 * Know" text card, a radar map thumbnail and, under each day, a row of avatars for friends who
 * have an event starting that day. onCreateView binds the views, setupDay appends each day's
 * avatar row, onDataLoaded fills the header, and loadFeed fetches or reuses the card text and adds
 * the radar fragment. bindDay and refreshAvatarRows rebuild the avatar rows by matching friends'
 * event start dates against the feed's daily summaries. The licensed build differs in layout,
 * arrow and flip direction, and in whether empty rows are hidden. Login and logout broadcasts
 * toggle the login button and can start a friend lookup whose results land in the friends field.
 */
package com.renvolin.android.islikely.main.fragments.home.details;

import com.google.gson.JsonArray;
import unnamed.UserEventCache;

import android.animation.ArgbEvaluator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.application.WDTIsLikelyApplication;
import com.renvolin.android.islikely.dataManager.model.DailySummary;
import com.renvolin.android.islikely.dataManager.model.FeedData;
import com.renvolin.android.islikely.dataManager.model.HourlySummary;
import com.renvolin.android.islikely.dataManager.model.SfcOb;
import com.renvolin.android.islikely.dataManager.model.WDTIsLikelyFriend;
import com.renvolin.android.islikely.dataManager.model.WDTIsLikelyFriendSerializer;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;
import com.renvolin.android.islikely.main.fragments.home.facebook.WDTFacebookFriendsActivity;
import com.renvolin.android.islikely.main.fragments.home.facebook.WDTFacebookFriendsPopup;
import com.valteno.android.common.location.WDTMapLocation;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityConditions;
import unnamed.AdManager;
import unnamed.DailySummaryFragment;
import unnamed.DateClickListener;
import unnamed.DetailsBackgroundColorAnimator;
import unnamed.DetailsBackgroundColorAnimatorAlt;
import unnamed.DetailsRefreshCallback;
import unnamed.DetailsSecondaryViewHeightAnimator;
import unnamed.DetailsViewHeightAnimator;
import unnamed.DidYouKnowManager;
import unnamed.DisplayUtils;
import unnamed.ExtraKeys;
import unnamed.FacebookManager;
import unnamed.FeedRepository;
import unnamed.FriendsCallback;
import unnamed.ImageCache;
import unnamed.ImageLoadCallback;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.RadarMapFragment;
import unnamed.RefreshClickListener;
import unnamed.ShowFacebookLoginClickListener;
import unnamed.FriendsPopupWindow;
import unnamed.ThreadUtils;
import unnamed.TimeUtils;
import unnamed.ToggleClickListener;

public class WDTIsLikelyDetailsFragment extends DailySummaryFragment implements DidYouKnowManager.DidYouKnowListener {

    /**
     * Evaluated once when the class loads, so a row shows at most 6 avatars on the licensed build
     * and 4 otherwise; further matching friends are not shown.
     */
    static final int maxAvatarCount = WDTIsLikelyApplication.isLicensed() ? 6 : 4;

    // Local BroadcastReceiver instance and helper to manage visibility of login button.
    private LoginStateReceiver loginReceiver;

    // Weather views
    private View headerView;
    private TextView dayLabel;
    private ImageView weatherIcon;
    private TextView conditionText;
    private TextView tempText;
    private TextView apparentTempText;
    private View tempContainer;
    private View arrowView;

    // Did You Know, map and login views
    private TextView fbContentText;
    private TextView titleText;
    private View detailsPanel;
    private ViewGroup mapContainer;
    private View facebookPanel;
    private TextView loginButton;

    // Weather detail views
    private TextView windText;
    private TextView cloudCoverText;
    private TextView humidityText;
    private TextView visibilityText;
    private TextView pressureText;
    private TextView sunriseText;
    private TextView sunsetText;
    private TextView precipChanceText;
    private View colorTargetView;


    // Dynamic animation views (super)
    private View leftPanel;
    private View rightPanel;

    // Fields related to Facebook friends' events.
    private ArrayList<LinearLayout> avatarRows;
    private ArrayList<WDTIsLikelyFriend> friends;
    private ImageLoader imageLoader;
    /**
     * Key under which avatar bitmaps are looked up in ImageCache before falling back to the
     * network loader.
     */
    private String avatarCacheKey = "facebookAvatar";
    /**
     * Set when the login receiver starts a friend lookup and cleared by clearFriendsLoading, so a
     * second login broadcast during a lookup does not start another one.
     */
    private boolean friendsLoading;

    // Measured panel heights used as targets of the height animations
    private int leftPanelHeight = 0;
    private int rightPanelHeight = 0;

    // Animation listeners
    private ValueAnimator.AnimatorUpdateListener leftAnimListener = new DetailsViewHeightAnimator(this);
    private ValueAnimator.AnimatorUpdateListener rightAnimListener = new DetailsSecondaryViewHeightAnimator(this);

    /**
     * Static accessor for the private left panel; it stays null on the unlicensed build because
     * onCreateView only looks it up when licensed.
     */
    public static View getLeftPanel(WDTIsLikelyDetailsFragment fragment) {
        return fragment.leftPanel;
    }

    public static ArrayList<WDTIsLikelyFriend> setFriends(WDTIsLikelyDetailsFragment fragment, ArrayList<WDTIsLikelyFriend> list) {
        fragment.friends = list;
        return list;
    }

    /**
     * Shows the friends attending an event on the day of the given avatar row, as a separate
     * activity on the licensed version and as a popup otherwise.
     */
    public static void showFriendsForRow(WDTIsLikelyDetailsFragment fragment, LinearLayout ll) {
        // Row ids are 1000 plus the day index, so id 1003 maps back to day 3.
        ArrayList<WDTIsLikelyFriend> dayFriends = fragment.getFriendsForDayIndex(ll.getId() - 1000);
        if (dayFriends != null && dayFriends.size() != 0) {
            if (WDTIsLikelyApplication.isLicensed()) {
                // The licensed build passes the friends to the new activity as a JSON string under
                // the "friendsList" extra.
                JsonArray friendsArray = WDTIsLikelyFriendSerializer.serializeArray(dayFriends);
                Intent intent = new Intent(fragment.getActivity(), WDTFacebookFriendsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("friendsList", friendsArray.toString());
                fragment.startActivity(intent);
            } else {
                WDTFacebookFriendsPopup popup = (WDTFacebookFriendsPopup) ((LayoutInflater) fragment.getActivity()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_facebook_friends, null, false);
                popup.setData(dayFriends);
                // Both specs of 0 equal an UNSPECIFIED measure spec, so the popup reports the size
                // its content wants, which is then used for the window.
                popup.measure(0, 0);
                int popupWidth = popup.getMeasuredWidth();
                int popupHeight = popup.getMeasuredHeight();
                FriendsPopupWindow popupWindow = new FriendsPopupWindow(popup, popupWidth, popupHeight);
                // Center the popup horizontally below the row
                int offsetX = (ll.getWidth() - popupWidth) / 2;
                popupWindow.update();
                popupWindow.showAsDropDown(ll, offsetX, 0);
            }
        }
    }

    public static View getRightPanel(WDTIsLikelyDetailsFragment fragment) {
        return fragment.rightPanel;
    }

    public static View getColorTargetView(WDTIsLikelyDetailsFragment fragment) {
        return fragment.colorTargetView;
    }

    /**
     * Rebuilds the avatar rows of all days.
     */
    public static void refreshAvatarRows(WDTIsLikelyDetailsFragment fragment) {
        // Loops over the base class's dayViews but indexes avatarRows with the same i, so both
        // lists must have the same length and order.
        for (int i = 0; i < fragment.dayViews.size(); i++) {
            LinearLayout ll = fragment.avatarRows.get(i);
            if (ll != null) {
                int layoutId = 1000 + i;

                // Unlike bindDay, the friends here come from the feed looked up for the activity's
                // current map location.
                ArrayList<WDTIsLikelyFriend> dayFriends = fragment.getFriendsForDayIndex(i);
                int count = dayFriends.size();

                // A row is rebuilt when it is not yet tagged for this day or when it has friends
                // but no avatars; a tagged row that already has avatars keeps them even if the
                // friend count changed.
                if (ll.getId() != layoutId || (count > 0 && ll.getChildCount() == 0)) {
                    ll.setId(layoutId);
                    ll.removeAllViews();
                    ll.setVisibility(View.VISIBLE);

                    // Adds min(count, maxAvatarCount) avatars: 9 friends on the unlicensed build
                    // give 4, 2 friends give 2.
                    for (int j = 0; j < maxAvatarCount; j++) {
                        if (count > j) {
                            fragment.addFriendAvatar(ll, dayFriends, j);
                        }
                    }
                } else if (count == 0 && WDTIsLikelyApplication.isLicensed()) {
                    ll.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Always returns false.
     */
    public static boolean clearFriendsLoading(WDTIsLikelyDetailsFragment fragment) {
        fragment.friendsLoading = false;
        return false;
    }

    public static String getAvatarCacheKey(WDTIsLikelyDetailsFragment fragment) {
        return fragment.avatarCacheKey;
    }

    // region Lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes this fragment the single listener on the shared manager, replacing whatever
        // listener was set before.
        DidYouKnowManager.getInstance().listener = this;
        loginReceiver = new LoginStateReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.fragment_home_details, container, false);

        // setupDay appends to this list, so it must exist before any setupDay call; a row's
        // position in it is the day index used by bindDay and refreshAvatarRows.
        avatarRows = new ArrayList<LinearLayout>();

        super.bindViews(v);
        facebookPanel = v.findViewById(R.id.homeDetailsFacebookPanel);
        mapContainer = (ViewGroup) v.findViewById(R.id.homeDetailsMapContainer);
        detailsPanel = v.findViewById(R.id.homeDetailsPanel);
        headerView = v.findViewById(R.id.homeDetailsHeader);
        titleText = (TextView)detailsPanel.findViewById(R.id.homeDetailsTitleText);
        fbContentText = (TextView)detailsPanel.findViewById(R.id.homeDetailsFacebookContent);

        headerView.setOnClickListener(new RefreshClickListener(this));
        // The view whose background the expand and collapse color animations target: the view
        // pager on the licensed build, the header otherwise.
        if (WDTIsLikelyApplication.isLicensed()) {
            colorTargetView = v.findViewById(R.id.homeMainViewPager);
        } else {
            colorTargetView = headerView;
        }

        View hV = headerView;
        arrowView = hV.findViewById(R.id.homeDetailsHeaderArrow);
        // The licensed arrow starts turned a quarter turn, and expand and collapse rotate it in
        // the opposite direction from the unlicensed build.
        if(WDTIsLikelyApplication.isLicensed())
            arrowView.setRotation(90);
        dayLabel = (TextView) hV.findViewById(R.id.homeDetailsDayLabel);
        weatherIcon = (ImageView) hV.findViewById(R.id.homeDetailsWeatherIcon);
        tempText = (TextView) hV.findViewById(R.id.homeDetailsWeatherText);
        apparentTempText = (TextView) hV.findViewById(R.id.homeDetailsApparentTempText);
        conditionText = (TextView) hV.findViewById(R.id.homeDetailsWeatherCondition);
        tempContainer = hV.findViewById(R.id.homeDetailsWeatherContainer);
        windText = (TextView) hV.findViewById(R.id.homeDetailsWeatherWind);
        cloudCoverText = (TextView) hV.findViewById(R.id.homeDetailsCloudCover);
        humidityText = (TextView) hV.findViewById(R.id.homeDetailsHumidity);
        visibilityText = (TextView) hV.findViewById(R.id.homeDetailsVisibility);
        precipChanceText = (TextView) hV.findViewById(R.id.homeDetailsPrecipChance);
        pressureText = (TextView) hV.findViewById(R.id.homeDetailsPressure);
        sunriseText = (TextView) hV.findViewById(R.id.homeDetailsSunrise);
        sunsetText = (TextView) hV.findViewById(R.id.homeDetailsSunset);

        if (WDTIsLikelyApplication.isLicensed()) {
            leftPanel = hV.findViewById(R.id.homeDetailsLeftPanel);
            rightPanel = hV.findViewById(R.id.homeDetailsRightPanel);
            // A pivot at the top edge anchors any scale or rotation of the panels at their top.
            leftPanel.setPivotY(0.0f);
            rightPanel.setPivotY(0.0f);
        }

        loginButton = (TextView)v.findViewById(R.id.homeDetailsLoginButton);
        loginButton.setOnClickListener(new ShowFacebookLoginClickListener(this));

        // Replaces the receiver made in onCreate; onStart registers and onStop unregisters
        // whatever the field holds, so the field must not change between those two calls.
        loginReceiver = new LoginStateReceiver();

        // 50 density-independent units converted to pixels; addFriendAvatar sizes each avatar view
        // the same way.
        int photoSize = (int)DisplayUtils.scaleForDensity(50, getActivity());
        imageLoader = new ImageLoader(photoSize, photoSize);

        return v;
    }

    @Override
    public final void setupDay(View v) {
        // Called once per day view; the order of the calls sets each avatar row's position in
        // avatarRows and so its day index.
        v.setOnClickListener(new DateClickListener(this));
        LinearLayout ll = (LinearLayout)v.findViewById(R.id.homeDetailsAvatarRow);
        avatarRows.add(ll);
        // The row's own click handler is separate from the day view's date click handler.
        ll.setOnClickListener(new ToggleClickListener(this, ll));
    }

    @Override
    public void onStart() {
        super.onStart();
        // If account info changes, make sure we update the visibility of the login button.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginReceiver, new IntentFilter(ExtraKeys.key("FBDidLogin")) {{
            addAction(ExtraKeys.key("FBDidLogout"));
        }});
    }

    @Override
    public void onStop() {
        super.onStop();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();

        // mapContainer is null until onCreateView has run, hence the checks here and in onResume
        // and onDestroy.
        if(mapContainer!=null)
            AdManager.getInstance().pauseAd(mapContainer);
        // Removing the tagged radar thumbnail means the next loadFeed will not find it by tag and
        // will add a fresh one.
        Fragment f = getFragmentManager().findFragmentByTag("WDTIsLikelyMapThumbnailFragment");
        if(f != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(f);
            transaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mapContainer!=null)
            AdManager.getInstance().resumeAd(mapContainer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mapContainer!=null)
            AdManager.getInstance().destroyAd(mapContainer);
    }

    // endregion

    /**
     * Static helpers for animating differences in detail views per app version.
     */
    private static void flipIn(View child) {
        // The view starts edge-on (rotated 90) and squeezed to 0.3 along one axis, then turns back
        // over 500 ms after a 300 ms delay; the licensed build flips about X, the other about Y.
        if (WDTIsLikelyApplication.isLicensed()) {
            child.setRotationX(90);
            child.setScaleX(0.3f);
            // The 300 ms delay matches the 300 ms height animations in expandPanels, so the flip
            // starts once they have finished.
            child.animate().scaleX(1.0f).rotationX(0.0f).setStartDelay(300).setDuration(500);
        } else {
            child.setRotationY(90);
            child.setScaleY(0.3f);
            child.animate().scaleY(1.0f).rotationY(0.0f).setStartDelay(300).setDuration(500);

        }
    }

    private static void flipOut(View child) {
        if (WDTIsLikelyApplication.isLicensed()) {
            // Reverses flipIn at once, with no delay, ending edge-on at 0.3 scale.
            child.animate().scaleX(0.3f).rotationX(90).setStartDelay(0).setDuration(500);
        } else {
            child.animate().scaleY(0.3f).rotationY(90).setStartDelay(0).setDuration(500);

        }
    }

    /**
     * Rotates the arrow, animates the background color and the panel heights and flips the
     * panels in.
     * @see DetailsBackgroundColorAnimator
     */
    public final void expandPanels() {
        if (WDTIsLikelyApplication.isLicensed()) {
            // Turns the arrow half a turn; collapsePanels turns it by the opposite amount, so an
            // expand followed by a collapse returns it to where it started.
            arrowView.animate().setDuration(600).rotationBy(-180);
        } else {
            arrowView.animate().setDuration(600).rotationBy(180);
        }

        // Fades the target's color from light blue to blue over 500 ms; collapsePanels runs the
        // reverse.
        Integer colorFrom = getResources().getColor(R.color.facebook_panel_light_blue);
        Integer colorTo = getResources().getColor(R.color.facebook_panel_blue);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(500);
        colorAnimation.setTarget(colorTargetView);
        colorAnimation.addUpdateListener(new DetailsBackgroundColorAnimator(this));
        colorAnimation.start();

        // Grows each panel from 0 to the height recorded by collapsePanels; before the first
        // collapse that value is still 0.
        if (WDTIsLikelyApplication.isLicensed()) {
            Integer valFrom = 0;
            Integer valTo = leftPanelHeight;
            ValueAnimator valAnimation = ValueAnimator.ofObject(new IntEvaluator(), valFrom, valTo);
            valAnimation.setDuration(300);
            valAnimation.setTarget(leftPanel);
            valAnimation.addUpdateListener(leftAnimListener);
            valAnimation.start();

            valFrom = 0;
            valTo = rightPanelHeight;
            valAnimation = ValueAnimator.ofObject(new IntEvaluator(), valFrom, valTo);
            valAnimation.setDuration(300);
            valAnimation.setTarget(rightPanel);
            valAnimation.addUpdateListener(rightAnimListener);
            valAnimation.start();
        }
        flipIn(detailsPanel);

        for (int i = 0; i < dayViews.size(); i++) {
            flipIn(dayViews.get(i));
        }

    }

    public final void collapsePanels() {
        if (WDTIsLikelyApplication.isLicensed()) {
            arrowView.animate().setDuration(600).rotationBy(180);
        } else {
            arrowView.animate().setDuration(600).rotationBy(-180);
        }
        Integer colorFrom = getResources().getColor(R.color.facebook_panel_blue);
        Integer colorTo = getResources().getColor(R.color.facebook_panel_light_blue);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(500);
        colorAnimation.setTarget(colorTargetView);
        colorAnimation.addUpdateListener(new DetailsBackgroundColorAnimatorAlt(this));
        colorAnimation.start();

        if (WDTIsLikelyApplication.isLicensed()) {
            // The first collapse records the laid-out height: a 240 px panel stores 240 and
            // animates 240 to 0, and later expands and collapses reuse 240 even if the content
            // changes size.
            Integer valFrom = leftPanelHeight == 0 ? leftPanel.getHeight() : leftPanelHeight;
            if (leftPanelHeight == 0)
                leftPanelHeight = valFrom;
            Integer valTo = 0;
            ValueAnimator valAnimation = ValueAnimator.ofObject(new IntEvaluator(), valFrom, valTo);
            valAnimation.setDuration(300);
            valAnimation.setTarget(leftPanel);
            valAnimation.addUpdateListener(leftAnimListener);
            valAnimation.start();

            // The right panel follows the same record-once rule as the left one.
            valFrom = rightPanelHeight == 0 ? rightPanel.getHeight() : rightPanelHeight;
            if (rightPanelHeight == 0)
                rightPanelHeight = valFrom;
            valTo = 0;
            valAnimation = ValueAnimator.ofObject(new IntEvaluator(), valFrom, valTo);
            valAnimation.setDuration(300);
            valAnimation.setTarget(rightPanel);
            valAnimation.addUpdateListener(rightAnimListener);
            valAnimation.start();
        }
        flipOut(detailsPanel);
        for (int i = 0; i < dayViews.size(); i++) {
            flipOut(dayViews.get(i));
        }
    }

    // Methods that depend on main UI elements

    @Override
    public final void bindDay(int index, DailySummary summary) {
        // Same rebuild rules as refreshAvatarRows, except that the friends come from the summary
        // passed in rather than from the feed.
        LinearLayout ll = avatarRows.get(index);
        if (ll != null) {
            int layoutId = 1000 + index;

            // This local list shadows the friends field and holds only the friends matched to this
            // day.
            ArrayList<WDTIsLikelyFriend> friends = getFriendsForDay(summary);
            int count = friends.size();

            // If no matches for day, hide the avatar container (but only on license type that toggles views)
            if (ll.getId() != layoutId || (count > 0 && ll.getChildCount() == 0)) {
                ll.setId(layoutId);
                ll.removeAllViews();
                ll.setVisibility(View.VISIBLE);

                for (int j = 0; j < maxAvatarCount; j++) {
                    if (count > j) {
                        addFriendAvatar(ll, friends, j);
                    }
                }
            } else if (count == 0 && WDTIsLikelyApplication.isLicensed()) {
                ll.setVisibility(View.GONE);
            }
        }

    }

    // Methods that are necessary to provide (load weather data and create forecast views). Different
    // output per version (free and super).

    @Override
    public final void onDataLoaded(FeedData data, HashMap<String, Integer> colorIds) {
        if (data != null) {
            // Assumes the feed always has a location and a surface observation; only the hourly
            // list is checked for null.
            SfcOb sfcOb = data.location.sfc_ob;
            List<HourlySummary> hourlySummaryList = data.location.hourly_summaries != null
                    && data.location.hourly_summaries.hourly_summary_list != null ?
                    data.location.hourly_summaries.hourly_summary_list : null;
            // The first hourly entry is treated as the current hour.
            HourlySummary nowSummary = hourlySummaryList != null ? hourlySummaryList.get(0) : null;

            if (nowSummary != null) {
                // The part of the local time before the first space is the key into colorIds; a
                // value "A B" gives the key "A".
                final String today = nowSummary.time_local().split(" ")[0];
                int resourceId;
                // The same resource id is used both as a text color and as the container's
                // background; without an entry for today both keep their previous look.
                if (colorIds != null && colorIds.get(today) != null) {
                    resourceId = colorIds.get(today);
                    dayLabel.setTextColor(getResources().getColor(resourceId));
                    tempContainer.setBackgroundResource(resourceId);
                }

                String packageName = getActivity().getApplicationContext().getPackageName();
                String fields = "wxicon_" + sfcOb.wx_icon_code();
                // Two lookups: a string resource named "wxicon_" plus the icon code holds a
                // drawable name, which is then resolved to a drawable id. If the string resource
                // is missing, getIdentifier returns 0 and getString(0) throws
                // Resources.NotFoundException.
                int id = getResources().getIdentifier(getResources().getString(getResources().getIdentifier(fields,
                        "string", packageName)), "drawable", packageName);
                weatherIcon.setImageResource(id);

                // Today's temp and condition
                tempText.setText(sfcOb.temp_F()+"\u2109");
                apparentTempText.setText(sfcOb.apparent_temp_F()+"\u2109");
                conditionText.setText(sfcOb.wx());

                if (WDTIsLikelyApplication.isLicensed()) {
                    windText.setText(String.format("Wind from %s @ %smph", sfcOb.wnd_dir(), sfcOb.wnd_spd_mph()));
                } else {
                    windText.setText(String.format("%s @ %smph", sfcOb.wnd_dir(), sfcOb.wnd_spd_mph()));
                }

                cloudCoverText.setText(sfcOb.cld_cover_pct()+"%");
                // An empty humidity value is shown as "0%".
                humidityText.setText((sfcOb.rh_pct().equals("") ? "0":sfcOb.rh_pct())+"%");

                // Converts feet to whole miles by dividing by 5280 and truncating: 15840 ft gives
                // 3, 5000 ft gives 0, and an empty value gives 0. A non-numeric value throws
                // NumberFormatException.
                int vis = (int)(Integer.parseInt(sfcOb.visibility_ft().equals("") ? "0" : sfcOb.visibility_ft()) / 5280.0);
                // Only exactly 1 uses the singular.
                visibilityText.setText(vis + (vis == 1 ? " mile" : " miles"));

                String precipChance = nowSummary == null? "999" : nowSummary.pop();
                precipChanceText.setText(precipChance + "%");
                pressureText.setText(sfcOb.press_in());

                // Strips leading zeros, so "06:45" becomes "6:45".
                String sRise = sfcOb.sunrise_local().replaceFirst("^0*", "");
                String sSet = sfcOb.sunset_local().replaceFirst("^0*", "");
                sunriseText.setText(sRise);
                sunsetText.setText(sSet);
            }
        }
    }

    @Override
    public final void onSummariesLoaded(FeedData feedData, WDTMapLocation mapLocation, ArrayList<String> strings) {
        // Only the unlicensed build draws the pressure graphs; it assumes the hourly summaries are
        // present.
        if (!WDTIsLikelyApplication.isLicensed()) {
            drawPressureGraphs(mapLocation, feedData.location.hourly_summaries.hourly_summary_list, strings);
        }
    }

    @Override
    public final void loadFeed(String activity) {
        // Load new "Did You Know" text
        final DidYouKnowManager db = DidYouKnowManager.getInstance();
        final String actId = activity;
        final String actName = ActivityConditions.getInstance().getActivityName(actId);
        final long now = new Date().getTime();
        String cached = null;
        // The activity must already have an entry in the manager. Its text is refetched when it
        // has never been downloaded (time 0) or when the download time plus the refresh interval
        // is at or before now; otherwise the stored text is used.
        if (db.entries.get(actId).downloadTime == 0 || db.entries.get(actId).downloadTime + DidYouKnowManager.refreshIntervalMs <= now) {
            // The background task receives the activity id and its display name.
            ThreadUtils.executeAsyncTask(db.new LoadEntriesTask(), new String[]{actId, actName});
        } else {
            cached = db.entries.get(actId).text;
        }

        // With stored text the card is filled at once; while a fetch is pending the card stays
        // hidden.
        if (cached != null) {
            onResult(actId, cached);
        } else {
            facebookPanel.setVisibility(View.GONE);
        }

        // Try to begin loading a new WDT Maps thumbnail
        RadarMapFragment inRadarMap = (RadarMapFragment) getFragmentManager().findFragmentByTag("WDTIsLikelyMapThumbnailFragment");
        if(inRadarMap==null){
            inRadarMap = RadarMapFragment.newInstance();

            final String TAG = "WDTIsLikelyMapThumbnailFragment";
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.homeDetailsRadarThumbnail, inRadarMap, TAG);
            transaction.commit();

            inRadarMap.listener = new DetailsRefreshCallback(this);
            inRadarMap.registerCallbacks();
        }

        IsLikelyMainActivity mainActivity = (IsLikelyMainActivity) getActivity();
        WDTMapLocation mapLocation = mainActivity.mapLocation;

        // The camera moves only when the map object is already set and the activity's location
        // differs from the one the fragment last used; storing the location first keeps the same
        // location from being re-centered.
        if(mapLocation != null && !mapLocation.equals(inRadarMap.userLocation) && mapLocation != null && inRadarMap.map != null) {
            inRadarMap.userLocation = mapLocation;
            LatLng position = inRadarMap.userLocation.toLatLng();
            // Centers the map on the user's location at zoom level 8.
            CameraPosition cameraPosition = new CameraPosition.Builder().target(position).zoom(8.0f).build();
            inRadarMap.map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    @Override
    public final void onResult(String id, String result) {

        // The result is applied only when its id equals the session location; anything else is
        // ignored.
        if(userSession.getLocation().equals(id)){
            try{
                JSONObject obj = new JSONObject(result);
                facebookPanel.setVisibility(View.VISIBLE);
                // optString yields an empty string for a missing "content" or "title" key.
                fbContentText.setText(obj.optString("content"));
                titleText.setText(obj.optString("title"));
            }
            catch (JSONException e){
                // On malformed JSON the card keeps its visibility and text and the error is only
                // printed.
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the friends who have an event starting on the day of the given summary.
     */
    private ArrayList<WDTIsLikelyFriend> getFriendsForDay(DailySummary summary) {
        // Returns an empty list, never null, when there are no friends, the summary is null or its
        // date does not parse, so callers can call size() directly.
        ArrayList<WDTIsLikelyFriend> result = new ArrayList<WDTIsLikelyFriend>();
        if (friends != null && friends.size() != 0) {
            if (summary != null) {
                Date summaryDate = TimeUtils.parseDate(summary.summary_date(),usDateFormat);
                if (summaryDate != null) {
                    for (WDTIsLikelyFriend friend : friends) {
                        for (Long date : friend.getEventStartDates()) {
                            // The break adds each friend at most once, even when several of their
                            // events start on that day; the result keeps the order of the friends
                            // list.
                            if (TimeUtils.isSameDayMillis(date, summaryDate.getTime())) {
                                result.add(friend);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    private ArrayList<WDTIsLikelyFriend> getFriendsForDayIndex(int dayIndex) {
        // Assumes the activity is the main activity and that the feed has daily summaries whenever
        // it exists.
        IsLikelyMainActivity mainActivity = (IsLikelyMainActivity)getActivity();
        WDTMapLocation mapLocation = mainActivity.mapLocation;
        DailySummary day = null;
        if (mapLocation != null) {
            FeedData data = FeedRepository.getInstance().getFeed(mapLocation);
            if (data != null) {
                List<DailySummary> daysList = data.location.daily_summaries.daily_summary_list;
                // A day view past the feed's days (the feed may hold fewer than the ten views) has no friends.
                if (daysList != null && dayIndex < daysList.size())
                    day = daysList.get(dayIndex);
            }
        }
        return getFriendsForDay(day);
    }
    /**
     * Dynamically create an avatar icon for user attending event
     */
    private void addFriendAvatar(LinearLayout ll, ArrayList<WDTIsLikelyFriend> friends, int i){
        // Requires i to be below friends.size() and the fragment's view to exist.
        WDTIsLikelyFriend friend = friends.get(i);
        Context ct = getView().getContext();

        final ImageView iv = new ImageView(ct);
        iv.setAdjustViewBounds(true);
        int photoSize = (int)DisplayUtils.scaleForDensity(50, ct);
        // The view is added at 50 dp before any image is set, so its slot appears in the row
        // whatever the load outcome; a friend with no image URL keeps an empty view.
        ll.addView(iv, new LinearLayout.LayoutParams(photoSize, photoSize));

        if (friend != null && friend.getImageUrl() != null) {
            Bitmap cachedBitmap = ImageCache.load(avatarCacheKey, friend.getImageUrl());
            // A cached bitmap is shown at once; otherwise the loader fetches it and
            // ImageLoadCallback receives the result together with this view.
            if (cachedBitmap != null) {
                iv.setImageBitmap(cachedBitmap);
            } else {
                imageLoader.load(friend.getImageUrl(), new ImageLoadCallback(this, iv));
            }
        }
    }

    // region BroadcastReceiver for login state changes

    final class LoginStateReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // A login hides the login fragment and button and, unless a lookup is already running,
            // starts a friend search for the selected activity. A logout shows the button again
            // and empties the list in place.
            String intentAction = intent.getAction();

            if (intentAction.equals(ExtraKeys.key("FBDidLogin"))) {
                ((IsLikelyMainActivity)getActivity()).hideFacebookFragment();
                loginButton.setVisibility(View.GONE);

                // The search starts only while not already loading, while the manager reports a
                // logged-in user, and only if an activity is selected.
                if(!friendsLoading && FacebookManager.getInstance().isLoggedIn()) {
                    String activity = ActivityConditions.getSelectedActivityName();
                    if (activity != null) {
                        friendsLoading = true;
                        UserEventCache.getInstance().findUsers(activity, new FriendsCallback(WDTIsLikelyDetailsFragment.this));
                    }
                }
                // Logged for every login broadcast, whether or not a search started.
                Logger.logLogin();

            } else if (intentAction.equals(ExtraKeys.key("FBDidLogout"))) {
                loginButton.setVisibility(View.VISIBLE);
                // Clearing keeps the same list object, so later matching finds no friends until a
                // new lookup replaces the list.
                if (friends != null)
                    friends.clear();
            }
        }

    }

    // endregion

}
