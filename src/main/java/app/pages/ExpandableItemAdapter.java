/*
 * Feeds an expandable list from a list of marker chains, where each chain is one group and the
 * class of its first marker decides how it is shown. Chains starting with a PointMarker become a
 * single marker row with no children. Chains starting with a LegWaypoint become a segment row with
 * one leg row per waypoint. getGroupType and getGroupTypeCount split groups into these two kinds
 * so recycled group views come back with a matching binding in their tag, while child views check
 * their tag themselves. The inflater is fetched lazily from the first parent view and shared by
 * both view builders.
 */
package app.pages;

import agi.framework.app.AGIApplication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import androidx.databinding.ViewDataBinding;

import app.binding.ListItemMapMarkerBinding;
import app.binding.ListItemMapSegmentBinding;
import app.binding.MapSegmentLegBinding;

import java.util.List;

import app.route.Leg;
import app.route.LegWaypoint;
import app.route.MarkerChain;
import app.route.PointMarker;

//==================================================================================================
public class ExpandableItemAdapter extends BaseExpandableListAdapter
{
    /**
     * Each chain is one group, and the list reference is held as given. A null list makes
     * getGroupCount report zero.
     */
    protected List<MarkerChain> groups;
    /**
     * Created on the first view request from the parent's context and reused for every later group
     * and child view.
     */
    protected LayoutInflater inflater;

    //----------------------------------------------------------------------------------------------
    public ExpandableItemAdapter(List<MarkerChain> groups)
    {
        this.groups = groups;
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // Children index straight into the chain's markers, so child n of a group is marker n of
        // that chain.
        return groups.get(groupPosition).getMarker(childPosition);
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Unique only within one group, since it is just the child position.
        return childPosition;
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        if (inflater == null) {
            inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        MarkerChain markerList = groups.get(groupPosition);
        // No child view types are declared, so convertView may be any earlier child row, and its
        // tag is checked before reuse.
        if (markerList.getMarker(0) instanceof PointMarker) {
            // A recycled leg row carries a binding in its tag, so anything tagged is replaced by a
            // blank view. Point-marker chains report zero children, so this branch only yields an
            // empty placeholder.
            if (convertView == null || convertView.getTag() != null) {
                convertView = new View(parent.getContext());
            }
        }
        else if (markerList.getMarker(0) instanceof LegWaypoint) {
            MapSegmentLegBinding binding;
            // Reuse only a view whose tag is a leg binding; otherwise inflate a fresh one without
            // attaching it, because the list attaches it itself.
            if (convertView == null || !(convertView.getTag() instanceof MapSegmentLegBinding)) {
                binding = MapSegmentLegBinding.inflate(inflater, parent, false);
                convertView = binding.getRoot();
            }
            else {
                binding = (MapSegmentLegBinding) convertView.getTag();
            }
            LegWaypoint wp = (LegWaypoint) markerList.getMarker(childPosition);
            // Each child row binds a new Leg spanning that waypoint's top and bottom positions;
            // for example, child 2 binds a Leg built from marker 2's two positions.
            Leg mapSegment = new Leg(wp.getTopPosition(), wp.getBottomPosition());
            binding.setSegment(mapSegment);
            // Storing the binding in the tag is what lets the check above recognise this view when
            // it comes back for reuse.
            convertView.setTag(binding);
        }

        // If the first marker is neither kind, convertView is returned untouched and may be null.
        return convertView;
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public int getChildrenCount(int groupPosition)
    {
        MarkerChain markerList = groups.get(groupPosition);
        // Only LegWaypoint chains expand. For example, a chain of three waypoints gives three leg
        // rows, while a point-marker chain gives none.
        return (markerList.getMarker(0) instanceof LegWaypoint ? markerList.getSize() : 0);
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public Object getGroup(int groupPosition)
    {
        return groups.get(groupPosition);
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public int getGroupCount()
    {
        return (groups == null ? 0 : groups.size());
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public int getGroupType(int groupPosition)
    {
        MarkerChain markerList = groups.get(groupPosition);
        // Type 1 for leg chains and 0 for point chains; each value must stay below
        // getGroupTypeCount.
        return (markerList.getMarker(0) instanceof LegWaypoint ? 1 : 0);
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public int getGroupTypeCount()
    {
        // Matches the two values from getGroupType, so adding a group kind needs both changed
        // together.
        return 2;
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        if (inflater == null) {
            inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        ViewDataBinding binding;
        MarkerChain chain = groups.get(groupPosition);
        if (chain.getMarker(0) instanceof PointMarker) {
            ListItemMapMarkerBinding itemMarkerBinding;
            // There is no tag type check here: with group types declared, the list only hands back
            // a view of the same type, so a non-null convertView already holds a marker binding.
            if (convertView == null) {
                itemMarkerBinding = ListItemMapMarkerBinding.inflate(inflater, parent, false);
                binding = itemMarkerBinding;
                convertView = binding.getRoot();
            }
            else {
                itemMarkerBinding = (ListItemMapMarkerBinding) convertView.getTag();
                binding = itemMarkerBinding;
            }
            // Both row kinds get the same segment helper from the application's locator, plus the
            // chain's first marker as their map model.
            itemMarkerBinding.setMarkerModel(AGIApplication.vmLocator.getSegmentHelper());
            itemMarkerBinding.setMapModel((PointMarker) chain.getMarker(0));
        }
        else if (chain.getMarker(0) instanceof LegWaypoint) {
            ListItemMapSegmentBinding itemSegmentBinding;
            if (convertView == null) {
                itemSegmentBinding = ListItemMapSegmentBinding.inflate(inflater, parent, false);
                binding = itemSegmentBinding;
                convertView = binding.getRoot();
            }
            else {
                itemSegmentBinding = (ListItemMapSegmentBinding) convertView.getTag();
                binding = itemSegmentBinding;
            }
            itemSegmentBinding.setSegmentModel(AGIApplication.vmLocator.getSegmentHelper());
            itemSegmentBinding.setMapModel((LegWaypoint) chain.getMarker(0));
        }
        else {
            // Any other first-marker kind gets no binding, and its tag is left alone.
            return convertView;
        }

        // This tag is what the reuse branches above read back on the next call.
        convertView.setTag(binding);
        return convertView;
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    //----------------------------------------------------------------------------------------------
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Every leg row can be selected; point groups have no rows to select.
        return true;
    }
}
