package com.renvolin.android.islikely.dataManager.reminders;

import android.app.Activity;
import android.os.Bundle;

import unnamed.MessageDialogFragment;

/**
 * This class is used for when the app is running in the foreground and an alarm
 * is able to be popped here
 */
public class WDTIsLikelyRemindersDialogActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme is set before super.onCreate so the window is created with the dialog style.
        super.setTheme(android.R.style.Theme_Dialog);
        super.onCreate(savedInstanceState);
        
        MessageDialogFragment.newInstance(getIntent().getStringExtra("com.valteno.android.islikely.reminders.EXTRA_BODY_TEXT"))
                .show(getFragmentManager(), "dialogfragment_notification");
    }
    
    /**
     * Back is ignored, so this key never finishes the activity.
     */
    @Override
    public void onBackPressed()
    {
        // no-op
    }
}
