/*
 * Shows the radar legend as a list that pairs each description string with an icon, both read from
 * parallel resource arrays. onCreateView inflates the layout and attaches a touch listener, plus a
 * close handler when the layout has a close button. onActivityCreated fills the list at most once
 * per instance, guarded by the loaded flag.
 */
package unnamed;

import android.app.Fragment;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.renvolin.android.islikely.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class LegendFragment extends Fragment {

    private ListView legendList;
    /**
     * Set once the adapter is installed; while it is true, onActivityCreated skips the resource
     * reads.
     */
    boolean loaded = false;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_legend, container, false);
        legendList = (ListView) v.findViewById(R.id.legendList);
        v.setOnTouchListener(new LegendTouchListener(this));

        View iconButton = v.findViewById(R.id.close);
        // The close button is optional in the layout; if it is missing, no click handler is
        // attached.
        if(iconButton != null) {
            iconButton.setOnClickListener(new LegendCloseClickListener(this));
        }

        return v;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!loaded) {
            String[] descList = getResources().getStringArray(R.array.classic_legend_desc_list);
            TypedArray imageList = getResources().obtainTypedArray(R.array.classic_legend_image_list);
            int[] imageIds = new int[imageList.length()];
            for (int i = 0; i < imageList.length(); i++) {
                // An entry that is not a resource reference yields 0.
                imageIds[i] = imageList.getResourceId(i, 0);
            }

            ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

            // The loop follows descList, so the image array needs at least as many entries, or
            // indexing imageIds throws.
            for(int itemIndex = 0; itemIndex < descList.length; itemIndex++) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("name", descList[itemIndex]);
                // SimpleAdapter binds a String to an ImageView by parsing it as a resource id, so
                // the id is stored as its decimal text.
                map.put("imageResId", Integer.toString(imageIds[itemIndex]));

                data.add (map);
            }

            // The from keys and the to ids match by position: "name" goes to the text view and
            // "imageResId" goes to the image view.
            SimpleAdapter adapter = new SimpleAdapter (getActivity(), data,
                    R.layout.list_item_one_word,
                    new String[] {"name", "imageResId"},
                    new int[] {R.id.radarLegendText, R.id.radarLegendImage});

            legendList.setAdapter(adapter);
            loaded = true;
        }
    }
}
