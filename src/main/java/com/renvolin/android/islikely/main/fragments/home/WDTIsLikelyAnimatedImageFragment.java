/*
 * Shows a photo for the currently selected activity and runs a timed slideshow over it.
 * refreshPhoto compares the selected activity and its mapped photo key with the last ones shown.
 * On a change it shows the user's stored photo, rotated by its EXIF orientation, or else falls
 * back to remote mode. Remote mode shows a cached or bundled default photo, then requests a Flickr
 * RSS feed tagged for the activity, with this fragment as the RecordsCallback whose
 * onRecordsParsed takes the records. The slideshow is a chain on one Handler: startSlideshow posts
 * slideRunnable with a 5000 ms first delay, advanceEffect picks the next zoom and pan and reposts
 * it after slideDelay, and pause, hide and refresh cancel it.
 */
package com.renvolin.android.islikely.main.fragments.home;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvolin.android.islikely.R;
import com.renvolin.android.islikely.application.WDTIsLikelyApplication;
import com.valteno.android.common.rss.WDTRSSFeedRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.ActivityConditions;
import unnamed.PrefsStore;
import unnamed.BitmapUtils;
import unnamed.DisplayUtils;
import unnamed.ImageCache;
import unnamed.ImageCycleRunnable;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.RecordsCallback;
import unnamed.RssFeedParser;
import unnamed.TimeUtils;

public class WDTIsLikelyAnimatedImageFragment
        extends Fragment
        implements RecordsCallback
{
    /**
     * 20 seconds between effect changes, as posted by advanceEffect; a slideshow start waits a
     * fixed 5000 ms instead.
     */
    private static int slideDelay = 20 * TimeUtils.millisPerSecond;
    private static int lastIndex = -1;
    private ArrayList <String> photoKeys = new ArrayList <String>();
    private List <WDTRSSFeedRecord> feedRecords;
    /**
     * Maps an activity id to the cache key of its Flickr image in flickrCacheDir; loadFlickrPhotos
     * reads it to pick a cached placeholder.
     */
    private HashMap <String, String> flickrIds = new HashMap <String, String>();
    private HashMap <String, Integer> slidePositions = new HashMap <String, Integer>();
    private ImageView photoView;
    private Handler handler;
    /**
     * True when photos come from Flickr rather than the user's own photo; only in this mode does
     * startSlideshow schedule slides.
     */
    private boolean remoteMode = true;
    private Runnable slideRunnable = new ImageCycleRunnable(this);
    /**
     * zoomScale, panX and panY describe the current effect and are set only by advanceEffect.
     */
    private float zoomScale = 1.0f;
    private int panX = 0;
    private int panY = 0;
    /**
     * Starts at -1 so the first advanceEffect lands on 0.
     */
    private int effectIndex = -1;
    private int effectCount = 6; // Total number of motion variations.
    private String flickrCacheDir = "flickrImage";
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * refreshPhoto compares the selected activity and photo key against these two to skip work
     * when neither changed.
     */
    private String currentActivityId = "";
    private String currentPhotoKey = "";
    private ImageLoader screenSizer;

    public static boolean isRemoteMode(WDTIsLikelyAnimatedImageFragment wdtIsLikelyAnimatedImageFragment)
    {
        return wdtIsLikelyAnimatedImageFragment.remoteMode;
    }

    public static List getFeedRecords(WDTIsLikelyAnimatedImageFragment wdtIsLikelyAnimatedImageFragment)
    {
        return wdtIsLikelyAnimatedImageFragment.feedRecords;
    }

    public static HashMap getSlidePositions(WDTIsLikelyAnimatedImageFragment wdtIsLikelyAnimatedImageFragment)
    {
        return wdtIsLikelyAnimatedImageFragment.slidePositions;
    }

    public static String getFlickrCacheDir(WDTIsLikelyAnimatedImageFragment wdtIsLikelyAnimatedImageFragment)
    {
        return wdtIsLikelyAnimatedImageFragment.flickrCacheDir;
    }

    public static HashMap getFlickrIds(WDTIsLikelyAnimatedImageFragment wdtIsLikelyAnimatedImageFragment)
    {
        return wdtIsLikelyAnimatedImageFragment.flickrIds;
    }

    public static ImageView getPhotoView(WDTIsLikelyAnimatedImageFragment wdtIsLikelyAnimatedImageFragment)
    {
        return wdtIsLikelyAnimatedImageFragment.photoView;
    }

    public static ImageLoader getScreenSizer(WDTIsLikelyAnimatedImageFragment wdtIsLikelyAnimatedImageFragment)
    {
        return wdtIsLikelyAnimatedImageFragment.screenSizer;
    }

    /**
     * Steps through effectCount motions in a loop and schedules slideRunnable again after
     * slideDelay. Trace from -1: 0 gives zoom 1.3 at pan 0,0; 1 gives 1.5 at -50,-50; 2 gives 1.9
     * at 50,50; 3 repeats 1; 4 gives 1.3 at 50,50; 5 gives 1.1 at 0,0; then 6 % 6 wraps to 0. It
     * needs handler to be non-null.
     */
    public static void advanceEffect(WDTIsLikelyAnimatedImageFragment wdtIsLikelyAnimatedImageFragment)
    {
        wdtIsLikelyAnimatedImageFragment.effectIndex++;
        wdtIsLikelyAnimatedImageFragment.effectIndex %= wdtIsLikelyAnimatedImageFragment.effectCount;

        switch (wdtIsLikelyAnimatedImageFragment.effectIndex) {
            case 2:
                wdtIsLikelyAnimatedImageFragment.zoomScale = 1.9f; // Max zoom-in
                wdtIsLikelyAnimatedImageFragment.panX = 50;
                wdtIsLikelyAnimatedImageFragment.panY = 50;
                break;
            case 1:
                wdtIsLikelyAnimatedImageFragment.zoomScale = 1.5f;
                wdtIsLikelyAnimatedImageFragment.panX = -50;
                wdtIsLikelyAnimatedImageFragment.panY = -50;
                break;
            case 3:
                wdtIsLikelyAnimatedImageFragment.zoomScale = 1.5f;
                wdtIsLikelyAnimatedImageFragment.panX = -50;
                wdtIsLikelyAnimatedImageFragment.panY = -50;
                break;
            case 4:
                wdtIsLikelyAnimatedImageFragment.zoomScale = 1.3f;
                wdtIsLikelyAnimatedImageFragment.panX = 50;
                wdtIsLikelyAnimatedImageFragment.panY = 50;
                break;
            case 5:
                wdtIsLikelyAnimatedImageFragment.zoomScale = 1.1f;
                wdtIsLikelyAnimatedImageFragment.panX = 0;
                wdtIsLikelyAnimatedImageFragment.panY = 0;
                break;
            default:
                wdtIsLikelyAnimatedImageFragment.zoomScale = 1.3f;
                wdtIsLikelyAnimatedImageFragment.panX = 0;
                wdtIsLikelyAnimatedImageFragment.panY = 0;
                break;
        }
        wdtIsLikelyAnimatedImageFragment.handler.postDelayed(wdtIsLikelyAnimatedImageFragment.slideRunnable, slideDelay);
        Logger.log();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView
                = inflater.inflate(R.layout.fragment_wdtislikely_animatedimage, container, false);
        // photoView is set here, before onActivityCreated calls refreshPhoto, which writes into
        // it.
        photoView = (ImageView)rootView.findViewById(R.id.photo_image_view);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Relies on DisplayUtils.displayMetrics already being filled by this point.
        screenWidth = DisplayUtils.displayMetrics.widthPixels;
        screenHeight = DisplayUtils.displayMetrics.heightPixels;
        screenSizer = new ImageLoader(screenWidth, screenHeight);
        // First refresh; onResume then starts the slideshow, which does nothing unless this
        // refresh left remoteMode on.
        refreshPhoto();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Create the animation handler.
        handler = new Handler();
        // A new handler on each resume; onPause has already removed slideRunnable from the
        // previous one, so nothing stays queued on the handler being replaced.
        startSlideshow();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        stopSlideshow();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        // Hiding a fragment does not pause it, so the slideshow is stopped and restarted here as
        // well.
        if(hidden)
        {
            stopSlideshow();
        }
        else
        {
            startSlideshow();
        }
    }

    public final void stopSlideshow()
    {
        Logger.log();
        // The null check covers calls made before any handler exists, such as the stops inside the
        // first refreshPhoto.
        if(handler != null)
        {
            handler.removeCallbacks(slideRunnable);
        }
    }

    public final void startSlideshow()
    {
        Logger.log();
        // A local photo is never cycled. The handler may be created here when the fragment is
        // shown before its first onResume.
        if(remoteMode)
        {
            if(handler == null)
            {
                handler = new Handler();
            }
            handler.postDelayed(slideRunnable, 5000);
        }
    }

    public final void refreshPhoto()
    {
        String selectedActivity = ActivityConditions.getSelectedActivity();

        // If this is the same activity as last time, and it has no custom photo, nothing needs to
        // be done. If it has a custom photo, check that the photo has not changed.
        // If the activity has changed, determine what type of photo to display.
        HashMap <String, Object> mapping = PrefsStore.getMap("activityPhotoMapping");
        String photoFileKey = "";
        // An activity with no entry gets an empty key, which selects remote mode below.
        if(mapping.containsKey(selectedActivity))
        {
            photoFileKey = (String)mapping.get(selectedActivity);
        }

        // Both the activity and its photo key are compared, so changing the photo of the same
        // activity also refreshes. The new values are stored before loading, so a failed local
        // load is not retried until one of them changes.
        if(!currentActivityId.equals(selectedActivity) || !currentPhotoKey.equals(photoFileKey))
        {
            currentActivityId = selectedActivity;
            currentPhotoKey = photoFileKey;
            Logger.log();

            // Any running cycle is stopped; only the remote path can start a new one, through
            // onRecordsParsed.
            stopSlideshow();

            if(photoFileKey.equals(""))
            {
                remoteMode = true;
            }
            else
            {
                remoteMode = false;
            }

            if(!remoteMode)
            {
                // The bitmap comes from the cache under the activity id, while photoFileKey is the
                // file path the EXIF data is read from.
                final Bitmap photo
                        = ImageCache.load("activityPhotos", selectedActivity + "_large");
                if(photo != null)
                {
                    photoView.setImageBitmap(photo);

                    // Example: a photo tagged ORIENTATION_ROTATE_90 gets setRotation(90), turning
                    // the view 90 degrees clockwise.
                    int rotation = getExifRotation(photoFileKey);
                    Logger.log();
                    photoView.setRotation(rotation);
                    fadeInPhoto();
                }
                else
                {
                    // When the cached copy is missing, this refresh drops to remote mode and tells
                    // the user.
                    remoteMode = true;
                    loadFlickrPhotos();
                    String message = "Could not load local image.";
                    Toast errorToast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
                    errorToast.show();
                }
            }
            else
            {
                loadFlickrPhotos();
            }
        }
    }

    /**
     * Maps only the three plain rotations. Mirrored or transposed orientations, a missing tag
     * (read as ORIENTATION_NORMAL) and an unreadable file all give 0.
     */
    private static int getExifRotation(String photoFileKey)
    {
        try
        {
            ExifInterface exif = new ExifInterface(photoFileKey);
            int orientation
                    = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    private void loadFlickrPhotos()
    {
        String selectedActivity = ActivityConditions.getSelectedActivity();
        Logger.log();

        if(photoView != null)
        {
            Logger.log();
            Bitmap activityBitmap = null;
            // Placeholder order: a cached Flickr image for this activity first, then a bundled
            // asset chosen by the same licence check used for the tag suffix.
            String cachedHash = flickrIds.get(selectedActivity);

            if(cachedHash != null)
            {
                activityBitmap = ImageCache.load(flickrCacheDir, cachedHash);
            }

            if(activityBitmap == null)
            {
                if(WDTIsLikelyApplication.isLicensed())
                {
                    activityBitmap = BitmapUtils.decodeAsset(
                            "default_activity_photos", selectedActivity.concat("_phone.jpeg"));
                }
                else
                {
                    activityBitmap = BitmapUtils.decodeAsset(
                            "default_activity_photos", selectedActivity.concat("_tablet.jpeg"));
                }

            }

            if(activityBitmap != null)
            {
                photoView.setImageBitmap(activityBitmap);
                // Clears any EXIF rotation left from a local photo.
                photoView.setRotation(0.0f);
            }
        }

        stopSlideshow();
        // Request the Flickr feed of photos tagged with the activity name and device type.
        String selectedActivityName
                = ActivityConditions.getSelectedActivityName();
        // Locale.US keeps lowercasing the same under any device locale. Example: "Rock Climbing"
        // becomes "rockclimbing", then "rockclimbing_phone" when licensed.
        String flickrTag = selectedActivityName.toLowerCase(Locale.US).replace(" ", "");
        if(WDTIsLikelyApplication.isLicensed())
        {
            flickrTag = flickrTag.concat("_phone");
        }
        else
        {
            flickrTag = flickrTag.concat("_tablet");
        }
        // Uri.encode escapes any characters left in the tag so it fits in the query string.
        String encodedTag = Uri.encode(flickrTag);
        String flickrUrl
                = String.format("http://api.flickr.com/services/feeds/photos_public.gne?format=rss2&id=FLICKR_USER_ID&tags=%s", encodedTag);
        // This fragment is passed as the parser's RecordsCallback, so its records come back
        // through onRecordsParsed.
        RssFeedParser rssFeedParser = new RssFeedParser(flickrUrl, this);
        rssFeedParser.parse();
    }

    public final void fadeInPhoto()
    {
        // Starts at 70% opacity and animates to full over 700 ms; in this class only the
        // local-photo path calls it.
        photoView.setAlpha(0.7f);
        photoView.animate().alpha(1.0f).setDuration(700).start();
    }

    @Override
    public final void onRecordsParsed(List <WDTRSSFeedRecord> feedRecords)
    {
        // A null or empty result keeps the previous feedRecords and does not restart the slideshow
        // that loadFlickrPhotos stopped.
        if(feedRecords != null && feedRecords.size() > 0)
        {
            this.feedRecords = feedRecords;
            stopSlideshow();
            // Restarts the chain with the same 5000 ms first delay as startSlideshow, but only
            // while the photo shows: a paused or hidden screen starts it when it resumes or shows.
            if(isResumed() && photoView.isShown())
            {
                handler.postDelayed(slideRunnable, 5000);
            }
        }
    }
}
