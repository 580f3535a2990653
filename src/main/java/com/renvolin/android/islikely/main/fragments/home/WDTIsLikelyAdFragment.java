/*
 * Hosts a banner ad with an upgrade button, and opens or shuts the space the ad takes in the
 * parent layout. onActivityCreated finds the wrapper view, reads the open height and wires the
 * upgrade button. It then builds the ad view through AdManager and its listener, and the lifecycle
 * methods pause, resume, start, stop and finally destroy that ad. Collapsing sets the wrapper
 * height to zero and schedules expandRunnable on the fragment's handler after collapseDelay, while
 * expandAd restores the stored height. onPause cancels that pending run, onResume reopens the
 * space at once, and adShown records which of the two states was applied last.
 */
package com.renvolin.android.islikely.main.fragments.home;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.application.WDTIsLikelyApplication;
import com.cysario.adlib.AdView;

import unnamed.ActivityConditions;
import unnamed.UpgradeClickListener;
import unnamed.AdListener;
import unnamed.ExpandAdTask;
import unnamed.AdManager;
import unnamed.AdSize;
import unnamed.Logger;
import unnamed.TimeUtils;

public class WDTIsLikelyAdFragment
        extends Fragment
{
    /**
     * Five times millisPerMinute. This is the wait before expandRunnable runs after a collapse.
     */
    private static final long collapseDelay = 5 * TimeUtils.millisPerMinute;
    /**
     * Holds the AdView and stays null until onActivityCreated, so every lifecycle hook checks it
     * first; AdManager's resume, pause and destroy calls are given this container.
     */
    private RelativeLayout adContainer;
    /**
     * Found by searching the parent of this fragment's root view for the fragment's id; its layout
     * height is what collapse and expand change.
     */
    private View adWrapperView = null;
    private boolean adShown = false;
    /**
     * Open height in pixels, read once in onActivityCreated; expandAd writes it back after a
     * collapse.
     */
    private int adHeight = 0;
    private Handler handler;
    private Runnable expandRunnable = new ExpandAdTask(this);

    /**
     * These static accessors give classes outside the fragment access to its private state and to
     * expandAd.
     */
    public static boolean isAdShown(WDTIsLikelyAdFragment wdtIsLikelyAdFragment)
    {
        return wdtIsLikelyAdFragment.adShown;
    }

    public static void expandAdOf(WDTIsLikelyAdFragment wdtIsLikelyAdFragment)
    {
        wdtIsLikelyAdFragment.expandAd();
    }

    /**
     * Shuts the ad space: zero height, a layout request so the parent re-measures, and a delayed
     * expandRunnable. Each call posts its own run, and in this class only onPause removes pending
     * ones.
     */
    public static void collapseAdOf(WDTIsLikelyAdFragment wdtIsLikelyAdFragment)
    {
        wdtIsLikelyAdFragment.adWrapperView.getLayoutParams().height = 0;
        wdtIsLikelyAdFragment.handler.postDelayed(wdtIsLikelyAdFragment.expandRunnable, collapseDelay);
        wdtIsLikelyAdFragment.adWrapperView.requestLayout();
        wdtIsLikelyAdFragment.adShown = false;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_wdtislikely_ad, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        handler = new Handler();
        // getId() is the id the fragment was added under; this requires the root view to already
        // have a parent, or the cast result is null and the lookup throws.
        adWrapperView = ((View)getView().getParent()).findViewById(getId());

        // The height resource follows the same licence check that picks AdSize in insertAd:
        // licensed uses the phone dimension, otherwise the tablet one.
        final int heightId;
        if(WDTIsLikelyApplication.isLicensed())
        {
            heightId = R.dimen.adsize_phone_height;
        }
        else
        {
            heightId = R.dimen.adsize_tablet_height;
        }
        adHeight = getResources().getDimensionPixelSize(heightId);
        adContainer = (RelativeLayout)getView().findViewById(R.id.ad_container);
        Button upgradeButton = (Button)getView().findViewById(R.id.button_upgrade);
        upgradeButton.setOnClickListener(new UpgradeClickListener(this));
        // insertAd must run after adContainer is set; called earlier, its null check would skip
        // the ad.
        insertAd();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if(adContainer != null)
        {
            AdManager.getInstance().resumeAd(adContainer);
        }
        // Reopens the ad space on every resume, even if a collapse delay was pending at pause.
        // adWrapperView and adHeight are set by then, since onActivityCreated runs before the
        // first onResume.
        expandAd();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if(adContainer != null)
        {
            AdManager adManager = AdManager.getInstance();
            Activity activity = getActivity();
            // Ads start only when a container exists and the manager has a listener; onStop uses
            // the same check before stopping them.
            if(adManager.listener != null)
            {
                AdListener.startAds(activity);
            }
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if(adContainer != null)
        {
            AdManager adManager = AdManager.getInstance();
            Activity activity = getActivity();
            if(adManager.listener != null)
            {
                AdListener.stopAds(activity);
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if(adContainer != null)
        {
            AdManager.getInstance().pauseAd(adContainer);
        }
        // Drops any pending expandRunnable so it cannot run while the fragment is paused.
        handler.removeCallbacks(expandRunnable);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Destroying the ad here rather than in onPause keeps it across pause and resume, where
        // pauseAd and resumeAd are used instead.
        removeAd();
    }

    final void insertAd()
    {
        Log.d("WTFIsLikely", "insertAd");
        if(adContainer != null)
        {
            // Read before the checks; it selects the placement key for the ad below.
            String selectedActivity = ActivityConditions.getSelectedActivity();
            AdManager adManager = AdManager.getInstance();
            RelativeLayout container = adContainer;
            if(adManager.listener != null)
            {
                AdListener adListener = adManager.listener;
                if(container != null)
                {
                    AdSize adSize;
                    if(WDTIsLikelyApplication.isLicensed())
                    {
                        adSize = AdSize.PHONE;
                    }
                    else
                    {
                        adSize = AdSize.TABLET;
                    }
                    Context context = container.getContext();
                    int width = adSize.getWidth(context);
                    int height = adSize.getHeight(context);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    // The view of an earlier insertAd is destroyed first: setTitle inserts
                    // without removeAd, and a second view would pile up and keep asking.
                    removeAd();
                    // The AdView is added and registered under the container's hashCode in
                    // adListener.adViews before any request, and requestNewAd comes last, after
                    // the listener and placement id are set.
                    AdView adView = new AdView(context);
                    container.addView(adView, params);
                    container.setVisibility(View.VISIBLE);
                    adListener.adViews.put(container.hashCode(), adView);
                    String placementId = adListener.getAdKeyForIcon(context, selectedActivity);
                    Logger.log();
                    adView.setAdViewListener(adListener);
                    adView.setPlacementId(placementId);
                    adView.requestNewAd();
                }
            }
        }
    }

    final void removeAd()
    {
        if(adContainer != null)
        {
            AdManager.getInstance().destroyAd(adContainer);
        }
    }

    private void expandAd()
    {
        adWrapperView.getLayoutParams().height = adHeight;
        adWrapperView.requestLayout();
        adShown = true;
    }
}
