/*
 * Callbacks for selecting a date, opening or closing details, and refreshing.
 */
package unnamed;

public interface SummaryListener {
    void onDateSelected(final String date);
    void openDetails(final String date);
    void onDetailsClosed();
    void onRefresh();


}
