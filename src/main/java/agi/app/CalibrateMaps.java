/*
 * Lets the user calibrate a stored map image by pairing two on-map points with their coordinates,
 * and also converts degree-minute-second or degree-minute entries into the coordinate fields.
 * onCreate wires every widget. The save dialog parses the eight calibration fields, writes them
 * into CoordinateConverter's static fields, sets calibrated and passes the image's base name to
 * FileManager.performAction. Touch events on mapInterface update public static drag, zoom and
 * touch fields and CalibrateInterface flags, then ask the view to redraw. Many widgets and values
 * are public static, so they stay set across instances of this activity and other classes can read
 * them.
 */
package agi.app;

import app.instrument.CoordinateConverter;
import app.instrument.MapLoadTask;

import com.agi.app.base.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.Toast;

public class CalibrateMaps extends Activity
{
	/**
	 * Each dialog is built once in onCreate and refilled on every use, so setButton replaces the
	 * earlier listener instead of adding another.
	 */
	AlertDialog missingDialog, saveDialog, noImagesDialog;
	/**
	 * Set on ACTION_MOVE together with touchX, holding the raw view coordinates of the latest
	 * moving touch.
	 */
	public static float touchY = 0;
	LinearLayout calibrationLayouts;
	TabHost tabHost;
	SlidingDrawer marineDrawer;
	Button drawerHandle;
	View sliderView;
	Spinner mapSelector;
	// Distance between the first two pointers of a touch event
	private float spacing(MotionEvent event)
	{
		float dy;
		float dx;

		dx = event.getX(0) - event.getX(1);
		dy = event.getY(0) - event.getY(1);
		
		return (float)Math.sqrt(dx * dx + dy * dy);
	}
	
	/**
	 * Holds modeNone, modeDrag or modeZoom; it starts at 0, which equals modeNone because that
	 * field has no initializer.
	 */
	private int mode;
	
	/**
	 * Assigned in onCreate after some listeners that use them are created; this works because
	 * those listeners run only on later clicks.
	 */
	public static EditText p1Y, p2X, p1Lat, p1Lon, p2Lat, p2Lon, p2Y,
			dmsDeg1Pt1, dmsMin1Pt1, dmsSec1Pt1, dmsDeg2Pt1, dmsMin2Pt1, dmsSec2Pt1,
			dmsDeg1Pt2, dmsMin1Pt2, dmsSec1Pt2, dmsDeg2Pt2, dmsMin2Pt2, dmsSec2Pt2,
			ddDeg1Pt1, ddMins1Pt1, ddDeg2Pt1, ddMins2Pt1,
			ddDeg1Pt2, ddMins1Pt2, ddDeg2Pt2, ddMins2Pt2, p1X;
	public static FrameLayout mapTab;
	public static ImageView mapImage;
	public static Button calibrateButton, loadMapButton, convertButton, clearButton, clearCoordsButton;
	public static CalibrateInterface mapInterface;
	public static RadioButton point1Radio, point2Radio, dmsRadio, ddRadio;
	public static Activity activity;
	/**
	 * File name of the spinner's current item, taken from FileManager.imageNames; it stays null
	 * until the spinner reports a selection.
	 */
	public static String selectedMap;
	private ScaleGestureDetector scaleDetector;
	 static PointF touchStart; 
	public static Matrix matrix;
	/**
	 * startX and startY are the touch-down point minus the accumulated offset, and lastDragX and
	 * lastDragY are the offset kept between gestures. startSpacing is the finger spacing at
	 * ACTION_POINTER_DOWN, and scaleFactor is the zoom, clamped to minScale and maxScale.
	 */
	public static float startX, startY, dragX, dragY, lastDragX, lastDragY, touchX, startSpacing = 1f, scaleFactor = 1;
	// Touch modes: none, one-finger drag, two-finger zoom
	private static int modeDrag = 1;
	private static int modeZoom = 2;
	/**
	 * Bounds for scaleFactor in ScaleListener: the map never zooms out below its loaded size or in
	 * beyond five times it.
	 */
	private static float minScale = 1.0f;
	private static float maxScale = 5.0f;
	private static int modeNone;
	/**
	 * Starts true; the touch handler sets it to true on any movement and never to false.
	 */
	private static boolean moved = true;
	/**
	 * redraw is set by the touch handler right before invalidating mapInterface; drawerToggled
	 * flips on every drawer scroll end.
	 */
	public static boolean calibrated, mapReady, drawerToggled, redraw;
	
	/**
	 * Wires the whole screen in one pass. FileManager.loadMapNames runs before the spinner's
	 * adapter is built from FileManager.imageNames, so the list the adapter shows is already
	 * filled.
	 */
	@Override
    public void onCreate(Bundle b)
    {
		super.onCreate(b);
		setContentView(R.layout.calibration);
		// Inflates the slider layout and adds it over the calibration layout, filling the whole
		// window.
		addContentView(sliderView=(getLayoutInflater().inflate(R.layout.calibrate_slider, null)),new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		activity = CalibrateMaps.this;
		// Fed each touch event on mapInterface after the touch switch, so ScaleListener can change
		// scaleFactor during a two-finger gesture.
		scaleDetector = new ScaleGestureDetector(getApplicationContext(),new ScaleListener());
		saveDialog = new AlertDialog.Builder(CalibrateMaps.this).create();
		missingDialog = new AlertDialog.Builder(CalibrateMaps.this).create();
		// Not cancelable, so back cannot close it; only its OK button does.
		missingDialog.setCancelable(false);
		noImagesDialog = new AlertDialog.Builder(CalibrateMaps.this).create();
		noImagesDialog.setCancelable(false);
		calibrationLayouts = (LinearLayout)findViewById(R.id.calibration_layouts);
		mapTab = (FrameLayout)findViewById(R.id.map_tab);
		mapImage = (ImageView)findViewById(R.id.loaded_map);
		mapInterface = (CalibrateInterface)findViewById(R.id.map_interface);
		marineDrawer = (SlidingDrawer)findViewById(R.id.marine_drawer);
		// Kept hidden until the load-map button starts loading an image.
		marineDrawer.setVisibility(View.GONE);
		drawerHandle = (Button)findViewById(R.id.marine_handle);
		drawerHandle = (Button)marineDrawer.getHandle();
		tabHost = (TabHost)findViewById(R.id.tabhost);
		TabHost.TabSpec tab1  = tabHost.newTabSpec("plot1");
		// A TabHost found through findViewById must have setup called before addTab, and that
		// order is kept here.
		tabHost.setup();
		tab1.setContent(R.id.map_tab);
		
		tab1.setIndicator(CalibrateMaps.this.getString(R.string.MarineMap));
		tabHost.addTab(tab1);
		touchStart = new PointF();
	    matrix = new Matrix();
		point1Radio = (RadioButton)findViewById(R.id.p1);
		// The two point buttons are unchecked by hand in each other's listener, so at most one
		// stays checked after a click.
		point1Radio.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view)
                {
                    if(point2Radio.isChecked())
                    {
                    	 point2Radio.setChecked(false);
                    }
                    Log.d("P1" , "checked");
                    
                }
            });
        point2Radio = (RadioButton)findViewById(R.id.p2);
        point2Radio.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view)
                {
                    if(point1Radio.isChecked())
                    {
                    	point1Radio.setChecked(false);
                    }
                    Log.d("P2" , "checked");
                }
            });
        calibrateButton = (Button)findViewById(R.id.calibrate);
        calibrateButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view)
                {
                    // Rejects only empty text, checking the four x/y fields first and then the
                    // four lat/lon fields; both cases show the same message. Text such as a lone
                    // space passes here and is caught by the parse in the save handler.
                    if(p1X.getText().toString().matches("") || p1Y.getText().toString().matches("") || p2X.getText().toString().matches("") || p2Y.getText().toString().matches(""))
                    {
                        missingDialog.setTitle(getString(R.string.calibration_alert_title));
                        missingDialog.setMessage(getString(R.string.calibration_alert_message));
                        missingDialog.setIcon(R.drawable.icon);
                        missingDialog.setButton(AlertDialog.BUTTON_POSITIVE,getString(R.string.ok), new DialogInterface.OnClickListener(){

                                @Override
                                public void onClick(DialogInterface di, int which)
                                {
                                    missingDialog.cancel();
                                }
                            });
                        missingDialog.show();
                    }
                    else if(p1Lat.getText().toString().matches("") || p1Lon.getText().toString().matches("") || p2Lat.getText().toString().matches("") || p2Lon.getText().toString().matches(""))
                    {
                        missingDialog.setTitle(getString(R.string.calibration_alert_title));
                        missingDialog.setMessage(getString(R.string.calibration_alert_message));
                        missingDialog.setIcon(R.drawable.icon);
                        missingDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener(){

                                @Override
                                public void onClick(DialogInterface di, int which)
                                {
                                    missingDialog.cancel();
                                }
                            });
                        missingDialog.show();
                    }
                    else
                    {
                        saveDialog.setTitle(getString(R.string.save_calibration_title));
                        saveDialog.setMessage(getString(R.string.save_calibration_message));
                        saveDialog.setIcon(R.drawable.icon);
                        // The save listener is rebuilt on each calibrate click, so it reads the
                        // field values at the moment Save is pressed.
                        saveDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.save), new DialogInterface.OnClickListener(){

                                @Override
                                public void onClick(DialogInterface di, int which)
                                {
                                	
                                    // Checked before any parsing, so without a selected image
                                    // nothing reaches CoordinateConverter.
                                    if(selectedMap == null)
                                    {
                                        Toast.makeText(CalibrateMaps.this, getString(R.string.no_map_images_message), Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    // The p*Lat and p*Lon entries go through Math.abs into the x
                                    // and y fields, so -70.5 is stored as 70.5. The p*X and p*Y
                                    // entries go into the lat and lon fields as typed. Only empty
                                    // text is rejected earlier; text Float.valueOf cannot parse,
                                    // such as "-", shows a message and nothing is stored.
                                    float x1, y1, lat1, lon1, x2, y2, lat2, lon2;
                                    try
                                    {
                                        x1 = Math.abs(Float.valueOf(p1Lat.getText().toString()));
                                        y1 = Math.abs(Float.valueOf(p1Lon.getText().toString()));
                                        lat1 = Float.valueOf(p1X.getText().toString());
                                        lon1 = Float.valueOf(p1Y.getText().toString());
                                        x2 = Math.abs(Float.valueOf(p2Lat.getText().toString()));
                                        y2 = Math.abs(Float.valueOf(p2Lon.getText().toString()));
                                        lat2 = Float.valueOf(p2X.getText().toString());
                                        lon2 = Float.valueOf(p2Y.getText().toString());
                                    }
                                    catch(NumberFormatException e)
                                    {
                                        Toast.makeText(CalibrateMaps.this, getString(R.string.calibration_alert_message), Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                    // These writes happen only after all eight values parsed, so a
                                    // bad entry leaves the previous calibration untouched.
                                    CoordinateConverter.x1 = x1;
                                    CoordinateConverter.y1 = y1;
                                    CoordinateConverter.lat1 = lat1;
                                    CoordinateConverter.lon1 = lon1;
                                    CoordinateConverter.x2 = x2;
                                    CoordinateConverter.y2 = y2;
                                    CoordinateConverter.lat2 = lat2;
                                    CoordinateConverter.lon2 = lon2;
                                    calibrated = true;
                                    // Cuts at the first dot, so "harbor.v2.png" gives "harbor",
                                    // and the toast then reports "harbor.map".
                                    int start = selectedMap.indexOf(".");
                                    String imgName = selectedMap.substring(0, start);
                                	FileManager.performAction(3,4,imgName);
                                    Toast.makeText(CalibrateMaps.this, getString(R.string.calibration_saved) + " " + imgName.concat(".map"), Toast.LENGTH_LONG).show();
                                    saveDialog.cancel();
                                }
                            });
                        saveDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener(){

                                @Override
                                public void onClick(DialogInterface di, int which)
                                {
                                	saveDialog.cancel();
                                }
                            });
                        saveDialog.show();
                    }
                }
            });
        clearButton = (Button)findViewById(R.id.clear);
        clearButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view)
                {
                    p1Lat.setText("");
                    p1Lon.setText("");
                    p2Lat.setText("");
                    p2Lon.setText("");
                    p1X.setText("");
                    p1Y.setText("");
                    p2X.setText("");
                    p2Y.setText("");
                    // Only the flag is reset here. The values already written to CoordinateConverter
                    // stay.
                    calibrated = false;
                }
            });
        loadMapButton = (Button)findViewById(R.id.load_map);
        loadMapButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view)
                {
                    // With no image files found, the dialog is shown and the map drawer stays
                    // hidden.
                    if(FileManager.imageNames.length == 0)
                    {
                        noImagesDialog.setTitle(getString(R.string.no_map_images_title));
                        noImagesDialog.setMessage(getString(R.string.no_map_images_message));
                        noImagesDialog.setIcon(R.drawable.icon);
                        noImagesDialog.setButton(AlertDialog.BUTTON_POSITIVE,getString(R.string.ok), new DialogInterface.OnClickListener(){

                                @Override
                                public void onClick(DialogInterface di, int which)
                                {
                                	noImagesDialog.cancel();
                                }
                            });
                        noImagesDialog.show();
                    }
                    else
                    {
                    	// Starts the background load of the image, then shows the drawer at once
                    	// without waiting for the load to finish.
                    	new MapLoadTask().execute(new Integer[0]);
                        marineDrawer.setVisibility(View.VISIBLE);
                    }
                }
            });
        
        
        
        FileManager.loadMapNames();
        mapSelector = (Spinner)findViewById(R.id.map_selector);
        mapSelector.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                {
                    // The adapter wraps the same FileManager.imageNames array, so the spinner
                    // position indexes it directly.
                    selectedMap = FileManager.imageNames[position];
                    Log.d("Map Selected=", FileManager.imageNames[position]);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {
                     // This reads element 0 when any images were found.
                     selectedMap = FileManager.imageNames.length > 0 ? FileManager.imageNames[0] : null;
                }
            });
       ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, FileManager.imageNames);
       mapSelector.setAdapter(adapter);
       // Selects the first image, so selectedMap is set without the user opening the spinner.
       mapSelector.setSelection(0);
        p1Lat = (EditText)findViewById(R.id.p1_lat);
        p1Lon = (EditText)findViewById(R.id.p1_lon);
        p2Lat = (EditText)findViewById(R.id.p2_lat);
        p2Lon = (EditText)findViewById(R.id.p2_lon);
        p1X = (EditText)findViewById(R.id.p1_x);
        p1Y = (EditText)findViewById(R.id.p1_y);
        p2X = (EditText)findViewById(R.id.p2_x);
        p2Y = (EditText)findViewById(R.id.p2_y);
        convertButton = (Button)findViewById(R.id.convert);
        convertButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view)
                {
                    // Only the mode whose radio button is checked is converted; with neither
                    // checked the click does nothing.
                    if(dmsRadio.isChecked())
                    {
                    	 if(dmsDeg1Pt1.getText().toString().matches("") || dmsMin1Pt1.getText().toString().matches("") || dmsSec1Pt1.getText().toString().matches("") || dmsDeg2Pt1.getText().toString().matches("") || dmsMin2Pt1.getText().toString().matches("") || dmsSec2Pt1.getText().toString().matches("") || dmsDeg1Pt2.getText().toString().matches("") || dmsMin1Pt2.getText().toString().matches("") || dmsSec1Pt2.getText().toString().matches("") || dmsDeg2Pt2.getText().toString().matches("") || dmsMin2Pt2.getText().toString().matches("") || dmsSec2Pt2.getText().toString().matches(""))
                         {
                             // A new dialog per click, held in a final local so its own OK button
                             // can dismiss it.
                             final AlertDialog alert = new AlertDialog.Builder(activity).create();
                             alert.setIcon(R.drawable.icon);
                             alert.setTitle(getString(R.string.dms_dm_utm_alert_title));
                             alert.setMessage(getString(R.string.dms_dm_utm_alert_message));
                             alert.setButton(AlertDialog.BUTTON_NEUTRAL,getString(R.string.ok), new DialogInterface.OnClickListener(){

                                     @Override
                                     public void onClick(DialogInterface di, int which)
                                     {
                                         alert.dismiss();
                                     }
                                 });
                             alert.show();
                         }
                         else
                         {
                             // Degrees are parsed as Integer and minutes and seconds as Float.
                             // Each call yields a two-element array: element 0 goes to the point's
                             // lat field and element 1 to its lon field.
                             String[] l1 = CoordinateConverter.formatDegMinSec(Integer.valueOf(dmsDeg1Pt1.getText().toString()), Float.valueOf(dmsMin1Pt1.getText().toString()), Float.valueOf(dmsSec1Pt1.getText().toString()), Integer.valueOf(dmsDeg2Pt1.getText().toString()), Float.valueOf(dmsMin2Pt1.getText().toString()), Float.valueOf(dmsSec2Pt1.getText().toString()));
                             String[] l2 = CoordinateConverter.formatDegMinSec(Integer.valueOf(dmsDeg1Pt2.getText().toString()), Float.valueOf(dmsMin1Pt2.getText().toString()), Float.valueOf(dmsSec1Pt2.getText().toString()), Integer.valueOf(dmsDeg2Pt2.getText().toString()), Float.valueOf(dmsMin2Pt2.getText().toString()), Float.valueOf(dmsSec2Pt2.getText().toString()));
                             p1Lat.setText(l1[0]);
                             p1Lon.setText(l1[1]);
                             p2Lat.setText(l2[0]);
                             p2Lon.setText(l2[1]);
                         }
                    }
                    else if(ddRadio.isChecked())
                    {
                    	if(ddDeg1Pt1.getText().toString().matches("") || ddMins1Pt1.getText().toString().matches("") || ddDeg2Pt1.getText().toString().matches("") || ddMins2Pt1.getText().toString().matches("") || ddDeg1Pt2.getText().toString().matches("") || ddMins1Pt2.getText().toString().matches("") || ddDeg2Pt2.getText().toString().matches("") || ddMins2Pt2.getText().toString().matches(""))
                        {
                            final AlertDialog alert = new AlertDialog.Builder(activity).create();
                            alert.setIcon(R.drawable.icon);
                            alert.setTitle(getString(R.string.dms_dm_utm_alert_title));
                            alert.setMessage(getString(R.string.dms_dm_utm_alert_message));
                            alert.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.ok), new DialogInterface.OnClickListener(){

                                    @Override
                                    public void onClick(DialogInterface di, int which)
                                    {
                                        alert.dismiss();
                                    }
                                });
                            alert.show();
                        }
                        else
                        {
                            // Same flow as the DMS branch, with degrees and decimal minutes only.
                            String[] l1 = CoordinateConverter.formatDegMin(Integer.valueOf(ddDeg1Pt1.getText().toString()), Float.valueOf(ddMins1Pt1.getText().toString()), Integer.valueOf(ddDeg2Pt1.getText().toString()), Float.valueOf(ddMins2Pt1.getText().toString()));
                            String[] l2 = CoordinateConverter.formatDegMin(Integer.valueOf(ddDeg1Pt2.getText().toString()), Float.valueOf(ddMins1Pt2.getText().toString()), Integer.valueOf(ddDeg2Pt2.getText().toString()), Float.valueOf(ddMins2Pt2.getText().toString()));
                            p1Lat.setText(l1[0]);
                            p1Lon.setText(l1[1]);
                            p2Lat.setText(l2[0]);
                            p2Lon.setText(l2[1]);
                        } 
                    }
                }
            });
        // Clears only the conversion inputs; the lat/lon and x/y calibration fields are left as
        // they are.
        clearCoordsButton = (Button)findViewById(R.id.clear_coords);
        clearCoordsButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view)
                {
                    dmsDeg1Pt1.setText("");
                    dmsMin1Pt1.setText("");
                    dmsSec1Pt1.setText("");
                    dmsDeg2Pt1.setText("");
                    dmsMin2Pt1.setText("");
                    dmsSec2Pt1.setText("");
                    
                    dmsDeg1Pt2.setText("");
                    dmsMin1Pt2.setText("");
                    dmsSec1Pt2.setText("");
                    dmsDeg2Pt2.setText("");
                    dmsMin2Pt2.setText("");
                    dmsSec2Pt2.setText("");

                    ddDeg1Pt1.setText("");
                    ddMins1Pt1.setText("");
                    ddDeg2Pt1.setText("");
                    ddMins2Pt1.setText("");
                    
                    ddDeg1Pt2.setText("");
                    ddMins1Pt2.setText("");
                    ddDeg2Pt2.setText("");
                    ddMins2Pt2.setText("");
                }
            });
        	dmsDeg1Pt1 = (EditText)findViewById(R.id.d_m_s_deg1_pt1);
	        dmsMin1Pt1 = (EditText)findViewById(R.id.d_m_s_min1_pt1);
	        dmsSec1Pt1 = (EditText)findViewById(R.id.d_m_s_sec1_pt1);
	        dmsDeg2Pt1 = (EditText)findViewById(R.id.d_m_s_deg2_pt1);
	        dmsMin2Pt1 = (EditText)findViewById(R.id.d_m_s_min2_pt1);
	        dmsSec2Pt1 = (EditText)findViewById(R.id.d_m_s_sec2_pt1);
	        
	        dmsDeg1Pt2 = (EditText)findViewById(R.id.d_m_s_deg1_pt2);
	        dmsMin1Pt2 = (EditText)findViewById(R.id.d_m_s_min1_pt2);
	        dmsSec1Pt2 = (EditText)findViewById(R.id.d_m_s_sec1_pt2);
	        dmsDeg2Pt2 = (EditText)findViewById(R.id.d_m_s_deg2_pt2);
	        dmsMin2Pt2 = (EditText)findViewById(R.id.d_m_s_min2_pt2);
	        dmsSec2Pt2 = (EditText)findViewById(R.id.d_m_s_sec2_pt2);
	        
	        ddDeg1Pt1 = (EditText)findViewById(R.id.d_d_deg1_pt1);
	        ddMins1Pt1 = (EditText)findViewById(R.id.d_d_mins1_pt1);
	        ddDeg2Pt1 = (EditText)findViewById(R.id.d_d_deg2_pt1);
	        ddMins2Pt1 = (EditText)findViewById(R.id.d_d_mins2_pt1);
	        
	        ddDeg1Pt2 = (EditText)findViewById(R.id.d_d_deg1_pt2);
	        ddMins1Pt2 = (EditText)findViewById(R.id.d_d_mins1_pt2);
	        ddDeg2Pt2 = (EditText)findViewById(R.id.d_d_deg2_pt2);
	        ddMins2Pt2 = (EditText)findViewById(R.id.d_d_mins2_pt2);
        
	        dmsRadio = (RadioButton)findViewById(R.id.DMS_Convert);
	        // These two listeners keep the conversion-mode buttons exclusive in the same way the
	        // point buttons are kept.
	        dmsRadio.setOnClickListener(new View.OnClickListener(){

	                @Override
	                public void onClick(View view)
	                {
	                    ddRadio.setChecked(false);
	                }
	            });
	        ddRadio = (RadioButton)findViewById(R.id.DD_Convert);
	        ddRadio.setOnClickListener(new View.OnClickListener(){

	                @Override
	                public void onClick(View view)
	                {
	                    dmsRadio.setChecked(false);
	                }
	            });
	      
	        marineDrawer.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener(){

	                @Override
	                public void onScrollEnded()
	                {
	                	// Flips on each completed scroll, whether or not the drawer actually
	                	// changed state.
	                	CalibrateMaps.drawerToggled = !CalibrateMaps.drawerToggled;
	                	Log.d("Marine Drawer","Ended");
	                }

	                @Override
	                public void onScrollStarted()
	                {
	                	Log.d("Marine Drawer","Started");
	                    
	                }
	            });
	        marineDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener(){

	                @Override
	                public void onDrawerOpened()
	                {
	                    // The handle's background is swapped on open and on close, so it reflects
	                    // the drawer's current state.
	                    drawerHandle.setBackgroundResource(R.drawable.numberpicker_right_normal_holo_dark);
	                }
	            });
	        marineDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener(){

	                @Override
	                public void onDrawerClosed()
	                {
	                    drawerHandle.setBackgroundResource(R.drawable.numberpicker_left_normal_holo_dark);
	                }
	            });
	        // Always returns true, so every touch on mapInterface is consumed here, including when
	        // an exception is caught.
	        mapInterface.setOnTouchListener(new View.OnTouchListener(){

	                @Override
	                public boolean onTouch(View view, MotionEvent event)
	                {
	                    try
	                    {
							// These are reset on every event, so only ACTION_MOVE leaves nonzero
							// values. The UP cases below therefore compute lastDragX and
							// lastDragY from the event.
							dragX = 0;
	                        dragY = 0;                       
	                        // Masking drops the pointer index bits, so second-finger down and up
	                        // events match ACTION_POINTER_DOWN and ACTION_POINTER_UP.
	                        switch (event.getAction() & MotionEvent.ACTION_MASK)
	                        {
				
							case MotionEvent.ACTION_DOWN:
							mode = modeDrag;
							// Subtracting the kept offset makes later moves add to it. Example:
							// lastDragX 30 and a touch at x 100 give startX 70; moving to 150
							// gives dragX 80, which is 30 + 50.
							startX = event.getX() - lastDragX;
	                        startY = event.getY() - lastDragY;
	                        touchStart.set (event.getX(), event.getY());
							// touchDown is true only between ACTION_DOWN and the next other event,
							// because every other case sets it false.
							CalibrateInterface.touchDown = true;
							CalibrateInterface.followTouch = false;
							break;
						
							case MotionEvent.ACTION_POINTER_DOWN:
						
							mode = modeZoom;
							// The event always has at least two pointers here, which spacing
							// needs.
							startSpacing = spacing(event);
							CalibrateInterface.touchDown = false;
							CalibrateInterface.followTouch = false;
							break;
							case MotionEvent.ACTION_UP :
							mode = modeNone;					
							// Keeps the total offset for the next gesture; in the example above,
							// lifting at x 150 stores 80.
							lastDragX = event.getX() - startX;
							lastDragY = event.getY() - startY;
							CalibrateInterface.touchDown = false;
							CalibrateInterface.followTouch = false;
							break;
							case MotionEvent.ACTION_POINTER_UP:
							// Returns to one-finger dragging, and the offset is updated from
							// pointer 0's position.
							mode = modeDrag;
							lastDragX = event.getX() - startX;
							lastDragY = event.getY() - startY;
							CalibrateInterface.touchDown = false;
	                        CalibrateInterface.followTouch = false;
							break;
							case MotionEvent.ACTION_MOVE:
							dragX = event.getX() - startX;
	                        dragY = event.getY() - startY;
	                        // distance of the pointer from where the previous drag left the map
	                        double drag = Math.sqrt(Math.pow(event.getX() - (startX + lastDragX), 2.0) + Math.pow(event.getY() - (startY + lastDragY), 2.0));
	                        if (mode == modeZoom)
	                        {
								float newDist = spacing(event);
	                        }
	                           // Any movement at all turns on followTouch and records the finger
	                           // position.
	                           if (drag > 0)
	                           {
	                        	   CalibrateInterface.followTouch = true;
	                               touchX = event.getX(); touchY = event.getY();
	                               moved = true;
	                           }
	                           CalibrateInterface.touchDown =  false;
	                        break;
						}
	                        
	                        scaleDetector.onTouchEvent(event);
	                        // Redraws during drags and zooms but not after ACTION_UP, which sets
	                        // mode to modeNone.
	                        if ((mode == modeDrag && moved) || mode == modeZoom)
	                        {
	                            redraw = true;
	                            Log.d("debug", "REDRAW Marine Map Interface");
	                            mapInterface.postInvalidate();
	                        }
	                        return true;
	                   
	                    }
						catch(Exception e)
						{
							// Any exception from the handling above is logged and the event still
							// counts as handled.
							Log.d("Some error", "Error in the Map touch event");
						}
	                    return true;
						
	                }
	            });
	       
    }
	/**
	 * Multiplies the running zoom by each step's factor and clamps it. Example: 4 × 1.5 = 6
	 * becomes 5, and 1 × 0.8 = 0.8 becomes 1.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
	{
		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{		
			scaleFactor *= detector.getScaleFactor();
	        scaleFactor = Math.max(minScale, Math.min(scaleFactor, maxScale));	
			return true;	
		}
	}
	@Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
			// The home button closes the activity, and the item is still passed to the superclass
			// afterward.
			case android.R.id.home:
				finish();
				break;
		}
        return super.onOptionsItemSelected(item);   
    }
}
