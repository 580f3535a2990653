/*
 * Shows the alert types of one notification group as a checklist. The container calls showGroup
 * with a group name, which resolves the group's title and key array from resources, maps each key
 * to a label, and binds a new AlertAdapter to the list. A row is checked when its key is in
 * enabledAlerts. That list starts empty in onActivityCreated and can be replaced through
 * setEnabledAlerts. The static accessors give the listener and callback classes that receive this
 * fragment its private state. When isLicensed() returns true, the title also serves as a back
 * control that uses backListener.
 */
package com.renvolin.android.islikely.main.fragments.notifications;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.application.WDTIsLikelyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import unnamed.Logger;
import unnamed.PushManager;
import unnamed.RelayCallback;
import unnamed.SettingDetailsClickListener;
import unnamed.SettingTypeClickListener;
import unnamed.SettingTypesLoadCallback;

public class WDTIsLikelyNotificationSettingDetailsFragment extends Fragment {
    private ListView listView;
    /**
     * Stays null until the first showGroup call. After that it names the group that is shown.
     */
    private String currentGroup = null;
    /**
     * Holds the keys of the current group, or null before showGroup runs. AlertAdapter.getCount
     * returns its size, and the adapter is only created once this list has been filled.
     */
    private ArrayList<String> alertKeys;
    /**
     * Runs parallel to alertKeys: the label at index i belongs to the key at index i, and getView
     * reads both lists at the same position.
     */
    private ArrayList<String> alertLabels;
    /**
     * Holds the keys that are currently enabled. getView calls contains on it for every row, so it
     * must not be null while the list draws.
     */
    private ArrayList<String> enabledAlerts;
    private TextView title;
    /**
     * A new adapter is built on every showGroup call.
     */
    public AlertAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener = new SettingTypeClickListener(this);
    /**
     * The container assigns this only when isLicensed() returns true, so it is null otherwise.
     */
    WDTIsLikelyNotificationSettingListFragment.BackListener backListener;

    public WDTIsLikelyNotificationSettingDetailsFragment() {
    }

    // Accessors used by the listener and callback classes.
    public static WDTIsLikelyNotificationSettingListFragment.BackListener getBackListener(
            WDTIsLikelyNotificationSettingDetailsFragment fragment) {
        return fragment.backListener;
    }

    /**
     * Returns its argument, so the caller can assign the list and use it in one expression.
     */
    public static ArrayList<String> setEnabledAlerts(WDTIsLikelyNotificationSettingDetailsFragment fragment,
                                                     ArrayList<String> enabledAlerts) {
        fragment.enabledAlerts = enabledAlerts;
        return enabledAlerts;
    }

    public static String getCurrentGroup(WDTIsLikelyNotificationSettingDetailsFragment fragment) {
        return fragment.currentGroup;
    }

    public static ArrayList<String> getAlertKeys(WDTIsLikelyNotificationSettingDetailsFragment fragment) {
        return fragment.alertKeys;
    }

    public static ArrayList<String> getEnabledAlerts(WDTIsLikelyNotificationSettingDetailsFragment fragment) {
        return fragment.enabledAlerts;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.notification_alerts_details, container, false);
        this.listView = ((ListView) view
                .findViewById(R.id.settings_alert_details_list));
        this.title = ((TextView) view
                .findViewById(R.id.settings_alert_details_title));
        // When licensed, the title gets a left back arrow with 5 pixels of padding. This pairs
        // with the click listener attached in onActivityCreated.
        if (WDTIsLikelyApplication.isLicensed()) {
            this.title.setCompoundDrawablePadding(5);
            this.title.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.back_arrow_green, 0, 0, 0);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts with an empty list, so rows drawn before any replacement show no check instead of
        // failing on a null list.
        this.enabledAlerts = new ArrayList();
        loadAlerts();
        if (WDTIsLikelyApplication.isLicensed()) {
            this.title
                    .setOnClickListener(new SettingDetailsClickListener(this));
        }
    }

    public final void loadAlerts() {
        // Does nothing unless isWeatherRadioUpgraded() returns true, and in that case
        // enabledAlerts keeps its current contents.
        if (WDTIsLikelyApplication.isWeatherRadioUpgraded()) {
            PushManager pushManager = PushManager.getInstance();
            SettingTypesLoadCallback callback = new SettingTypesLoadCallback(this);
            pushManager.client.readTypes(new RelayCallback(pushManager, callback));
        }
    }

    /**
     * group must name both a string resource (the title) and a string-array resource (the
     * keys). getIdentifier returns 0 for a missing name, and getString(0) or getStringArray(0)
     * then throws Resources.NotFoundException.
     */
    public final void showGroup(String group) {
        this.currentGroup = group;
        // Reloads only when nothing is enabled yet. If a user has every alert disabled, the list
        // stays empty, so each showGroup call starts another load.
        if ((this.enabledAlerts == null) || (this.enabledAlerts.size() == 0)) {
            loadAlerts();
        }
        int titleId = getResources().getIdentifier(group, "string",
                getActivity().getPackageName());
        this.title.setText(getResources().getString(titleId));
        int keysId = getResources().getIdentifier(group, "array",
                getActivity().getPackageName());
        // Copies the array into a growable ArrayList, because Arrays.asList returns a fixed-size
        // view.
        this.alertKeys = new ArrayList(Arrays.asList(getResources()
                .getStringArray(keysId)));
        this.alertLabels = new ArrayList();
        Iterator<String> iterator = this.alertKeys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            int labelId = getResources().getIdentifier(key, "string",
                    getActivity().getPackageName());
            // A key with no string resource gets the fallback label. This keeps alertLabels the
            // same length as alertKeys. For example, keys [a, b] where only a has a string produce
            // two labels.
            if (labelId != 0) {
                this.alertLabels.add(getResources().getString(labelId));
            } else {
                this.alertLabels.add("Custom alert qqq");
            }
        }
        // A new adapter per group makes getCount and getView read the lists that were just built.
        // The list listener is reattached along with it.
        this.adapter = new AlertAdapter(getActivity());
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this.itemClickListener);
        Logger.debug();
    }

    /**
     * Ignores its own ArrayAdapter contents. The row count and the row data come from the
     * enclosing fragment's alertKeys and alertLabels.
     */
    public final class AlertAdapter extends ArrayAdapter<String> {
        LayoutInflater inflater;
        int layout;

        public AlertAdapter(Context context) {
            super(context, R.layout.alert_list_item);
            this.inflater = ((LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE));
            this.layout = R.layout.alert_list_item;
        }

        @Override
        public final int getCount() {
            return WDTIsLikelyNotificationSettingDetailsFragment.this.alertKeys
                    .size();
        }

        @Override
        public final View getView(int position, View convertView,
                                  ViewGroup parent) {
            // Inflates a row only when no recycled view is offered. It caches the three subviews
            // in a ViewHolder stored as the view's tag, so later reuse skips findViewById.
            if (convertView == null) {
                convertView = this.inflater.inflate(this.layout, null);
                WDTIsLikelyNotificationSettingDetailsFragment.ViewHolder holder = new WDTIsLikelyNotificationSettingDetailsFragment.ViewHolder(
                        (TextView) convertView
                                .findViewById(R.id.alert_target_list_item),
                        (ImageView) convertView
                                .findViewById(R.id.alert_target_check),
                        (ProgressBar) convertView
                                .findViewById(R.id.alert_progress));
                convertView.setTag(holder);
            }
            WDTIsLikelyNotificationSettingDetailsFragment.ViewHolder holder = (WDTIsLikelyNotificationSettingDetailsFragment.ViewHolder) convertView
                    .getTag();
            String label = WDTIsLikelyNotificationSettingDetailsFragment.this.alertLabels
                    .get(position);
            holder.label.setText(label);
            String code = WDTIsLikelyNotificationSettingDetailsFragment.this.alertKeys
                    .get(position);
            // Both branches set the check because a recycled row may still show the previous row's
            // state.
            holder.progress.setVisibility(View.INVISIBLE);
            if (WDTIsLikelyNotificationSettingDetailsFragment
                    .getEnabledAlerts(WDTIsLikelyNotificationSettingDetailsFragment.this).contains(code))
                holder.check.setVisibility(View.VISIBLE);
            else {
                holder.check.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Holds one row's label, check mark and progress bar. It is created once per inflated row and
     * read back from the view tag.
     */
    public final class ViewHolder {
        public ImageView check;
        public ProgressBar progress;
        TextView label;

        public ViewHolder(TextView label, ImageView check,
                          ProgressBar progress) {
            super();
            this.label = label;
            this.check = check;
            this.progress = progress;
        }
    }
}
