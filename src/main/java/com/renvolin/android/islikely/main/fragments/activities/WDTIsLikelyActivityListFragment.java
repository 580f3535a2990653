/*
 * Shows the stored activity order as a list whose rows can be dragged on long press to reorder
 * them. A drop shifts the shared array in place, persists it right away and sets changed for the
 * parent to report when it is hidden. Selections go out through selectionListener. Row clicks are
 * handled by ActivityListItemListener, which reaches this fragment's state through the static
 * accessors at the end. Unlicensed, the list uses single choice and selects its first row at
 * startup when no selection was recorded.
 */
package com.renvolin.android.islikely.main.fragments.activities;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.application.WDTIsLikelyApplication;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.HashMap;

import unnamed.ActivityConditions;
import unnamed.ActivityListItemListener;
import unnamed.PrefsStore;
import unnamed.ConditionItem;

public class WDTIsLikelyActivityListFragment extends Fragment {

    private DragSortController dragController;
    private DragSortListView listView;

    // Activity ids, names and adapter
    private String[] activityIds;
    private HashMap<String, String> names;
    private ActivityAdapter adapter;
    
    // Custom listener
    public interface SelectionListener {
        void onSelected(String activityId,
                        String activityName);
    }

    /**
     * Package-private; the parent fragment assigns itself here in its onCreateView.
     */
    SelectionListener selectionListener;

    // Selection marker
    private String selectedId = null;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_list_layout, container, false);

        // Custom list view with draggable rows
        listView = (DragSortListView) view.findViewById(R.id.activityListView);
        // Dragging starts only from the title_item view and only after a long press. Removing rows
        // is off and sorting is on.
        dragController = new DragSortController(listView);
        dragController.setDragHandleId(R.id.title_item);
        dragController.setRemoveEnabled(false);
        dragController.setSortEnabled(true);

        dragController.setDragInitMode(DragSortController.ON_LONG_PRESS);
        listView.setFloatViewManager(dragController);
        // The controller is both the float view manager and the touch listener, so it sees the
        // gestures it has to turn into drags.
        listView.setOnTouchListener(dragController);
        listView.setDragEnabled(true);
        listView.setDropListener(dropListener);

		return view;		
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {	
        super.onActivityCreated(savedInstanceState);

		if (!WDTIsLikelyApplication.isLicensed()) {  	
        	listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
    
		// This array is later rewritten in place, handed to the adapter and saved back on every
		// drop.
		activityIds = PrefsStore.getStringArray("activityIdsOrdered");

        // Get activity names hash
        names = new HashMap<String, String>();

        int cursor = 0;
        // Names are keyed by the stored id, then each array slot is replaced by that activity's
        // iconName. Stored ["a","b"] yields names {a:nameA, b:nameB} and an array that becomes
        // [iconA, iconB].
        for (String id: activityIds) {
            ConditionItem activityConfig = ActivityConditions.getInstance().getActivityConfig(id);
            names.put(id, activityConfig.get("name").toString());
            activityIds[cursor] = activityConfig.get("iconName").toString();
            cursor ++;
        }
        
        // Set activities list adapter
		adapter = new ActivityAdapter(getActivity(), activityIds);
 		// The adapter holds the same array object as activityIds, which is what lets
 		// swapActivities save the order it just changed.
 		listView.setAdapter(adapter);

        // selectedId is only non-null after setSelectedId has been called.
        if (selectedId == null) {
            if (!WDTIsLikelyApplication.isLicensed()) {
                // Highlight first item and update settings panel
                listView.setItemChecked(0, true);
                // An empty activityIds array makes this index throw
                // ArrayIndexOutOfBoundsException.
                selectionListener.onSelected(activityIds[0], names.get(activityIds[0]));
            }
        }

        listView.setOnItemClickListener(new ActivityListItemListener(this));
    }

    // Activity list adapter

    final class ViewHolder {

        /**
         * Caches the row's label so recycled rows skip findViewById.
         */
        public TextView label;

        public ViewHolder(){
        }

    }

    final class ActivityAdapter extends ArrayAdapter<String> {

        /**
         * The same array passed to super, so writes to it change what the list shows once
         * notifyDataSetChanged is called.
         */
        String[] items = null;

        public ActivityAdapter(Context context,
                              String[] items) {
            super(context, R.layout.activity_list_item, items);
            this.items  = items;
        }

        @Override
        public final View getView(int position, View row, ViewGroup parent){

            ViewHolder holder;

            // A null row means a new view must be inflated; otherwise the recycled row's holder
            // comes back from its tag.
            if (row == null) {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                row = inflater.inflate(R.layout.activity_list_item, parent, false);
                holder = new ViewHolder();
                holder.label = (TextView) row.findViewById(R.id.title_item);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            String activityId = items[position];
            String pkgName = getActivity().getApplicationContext().getPackageName();

            // The entry is looked up as a drawable resource name. getIdentifier returns 0 when
            // there is no such drawable, and getDrawable then throws Resources.NotFoundException.
            int imgId = getResources().getIdentifier(
                    activityId, "drawable",
                    pkgName);

            // The label text is looked up in names with this same entry as the key.
            holder.label.setText(names.get(activityId));

            // Icon color
            PorterDuffColorFilter iconColor =
                    new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

            Drawable icon = getResources().getDrawable(imgId);
            // setCompoundDrawables uses the drawable's bounds as they are, so a fixed 50 by 50 box
            // is set first.
            icon.setBounds(0, 0, 50, 50);
            // SRC_ATOP with white paints the icon white wherever it is opaque.
            icon.setColorFilter(iconColor);

            holder.label.setCompoundDrawables(icon, null, null, null);

            return row;
        }

    }

    /**
     * Set on each drop; the parent clears it after notifying on hide.
     */
    boolean changed = false;

    
    /*
			Drag and Drop Listener
	*/  

	// Activity order changed
    private DragSortListView.DropListener dropListener =
    	new DragSortListView.DropListener() {

            // A drop moves one row to the drop position, as the list showed it. Dropping row 0 on
            // row 2 turns A,B,C into B,C,A, and from == to changes nothing.
            public void drop(int from, int to) {
                WDTIsLikelyActivityListFragment
                        .swapActivities(WDTIsLikelyActivityListFragment.this, from, to);
            }
        };

    public static void swapActivities(WDTIsLikelyActivityListFragment frag, int from, int to) {

        String item = frag.adapter.items[from];
        // Each step copies the neighbour toward the drop side. For the reverse case, from 2 to 0
        // on A,B,C: item=C, then slot 2 gets B and slot 1 gets A, and slot 0 then takes C, giving
        // C,A,B.
        for (int i = from; i != to; i += from < to ? 1 : -1) {
            frag.adapter.items[i] = frag.adapter.items[from < to ? i + 1 : i - 1];
        }
        frag.adapter.items[to] = item;
        // The array changed in place, so the adapter only needs to be told to redraw.
        frag.adapter.notifyDataSetChanged();

        // Saving activityIds stores the new order because it is the same array as
        // adapter.items. The changed flag lets the parent notify on hide.
        PrefsStore.save(frag.activityIds, "activityIdsOrdered");
        PrefsStore.apply();
        frag.changed = true;
    }

    // Getters and setters

    public static String setSelectedId(WDTIsLikelyActivityListFragment fragment, String id) {
        // Returns the value just assigned.
        return fragment.selectedId = id;
    }

    /**
     * Static accessors used from other classes that only hold a fragment reference.
     */
    public static String[] getActivityIds(WDTIsLikelyActivityListFragment fragment) {
        return fragment.activityIds;
    }

    public static HashMap getNames(WDTIsLikelyActivityListFragment fragment) {
        return fragment.names;
    }

    public static SelectionListener getSelectionListener(WDTIsLikelyActivityListFragment fragment) {
        return fragment.selectionListener;
    }
}
