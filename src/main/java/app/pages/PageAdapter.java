/*
 * Keeps an ordered list of page entries for a ViewPager, each naming a title string and a layout,
 * and serves one cached PageFragment per entry. Adding or removing an entry notifies the pager,
 * which then asks getItemPosition where each live fragment now sits. Fragments report their own
 * creation through dispatchFragmentCreated, so registered listeners can reach each new tab.
 */
package app.pages;

import agi.framework.app.AGIApplication;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

//==================================================================================================
public class PageAdapter extends FragmentStatePagerAdapter
{
    /**
     * The order here is the tab order, and the pager reads it by index.
     */
    protected List<PageEntry> pages = new ArrayList<>();
    protected List<OnTabCreatedListener> listeners;

    //----------------------------------------------------------------------------------------------
    public PageAdapter(FragmentManager fm)
    {
        super(fm);
    }

    public void addPage(int titleRes, int layoutId)
    {
        PageEntry page = new PageEntry(titleRes, layoutId);
        pages.add(page);
        // Makes the pager query the count and positions again so the new tab appears.
        notifyDataSetChanged();
    }

    public void removePage(int position)
    {
        // Later entries shift left by one. getItemPosition then finds no entry for the removed
        // fragment, so the pager drops it.
        pages.remove(position);
        notifyDataSetChanged();
    }

    public PageEntry getPage(int index)
    {
        return pages.get(index);
    }

    public int getPageLayoutId(int index)
    {
        PageEntry entry = getPage(index);
        // -1 stands for no entry.
        return (entry != null ? entry.layoutId : -1);
    }

    public void addListener(OnTabCreatedListener l)
    {
        // The listener list is created on first registration.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(l);
    }

    public void removeListener(OnTabCreatedListener l)
    {
        if (listeners != null) {
            listeners.remove(l);
        }
    }

    public void dispatchFragmentCreated(PageFragment f)
    {
        if (listeners != null) {
            int size = listeners.size();
            // The size is read once, so listeners added during a dispatch are not called that
            // round. Null entries are skipped.
            for (int ii = 0; ii < size; ii++) {
                OnTabCreatedListener l = listeners.get(ii);
                if (l != null) {
                    l.onTabCreated(f);
                }
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // After the base class handles the page, the fragment is also removed from its own manager
        // in a separate committed transaction.
        super.destroyItem(container, position, object);

        Fragment f = (Fragment) object;
        FragmentManager fm = f.getFragmentManager();
        if (fm != null) {
            FragmentTransaction trans = fm.beginTransaction();
            trans.remove(f);
            trans.commit();
        }
    }

    @Override
    public int getCount()
    {
        return pages.size();
    }

    //----------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------
    @Override
    public int getItemPosition(Object object)
    {
        // Stays POSITION_NONE when no entry's fragment equals the object.
        int pos = POSITION_NONE;
        for (int ii = 0; ii < pages.size(); ii++) {
            PageEntry entry = pages.get(ii);
            // getFragment creates a fragment for an entry that has none, so this search can create
            // fragments. For example, with pages [A, B], after removing A, B's fragment matches at
            // index 0 and A's finds no match.
            if (entry.getFragment().equals(object)) {
                pos = ii;
                break;
            }
        }
        return pos;
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public CharSequence getPageTitle(int position)
    {
        PageEntry entry = pages.get(position);
        // titleRes is a string resource id, resolved through the application instance each time a
        // title is requested.
        return AGIApplication.instance.getResources().getString(entry.titleRes);
    }

    @Override
    public Fragment getItem(int position)
    {
        PageEntry entry = pages.get(position);
        // The same cached instance that the search in getItemPosition compares against.
        return entry.getFragment();
    }
}
