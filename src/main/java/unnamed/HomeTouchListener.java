/*
 * Returns true for every touch, so events are consumed here and the view's own onTouchEvent does
 * not receive them.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.renvolin.android.islikely.main.fragments.home.WDTIsLikelyHomeFragment;

public final class HomeTouchListener implements View.OnTouchListener {
	final WDTIsLikelyHomeFragment fragment;
	
	public HomeTouchListener(WDTIsLikelyHomeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// consumes every touch
		return true;
	}
}
