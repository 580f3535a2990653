/*
 * Builds and keeps up to date a row of activity buttons, one per enabled activity, and tracks
 * which of them is selected. onActivityCreated creates the map of buttons keyed by icon name and
 * runs updateButtons. updateButtons walks the ordered activity ids from preferences, adds buttons
 * for newly enabled activities and removes those of disabled ones. It also sets each button's
 * status from the feed's first daily summary and marks the selected button. Taps arrive in
 * onClick, which moves the label and passes the key to barController. That field is not assigned
 * in this class, so it must be set before the first tap.
 */
package com.renvolin.android.islikely.main.fragments.home.bottomBar;

import unnamed.FeedRepository;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.dataManager.model.DailySummaries;
import com.renvolin.android.islikely.dataManager.model.FeedData;
import com.renvolin.android.islikely.main.IsLikelyMainActivity;
import com.renvolin.android.islikely.ui.WDTActivityButtonLayout;
import com.valteno.android.common.location.WDTMapLocation;

import java.util.HashMap;

import unnamed.ActivityConditions;
import unnamed.Analytics;
import unnamed.PrefsStore;
import unnamed.ConditionItem;
import unnamed.EventEditor;
import unnamed.Logger;
import unnamed.VersionUtils;

public class WDTIsLikelyBottomBarFragment extends Fragment implements View.OnClickListener {
	/**
	 * The row that receives the buttons; it is set in onCreateView.
	 */
	public LinearLayout buttonContainer; 
	/**
	 * The icon name serves as the button name and is also the value compared with the selected
	 * activity key.
	 */
	public HashMap<String, WDTActivityButtonLayout> buttonsByIcon;
	
	/**
	 * The button currently showing its label. onClick reads it without a null check, so
	 * updateButtons must have matched a selected activity first.
	 */
	private WDTActivityButtonLayout selectedButton;
	public EventEditor barController;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	@SuppressLint({"NewApi", "InlinedApi"})
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.is_likely_button_bar_holder, container, false);
	
		this.buttonContainer = (LinearLayout)view.findViewById(R.id.is_likely_button_bar_holder_link_list);
		
		// The CHANGING transition is enabled only from Jelly Bean on, so the row animates its size
		// as buttons come and go.
		if (VersionUtils.isJellyBeanOrLater()) {
			LayoutTransition transition = new LayoutTransition();
			transition.enableTransitionType(LayoutTransition.CHANGING);
			
			this.buttonContainer.setLayoutTransition(transition);
		}
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The map must exist before updateButtons runs, because updateButtons both reads it and
		// fills it.
		this.buttonsByIcon = new HashMap<String, WDTActivityButtonLayout>();
		this.updateButtons();
	}
	
	@Override
	public void onClick(View view) {
		WDTActivityButtonLayout newSelectedLayout = (WDTActivityButtonLayout)view;
		String buttonName = newSelectedLayout.activityKey;
		
		// Tapping the button that is already selected does nothing, and no analytics event is
		// sent.
		if (!this.selectedButton.activityKey.equals(buttonName)) {	
			this.selectedButton.label.setVisibility(View.GONE);
			newSelectedLayout.showLabel();
			
			this.selectedButton = newSelectedLayout;
			// The controller takes the new key as its title, is dismissed when all-day, and is
			// then saved.
			this.barController.setTitle(buttonName);
			
			if( this.barController.isAllDay() ) {
				this.barController.dismiss();
			}
			
			this.barController.save();
			
			Analytics.getInstance().trackEvent("Activity Changed", this.selectedButton.activityKey);
		}
	}
	
	public final void updateButtons() {
		// Holds the first enabled icon name in order, which becomes the new selection if the
		// selected button is removed.
		String firstAddedButton = null;
		boolean removeSelected = false;
		WDTMapLocation loc = ((IsLikelyMainActivity)this.getActivity()).mapLocation;
		// Each lookup is guarded, so a missing location or feed leaves daily_summaries null and
		// skips the status icons.
		FeedData feedData = (loc != null)?FeedRepository.getInstance().getFeed(loc):null;
		DailySummaries daily_summaries = feedData != null?feedData.location.daily_summaries:null;
		String startDateString = null;
		
		if( daily_summaries != null ) {
			
			// Only the first summary date is used. It is read as month/day/year and rewritten year
			// first with zero padding, so month 3 and day 7 become "-03-07" after the year. This
			// matches the keys of the summary icon map.
			String summary_date = daily_summaries.daily_summary_list.get(0).summary_date();
			String[] dateParts = summary_date.split("/");
			int month = Integer.parseInt(dateParts[0]);
			int day = Integer.parseInt(dateParts[1]);
			String year = dateParts[2];
			
			startDateString = year+"-"+(month < 10?"0":"")+month+"-"+(day < 10?"0":"")+day;
			
			Logger.log();
		}
		
		
		String selectedActivityKey = ActivityConditions.getInstance().getSelectedActivity();
		// The order of this array sets the order in which new buttons are appended to the row.
		String[] uniqueActivities = PrefsStore.getStringArray("activityIdsOrdered");
		
		for( String activityKey : uniqueActivities ) {
			//roll through the activities and update the buttons: create a button for each enabled
			//activity that has none yet, and remove the buttons of disabled activities
			ConditionItem activityConditionsItem = ActivityConditions.getInstance().getActivityConfig(activityKey);
			// The value is unboxed at the if below, so every config must hold a Boolean under
			// "enabled".
			Boolean enabled = (Boolean)activityConditionsItem.get("enabled");
			String iconName = activityConditionsItem.get("iconName").toString();
			
			
			if( enabled ) {
				String buttonName = iconName;
				
				if( firstAddedButton == null ) {
					firstAddedButton = buttonName;
				}
				
				WDTActivityButtonLayout activityButton;
				// A button is created only once per icon name. Later calls reuse it, so calling
				// updateButtons again adds no duplicates.
				if( !this.buttonsByIcon.containsKey(buttonName) ) {//button layout doesn't exist on the button bar yet, so create and add it
					
					activityButton = new WDTActivityButtonLayout(this.getActivity(), activityKey, iconName);
					activityButton.setOnClickListener(this);
					
					activityButton.button.setTag(buttonName);//tag the button with its icon name
					activityButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
					buttonContainer.addView(activityButton);
					this.buttonsByIcon.put(buttonName, activityButton);
				}
				
				// Read back from the map, so both the new and the existing case use the same
				// button.
				activityButton = this.buttonsByIcon.get(buttonName);
				
				// The status changes only when a summary date exists and the icon map has an entry
				// for that date; otherwise the button keeps its previous status.
				if( startDateString != null ) {
					HashMap<String, Integer> summaryIcons = ActivityConditions.getInstance().getSummaryIcons(loc, buttonName);
					
					if (summaryIcons != null) {
						if ( summaryIcons.get(startDateString) != null ) {
							activityButton.setActivityStatus(summaryIcons.get(startDateString));
						}
					}
				}
				
				// The selected activity is matched by icon name against the stored selected key.
				if( buttonName.equals(selectedActivityKey) ) {
					activityButton.showLabel();
					this.selectedButton = activityButton;
				}
			} else if( this.buttonsByIcon.containsKey(iconName) ) {//activity was disabled, remove its button
				
				WDTActivityButtonLayout layout = this.buttonsByIcon.get(iconName);
				
				if( iconName.equals(selectedActivityKey) ) {
					removeSelected = true;
				}
				
				this.buttonContainer.removeView(layout);
				this.buttonsByIcon.remove(iconName);
			}
		}
		
		// If the selected button was removed, a tap is simulated on the first enabled button's
		// inner button. If no activity is enabled, nothing is reselected.
		if( removeSelected && firstAddedButton != null ) {//need to update the selected button
			this.buttonsByIcon.get(firstAddedButton).button.performClick();
		}
	}

	
}
