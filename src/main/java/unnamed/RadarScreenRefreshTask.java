/*
 * Runnable that keeps the fragment it was made for and calls its refreshRadar each time the
 * fragment's handler fires it.
 */
package unnamed;

/**
 * Timer body. Reloading the radar also schedules the next run.
 */
final class RadarScreenRefreshTask implements Runnable
{
    final RadarScreenFragment fragment;
    RadarScreenRefreshTask(RadarScreenFragment fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public final void run()
    {
        fragment.refreshRadar();
    }
}
