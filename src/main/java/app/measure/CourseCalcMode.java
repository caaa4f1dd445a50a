package app.measure;

import agi.framework.app.AGIApplication;

import com.agi.app.base.R;

public enum CourseCalcMode {
	LIST_ORDER(R.string.course_calc_list_order), SHORTEST(R.string.course_calc_shortest), SHORTEST_BY_DISTANCE(
	    R.string.course_calc_shortest_by_distance), CURRENT_LOCATION_TO_CURRENT_MAP_ITEM(
	        R.string.current_location_to_current_map_item), CURRENT_LOCATION_TO_BEST_ENTRY(
	            R.string.current_location_to_best_entry);

	private int labelResId;

	private CourseCalcMode(int labelResId) {
		this.labelResId = labelResId;
	}

	@Override
	public String toString() {
		// The label is resolved from application resources on every call, so AGIApplication.instance
		// must be set first.
		return AGIApplication.instance.getString(labelResId);
	}
}
