/*
 * Runnable that begins publishing a story array at index 0 through WDTFacebookPostStoryService,
 * then calls wakeWaiter on the same service once publishStory has returned.
 */
package unnamed;

import com.google.gson.JsonArray;

import com.renvolin.android.islikely.dataManager.facebook.WDTFacebookPostStoryService;

/**
 * Simple runnable to invoke FB service post next story method.
 */
public final class PostStoryRunnable implements Runnable {

  final WDTFacebookPostStoryService service;
  final JsonArray stories;

  public PostStoryRunnable(final WDTFacebookPostStoryService service, final JsonArray stories) {
    this.service = service;
    this.stories = stories;
  }

  @Override
  public void run() {
    // Index 0 starts the chain; PostStoryNextListener advances it by one for each completed post.
    WDTFacebookPostStoryService.publishStory(this.service, this.stories, 0);
    WDTFacebookPostStoryService.wakeWaiter(this.service);
  }
}
