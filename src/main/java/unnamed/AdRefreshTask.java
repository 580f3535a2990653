package unnamed;

final class AdRefreshTask
  implements Runnable
{
  private PlayerStateListener listener;
  
  AdRefreshTask(PlayerStateListener paramPlayerStateListener)
  {
    this.listener = paramPlayerStateListener;
  }
  
  /**
   * Reports completion to the request's callback; nothing else happens here.
   */
  public final void run()
  {
    TtsRequest.getCallback(this.listener.request).onComplete();
  }
}
