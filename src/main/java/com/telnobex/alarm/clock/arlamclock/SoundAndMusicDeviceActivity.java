/*
 * Lets the user pick an alarm tone from the device ringtones: onCreate calls
 * AlarmUtils.loadRingtones, shows a banner ad, and fills a MusicAdapter list from the static
 * soundNames array, preselecting the tone passed in the sound_and_music extra. Each tap in the
 * list reaches onValueChanged through the AdEventListener interface, which releases the previous
 * MediaPlayer and prepares a new one for the tapped URI. Leaving by back or the up arrow returns
 * the chosen name in the same extra, and onDestroy releases the last player.
 */
package com.telnobex.alarm.clock.arlamclock;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telnobex.alarm.clock.arlamclock.adapters.MusicAdapter;
import com.telnobex.alarm.clock.arlamclock.i.AdEventListener;
import com.telnobex.alarm.clock.arlamclock.i.AdListenerAdapter;
import com.telnobex.alarm.clock.arlamclock.utils.AlarmUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SoundAndMusicDeviceActivity extends BaseAdActivity implements AdEventListener {

    ListView listView;

    /**
     * Parallel arrays read by row index: soundNames labels the list rows and soundUris supplies
     * the matching audio source.
     */
    public static Uri[] soundUris;
    public static String[] soundNames;

    MusicAdapter adapter;
    /**
     * -1 means no tone chosen; onBackPressed then returns an empty name.
     */
    int selectedIndex = -1;
    List<String> musicNames = new ArrayList<String>();

    MediaPlayer mediaPlayer;
    AdView googleAdView;

    /**
     * Called by MusicAdapter with the tapped row index, which is also an index into soundUris.
     */
    @Override
    public void onValueChanged(int selectedIndex) {

        // Stop the current playing song if any, and release the previous player
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // The old player is released on every change so only one MediaPlayer holds resources at a
        // time.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        // The index is stored before loading, so a tone whose source fails to load is still the
        // one returned on back.
        this.selectedIndex = selectedIndex;
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(this, soundUris[selectedIndex]);
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
        } catch (IllegalStateException ex) {
            Log.d("alarm and music", "IllegalStateException: " + ex.getMessage());
        } catch (IOException ex) {
            Log.d("alarm and music", "IOException: " + ex.getMessage());
        } catch (IllegalArgumentException ex) {
            Log.d("alarm and music", "IllegalArgumentException: " + ex.getMessage());
        } catch (SecurityException ex) {
            Log.d("alarm and music", "SecurityException: " + ex.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        String selectedTone = "";
        // Example: with selectedIndex 2 the extra holds soundNames[2]; with -1 it holds an empty
        // string.
        if (selectedIndex != -1) {
            selectedTone = soundNames[selectedIndex];
        }

        Intent intent = new Intent();
        intent.putExtra("sound_and_music", selectedTone);
        // The caller receives the tone name under result code 3 in the sound_and_music extra.
        setResult(3, intent);
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_sound_music);

        AlarmUtils.loadRingtones(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);


        // Get the ad view
        googleAdView = (AdView) findViewById(R.id.adView);

        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        // This is for test devices where google ads should always be ensured to have a test ad
        requestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        requestBuilder.addTestDevice("3d8a00de0e09d579");

        // Add the test device ids to the ad's request object
        AdRequest adRequest = requestBuilder.build();

        // Set an AdListener on the ad view
        AdListenerAdapter adListener = new AdListenerAdapter(this, googleAdView);

        // The listener is attached before loadAd so it sees the result of this request.
        googleAdView.setAdListener(adListener);

        googleAdView.loadAd(adRequest);

        // Now that we have the views load the list view with music names
        listView = (ListView) findViewById(R.id.lvSoundAndMusic);

        // Get the selected sound if any and set it as the selected item on the list view
        String selectedTone = getIntent().getStringExtra("sound_and_music");

        // Initialize the list of music names
        for (int i = 0; i < soundNames.length; i++) {
            musicNames.add(soundNames[i]);
            // Substring match: if selectedTone is Bell 2 and both Bell and Bell 2 are names, the
            // later match wins, because each hit overwrites selectedIndex.
            if (selectedTone.contains(soundNames[i])) {
                selectedIndex = i;
            }
        }

        // The adapter gets the same list and starting index so the matching row shows as checked.
        adapter = new MusicAdapter(SoundAndMusicDeviceActivity.this, R.layout.layout_music_row, musicNames, selectedIndex);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow behaves like back, so it also returns the selection.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
