/*
 * A text-to-speech request state that issues the TEXT_TO_READ command, starts the audio player,
 * and moves to PlaybackStartedState once the player has both prepared and started. Outcomes are
 * reported through sendMessage codes, and code 4 is shared by every failure path.
 */
package unnamed;

import com.nuance.nmdp.speechkit.recognitionresult.b;

final class PlayingState extends BaseTtsRequestState {
   /**
    * The prepared and started flags let the two callbacks arrive in either order, and whichever
    * arrives second dispatches PlaybackStartedState.
    */
   private boolean prepared = false;
   private boolean started = false;

   public PlayingState(TtsRequest request) {
      super(request);
   }

   @Override
   public final void onAudioError() {
      this.sendMessage(4, "audioError");
   }

   @Override
   public final void onPrepared(ParameterDictionary result) {
      this.prepared = true;
      if(this.started) {
         this.context.dispatch(new PlaybackStartedState(this.context));
      }

   }

   @Override
   public final void onError(String message) {
      this.sendMessage(4, message);
   }

   @Override
   public final void onFinished() {
      this.getHostContext().complete(this.context);
   }

   @Override
   public final void onMessage(String message) {
      this.sendMessage(2, null, message);
   }

   @Override
   public final void onStarted() {
      this.started = true;
      if(this.prepared) {
         this.context.dispatch(new PlaybackStartedState(this.context));
      }

   }

   @Override
   public final void onCreateCommandFailed() {
      this.sendMessage(4, "createCommandFailed");
   }

   @Override
   public final void onEnd() {
      this.sendMessage(1);
   }

   @Override
   public final void onEnter() {
      // Order matters: begin the request, dispatch the handler, build and dispatch the command
      // carrying the text and its type, end the command, and only then start the player. Any
      // Throwable reports code 4.
      try {
         this.context.beginRequest();
         this.context.dispatch(this.context.createHandler());
         AbstractTtsRequest request = this.context;
         String ttsType = this.context.ttsType;
         String ttsInput = this.context.ttsInput;
         AudioPlayer player = this.context.playerController.player;
         ParameterDictionary parameters = request.createParameters();
         parameters.putString("tts_input", ttsInput);
         parameters.putString("tts_type", ttsType);
         request.dispatch(request.commandFactory.createCommand("TEXT_TO_READ", parameters, player));
         this.context.endCommand();
         PlayerController controller = this.context.playerController;
         if(!controller.started) {
            if(controller.player != null) {
               // Set before start is called, so a start that throws still counts as started and is
               // not attempted again.
               controller.started = true;

               try {
                  b.a(controller, "Starting audio player");
                  controller.player.start();
                  // Returning here is the only way to skip the onPlayerStopped call below. An
                  // already started player, a missing player or a failed start all reach it.
                  return;
               } catch (Throwable e) {
                  b.a(controller, "Error starting player", e);
               }
            }
         } else {
            b.c(controller, "Player already started");
         }

         // Without a running player the listener is told right away
         controller.listener.onPlayerStopped(controller.owner);
      } catch (Throwable e) {
         b.a(this, "Error starting PlayingState", e);
         this.sendMessage(4);
      }
   }

   @Override
   public final void onCancel() {
      this.sendMessage(5);
   }

   @Override
   public final void stopPlayback() {
      PlayerController controller = this.context.playerController;
      if(controller.started && !controller.stopping) {
         if(controller.player != null) {
            // Set before the lock is taken, so a second call during a stop returns at once instead
            // of stopping again.
            controller.stopping = true;
            synchronized(controller.lock) {
               try {
                  if(!controller.stopped) {
                     b.a(controller, "Stopping audio player");
                     controller.player.stop();
                     controller.stopRequested = true;
                     // Block until the player reports that it has stopped
                     while(!controller.stopped) {
                        try {
                           // wait releases the lock so that whoever sets stopped can acquire it.
                           // An interrupt just loops back into wait.
                           controller.lock.wait();
                        } catch (InterruptedException e) {
                        }
                     }
                  }
               } catch (Throwable e) {
                  b.a(controller, "Error stopping player", e);
                  // Forced true so that later checks treat the player as stopped.
                  controller.stopped = true;
               }

            }
         } else {
            controller.listener.onPlayerStopped(controller.owner);
         }
      }
   }
}
