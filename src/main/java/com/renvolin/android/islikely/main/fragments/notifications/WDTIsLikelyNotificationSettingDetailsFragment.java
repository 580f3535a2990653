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

/**
 * Shows the alerts of one notification group, taken from resources, and checks those whose key is
 * in enabledAlerts.
 */
public class WDTIsLikelyNotificationSettingDetailsFragment extends Fragment {
    private ListView listView;
    private String currentGroup = null;
    private ArrayList<String> alertKeys;
    private ArrayList<String> alertLabels;
    private ArrayList<String> enabledAlerts;
    private TextView title;
    public AlertAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener = new SettingTypeClickListener(this);
    WDTIsLikelyNotificationSettingListFragment.BackListener backListener;

    public WDTIsLikelyNotificationSettingDetailsFragment() {
    }

    // Accessors used by the listener and callback classes.
    public static WDTIsLikelyNotificationSettingListFragment.BackListener getBackListener(
            WDTIsLikelyNotificationSettingDetailsFragment fragment) {
        return fragment.backListener;
    }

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
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater,
                             ViewGroup paramViewGroup, Bundle paramBundle) {
        View localView = paramLayoutInflater.inflate(
                R.layout.notification_alerts_details, paramViewGroup, false);
        this.listView = ((ListView) localView
                .findViewById(R.id.settings_alert_details_list));
        this.title = ((TextView) localView
                .findViewById(R.id.settings_alert_details_title));
        // In licensed mode the title gets a back arrow, and onActivityCreated makes it clickable
        // to return to the list.
        if (WDTIsLikelyApplication.isLicensed()) {
            this.title.setCompoundDrawablePadding(5);
            this.title.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.back_arrow_green, 0, 0, 0);
        }
        return localView;
    }

    @Override
    public void onActivityCreated(Bundle paramBundle) {
        super.onActivityCreated(paramBundle);
        // Starting with an empty list keeps getView's contains() check off null until
        // setEnabledAlerts replaces it.
        this.enabledAlerts = new ArrayList();
        loadAlerts();
        if (WDTIsLikelyApplication.isLicensed()) {
            this.title
                    .setOnClickListener(new SettingDetailsClickListener(this));
        }
    }

    public final void loadAlerts() {
        // Without the upgrade nothing is fetched, so enabledAlerts stays as it is and no row shows
        // a check.
        if (WDTIsLikelyApplication.isWeatherRadioUpgraded()) {
            PushManager pushManager = PushManager.getInstance();
            SettingTypesLoadCallback callback = new SettingTypesLoadCallback(this);
            pushManager.client.readTypes(new RelayCallback(pushManager, callback));
        }
    }

    /**
     * paramString must name both a string resource (the title) and a string-array resource (the
     * keys). getIdentifier returns 0 for a missing name, and getString(0) or getStringArray(0)
     * then throws Resources.NotFoundException.
     */
    public final void showGroup(String paramString) {
        this.currentGroup = paramString;
        // Fetches again only while nothing is known to be enabled, so an empty result is
        // re-fetched on every showGroup.
        if ((this.enabledAlerts == null) || (this.enabledAlerts.size() == 0)) {
            loadAlerts();
        }
        int i = getResources().getIdentifier(paramString, "string",
                getActivity().getPackageName());
        this.title.setText(getResources().getString(i));
        int j = getResources().getIdentifier(paramString, "array",
                getActivity().getPackageName());
        this.alertKeys = new ArrayList(Arrays.asList(getResources()
                .getStringArray(j)));
        this.alertLabels = new ArrayList();
        Iterator<String> localIterator = this.alertKeys.iterator();
        while (localIterator.hasNext()) {
            String str = localIterator.next();
            int k = getResources().getIdentifier(str, "string",
                    getActivity().getPackageName());
            // Keeps alertLabels index-aligned with alertKeys: each key adds exactly one label,
            // with a fallback when the key has no string resource.
            if (k != 0) {
                this.alertLabels.add(getResources().getString(k));
            } else {
                this.alertLabels.add("Custom alert qqq");
            }
        }
        // A new adapter is made per group; its row count follows the alertKeys just loaded.
        this.adapter = new AlertAdapter(getActivity());
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this.itemClickListener);
        new StringBuilder("mGroupAlertList count: ").append(
                this.alertKeys.size());
        Logger.debug();
    }

    /**
     * Built with no backing list. getCount and getView read alertKeys, alertLabels and
     * enabledAlerts of the enclosing fragment by position.
     */
    public final class AlertAdapter extends ArrayAdapter<String> {
        LayoutInflater inflater;
        int layout;

        public AlertAdapter(Context context) {
            super(context, R.layout.alert_list_item);
            this.inflater = ((LayoutInflater) getActivity().getSystemService(
                    "layout_inflater"));
            this.layout = R.layout.alert_list_item;
        }

        @Override
        public final int getCount() {
            return WDTIsLikelyNotificationSettingDetailsFragment.this.alertKeys
                    .size();
        }

        @Override
        public final View getView(int paramInt, View paramView,
                                  ViewGroup paramViewGroup) {
            // Rows are recycled, and the holder created with a new row is kept in its tag.
            if (paramView == null) {
                paramView = this.inflater.inflate(this.layout, null);
                WDTIsLikelyNotificationSettingDetailsFragment.ViewHolder localViewHolder2 = new WDTIsLikelyNotificationSettingDetailsFragment.ViewHolder(
                        (TextView) paramView
                                .findViewById(R.id.alert_target_list_item),
                        (ImageView) paramView
                                .findViewById(R.id.alert_target_check),
                        (ProgressBar) paramView
                                .findViewById(R.id.alert_progress));
                paramView.setTag(localViewHolder2);
            }
            WDTIsLikelyNotificationSettingDetailsFragment.ViewHolder localViewHolder1 = (WDTIsLikelyNotificationSettingDetailsFragment.ViewHolder) paramView
                    .getTag();
            String str = (String) WDTIsLikelyNotificationSettingDetailsFragment.this.alertLabels
                    .get(paramInt);
            localViewHolder1.label.setText(str);
            String code = (String) WDTIsLikelyNotificationSettingDetailsFragment.this.alertKeys
                    .get(paramInt);
            // 4 is View.INVISIBLE and 0 is View.VISIBLE. Both branches set the check because a
            // recycled row may still show the previous row's state.
            localViewHolder1.progress.setVisibility(4);
            if (WDTIsLikelyNotificationSettingDetailsFragment
                    .getEnabledAlerts(WDTIsLikelyNotificationSettingDetailsFragment.this).contains(code))
                localViewHolder1.check.setVisibility(0);
            else {
                localViewHolder1.check.setVisibility(4);
            }
            return paramView;
        }
    }

    public final class ViewHolder {
        public ImageView check;
        public ProgressBar progress;
        TextView label;

        public ViewHolder(TextView paramTextView, ImageView check,
                          ProgressBar paramProgressBar) {
            super();
            this.label = paramTextView;
            this.check = check;
            this.progress = paramProgressBar;
        }
    }
}
