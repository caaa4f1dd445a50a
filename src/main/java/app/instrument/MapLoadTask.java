/*
 * Loads the map image named by CalibrateMaps.selectedMap from the Maps folder under the external
 * files root on a background thread. It then posts to the UI thread to show the image and set the
 * ready flags; the name "blank" only clears CalibrateMaps.mapReady.
 */
package app.instrument;

import agi.app.CalibrateMaps;

import app.device.FileUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;

public class MapLoadTask extends AsyncTask <Integer, String, Integer>
{
    File mapFile;
    public static Bitmap mapBitmap;
    /**
     * Reset before each run and set only inside the UI-thread runnable, after the image view has
     * received the bitmap.
     */
    public static boolean loaded;

    @Override
    protected  void onPreExecute()
    {
        loaded = false;
    }



    @Override
    protected Integer doInBackground(Integer... integers)
    {
        if (CalibrateMaps.selectedMap.compareTo("blank") != 0)
        {
            File root =  FileUtils.getExternalFilesRoot();
            File dir = new File(root,"Maps");
            // Creates the Maps folder if it is missing, so that later map files have a fixed
            // location.
            dir.mkdirs();
            mapFile = new File(dir, CalibrateMaps.selectedMap);
            // BitmapFactory.decodeFile returns null when the file cannot be decoded.
            mapBitmap = BitmapFactory.decodeFile(mapFile.toString()); // file maps to a bitmap
            CalibrateMaps.activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    /* set the image into the imageView */
                    CalibrateMaps.mapImage.setImageBitmap(mapBitmap);
                    mapBitmap = Bitmap.createBitmap(mapBitmap);
                    loaded = true;
                    CalibrateMaps.mapReady = true;
                }
            });
        }
        else
        {
            CalibrateMaps.activity.runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    CalibrateMaps.mapReady = false;
                }
            });

        }
        // The result is always null; completion is signalled through loaded and
        // CalibrateMaps.mapReady instead.
        return null;
    }
}
