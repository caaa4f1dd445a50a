/*
 * Inflates a data-bound layout whose id travels in the fragment's arguments and announces itself
 * to the pager's PageAdapter. When the layout contains a path overlay view, it forwards each
 * lifecycle callback to that view's map counterpart. newInstance sets the layout id argument that
 * onCreateView reads. References to the binding, adapter and overlay are cleared when the view is
 * destroyed.
 */
package app.pages;

import agi.framework.views.PathOverlayView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.logging.Logger;

import com.agi.app.base.R;

//==================================================================================================
public class PageFragment extends Fragment
{
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null outside the view's lifetime.
     */
    public ViewDataBinding binding;
    public int layoutId;

    protected PageAdapter pagerAdapter;
    protected PathOverlayView overlayView;

    //----------------------------------------------------------------------------------------------
    public static PageFragment newInstance(int id)
    {
        Logger.debug("LayoutId: %d", id);
        PageFragment frag = new PageFragment();
        Bundle args = new Bundle();
        // Kept in the arguments bundle rather than a field, so the id is still present when the
        // fragment is recreated from saved state.
        args.putInt("fragment_layout_id", id);

        frag.setArguments(args);
        return frag;
    }

    //----------------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger.trace();
        // Relies on the arguments set by newInstance; a fragment built another way has none to
        // read.
        layoutId = getArguments().getInt("fragment_layout_id");
        Logger.debug("LayoutId: %d", layoutId);
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false);

        // Assumes the container is a ViewPager whose adapter is a PageAdapter; any other host
        // fails these casts.
        ViewPager viewPager = (ViewPager) container;
        pagerAdapter = (PageAdapter) viewPager.getAdapter();
        // Listeners hear about the fragment after the binding is set but before the overlay is
        // looked up.
        pagerAdapter.dispatchFragmentCreated(this);

        overlayView = binding.getRoot().findViewById(R.id.path_overlay_view);

        if (overlayView != null) {
            Logger.debug("PathOverlayView found!");
            // The saved state passed in here is what saveMapState wrote in onSaveInstanceState.
            overlayView.onCreateMap(savedInstanceState);
        }

        return binding.getRoot();
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (overlayView != null) {
            overlayView.onDestroyMap();
        }
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void onDestroyView()
    {
        Logger.trace();
        // Dropping these releases the old view tree once it is gone; the next onCreateView sets
        // them again.
        binding = null;
        pagerAdapter = null;
        if (overlayView != null) {
            // The overlay's map is torn down together with the view, and overlayView is then
            // cleared so later callbacks skip it.
            overlayView.onDestroyMap();
        }
        overlayView = null;
        super.onDestroyView();
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        // This and the remaining callbacks call the base method first, then forward to the overlay
        // only while one exists.
        if (overlayView != null) {
            overlayView.onLowMemoryMap();
        }
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void onPause()
    {
        super.onPause();
        if (overlayView != null) {
            overlayView.onPauseMap();
        }
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void onResume()
    {
        super.onResume();
        if (overlayView != null) {
            overlayView.onResumeMap();
        }
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (overlayView != null) {
            // Writes the map state into the same bundle that later reaches onCreateMap.
            overlayView.saveMapState(outState);
        }
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void onStart()
    {
        super.onStart();
        if (overlayView != null) {
            overlayView.onStartMap();
        }
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public void onStop()
    {
        super.onStop();
        if (overlayView != null) {
            overlayView.onStopMap();
        }
    }
}
