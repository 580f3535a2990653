package unnamed;

/**
 * Editing operations for one event: set title, save, dismiss, location, all-day.
 */
public interface EventEditor {
	public abstract void setTitle(String title);
	public abstract void save();
	public abstract void dismiss();
	public abstract String getLocation();
	public abstract boolean isAllDay();
}
