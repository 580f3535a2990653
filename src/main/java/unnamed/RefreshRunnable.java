package unnamed;

/**
 * Calls refresh on what TtsRequest.access$2100 returns for the host's player.
 */
final class RefreshRunnable
    implements Runnable
{

    private PlayerStateListener host;

    RefreshRunnable(PlayerStateListener playerstatelistener)
    {
        host = playerstatelistener;
    }

    @Override
    public final void run()
    {
        TtsRequest.access$2100(host.player).refresh();
    }
}
