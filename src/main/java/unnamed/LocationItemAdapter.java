/*
 * Wraps a SimpleAdapter and forwards count, item and ID lookups to it unchanged. Only getView adds
 * a step: ItemViewBinder gets each row view after SimpleAdapter has filled it.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SimpleAdapter;

/**
 * The rows of a SimpleAdapter, each handed to the binder before the list shows it.
 */
public final class LocationItemAdapter extends BaseAdapter {

    private final SimpleAdapter adapter;
    private final ItemViewBinder binder;

    public LocationItemAdapter(SimpleAdapter adapter, ItemViewBinder binder) {
        this.adapter = adapter;
        this.binder = binder;
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // SimpleAdapter fills or recycles convertView first. The binder runs afterwards, so its
        // changes are not overwritten, and it runs on recycled rows as well as new ones.
        View view = adapter.getView(position, convertView, parent);
        binder.bindItemView(view);
        return view;
    }
}
