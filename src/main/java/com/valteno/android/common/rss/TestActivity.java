/*
 * When created, builds an RssFeedParser for a fixed feed URL with itself as the callback and
 * starts parsing, then logs the title and summary of each record returned through onRecordsParsed
 * at debug level.
 */
package com.valteno.android.common.rss;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

import unnamed.RecordsCallback;
import unnamed.RssFeedParser;

public class TestActivity extends Activity implements RecordsCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RssFeedParser parser = new RssFeedParser("http://rss.example/feeds?id=6650536&t=rss&app=wx&ptnr=wxApp", this);
        parser.parse();
    }

    @Override
    public final void onRecordsParsed(List<WDTRSSFeedRecord> records) {
        // display results
        for (WDTRSSFeedRecord record : records) {
            Log.d("TestActivity", "- " + record.title);
            Log.d("TestActivity", "- " + record.summary);
        }
    }
}
