/*
 * Completion listener that chains story posting: when the post at index finishes, it asks
 * WDTFacebookPostStoryService.publishStory for the story at index plus one in the same array, so
 * the stories go out one after another.
 */
package unnamed;

import com.google.gson.JsonArray;

import com.renvolin.android.islikely.dataManager.facebook.WDTFacebookPostStoryService;

/**
 * Listener waits for post completion and then call fb service; handles next story in list.
 */
public final class PostStoryNextListener implements
	FacebookManager.PostCompletionListener {

  final WDTFacebookPostStoryService service;
  final JsonArray stories;
  final int index;

  public PostStoryNextListener(
	  final WDTFacebookPostStoryService service, final JsonArray stories, int index) {
    this.service = service;
    this.stories = stories;
    this.index = index;
  }

  @Override
  public void onPostComplete() {
    WDTFacebookPostStoryService.publishStory(this.service, this.stories, this.index + 1);
  }
}
