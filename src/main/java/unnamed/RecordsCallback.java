/*
 * Callback that receives the list of feed records once parsing is done.
 */
package unnamed;

import com.valteno.android.common.rss.WDTRSSFeedRecord;

import java.util.List;

/**
 * Callback that receives the list of feed records once parsing is done.
 */
public abstract interface RecordsCallback {

	public abstract void onRecordsParsed(List<WDTRSSFeedRecord> records);
}
