/*
 * Lists the notification sections and a location tracking switch. onActivityCreated reads the
 * section resource names, resolves each one to a display string and binds them to the list. Clicks
 * and switch changes go to listener classes that receive this fragment and reach items, selected
 * and itemListener through the static accessors. When isLicensed() returns false, the list is
 * single-choice, and with no earlier selection the first section is checked and reported to
 * itemListener right away.
 */
package com.renvolin.android.islikely.main.fragments.notifications;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Switch;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.application.WDTIsLikelyApplication;

import java.util.ArrayList;

import unnamed.PrefsStore;
import unnamed.LocationTrackingToggleListener;
import unnamed.SettingListItemClickListener;

public class WDTIsLikelyNotificationSettingListFragment extends Fragment {
    /**
     * Holds the section resource names. Index i matches list row i, while the rows show the
     * resolved strings.
     */
    private String[] items;
    private Switch toggle;
    private ListView listView;
    /**
     * Stays null until setSelected runs. It is only tested to decide whether to make the automatic
     * first selection.
     */
    private String selected = null;
    /**
     * The container assigns this in its onCreateView. It may still be null here, so it is checked
     * before use.
     */
    ItemSelectListener itemListener;

    public WDTIsLikelyNotificationSettingListFragment() {
    }

    // Accessors used by the listener classes.
    public static String setSelected(WDTIsLikelyNotificationSettingListFragment fragment, String selected) {
        fragment.selected = selected;
        return selected;
    }

    public static String[] getItems(WDTIsLikelyNotificationSettingListFragment fragment) {
        return fragment.items;
    }

    public static ItemSelectListener getItemListener(WDTIsLikelyNotificationSettingListFragment fragment) {
        return fragment.itemListener;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        View view = layoutinflater.inflate(R.layout.notification_alerts_list, viewgroup, false);
        listView = (ListView) view.findViewById(R.id.notification_alerts_list);
        toggle = (Switch) view.findViewById(R.id.location_tracking_toggle);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // With the activated item layout the chosen row stays highlighted.
        if (!WDTIsLikelyApplication.isLicensed())
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The switch takes its starting state from the stored "locationTrackingEnabled" flag.
        // setChecked runs before the listener is attached, so this initial value is not reported
        // as a change.
        boolean trackingEnabled = PrefsStore.getBoolean("locationTrackingEnabled");
        toggle.setChecked(trackingEnabled);
        toggle.setOnCheckedChangeListener(new LocationTrackingToggleListener(this));
        listView.setOnItemClickListener(new SettingListItemClickListener(this));
        items = getResources().getStringArray(R.array.notification_section_names);
        ArrayList labels = new ArrayList();
        for(int i = 0; i < items.length; i++) {
            // Every section name needs a string resource. Otherwise getIdentifier returns 0 and
            // getString throws Resources.NotFoundException.
            int labelId = getResources().getIdentifier(items[i], "string",
                    getActivity().getPackageName());
            labels.add(getResources().getString(labelId));
        }

        listView.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_activated_1,
                labels));
        // Only runs for unlicensed use with nothing chosen yet. On first display, row 0 is checked
        // and items[0] goes to onItemSelected, so the details pane is filled. selected is not set
        // here, so a later onActivityCreated repeats this.
        if(selected == null && !WDTIsLikelyApplication.isLicensed()) {
            listView.setItemChecked(0, true);
            String s = items[0];
            if(itemListener != null)
                itemListener.onItemSelected(s);
        }
    }

    /**
     * The notification settings container implements this, and the details fragment holds it as
     * backListener.
     */
    public interface BackListener {
        /**
         * Called to return from the details view to the list.
         */
        void onBackPressed();
    }

    public interface ItemSelectListener {
        /**
         * Called when an item is selected.
         *
         * @param item The item selected
         */
        void onItemSelected(String item);
    }
}
