/*
 * Runs the home screen: it inflates the panel layout, finds the photo, top bar, bottom bar,
 * details, ad and alerts-list fragments by ID, and registers itself as their click and event
 * listener. It then swaps extra panels in and out with fragment transactions: moon phase, map with
 * alerts, hourly forecast, landscape summary or day forecast, and a calendar event view or dialog.
 * The flags dailyShown, mapOpen, hourlyMode, moonOpen, alertOverlayShown and animating are shared
 * by these paths and decide which transitions run and in which direction. A licensing check picks
 * one of two layouts: licensed builds fade and slide the details panel vertically and lock
 * orientation while overlays are open, while unlicensed builds slide a horizontal scroll view
 * sideways. loadAlerts refreshes the bars and summaries, then fetches the alert list
 * asynchronously into alertCallback. Static accessors expose private state and the initial-layout
 * step to code outside the instance.
 */
package com.renvolin.android.islikely.main.fragments.home;

import unnamed.FeedRepository;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.application.WDTIsLikelyApplication;
import com.renvolin.android.islikely.dataManager.model.WDTAlertRecord;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;
import com.renvolin.android.islikely.main.fragments.home.bottomBar.WDTIsLikelyBottomBarFragment;
import com.renvolin.android.islikely.main.fragments.home.bottomBar.calendar.WDTIsLikelyCalendarEventLayout;
import com.renvolin.android.islikely.main.fragments.home.details.WDTIsLikelyDetailsFragment;
import com.renvolin.android.islikely.ui.buttons.WDTAlertButton;
import com.valteno.android.common.location.WDTMapLocation;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import unnamed.Analytics;
import unnamed.ActivityConditions;
import unnamed.HomeTouchListener;
import unnamed.HomeLayoutListener;
import unnamed.HomeAlertsLoadCallback;
import unnamed.HomeHideAnimatorListener;
import unnamed.HomeShowAnimatorListener;
import unnamed.HomeAnimationFlagListener;
import unnamed.EventEditor;
import unnamed.EventDialogFragment;
import unnamed.EventFragment;
import unnamed.SummaryListener;
import unnamed.HourlySummaryFragment;
import unnamed.HourlyForecastFragment;
import unnamed.DayForecastFragment;
import unnamed.TimeSelectListener;
import unnamed.RadarScreenFragment;
import unnamed.MoonPhaseFragment;
import unnamed.LocationEncoder;
import unnamed.DebugLog;
import unnamed.VersionUtils;
import unnamed.JsonCallback;
import unnamed.PushRequest;
import unnamed.PushManager;

/**
 * Main fragment which represents the user's home location in 'summary mode.' Additional content 
 * may be opened through this view.
 * 
 */
public class WDTIsLikelyHomeFragment extends Fragment implements EventEditor, SummaryListener,
		TimeSelectListener, View.OnClickListener, WDTIsLikelyAlertsListFragment.AlertSelectionListener,
		WDTIsLikelyCalendarEventLayout.DismissListener {
	
	// panel sub-fragments & views 
	public WDTIsLikelyAnimatedImageFragment photoFragment;
	public WDTIsLikelyBottomBarFragment bottomBar;
	public WDTIsLikelyTopBarFragment topBar;
	public WDTIsLikelyDetailsFragment details;
	private MoonPhaseFragment moonFragment;
	public RadarScreenFragment mapFragment;
	public HourlySummaryFragment summaryFragment;
	private HourlyForecastFragment hourlyForecastFragment;
	public DayForecastFragment forecastFragment;
	public NavigationListener navigationListener;
	private WDTIsLikelyAdFragment adFragment;
	/**
	 * Its alertCount decides, in updateAlertState and showMapAlerts, whether the map and overlay
	 * open and whether the button stays visible.
	 */
	public WDTAlertButton toggleADAlertButton;
	public View dailyButton;
	/**
	 * Horizontal distance the alert button moves each time the map opens or closes; it is read in
	 * onActivityCreated and stays zero until then.
	 */
	private int toggleADRightMargin;
	
	// details panel properties 
	private ScrollView scrollView;
	private HorizontalScrollView horizontalScroll;
	private View detailsPanel;
	private View toggleView;
	/**
	 * True while the details panel is expanded; it starts true so that the first licensed layout
	 * pass can collapse the panel through showHome, which only acts when this is true.
	 */
	private boolean dailyShown = true;
	/**
	 * Vertical distance the licensed details panel moves: down by this amount on collapse and back
	 * up by the same amount on expand.
	 */
	private float offsetY = 0.0f;
	
	// state 
	private boolean firstLayout = true;
	public  boolean mapOpen = false;
	public boolean dataLoaded = false;
	/**
	 * Set by onDateSelected and cleared by closeHourly or a date parse failure; it chooses the
	 * rotation branch in onConfigurationChanged and what dismiss does.
	 */
	private boolean hourlyMode = false;
	private boolean moonOpen = false;
	
	// util 
	private SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
	private SimpleDateFormat fullDateFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.ENGLISH);
	/**
	 * Last chosen activity name; getLocation returns it and onTimeSelected passes it on as the
	 * event type.
	 */
	private String selectedActivity = null;
	/**
	 * Width of the collapsed unlicensed panel left showing at the right edge; it is read in
	 * onActivityCreated.
	 */
	private int scrollMargin = 0;

	private WDTIsLikelyAlertsListFragment alertsListFragment;
	private View alertOverlay = null;

	/**
	 * On the licensed path the first call attaches the touch listener and collapses the panel
	 * through showHome, since dailyShown starts true. On the unlicensed path the first call marks
	 * the panel collapsed without animating, and every call made while collapsed parks it again at
	 * the current width, so a rotation follows the new width. For example, a width of 1080 and a
	 * margin of 120 give translationX 960.
	 */
	public static void applyInitialLayout(WDTIsLikelyHomeFragment fragment) {
		if (WDTIsLikelyApplication.isLicensed()) {
			if (fragment.firstLayout) {
				fragment.scrollView.setOnTouchListener(fragment.touchListener);
				fragment.showHome();
				fragment.firstLayout = false;
			}
		} else {
			if (fragment.firstLayout) {
				fragment.dailyShown = false;
				fragment.firstLayout = false;
			}
			if (!fragment.dailyShown) {
				// park the details panel at the right edge
				int offsetX = fragment.getView().getWidth() - fragment.scrollMargin;
				fragment.horizontalScroll.setTranslationX(offsetX);
				fragment.horizontalScroll.setOnTouchListener(fragment.touchListener);
			}
		}
	}

	/**
	 * Returns the value it stores, so it can be used inside an expression.
	 */
	public static boolean setAnimating(WDTIsLikelyHomeFragment fragment, boolean animating) {
		fragment.animating = animating;
		return animating;
	}

	/**
	 * removeOnGlobalLayoutListener exists only from Jelly Bean on; older platforms need the
	 * deprecated removeGlobalOnLayoutListener with the same meaning.
	 */
	public static void removeLayoutListener(WDTIsLikelyHomeFragment fragment) {
		ViewTreeObserver viewTreeObserver = fragment.getView().getViewTreeObserver();
		ViewTreeObserver.OnGlobalLayoutListener listener = fragment.layoutListener;
		if (VersionUtils.isJellyBeanOrLater()) {
			viewTreeObserver.removeOnGlobalLayoutListener(listener);
		} else {
			viewTreeObserver.removeGlobalOnLayoutListener(listener);
		}
	}

	/**
	 * These read-only accessors give outside code access to private fields without changing them.
	 */
	public static WDTIsLikelyAlertsListFragment getAlertsListFragment(WDTIsLikelyHomeFragment fragment) {
		return fragment.alertsListFragment;
	}

	public static boolean isMapOpen(WDTIsLikelyHomeFragment fragment) {
		return fragment.mapOpen;
	}

	public static WDTAlertButton getAlertButton(WDTIsLikelyHomeFragment fragment) {
		return fragment.toggleADAlertButton;
	}

	public static boolean isMoonOpen(WDTIsLikelyHomeFragment fragment) {
		return fragment.moonOpen;
	}

	public static boolean isAlertOverlayShown(WDTIsLikelyHomeFragment fragment) {
		return fragment.alertOverlayShown;
	}

	public static View getAlertOverlay(WDTIsLikelyHomeFragment fragment) {
		return fragment.alertOverlay;
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The sub-fragments come from the activity's fragment manager, so they must already exist
		// when this view is created; a missing ID yields null, and the dereferences that follow
		// would throw.
		View view = inflater.inflate(R.layout.fragment_islikely_home_panels, container, false);
		
		// update animation variables 
		offsetY = getResources().getDimensionPixelSize(R.dimen.panel_animation_offset);
		
		// read the preferred activity 
		selectedActivity = ActivityConditions.getSelectedActivity();
		
		// locate subviews 
		photoFragment = (WDTIsLikelyAnimatedImageFragment) getFragmentManager().findFragmentById(R.id.panel_zero_fragment); 
		bottomBar = (WDTIsLikelyBottomBarFragment) getFragmentManager().findFragmentById(R.id.bottom_bar_container_fragment);
    	topBar = (WDTIsLikelyTopBarFragment) getFragmentManager().findFragmentById(R.id.top_bar_container_fragment);

    	details = (WDTIsLikelyDetailsFragment) getFragmentManager().findFragmentById(R.id.details_fragment);
    	adFragment = (WDTIsLikelyAdFragment) getFragmentManager().findFragmentById(R.id.ad_fragment);

    	alertsListFragment = (WDTIsLikelyAlertsListFragment) getFragmentManager().findFragmentById(R.id.alerts_list_fragment);
    	alertsListFragment.selectionListener = this;

    	// hook listeners 
    	details.setListener(this);
    	// Every top bar button is routed to this fragment's onClick, so the IDs wired here must
    	// match the switch cases there.
    	WDTIsLikelyTopBarFragment bar = topBar;
    	bar.clickListener = this;
    	bar.dismissView.setOnClickListener(bar.clickListener);
    	bar.overlayView.setOnClickListener(bar.clickListener);
    	bar.getView().findViewById(R.id.details_close_button).setOnClickListener(bar.clickListener);
    	bar.getView().findViewById(R.id.top_bar_map_button).setOnClickListener(bar.clickListener);
    	bar.getView().findViewById(R.id.top_bar_moon_button).setOnClickListener(bar.clickListener);
    	bar.getView().findViewById(R.id.top_bar_moon_dismiss).setOnClickListener(bar.clickListener);

    	// The overlay and daily button come from this fragment's own view, while the panel, toggle
    	// and scroll views below come from the details fragment's view.
    	alertOverlay = view.findViewById(R.id.details_alert_overlay);
    	dailyButton = view.findViewById(R.id.daily_button);
    	
    	// details panel views 
    	detailsPanel = details.getView().findViewById(R.id.details_panel);
    	toggleView = details.getView().findViewById(R.id.details_week_button);
    	toggleView.setOnClickListener(this);
    	// Only one of the two scroll views is driven at a time: the vertical one on licensed
    	// builds and the horizontal one otherwise.
    	scrollView = (ScrollView) details.getView().findViewById(R.id.scrollView1);
		horizontalScroll = (HorizontalScrollView) details.getView().findViewById(R.id.hsv);

		toggleADAlertButton = (WDTAlertButton)view.findViewById(R.id.toggle_ad_alert_button);
		toggleADAlertButton.setOnClickListener(this);
		dailyButton.setOnClickListener(this);

    	// pass through references and listeners 
		bottomBar.barController = this;
		details.setUserSession(this);
		
		return view;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Dimensions are read here rather than in onCreateView; applyInitialLayout and the slide
		// animations use them, so they are zero if layout runs before this method.
		toggleADRightMargin = getResources().getDimensionPixelSize(R.dimen.details_toggle_ad_alert_margin);
		DebugLog.trace();

		// The pivot fixes the x point the overlay scales around; on licensed builds
		// updateAlertState moves it to the full view width before showing the overlay.
		alertOverlay.setPivotX(getResources().getDimensionPixelSize(R.dimen.details_rotation_offset));

		scrollMargin = getResources().getDimensionPixelSize(R.dimen.panel_content_scroll_margin);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	// On the unlicensed path only the layout listener is registered again; the other paths
    	// rebuild the landscape or portrait panels for the new orientation.
    	super.onConfigurationChanged(newConfig);

    	if (!WDTIsLikelyApplication.isLicensed()) {
    		registerLayoutListener();
    	} else if(hourlyMode) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				DebugLog.trace();
				showForecast(null);
				topBar.getView().setVisibility(View.INVISIBLE);
				bottomBar.getView().setVisibility(View.INVISIBLE);
				toggleADAlertButton.setVisibility(View.GONE);
			} else {
				DebugLog.trace();
				removeForecast();
				resetLayout();
				// showForecast hid the hourly page with GONE, so it has to be made visible here.
				if (hourlyForecastFragment != null)
					hourlyForecastFragment.getView().setVisibility(View.VISIBLE);
				topBar.getView().setVisibility(View.VISIBLE);
				bottomBar.getView().setVisibility(View.VISIBLE);
			}
		} else {
			// Outside hourly mode, landscape shows the hourly summary in place of the details, and
			// portrait restores the details and the alert button.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				DebugLog.trace();
				showSummaryLandscape();
				toggleADAlertButton.setVisibility(View.GONE);
			} else {
				DebugLog.trace();
				removeForecast();
				resetLayout();
				toggleADAlertButton.setVisibility(View.VISIBLE);
			}
		}
    }
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// The photo slideshow runs only while this fragment is visible.
		if (hidden) photoFragment.stopSlideshow();
		else photoFragment.startSlideshow();
	}

	@Override
	public void onClick(View v) {
		((IsLikelyMainActivity)getActivity()).backPressArmed = false;
    	switch(v.getId()) {
    	case R.id.daily_button:
    	case R.id.main_action_bar_dismiss:
    		navigationListener.onNavigate();
    		break;
    	// The week button only expands the panel; collapsing happens through dismiss or onRefresh.
    	case R.id.details_week_button:
    		if (!dailyShown) showDaily();
    		break;
    	case R.id.top_bar_moon_button:
    		// Details and bottom bar are hidden, not removed, so dismissing the moon panel can
    		// show them again with their state intact. Licensed builds lock portrait while it is
    		// open.
    		toggleADAlertButton.setVisibility(View.GONE);
    		topBar.showPanel(WDTIsLikelyTopBarFragment.Panel.PANEL_FOUR);
			moonFragment = new MoonPhaseFragment();
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.slide_up, R.anim.none);
			ft.add(R.id.details_fragment_container, moonFragment, "WDTIsLikelyMoonPhaseFragment" );
			ft.hide(details)
			  .hide(bottomBar);
			ft.commit();
			if (!dailyShown) {
				showDaily();
			}
			if (WDTIsLikelyApplication.isLicensed()) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			
			Analytics.getInstance().trackPage("Moon Phase");
			moonOpen = true;
    		break;
    	case R.id.top_bar_moon_dismiss:
			// Undoes the moon button in reverse: it removes the moon fragment, clears the
			// reference, shows the hidden panels and returns orientation to the sensor.
			toggleADAlertButton.setVisibility(View.VISIBLE);
			ft = getFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.slide_down, R.anim.slide_out_down);
			ft.remove(moonFragment);
			ft.show(details)
			  .show(bottomBar);
			ft.commit();
			moonFragment = null;
			topBar.showPanel(WDTIsLikelyTopBarFragment.Panel.PANEL_ONE);
			if (WDTIsLikelyApplication.isLicensed()) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			moonOpen = false;
    		break;
    	case R.id.top_bar_map_button:
    		// hideMapAlerts has already cleared mapOpen when the button animates, so the button
    		// slides back left by the margin.
    		hideMapAlerts();
			hideAlertOverlay();
			animateToggleADAlertButton();
    		break;
    	case R.id.fragBottomBar:
			// The bottom bar view's tag carries a start time string, which is passed to the event
			// flow.
			String date = v.getTag().toString();
			if (date != null) onTimeSelected(date);
    		break;
    	case R.id.details_close_button:
    		closeHourly(false);
    		break;
    	case R.id.toggle_ad_alert_button:
			// A button tap counts as a non-error request, so updateAlertState decides from
			// alertCount and the current map and overlay state.
			updateAlertState(false);
    		break;
    	}
    }
    
    /**
     * A null isoDate takes the hourly page's selectedDate, so passing null is valid only while
     * that page exists, as in the hourly-mode landscape branch.
     */
    private void showForecast(String isoDate) {
    	DebugLog.trace();
		if (summaryFragment != null)
    		summaryFragment.getView().setVisibility(View.GONE);
		if (hourlyForecastFragment != null
			&& hourlyForecastFragment.getView() != null)
    		hourlyForecastFragment.getView().setVisibility(View.GONE);
		
    	forecastFragment = new DayForecastFragment();
    	// The summary and hourly views above are only hidden, so closing this forecast can show
    	// them again without rebuilding them.
    	forecastFragment.loadDay(isoDate == null ? hourlyForecastFragment.selectedDate : isoDate);
    	
    	forecastFragment.listener = this;
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// The summary fragment uses the same tag, but removal goes through the field, not the tag.
		ft.add(R.id.details_landscape_container, forecastFragment, "detailsLandscapeFragment");
		ft.commit();
		
		topBar.getView().setVisibility(View.GONE);
		bottomBar.getView().setVisibility(View.GONE);
    }
    
    /**
     * Does nothing when there is no forecast; clearing the field lets onPause and rotation both
     * call it safely.
     */
    public final void removeForecast() {
    	DebugLog.trace();
    	if (forecastFragment != null) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.remove(forecastFragment);
			ft.commit();
			forecastFragment = null;
    	}
    }
    
    /**
     * The details view is hidden, not removed, and the bars become INVISIBLE so they keep their
     * space, unlike the GONE used in showForecast.
     */
    public final void showSummaryLandscape() {
    	DebugLog.trace();
    	details.getView().setVisibility(View.GONE);
		summaryFragment = new HourlySummaryFragment();
		summaryFragment.setUserSession(this);
    	summaryFragment.setListener(this);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.add(R.id.details_landscape_container, summaryFragment, "detailsLandscapeFragment");
		ft.commit();
		topBar.getView().setVisibility(View.INVISIBLE);
		bottomBar.getView().setVisibility(View.INVISIBLE);
    }
    
    /**
     * The details view returns only if a summary was shown, but the bars are made visible every
     * time.
     */
    private void resetLayout() {
    	DebugLog.trace();
    	if (summaryFragment != null) {
        	details.getView().setVisibility(View.VISIBLE);
    		FragmentTransaction ft = getFragmentManager().beginTransaction();
    		ft.remove(summaryFragment);
    		ft.commit();
    		summaryFragment = null;
    	}

    	topBar.getView().setVisibility(View.VISIBLE);
    	bottomBar.getView().setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// The listener is added on every resume; removal is done through the static
    	// removeLayoutListener.
    	registerLayoutListener();
    }

	private void registerLayoutListener() {
		getView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}
    
    @Override
    public void onPause() {
    	super.onPause();
    	// Licensed builds drop the landscape panels on pause, so a resume starts from the portrait
    	// layout.
    	if (WDTIsLikelyApplication.isLicensed()) {
	    	resetLayout();
	    	removeForecast();
    	}
    }

	/**
	 * With no error and no alerts, a call toggles the map with a button slide and no overlay. With
	 * an error or alerts, and the overlay hidden, a closed map opens with the overlay and slide,
	 * while an open map gets only the overlay. With the overlay already shown, all flags are
	 * false, so the overlay hides. For example, alertCount 2, map closed and overlay hidden open
	 * the map, slide the button and scale the overlay in.
	 */
	public final void updateAlertState( boolean hasError ) {
		boolean animate;
		boolean hideMapAlerts;
		boolean showMapAlerts;
		boolean showOverlay;

		// Determine how we should display the overlay or map
		if( !hasError && toggleADAlertButton.alertCount <= 0 ) {
			if( !mapOpen ) {
				animate = true;
				hideMapAlerts = false;
				showMapAlerts = true;
				showOverlay = false;
			} else {
				animate = true;
				hideMapAlerts = true;
				showMapAlerts = false;
				showOverlay = false;
			}
		} else if( !alertOverlayShown ) {
			if( !mapOpen ) {
				if( !mapOpen ) {
					animate = true;
					hideMapAlerts = false;
					showMapAlerts = true;
					showOverlay = true;
				} else {
					animate = false;
					hideMapAlerts = false;
					showMapAlerts = true;
					showOverlay = true;
				}
			} else {
				animate = false;
				hideMapAlerts = false;
				showMapAlerts = false;
				showOverlay = true;
			}
		} else {
			animate = false;
			hideMapAlerts = false;
			showMapAlerts = false;
			showOverlay = false;
		}

		if( showOverlay ) {
			// The flag is set before the animation starts, so it records the target state and
			// later calls do not start the animation again.
			if ( !alertOverlayShown ) {
				alertOverlayShown = true;
				alertOverlay.setVisibility( View.VISIBLE );
				if ( WDTIsLikelyApplication.isLicensed() ) {
					alertOverlay.setPivotX( getView().getWidth() );
				}
				// With the map already open the overlay grows at once over 300 ms; otherwise it
				// waits 500 ms and takes 700 ms, since the map is added in this same call.
				if (mapOpen) {
					alertOverlay.animate()
							   .scaleX(1.0F)
							   .scaleY(1.0F)
							   .setListener(overlayListener)
							   .setDuration(300)
							   .setStartDelay(0)
							   .start();
				} else {
					alertOverlay.animate()
							   .scaleX(1.0F)
							   .scaleY(1.0F)
							   .setListener(overlayListener)
							   .setDuration(700)
							   .setStartDelay(500)
							   .start();
				}
			}
		} else {
			// Hide the overlay
			hideAlertOverlay();
		}

		// Each helper checks mapOpen itself, so calling them is harmless when the map is already
		// in the requested state.
		if( showMapAlerts ) {
			showMapAlerts();
		} else if( hideMapAlerts ) {
			hideMapAlerts();
		}

		// This runs after the map helpers have changed mapOpen, so the slide direction matches the
		// new map state.
		if( animate ) {
			animateToggleADAlertButton();
		}
	}

	/**
	 * The moves are relative: opening shifts the button right by the margin and closing shifts it
	 * left by the same amount, so each open must be paired with a close to return it to its
	 * starting x. With a 48 px margin that is +48, then -48.
	 */
	private void animateToggleADAlertButton() {
		if (mapOpen) {
			toggleADAlertButton.animate()
					.xBy(toggleADRightMargin)
					.setListener(null)
					.setDuration(500)
					.start();
		} else {
			toggleADAlertButton.animate()
					.xBy(-toggleADRightMargin)
					.setListener(new HomeShowAnimatorListener(this))
					.setDuration(500)
					.start();
		}
	}

	private void hideAlertOverlay() {
		// Clearing the flag first means repeated calls start the shrink animation only once.
		if ( alertOverlayShown ) {
			alertOverlayShown = false;
			alertOverlay.animate()
					   .scaleX(0.0F)
					   .scaleY(0.0F)
					   .setListener(overlayListener)
					   .setDuration(300)
					   .setStartDelay(0)
					   .start();
		}
	}


    @Override
    public final void save() {
    	loadAlerts();
    	adFragment.removeAd();
    	adFragment.insertAd();
    }
    
    @Override
    public final void dismiss() {
		((IsLikelyMainActivity)getActivity()).backPressArmed = false;
    	// In hourly mode, closeHourly(true) both leaves the hourly page and collapses the panel.
    	if (hourlyMode) closeHourly(true);
    	else showHome();
    }
    
    @Override
    public final void setTitle(String title) {
    	// The choice is stored through ActivityConditions and in the field, then photos and the ad
    	// are refreshed for it.
    	ActivityConditions.setSelectedActivity(title);
    	this.selectedActivity = title;
		refreshPhotos();
    	
    	adFragment.insertAd();
    }
    
    /**
     * Loads the forecast and alerts of the selected place for the first time.
     */
    public final void loadData(boolean force) {
    	// Marks data as loaded before the first alert load.
    	dataLoaded = true;
    	loadAlerts();
    }

    public final void refreshPhotos() {
    	DebugLog.trace();
    	photoFragment.refreshPhoto();
    }
    
    @Override
    public final String getLocation() {
        return selectedActivity;
    }
    
    @Override
    public final boolean isAllDay() {
    	return dailyShown;
    }

    public final void loadAlerts() {
    	// Does nothing when the fragment is detached. It continues when there is no location or
    	// when a feed is already cached for it; the alert request itself is sent only when a
    	// location exists.
    	IsLikelyMainActivity activity = (IsLikelyMainActivity) getActivity();
		if (activity != null) {
			WDTMapLocation location = activity.mapLocation;
			if (location == null || FeedRepository.getInstance().getFeed(location) != null) {
		    	DebugLog.trace();
				bottomBar.updateButtons();
				details.updateSummaries();

				if (hourlyForecastFragment != null)
					hourlyForecastFragment.refresh();

				// Load the alerts for this user's location
				WDTMapLocation mapLocation = ((IsLikelyMainActivity)getActivity()).mapLocation;
				if (mapLocation != null) {
					// The category serves as the tile ID; when it is empty it is filled from the
					// encoded latitude and longitude and kept on the location object for later
					// calls.
					if (mapLocation.category.equals("")) {
						mapLocation.category = LocationEncoder.encodeLatLng(new LatLng(
								mapLocation.getLatitude(), mapLocation.getLongitude()));
					}
					PushManager pushService = PushManager.getInstance();
					String tileId = mapLocation.category;
					PushManager.PushCallback callback = alertCallback;
					// A missing tile ID is reported to the callback at once as an IOException
					// instead of sending a request.
					if (tileId == null) {
						if (callback != null) {
							callback.onResult(null, new IOException("No tile ID provided in location dictionary."));
						}
					} else {
						// The response is parsed by JsonCallback and handed to alertCallback
						// asynchronously.
						JsonCallback jsonCallback = new JsonCallback(pushService, callback);
						// The tile ID goes into the query string of the alert list request.
						String url = String.format("http://weather.example/feeds/mwr/alertlist?TN=%s", tileId);
						new PushRequest("GET", url).executeAsync(jsonCallback);
					}
				}
			}
		}
    }
    
    @Override
    public final void onRefresh() {
    	// Toggles the details panel: it expands when collapsed and collapses when expanded.
    	if (!dailyShown) 
    		showDaily();
    	else 
    		showHome();
    }
    
    @Override
    public final void openDetails(String date) {
    	// A null date is ignored.
    	if (date != null) showForecast(date);
    }
    
	@Override
	public final void onDateSelected(String date) {
		// The date must be in yyyy-MM-dd form; midnight on that day is stored as the start time on
		// the overlay's tag.
		if (date != null) {
			hourlyMode = true;
			toggleADAlertButton.setVisibility(View.GONE);

			try {
				WDTIsLikelyTopBarFragment bar = topBar;
				String startTime = date + " 00:00:00";
				// The parsed Date becomes epoch milliseconds, which SimpleDateFormat.format
				// accepts as a Number.
				String title = fullDateFormat.format(dateFormatter.parse(date).getTime());
				if (bar.titleText != null) {
					bar.titleText.setText(title);
				}
				bar.overlayView.setTag(startTime);
				hourlyForecastFragment = new HourlyForecastFragment();
				// The hourly page is added above the hidden details, with this fragment as its
				// loader and the page-turn animations.
				hourlyForecastFragment.forecastLoader = this;
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.anim.page_in, R.anim.page_out);
				ft.add(R.id.hourly_forecast_container, hourlyForecastFragment)
				  .hide(details);
				ft.commit();
				hourlyForecastFragment.renderDate(date);
				
				topBar.showPanel(WDTIsLikelyTopBarFragment.Panel.PANEL_TWO);
        	} catch (ParseException e) {
				// On a parse failure hourly mode is turned off again, so dismiss and rotation keep
				// their non-hourly behavior.
				hourlyMode = false;
				e.printStackTrace();
			}
			Analytics.getInstance().trackPage("Hourly");
		}
	}
    
    @Override
    public final void onDetailsClosed() {
		// Toggles the map the same way as the no-alert branch of updateAlertState, including the
		// button slide.
		if (!mapOpen) {
			showMapAlerts();
		} else {
			hideMapAlerts();
		}
		animateToggleADAlertButton();
    }
    
    private void showMapAlerts() {
		// When there is exactly one alert, it is given to the map up front together with its type;
		// with none or several, the map opens with nothing selected.
		if (!mapOpen) {
			mapOpen = true;
			photoFragment.stopSlideshow();
			mapFragment = new RadarScreenFragment();

			WDTIsLikelyAlertsListFragment alertsList = alertsListFragment;
			WDTAlertRecord alertRecord;
			if (alertsList.alertRecords.size() == 1) {
				alertRecord = alertsList.alertRecords.get(0);
			} else {
				alertRecord = null;
			}

			if( alertRecord != null ) {
				RadarScreenFragment map = mapFragment;
				map.alertRecord = alertRecord;
				map.category = map.alertRecord.mAlertType;
			}
	    	
	    	FragmentTransaction ft = getFragmentManager().beginTransaction();
	    	ft.setCustomAnimations(R.anim.slide_down, R.anim.slide_out_down);
	    	ft.add(R.id.map_view_container, mapFragment, "WDTIsLikelyMapWithBottomBarFragment");
	    	// Details and bottom bar are hidden rather than removed, so hideMapAlerts can bring
	    	// them back by showing them.
	    	ft.hide(details)
	    	  .hide(bottomBar);
	    	ft.commit();
	    	
	    	topBar.showPanel(WDTIsLikelyTopBarFragment.Panel.PANEL_THREE);

			// The details panel is expanded underneath, so closing the map reveals the expanded
			// state.
			if (!dailyShown) showDaily();

			// If there are no alerts hide the toggle button
			int visibility = (toggleADAlertButton.alertCount == 0) ? View.GONE : View.VISIBLE;
    		toggleADAlertButton.setVisibility( visibility );
			if (WDTIsLikelyApplication.isLicensed()) getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			Analytics.getInstance().trackPage("Map/Alerts");
    	}
    }
    
    private void hideMapAlerts() {
		// close the map and alert list if open
    	if (mapOpen) {
			mapOpen = false;
    		photoFragment.startSlideshow();
    		if (mapFragment != null) {
    			Fragment alertFragment = getFragmentManager().findFragmentById(R.id.alerts_list_fragment_container);
	    		FragmentTransaction ft = getFragmentManager().beginTransaction();
	    		ft.setCustomAnimations(R.anim.slide_up, R.anim.none);
	    		ft.remove(alertFragment)
	    		  .remove(mapFragment);
	    		
	    		ft.show(bottomBar)
	    		  .show(details);
	    		ft.commit();
	    		mapFragment = null;
    		}
    		showDaily();
    		topBar.showPanel(WDTIsLikelyTopBarFragment.Panel.PANEL_ONE);
    		if (WDTIsLikelyApplication.isLicensed()) getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    	}
    }
    
    private void showDaily() {
    	// The animating guard stops a new toggle from starting while one is running. The
    	// animations have no explicit start; ViewPropertyAnimator starts them on the next frame.
    	if (!dailyShown && !animating) {
    		dailyShown = true;
    		
    		if (WDTIsLikelyApplication.isLicensed()) {
	    		// The touch listener is removed while expanded and put back on collapse.
	    		scrollView.setOnTouchListener(null);
	    		detailsPanel.animate()
	    				    .alpha(1.0f) 
	    				    .yBy(-offsetY) 
	    				    .setListener(animationFlagListener)
	    				    .setDuration(500);
	    		details.expandPanels();
    		} else {
    			// The unlicensed panel slides from its parked position back to x 0, with an
    			// overshoot.
    			horizontalScroll.animate()
    				.x(0)
    				.setDuration(700)
    				.setListener(animationFlagListener)
    				.setInterpolator(new AnticipateOvershootInterpolator());
    			
    			details.expandPanels();
    			horizontalScroll.setOnTouchListener(null);
    		}

    		toggleView.setVisibility(View.GONE);
    		Analytics.getInstance().trackPage("Daily");
    	}
    }
    
    private void showHome() {
    	// This mirrors showDaily, and dailyShown makes the two alternate, so the yBy offsets
    	// cancel and the panel returns to its original y.
    	if (dailyShown && !animating) {
    		dailyShown = false;
    		
    		if (WDTIsLikelyApplication.isLicensed()) {
	    		// The scroll position is reset so that the next expand starts from the top.
	    		scrollView.setScrollY(0);
	    		scrollView.setOnTouchListener(touchListener);
	    		
	    		detailsPanel.animate()
						   	.alpha(0.0f)
						   	.yBy(offsetY)
						   	.setDuration(500)
						   	.setListener(animationFlagListener);
				
	    		details.collapsePanels();
    		} else {
    			// This target x matches the position applyInitialLayout parks the panel at, width
    			// minus scrollMargin.
    			long targetX = getView().getWidth() - scrollMargin;
    			horizontalScroll.animate()
    				.x(targetX)
    				.setDuration(700)
    				.setListener(animationFlagListener)
    				.setStartDelay(200)
    				.setInterpolator(new AnticipateOvershootInterpolator());
    			
    			details.collapsePanels();
    			horizontalScroll.setScrollX(0);
    			horizontalScroll.setOnTouchListener(touchListener);

    		}
    		
			toggleView.setVisibility(View.VISIBLE);
			Analytics.getInstance().trackPage("Home");
    	}
    }
    
    private void closeHourly(boolean animate) {
    	// Clears hourly mode first so that showHome and later rotations take the non-hourly paths.
    	hourlyMode = false;
		toggleADAlertButton.setVisibility(View.VISIBLE);
		topBar.showPanel(WDTIsLikelyTopBarFragment.Panel.PANEL_ONE);
		// Only the dismiss path passes true and collapses the panel; the close button keeps the
		// current expansion.
		if (animate) showHome();
		
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.page_back_in, R.anim.page_back_out);
		ft.show(details)
		  .remove(hourlyForecastFragment);
		ft.commit();
		hourlyForecastFragment = null;
    }
    
    @Override
    public final void onTimeSelected(String startTime) {
        // Licensed builds embed an EventFragment in this fragment's own view, and unlicensed
        // builds show a dialog. Both receive the selected activity and start time, and both report
        // back through onDismiss.
        if (WDTIsLikelyApplication.isLicensed()) {
        	String eventType = selectedActivity;
        	EventFragment eventFragment = new EventFragment();
        	Bundle fragmentArgs = new Bundle();

        	fragmentArgs.putString("eventType", eventType);
        	fragmentArgs.putString("startTime", startTime);

        	eventFragment.setArguments(fragmentArgs);
        	eventFragment.dismissListener = this;

			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			// The tag lets onDismiss find this fragment and remove it.
			fragmentTransaction.add(getView().getId(), eventFragment, "WDTIsLikelyCalendarEventFragment");
			fragmentTransaction.commit();
        	return;
        }
        
        // show the calendar event dialog
        EventDialogFragment eventDialogFragment = EventDialogFragment.newInstance(this.selectedActivity, startTime);
        eventDialogFragment.dismissListener = this;
        eventDialogFragment.show(getFragmentManager(), "WDTIsLikelyCalendarEventDialog");
    }
    
    @Override
	public final void onDismiss() {
    	// The dialog tag is checked first, then the tag of the embedded fragment, so only the form
    	// actually shown is closed.
    	Fragment eventFragment = getFragmentManager().findFragmentByTag("WDTIsLikelyCalendarEventDialog");
    	if (eventFragment != null)
    		((DialogFragment)eventFragment).dismiss();
    	else {
    		eventFragment = getFragmentManager().findFragmentByTag("WDTIsLikelyCalendarEventFragment");
    		if (eventFragment != null) {
    			FragmentTransaction ft = getFragmentManager().beginTransaction();
    			ft.remove(eventFragment);
    			ft.commit();
    		}
    	}
		// Not in hourly mode (a time from the landscape table) there is no hourly page to refresh.
		if (hourlyForecastFragment != null)
			hourlyForecastFragment.refresh();
	}

	@Override
	public final void onAlertSelected(final WDTAlertRecord alertRecord) {
		// Works only while the map is open; the selected alert's type becomes the map category.
		if (mapOpen && mapFragment != null) {
			RadarScreenFragment map = mapFragment;
			map.category = alertRecord.mAlertType;
			final float SW_LAT = alertRecord.mSourthwestLat, SW_LON = alertRecord.mSourthwestLon;
			final float NE_LAT = alertRecord.mNortheastLat, NE_LON = alertRecord.mNortheastLon;

			LatLngBounds box = null;
			// A box is built only when all four corners are nonzero, which treats a zero
			// coordinate as unset; otherwise the camera stays where it is.
			if (NE_LAT != 0.0 && NE_LON != 0.0 && SW_LAT != 0.0 && SW_LON != 0.0) {

				LatLng southwest = new LatLng(SW_LAT, SW_LON);
				LatLng northeast = new LatLng(NE_LAT, NE_LON);
				box = new LatLngBounds(southwest, northeast);
			}
			// The camera fits the box with 40 pixels of padding, and the radar refreshes in either
			// case.
			if (box != null) map.mapHost.moveCamera(CameraUpdateFactory.newLatLngBounds(box, 40));

			map.refreshRadar();
		}
	}
    
    /**
     * Instance initializers like these run before the constructor body returns, so the listeners
     * exist before any lifecycle callback uses them.
     */
    private View.OnTouchListener touchListener = new HomeTouchListener(this);
    
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new HomeLayoutListener(this);
    
    /**
     * Only onNavigate is called within this class, from the daily and dismiss buttons.
     */
    public interface NavigationListener {
    	public void onNavigate();
    	public void onHidden();
    	public void onShown();
    }

    private boolean alertOverlayShown = false;

	/**
	 * Receives the asynchronous alert-list result requested in loadAlerts.
	 */
	private PushManager.PushCallback alertCallback = new HomeAlertsLoadCallback(this);

	/**
	 * The same listener is attached to both the show and the hide animations of the overlay.
	 */
	private Animator.AnimatorListener overlayListener = new HomeHideAnimatorListener(this);

	private boolean animating = false;
	/**
	 * Attached to every showDaily and showHome animation; the animating flag it works with blocks
	 * overlapping toggles.
	 */
	private AnimatorListenerAdapter animationFlagListener = new HomeAnimationFlagListener(this);
}
