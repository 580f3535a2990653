/*
 * Handles the moon phase download: parses it into months and gives the list its pager adapter.
 * Errors are ignored.
 */
package unnamed;

import com.google.gson.JsonObject;

final class MoonPhaseCallback implements HttpRequest.ResponseCallback {

    final MoonPhaseFragment fragment;

    MoonPhaseCallback(MoonPhaseFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override public void onError() {
    }

    @Override public void onSuccess(byte[] responseData) {
        // Skipped once the fragment has no view, because parsing writes to the fragment's views.
        if (fragment.getView() != null) {
            String jsonStr = new String(responseData);
            JsonObject rootObject = JsonTreeUtils.parseObject(jsonStr);
            MoonPhaseFragment.parseMonths(fragment, rootObject);
            fragment.listView.setAdapter(fragment.new MonthPagerAdapter(fragment.getActivity()));
        }
    }
}
