package app.instrument;

/**
 * Which way the calibrated map loaded by MapLoader lies, told by its two reference points: A when
 * the second point is north and west of the first, B when it is south and east, C otherwise.
 * CoordinateConverter's scale and origin were computed for that case.
 */
public class FragmentMapBindingBase {
	public static boolean orientationA;
	public static boolean orientationB;
	public static boolean orientationC;
}
