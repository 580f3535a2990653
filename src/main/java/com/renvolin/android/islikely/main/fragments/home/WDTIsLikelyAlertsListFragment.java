/*
 * Shows alerts as an expandable list: each group row holds an alert's name and expiry, and its
 * single child row shows the alert's body text, fetched over HTTP each time the child is bound.
 * Nothing here adds records; alertRecords starts empty and is public, as are showingSingleAlert
 * and singleIndex. When single mode is on, the adapter reports one group and maps every position
 * to the record at singleIndex. Taps on a row's toggle and detail areas go to the shared
 * clickListener, and each area's tag holds the resolved record index. The static getters let other
 * classes reach the records, the selection listener and the list view.
 */
package com.renvolin.android.islikely.main.fragments.home;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.dataManager.model.WDTAlertRecord;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.AlertsListClickListener;
import unnamed.BodyTextCallback;
import unnamed.PushRequest;
import unnamed.ParsedJsonCallback;
import unnamed.PushManager;

public class
   WDTIsLikelyAlertsListFragment
            extends Fragment
{
   /**
    * Public and never assigned in this class, so it is null until set elsewhere.
    */
   public AlertSelectionListener selectionListener;
   public ArrayList <WDTAlertRecord> alertRecords;
   public AlertAdapter adapter;
   /**
    * Index into alertRecords used while showingSingleAlert is true. It is -1 after
    * onActivityCreated, so single mode needs a valid index first or get() throws
    * IndexOutOfBoundsException.
    */
   public int singleIndex;
   public boolean showingSingleAlert;
   /**
    * Height of the last group row bound. A freshly inflated row has not been laid out yet, so it
    * reads 0 for it, and only recycled rows give a measured height.
    */
   public int itemHeight;
   private ExpandableListView alertsList;
   /**
    * One listener object is shared by every row's toggle and detail areas; rows differ only by the
    * tag set on each area.
    */
   View.OnClickListener clickListener = new AlertsListClickListener(this);

   public static ArrayList<WDTAlertRecord> getAlertRecords(WDTIsLikelyAlertsListFragment wdtIsLikelyAlertsListFragment)
   {
      return wdtIsLikelyAlertsListFragment.alertRecords;
   }

   public static WDTIsLikelyAlertsListFragment.AlertSelectionListener getSelectionListener(WDTIsLikelyAlertsListFragment wdtIsLikelyAlertsListFragment)
   {
      return wdtIsLikelyAlertsListFragment.selectionListener;
   }

   public static ExpandableListView getAlertsList(WDTIsLikelyAlertsListFragment wdtIsLikelyAlertsListFragment)
   {
      return wdtIsLikelyAlertsListFragment.alertsList;
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
   }

   @Override
   public View onCreateView(
           LayoutInflater inflater,
           ViewGroup container,
           Bundle savedInstanceState)
   {
      return inflater.inflate(R.layout.fragment_wdtislikely_alertslist, container, false);
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState)
   {
      super.onActivityCreated(savedInstanceState);

      // The list is replaced on each onActivityCreated, so records held before the view was
      // recreated are dropped.
      alertRecords = new ArrayList <WDTAlertRecord>();
      singleIndex = -1;
      // The adapter calls getActivity() for its inflater, and the activity is attached by this
      // point.
      adapter = new AlertAdapter();
      alertsList = (ExpandableListView)getView().findViewById(R.id.alerts_list);
      // A null group indicator hides the default expand/collapse arrow.
      alertsList.setGroupIndicator(null);
      alertsList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
      alertsList.setAdapter(adapter);
   }

   public interface AlertSelectionListener
   {
      public void onAlertSelected(WDTAlertRecord alertRecord);
   }

   public final class AlertAdapter
           extends BaseExpandableListAdapter
   {
      /**
       * Weak handle on the child TextView bound most recently; each getChildView call replaces it,
       * so it tracks only the last child bound, not every request in flight.
       */
      public WeakReference <TextView> childTextRef = null;
      private LayoutInflater inflater;

      public AlertAdapter()
      {
         this.inflater
                 = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      }

      /**
       * Caches a row's subviews on the row's tag, so recycled rows skip the findViewById lookups.
       */
      private final class AlertRowHolder
      {
         TextView nameText;
         TextView expiryText;
         View toggleArea;
         View detailArea;
      }

      @Override
      public final Object getChild(int groupPosition, int childPosition)
      {
         // Children carry no data object; getChildView reads the group's record directly, and
         // getChildId is a constant 0 because each group has one child.
         return null;
      }

      @Override
      public final long getChildId(int groupPosition, int childPosition)
      {
         return 0l;
      }

      @Override
      public final int getChildrenCount(int groupPosition)
      {
         // Exactly one child per group: the body-text row.
         return 1;
      }

      @Override
      public final Object getGroup(int groupPosition)
      {
         // In single-alert mode, only the selected alert is shown.
         if(showingSingleAlert)
         {
            groupPosition = singleIndex;
         }

         return getAlertRecords(WDTIsLikelyAlertsListFragment.this).get(groupPosition);
      }

      @Override
      public final int getGroupCount()
      {
         // Example: with 5 records, normal mode gives 5 groups, while single mode gives 1 whatever
         // the list size, even when it is empty.
         int count = 0;

         if(showingSingleAlert)
         {
            count = 1;
         }
         else
         {
            count = getAlertRecords(WDTIsLikelyAlertsListFragment.this).size();
         }

         return count;
      }

      @Override
      public final long getGroupId(int groupPosition)
      {
         // Ids are list positions, so they are not stable (see hasStableIds). In single mode the
         // one group always has id 0, whichever alert it shows.
         return groupPosition;
      }

      @Override
      public final View getGroupView(
              int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
      {
         View itemView;
         AlertRowHolder rowHolder;

         if(convertView == null)
         {
            // Inflating with a null parent means the root's layout attributes from XML are not
            // applied to the row.
            itemView = this.inflater.inflate(R.layout.alertslist_item, null);
            rowHolder = new AlertRowHolder();
            rowHolder.expiryText = (TextView)itemView.findViewById(R.id.alertlist_expiry_text);
            rowHolder.nameText = (TextView)itemView.findViewById(R.id.alertlist_name_text);
            rowHolder.toggleArea = itemView.findViewById(R.id.alertlist_toggle_click_area);
            rowHolder.detailArea = itemView.findViewById(R.id.alertlist_detail_click_area);
            itemView.setTag(rowHolder);
         }
         else
         {
            itemView = convertView;
            rowHolder = (AlertRowHolder)itemView.getTag();
         }

         // In single-alert mode, only the selected alert is shown.
         if(showingSingleAlert)
         {
            groupPosition = singleIndex;
         }

         // Populate the item's top bar.
         WDTAlertRecord alertRecord
                 = getAlertRecords(WDTIsLikelyAlertsListFragment.this).get(groupPosition);
         rowHolder.nameText.setText(alertRecord.mAlertName);
         rowHolder.expiryText.setText(alertRecord.mAlertExpiry);
         // Tags hold the resolved index into alertRecords, not the visible position. In single
         // mode with singleIndex 3, the one row at position 0 tags both areas with 3.
         rowHolder.toggleArea.setTag(groupPosition);
         rowHolder.detailArea.setTag(groupPosition);
         rowHolder.toggleArea.setOnClickListener(clickListener);
         rowHolder.detailArea.setOnClickListener(clickListener);
         itemHeight = itemView.getHeight();

         return itemView;
      }

      @Override
      public final boolean hasStableIds()
      {
         return false;
      }

      @Override
      public final View getChildView(
              int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
      {
         View itemView;

         if(convertView == null)
         {
            // The child layout's root must be a TextView; this cast and the one below rely on it,
            // and a recycled convertView is assumed to be the same kind.
            itemView = (TextView)this.inflater.inflate(R.layout.alertslist_child_item, null);
         }
         else
         {
            itemView = convertView;
         }

         // In single-alert mode, only the selected alert is shown.
         if(showingSingleAlert)
         {
            groupPosition = singleIndex;
         }

         // Fetch the alert's body text for the details area.
         WDTAlertRecord alertRecord
                 = getAlertRecords(WDTIsLikelyAlertsListFragment.this).get(groupPosition);
         // Each callback keeps the TextView it was bound for, and the view's tag names its latest
         // callback, so an earlier answer for a rebound view is dropped. The weak reference lets
         // the async callback reach the view without holding it alive.
         childTextRef = new WeakReference <TextView>((TextView)itemView);
         PushManager pushManager = PushManager.getInstance();
         String alertId = alertRecord.mAlertId;
         PushManager.PushCallback pushCallback = new BodyTextCallback(this);
         itemView.setTag(pushCallback);
         // A record without an id goes to the callback at once as an IOException, on the calling
         // thread, instead of sending a request.
         if(alertId == null)
         {
            pushCallback.onResult(null, new IOException("No alert ID provided in payload."));
         }
         else
         {
            ParsedJsonCallback jsonCallback = new ParsedJsonCallback(pushManager, pushCallback);
            String alertUrl
                    = String.format("http://content.weather-feeds.example/feeds/mwr/alerttext?ID=%s", alertId);
            // Each bind sends a new GET, and nothing here caches the body text, so re-expanding or
            // scrolling a child back into view fetches it again.
            new PushRequest("GET", alertUrl).executeAsync(jsonCallback);
         }

         return itemView;
      }

      @Override
      public final boolean isChildSelectable(int groupPosition, int childPosition)
      {
         // Child rows report themselves unselectable, so tapping the body text does not select it.
         return false;
      }
   }
}
