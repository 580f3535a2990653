/*
 * Singleton cache of weather forecast feeds keyed by location.category. getFeed returns whatever
 * is cached at once. When nothing is cached, or the copy is older than three minutes, it starts a
 * FeedFetchTask unless the fetching map shows one already running for that category. The task
 * downloads and parses the JSON off the main thread, stores the feed with its fetch time, splits
 * hourly summaries by date and indexes daily summaries by yyyy-mm-dd. It then reports to the
 * single listener. getDailySummary and getHourlySummaries read those indexes.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import android.os.AsyncTask;

import com.renvolin.android.islikely.dataManager.model.DailySummaries;
import com.renvolin.android.islikely.dataManager.model.DailySummary;
import com.renvolin.android.islikely.dataManager.model.FeedData;
import com.renvolin.android.islikely.dataManager.model.HourlySummaries;
import com.renvolin.android.islikely.dataManager.model.HourlySummary;
import com.valteno.android.common.location.WDTMapLocation;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class FeedRepository {

	private static FeedRepository instance;

	/**
	 * Latitude and longitude are written with two decimals in a width of five; the task formats
	 * with Locale.US so the decimal separator is always a dot.
	 */
	private static String feedUrlFormat = "http://weather.example/feeds/forecast/mega.php?FORMAT=json&LAT=%5.2f&LON=%5.2f&UNITS=us";

	/**
	 * Keyed by location.category, as are all the maps below, so locations sharing a category share
	 * one feed.
	 */
	private static HashMap<String, FeedData> feedByLocation;
	private HashMap<String, Long> lastFetchTime;

	public FeedListener listener;

	/**
	 * Category to (yyyy-mm-dd date to daily summary), filled by the fetch task.
	 */
	private HashMap<String, HashMap<String, DailySummary>> dailySummaries;
	/**
	 * Category to (date to hours of that day); the first date instead maps to a list of up to 24
	 * hours, which replaces that day's own list.
	 */
	HashMap<String, HashMap<String, List<HourlySummary>>> hourlySummaries;

	/**
	 * True while a fetch for the category is running; cleared on success inside the task and on
	 * failure in onPostExecute.
	 */
	private HashMap<String, Boolean> fetching;

	private FeedRepository() {
		// Exists only to defeat instantiation.
	}

	public static FeedRepository getInstance() {
		if (instance == null) {
			instance = new FeedRepository();
			FeedRepository.feedByLocation = new HashMap<String, FeedData>();
			instance.lastFetchTime = new HashMap<String, Long>();
			instance.dailySummaries = new HashMap<String, HashMap<String, DailySummary>>();
			instance.hourlySummaries = new HashMap<String, HashMap<String, List<HourlySummary>>>();
			instance.fetching = new HashMap<String, Boolean>();
		}

		return FeedRepository.instance;
	}

	/**
	 * Returns null for a null location; otherwise returns the cached feed, which may be stale or
	 * null, while any refresh runs in the background and later reaches listener.onFeedReady.
	 */
	public final FeedData getFeed(WDTMapLocation location) {
		FeedData feedData;

		if (location == null) {
			feedData = null;
		} else {

			DebugLog.log();

			feedData = FeedRepository.feedByLocation.get(location.category);
			boolean needFeed = false;

			// Seeds the flag so the get calls below never unbox null.
			if (!this.fetching.containsKey(location.category)) {
				this.fetching.put(location.category, false);

			}

			if (feedData != null) {
				// data exists
				if (this.isStale(location)) {
					if (!this.fetching.get(location.category)) {
						needFeed = true;
						this.fetching.put(location.category, true);
						DebugLog.log();
					}
				}
			} else {
				// no data, go get it.
				if (!this.fetching.get(location.category)) {
					needFeed = true;
					this.fetching.put(location.category, true);
					DebugLog.log();
				} else {
					DebugLog.log();
				}
			}
			if (needFeed) {
				DebugLog.log();
				FeedRepository.FeedFetchTask feedTask = new FeedFetchTask();
				ThreadUtils.executeAsyncTask(feedTask, new WDTMapLocation[] { location });
			}
		}

		return feedData;
	}

	/**
	 * Example: data fetched at 1,000,000 ms stays fresh until 1,180,000 ms and is stale after
	 * that; a category never fetched reads as time 0, so it is always stale.
	 */
	public final boolean isStale(WDTMapLocation location) {
		Date now = new Date();
		Long lastFetch = null;
		if (location.category != null) {
			lastFetch = this.lastFetchTime.get(location.category);
		}

		if (lastFetch == null) {
			lastFetch = new Long(0);
		}

		long ms = lastFetch.longValue();
		// data is considered stale after three minutes
		ms += 180000L;

		return (ms < now.getTime());
	}

	/**
	 * Returns the cached summary for a yyyy-mm-dd date, or null after asking getFeed to fetch, so
	 * the caller must ask again once the feed is ready.
	 */
	public final DailySummary getDailySummary(WDTMapLocation location,
			String date) {
		DailySummary sum = null;
		if (this.dailySummaries.get(location.category) != null
				&& this.dailySummaries.get(location.category).get(date) != null) {
			sum = this.dailySummaries.get(location.category).get(date);
		} else {
			this.getFeed(location);
		}
		return sum;
	}

	public final ArrayList<HourlySummary> getHourlySummaries(
			WDTMapLocation location, String date) {
		HashMap<String, List<HourlySummary>> sums = this.hourlySummaries
				.get(location.category);
		// The cast holds because the fetch task stores only ArrayList instances in these maps.
		return (ArrayList<HourlySummary>) sums.get(date);
	}

	final class FeedFetchTask extends AsyncTask<WDTMapLocation, Void, FeedData> {
		private WDTMapLocation location;

		public FeedFetchTask() {
		}

		private FeedData fetchFeed(WDTMapLocation... params) {
			// Kept in a field so onPostExecute can reset the flag and report this location.
			this.location = params[0];

			FeedData feedData = null;

			String feedUrl = String.format(Locale.US, FeedRepository.feedUrlFormat,
					this.location.getLatitude(), this.location.getLongitude());
			byte[] reqBytes;

			DebugLog.debug();

			HttpRequest request = new HttpRequest(feedUrl);
			reqBytes = request.fetchBytes();

			if (reqBytes != null) {
				String jsonString = new String(reqBytes);
				Gson gson = new Gson();
				try {
					feedData = gson.fromJson(jsonString, FeedData.class);
					// This early return leaves the flag set; onPostExecute clears it for every
					// null result.
					if (feedData == null || feedData.location == null) {
						// an empty answer, or one without a location, holds no feed: the fetch failed
						return null;
					}
					FeedRepository.this.fetching.put(location.category, false);
					FeedRepository.feedByLocation
							.put(location.category, feedData);
					Date now = new Date();
					FeedRepository.this.lastFetchTime.put(location.category,
							Long.valueOf(now.getTime()));

					DebugLog.debug();
				} catch (JsonSyntaxException e) {
					DebugLog.log();
					return null;
				}

				HourlySummaries hsums = feedData.location.hourly_summaries;
				if (hsums != null) {
					List<HourlySummary> sums = hsums.hourly_summary_list;
					// split the hourly out into their days.
					HashMap<String, List<HourlySummary>> sumsByDate = new HashMap<String, List<HourlySummary>>();

					ArrayList<HourlySummary> tmpSums = null;
					String prevDate = "";
					String tmpDate = "";
					for (int i = 0; i < sums.size(); ++i) {
						// Takes the date part of time_local, the text before the first space.
						// Hours for one date must be consecutive, because a date seen again later
						// starts a fresh list that replaces the earlier one.
						tmpDate = sums.get(i).time_local().split(" ")[0];
						if (!prevDate.equals(tmpDate)) {

							// starting a new day.
							if (tmpSums != null && !prevDate.equals("")) {
								// It's new and it's not the first pass, the
								// list is complete and can be added to the
								// collection.
								sumsByDate.put(prevDate, tmpSums);
							}
							// clean up and prepare to handle the next day.
							tmpSums = new ArrayList<HourlySummary>();
							prevDate = tmpDate;
						}
						tmpSums.add(sums.get(i));
					}
					// the loop ends and hasn't added the list to the collection
					if (tmpSums != null) {
						sumsByDate.put(prevDate, tmpSums);
					}

					// Also create a 24hr projected list
					ArrayList<HourlySummary> first24Hours = new ArrayList<HourlySummary>();

					String firstDate = "";
					// Example: with 30 hourly entries starting on day D, entries 0 to 23 form the
					// list stored under D, replacing D's own list; with fewer than 24 entries, all
					// of them are taken.
					for (int x = 0; x < 24 && x < sums.size(); ++x) {
						if (x == 0) {
							firstDate = sums.get(x).time_local().split(" ")[0];
						}
						first24Hours.add(sums.get(x));
					}
					sumsByDate.put(firstDate, first24Hours);
					FeedRepository.this.hourlySummaries.put(location.category,
							sumsByDate);

				}

				DailySummaries dsums = feedData.location.daily_summaries;
				if (dsums != null) {
					List<DailySummary> sums = dsums.daily_summary_list;
					HashMap<String, DailySummary> dailySummariesMap = new HashMap<String, DailySummary>();
					// Convert list to map with (date, summary) as the entry
					// set to get around retrieving it each time.
					for (int i = 0; i < sums.size(); ++i) {
						String[] summaryDate = sums.get(i).summary_date()
								.split("/");

						// Reorders month/day/year into year-month-day with two-digit month and
						// day; for example, month 3 and day 7 give Y-03-07, while month 12 stays
						// 12.
						String date = "" + summaryDate[2] + "-";
						// month
						if (Integer.parseInt(summaryDate[0]) < 10) {
							date += "0";
						}
						date += Integer.parseInt(summaryDate[0]);
						date += "-";
						// day
						if (Integer.parseInt(summaryDate[1]) < 10) {
							date += "0";
						}
						date += Integer.parseInt(summaryDate[1]);
						DailySummary daySummary = dsums.daily_summary_list
								.get(i);
						dailySummariesMap.put(date, daySummary);
					}
					FeedRepository.this.dailySummaries.put(location.category,
							dailySummariesMap);
				}
			}

			return feedData;
		}

		@Override
		protected final FeedData doInBackground(WDTMapLocation... params) {
			return this.fetchFeed(params);
		}

		@Override
		protected final void onPostExecute(FeedData feedData) {
			// Null covers a failed download, unparseable JSON, or a reply without a location.
			if (feedData == null) {
				// not fetching any more, so the next getFeed (the retry) asks again
				FeedRepository.this.fetching.put(this.location.category, false);
				if (FeedRepository.this.listener != null) {
					FeedRepository.this.listener
							.onFeedFailed();
				}
				return;
			}

			if (FeedRepository.this.listener != null) {
				FeedRepository.this.listener.onFeedReady(this.location);
			}
		}
	}

	/**
	 * Interface to be implemented by those wishing to be notified of the feed
	 * retrieval event.
	 */
	public interface FeedListener {

		void onFeedFailed();

		void onFeedReady(WDTMapLocation location);
	}

	public static final class FetchState {

		public static final int MODE_ONE = 1;
		public static final int MODE_TWO = 2;

		private static final int[] MODE_VALUES = { MODE_ONE, MODE_TWO, };

		protected FetchState() {
			// Exist only to disallow instantiation
		}
	}

}
