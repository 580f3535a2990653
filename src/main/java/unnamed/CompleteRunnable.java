/*
 * A Runnable that reports completion to the callback of the listener's request.
 */
package unnamed;

final class CompleteRunnable
  implements Runnable
{
  private PlayerStateListener listener;
  
  CompleteRunnable(PlayerStateListener listener)
  {
    this.listener = listener;
  }
  
  /**
   * Reports completion to the request's callback; nothing else happens here.
   */
  public final void run()
  {
    TtsRequest.getCallback(this.listener.request).onComplete();
  }
}
