package app.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import testsupport.AppTest;

/** The rules of the planner's course builders. */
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

  /** Three points and two lines at 45.5 degrees north, diagonal to each other. */
  static RouteMarker[] mixed() {
    return new RouteMarker[] {new PointMarker(0, new LatLng(45.5, -73.5), "p", "p"),
        new PointMarker(1, new LatLng(45.507, -73.49), "p", "p"),
        new PointMarker(2, new LatLng(45.503, -73.485), "p", "p"),
        new LegWaypoint(3, new PaddedSegment(new Leg(new LatLng(45.51, -73.5), new LatLng(45.512, -73.495)), 10), "line", "line"),
        new LegWaypoint(4, new PaddedSegment(new Leg(new LatLng(45.49, -73.5), new LatLng(45.492, -73.51)), 10), "line", "line")};
  }

  static double total(CourseItemList course) {
    double total = 0;
    for (CourseItem item : course.getItems()) total += item.getTotalDistance();
    return total;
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

  @Test
  public void shortestVisitsEachMarkerOnceOnAShorterCourseThanTheList() {
    CourseItemList shortest = new PairwiseRouteBuilder(mixed(), 10).calculateCourse();
    assertEquals(Set.of(0, 1, 2, 3, 4), new HashSet<>(order(shortest)));
    assertEquals(5, shortest.getItems().size());
    assertTrue(total(shortest) < total(new SequentialRouteBuilder(mixed(), 10).calculateCourse()));
  }
}
