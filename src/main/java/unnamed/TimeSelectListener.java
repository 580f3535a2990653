package unnamed;

/**
 * Hourly cell selection listener callback.
 */
public interface TimeSelectListener {

    /**
     * Called when an hourly cell is long-pressed.
     *
     * @param dateTime the selected date and time as a formatted string
     */
    public void onTimeSelected(String dateTime);

}
