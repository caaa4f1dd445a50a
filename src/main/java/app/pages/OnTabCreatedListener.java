package app.pages;

/**
 * Told by a PageAdapter when the fragment of one of its pages has been created.
 */
public interface OnTabCreatedListener {

    void onTabCreated(PageFragment page);
}
