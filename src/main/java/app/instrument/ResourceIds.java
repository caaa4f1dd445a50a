package app.instrument;

import com.agi.app.base.R;

/**
 * The styled-attribute arrays of the app's own views (declared in res/values/attrs.xml).
 */
public final class ResourceIds {

	/** Index 0: swipeEnabled, whether the pager may be swiped. */
	public static final int[] AGIViewPager = R.styleable.AGIViewPager;

	/** Index 0: navPointerDrawable, the image of the navigation pointer. */
	public static final int[] PathOverlayView = R.styleable.PathOverlayView;

	private ResourceIds() {
	}
}
