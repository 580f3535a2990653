package unnamed;

/**
 * Calls refresh on what TtsRequest.getRefreshable returns for the host's player.
 */
final class RefreshRunnable
    implements Runnable
{

    private PlayerStateListener host;

    RefreshRunnable(PlayerStateListener host)
    {
        this.host = host;
    }

    @Override
    public final void run()
    {
        TtsRequest.getRefreshable(host.player).refresh();
    }
}
