package unnamed;

/**
 * Timer body. Reloading the radar also schedules the next run.
 */
final class RadarRefreshTask2 implements Runnable
{
    final RadarMapFragment2 fragment;
    RadarRefreshTask2(RadarMapFragment2 fragment)
    {
        this.fragment = fragment;
    }
    @Override
    public final void run()
    {
        fragment.refreshRadar();
    }
}
