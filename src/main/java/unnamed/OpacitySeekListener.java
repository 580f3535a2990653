/*
 * Maps the slider to radar overlay opacity, reading progress as transparency in percent: 0 gives
 * 1.0, 40 gives 0.6 and 100 gives 0.0. Every change updates the overlay live; only releasing the
 * thumb saves the value.
 */
package unnamed;

import android.widget.SeekBar;

final class OpacitySeekListener implements SeekBar.OnSeekBarChangeListener
{
    final RadarScreenFragment fragment;
    OpacitySeekListener(RadarScreenFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // animatedOverlay must be non-null for every progress change once this listener is
        // attached, including changes made in code.
        fragment.animatedOverlay.setOpacity(1.0f - (float) progress / 100);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar)
    {
        // Remember the last opacity for the map
        float opacity = 1.0f - (float) seekBar.getProgress() / 100;
        PrefsStore.putFloat(opacity, "mapRadarOpacity");
        PrefsStore.apply();
    }
}
