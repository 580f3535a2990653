/*
 * Shows a search field over a child map and lets the user pick a place either by typing or by
 * moving the map. Text searches go through startSearch to a GeocodeTask with a
 * GeocodeResultHandler. Map positions arrive in onLatLngSelected and are reverse geocoded, and
 * GeocodeResultCallback writes the place name into the search field. The map fragment exists only
 * while this fragment is shown: onHiddenChanged adds a fresh one on show and removes it on hide,
 * and onResume re-binds it when present. One click listener serves the add, cancel and search
 * buttons.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.location.Address;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;
import com.renvolin.android.islikely.R;

public final class AddLocationFragment extends Fragment implements LocationMapFragment.LatLngCallback {

    /**
     * Null while the fragment is hidden; it is replaced by a new instance each time the fragment
     * is shown.
     */
    LocationMapFragment mapFragment;
    private View.OnClickListener clickListener;
    EditText searchField;
    View addButton;
    /**
     * Must be set before any button is clicked, because the click handler calls it directly.
     */
    public AddLocationListener listener;

    /**
     * Returns "locality region" when both exist, the bare locality when no region resolves, and
     * null when there is no locality. The region is the string resource named after the admin area
     * with spaces turned to underscores. For example, locality "Springfield" with admin area "New
     * State" looks up "New_State", and if that yields R the result is "Springfield R".
     */
    static String formatLocality(Address address) {
        String locality = address.getLocality();
        String adminArea = address.getAdminArea();
        String region;

        if (adminArea != null) {
            region = ResourceUtils.getStringByName(adminArea.replace(' ', '_'));
        } else {
            region = null;
        }

        if (locality != null && region != null) {
            locality = String.format("%s %s", locality, region);
        } else if (locality == null || region != null) {
            locality = null;
        }

        return locality;
    }

    /**
     * Reads the search text at call time and runs the geocode off the main thread;
     * GeocodeResultHandler receives the outcome.
     */
    static void startSearch(AddLocationFragment fragment) {
        Activity activity = fragment.getActivity();
        GeocodeResultHandler resultCallback = new GeocodeResultHandler(fragment, activity);
        String searchText = fragment.searchField.getText().toString();
        ThreadUtils.executeAsyncTask(new GeocodeTask(activity, searchText, resultCallback), new Void[0]);
    }

    public static AddLocationFragment newInstance() {
        return (new AddLocationFragment());
    }

    public AddLocationFragment() {
        super();
        // Created here, before any view exists, so onCreateView can attach the same instance to
        // all three buttons.
        this.clickListener = new AddLocationClickListener(this);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_location, container, false);
        searchField = (EditText) view.findViewById(R.id.add_location_search_field);
        searchField.setOnEditorActionListener(new SearchActionListener(this));

        View cancelButton = view.findViewById(R.id.add_location_cancel_button);
        cancelButton.setOnClickListener(clickListener);

        addButton = view.findViewById(R.id.add_location_button);
        // The add button starts hidden when the view is built.
        addButton.setVisibility(View.INVISIBLE);
        addButton.setOnClickListener(clickListener);

        View searchButton = view.findViewById(R.id.add_location_search_button);
        searchButton.setOnClickListener(clickListener);

        return view;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override public void onResume() {
        super.onResume();

        if (mapFragment != null) {
            LocationMapFragment mapFrag = mapFragment;
            // Routes the map's position callbacks to onLatLngSelected; this is skipped while the
            // fragment is hidden and has no map.
            mapFrag.latLngCallback = this;
            mapFrag.registerMoveListener();
        }
    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding removes the map with the same animations used to add it, and drops the reference
        // so onResume skips it.
        if (hidden) {
            if (mapFragment != null) {
                FragmentManager fragMgr = getFragmentManager();
                FragmentTransaction transaction = fragMgr.beginTransaction();
                transaction.setCustomAnimations(R.animator.fragment_enter, R.animator.fragment_exit);
                transaction.remove(mapFragment);
                transaction.commit();
                mapFragment = null;
            }
        } else {
            mapFragment = LocationMapFragment.newInstance();
            FragmentManager fragmentMgr = getFragmentManager();
            FragmentTransaction fragmentTrans = fragmentMgr.beginTransaction();
            fragmentTrans.setCustomAnimations(R.animator.fragment_enter, R.animator.fragment_exit);
            fragmentTrans.add(R.id.add_location_map_container, mapFragment, "WDTIsLikelyAddLocationMapFragment");
            fragmentTrans.commit();
            // The focus callback and idle listener are set on the instance that was just added.
            mapFragment.focusCallback = new SearchBoxFocusListener(this);
            mapFragment.registerIdleListener();
        }
    }

    /**
     * Each reported map position starts a new reverse geocode, whose result GeocodeResultCallback
     * puts in the search field.
     */
    @Override public void onLatLngSelected(LatLng position) {
        Activity activity = getActivity();
        GeocodeResultCallback callback = new GeocodeResultCallback(this, activity);
        GeocodeTask task = new GeocodeTask(activity, position, callback);
        ThreadUtils.executeAsyncTask(task, new Void[0]);
    }

    public interface AddLocationListener {
        void onCancel();
        void onAdded();
    }
}
