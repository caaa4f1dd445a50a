package app.adapters;

import androidx.databinding.InverseBindingListener;
import androidx.viewpager.widget.ViewPager;

import androidx.databinding.adapters.ListenerUtil;

import com.agi.app.base.R;

/**
 * Binding support for the view pager data binding component.
 */
public final class ViewPagerBindings {

    /**
     * Returns the view pager's current page index.
     *
     * @param viewPager an observed view pager.
     * @return the current page index.
     */
    public static int getCurrentPage(ViewPager viewPager) {
        // The index comes straight from the pager, with no range check.
        return viewPager.getCurrentItem();
    }

    /**
     * Sets page scrolled, page selected, and page state listeners.
     *
     * @param viewPager an observed view pager.
     * @param pageScrolledListener notified when the page is scrolled
     * @param pageSelectedListener notified when a page is selected
     * @param pageStateChangedListener notified when the scroll state changes
     * @param pageChangeListener notified when a page is selected
     */
    public static void setPageListeners(ViewPager viewPager,
                                        final PageScrollListener pageScrolledListener,
                                        final PageSelectedListener pageSelectedListener,
                                        final PageStateListener pageStateChangedListener,
                                        final InverseBindingListener pageChangeListener) {

        // This stays null when every callback is null. The tracking step below then only handles
        // the previous listener.
        ViewPager.OnPageChangeListener pageStateListener = null;

        if (pageScrolledListener != null || pageSelectedListener != null ||
                pageStateChangedListener != null || pageChangeListener != null) {

            //
            // Create a page state listener to dispatch supplied callbacks.
            //
            pageStateListener = new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Each callback is optional. Null ones are skipped, so callers may bind any
                    // subset.
                    if (pageScrolledListener != null) {
                        pageScrolledListener.onPageScrolled(position, positionOffset,
                                positionOffsetPixels);
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    if (pageSelectedListener != null) {
                        // The typed selection callback runs before the inverse-binding
                        // notification, so the bound value is read after it has run.
                        pageSelectedListener.onPageSelected(position);
                    }
                    if (pageChangeListener != null) {
                        pageChangeListener.onChange();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    if (pageStateChangedListener != null) {
                        pageStateChangedListener.onStateChanged(state);
                    }
                }
            };
        }

        // Replace the previously tracked listener with the new one.
        final ViewPager.OnPageChangeListener oldPageStateListener =
                ListenerUtil.trackListener(viewPager, pageStateListener, R.id.page_change_listener);
        // The previously tracked listener is handled before the new one is attached. This keeps a
        // single dispatcher per pager across rebinds, instead of one more each time.
        if (oldPageStateListener  != null)
            viewPager.removeOnPageChangeListener(oldPageStateListener );
        // A null pageStateListener is still passed to the tracker, so a later call finds nothing
        // left to replace.
        if (pageStateListener != null)
            viewPager.addOnPageChangeListener(pageStateListener);
    }

    /**
     * Interface called when a page has been scrolled.
     */
    public interface PageScrollListener {

        /**
         * This method will be invoked when the current page is scrolled.
         *
         * @param position Position index of the first page currently being displayed.
         *                 Page position+1 will be visible if positionOffset is nonzero.
         * @param positionOffset Value from [0, 1) indicating the offset from the page at position.
         * @param positionOffsetPixels Value in pixels indicating the offset from position.
         */
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    }

    /**
     * This method will be invoked when a new page becomes selected.
     */
    public interface PageSelectedListener {

        /**
         * This method will be invoked when a new page becomes selected.
         *
         * @param position Position index of the new selected page.
         */
        void onPageSelected(int position);
    }

    /**
     * This method will be invoked when the scroll state changes.
     */
    public interface PageStateListener {

        /**
         * This method will be invoked when the scroll state changes.
         *
         * @param state The new scroll state.
         */
        void onStateChanged(int state);
    }
}
