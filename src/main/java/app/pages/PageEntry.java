/*
 * Pairs a tab's title resource and layout id with a PageFragment that is created on first request
 * and then reused. The pager and the position lookup therefore see the same instance for an entry.
 */
package app.pages;

//==================================================================================================
public class PageEntry
{
    public int titleRes;
    public int layoutId;
    protected PageFragment fragment;

    //----------------------------------------------------------------------------------------------
    public PageEntry(int titleResIn, int layoutIdIn)
    {
        titleRes = titleResIn;
        layoutId = layoutIdIn;
    }

    //----------------------------------------------------------------------------------------------
    public PageFragment getFragment()
    {
        if (fragment == null) {
            fragment = PageFragment.newInstance(layoutId);
        }
        return fragment;
    }
}
