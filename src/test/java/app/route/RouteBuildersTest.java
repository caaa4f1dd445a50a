package app.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import testsupport.AppTest;

/** Issue 21: the rules of the planner's course builders. */
public class RouteBuildersTest extends AppTest {

  /** Three north-south lines 111 m long, listed west, east, middle (150 m apart), each run
   * the other way round from its neighbour in the list. */
  static RouteMarker[] lines() {
    double[] lon = {-73.5, -73.496, -73.498};
    RouteMarker[] items = new RouteMarker[3];
    for (int i = 0; i < 3; i++) {
      LatLng south = new LatLng(45.5, lon[i]);
      LatLng north = new LatLng(45.501, lon[i]);
      items[i] = new LegWaypoint(i, new PaddedSegment(
          i % 2 == 0 ? new Leg(south, north) : new Leg(north, south), 10), "line", "line");
    }
    return items;
  }

  static List<Integer> order(CourseItemList course) {
    List<Integer> order = new ArrayList<>();
    for (CourseItem item : course.getItems()) order.add(item.getItem().getIndex());
    return order;
  }

  @Test
  public void listOrderFollowsTheListAndShortestByDistanceTheNearestLine() {
    // list order: west line, then the east one, as listed
    assertEquals(List.of(0, 1), order(new SequentialRouteBuilder(lines(), 10).calculateCourse())
        .subList(0, 2));
    // shortest by distance: west, middle, east
    assertEquals(List.of(0, 2, 1), order(new MatrixRouteBuilder(lines(), 10).calculateCourse()));
    // a single line makes no course
    assertTrue(new SequentialRouteBuilder(new RouteMarker[] {lines()[0]}, 10).calculateCourse()
        .getItems().isEmpty());
  }
}
