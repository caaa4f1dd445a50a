package agi.app;

import app.instrument.SaveTextFileTask;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import text.StringUtils2;

import com.agi.app.base.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * EditTextFile: Activity for viewing and editing text files.
 * 
 */
public class EditTextFile extends Activity implements View.OnClickListener 
{
	// File type flags.
	static boolean isStg;
	static boolean isCrs;
	static boolean isCmd;
	static boolean isGps;
	static boolean isPoi;
	static boolean isTxt;
	static boolean isCrslog;
	static boolean isMap;
	static boolean unsupported;
	static boolean isPng;
	static boolean isJpg;
	static boolean isJpeg;
	
	/**
	 * These fields are static, so they persist between launches of this activity until
	 * overwritten.
	 */
	public static File            loadedFile;
	public static Activity        hostActivity;	  // Reference to this Activity instance. 
	public static Bitmap          mapBitmap;	      // Bitmap shown in the marine map view.
	public static EditText        editor;           // The edit text surface.
	private static HorizontalScrollView horizontalScroller;
	private static ScrollView verticalScroller;     // Scroll view for vertical scrolling.
    public static String          filePath;		  // Full path to the currently loaded file.
    public static String          saveName;		  // Filename to save the file as.
	public static String          fileExtension;	  // Loaded file's extension.
	public static String          fileName;		  // Loaded file's path without its leading part.
	public static String          baseName;		  // Loaded file's name and extension.
	public static EditText 		  filenameEdit;	  // Filename field shown in the save dialog.
	private static boolean 		  saved;          // True once a save has been started.
	// Dialogs.
	AlertDialog   			      errorDialog;	    // Shown when the file can not be loaded.
	AlertDialog                   closeDialog;      // Prompts user to save before closing.
	AlertDialog                   deleteDialog;     // Prompts user to confirm file deletion.
	AlertDialog	                  saveDialog;	   // Asks for the name to save the file under.
	AlertDialog                   notSupportedDialog;

	// Inflater for the filename field view.
	LayoutInflater		          layoutInflater;
	
	View	                      filenameView;     // References the text_editor_filename_field
	                                                // view in text_editor_filename_field.xml	
	// Bottom buttons.
	ImageButton                   exitButton;       // Return to previous activity.
	ImageButton					  saveButton;       // Save file.
	ImageButton					  deleteButton;	    // Delete file.
	ImageButton                   forwardButton;    // Scroll down from text_editor.xml.
	ImageButton				      previousButton;   // Scroll up from text_editor.xml.
	
	// Custom progress dialog. Shown while file is loading.
    static ProgressDialog         progressDialog;
    
    // Loaded file's string contents. A StringBuilder is used for efficiency. 
    static StringBuilder          contents;

	/**
	 * Handles the bottom buttons. Save, Exit and Delete each open a dialog. Previous and Forward
	 * jump to the top or bottom of the vertical scroller.
	 */
	public void onClick(View view) 
	{
		switch (view.getId()) 
		{
			case R.id.save:
				runOnUiThread(new Runnable() 
				{	public void run() 
					{
						// The EditText filenameEdit variable is used to display the file name. First,
						// the filenameEdit EditText will be defined as the filenameView created in
						// onCreate(). Next, its text is set to the loaded file's name (a copy name for
						// .stg files). Then the setView() method for AlertDialog saveDialog is called,
						// declaring filenameEdit as the view. Finally, the dialog can be shown.		
						
                        saveDialog.setTitle(getString(R.string.save_file));
						// All save dialogs share this single filenameView, so each handler
						// overwrites the text the previous one left.
						filenameEdit = (EditText) filenameView;
						
						if (isStg == true)
						{
							// isStg means baseName ends with ".stg", so decimal is never -1.
							// Example: "route.stg" becomes "route(copy).stg".
							int decimal = baseName.lastIndexOf(".stg");
							String name = baseName.substring(0,decimal);
							String copy = "(copy)";
							String append = (name.concat(copy)).concat(".stg");
							filenameEdit.setText(append);
						}
						
						else
						{
							filenameEdit.setText(baseName);
						}
					    
					    saveDialog.setView(filenameEdit);
						saveDialog.setIcon(R.drawable.icon);
						saveDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.save), new DialogInterface.OnClickListener()
						{	public void onClick(DialogInterface dialog, int id)
							{
			                    // Set the filename to ensure overwriting existing file with same name.
								saveName = filePath;
								// Once set, Exit, Back and Home all finish without showing
								// closeDialog again. onCreate resets it.
								saved = true;
								
								// Execute a new SaveTextFileTask. This method gets called multiple times,
								// so a new task must be created each time.
								SaveTextFileTask run = new SaveTextFileTask();
								run.execute(1);
								saveDialog.dismiss();
							}
						});
						
						saveDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener()
						{	public void onClick(DialogInterface dialog, int id)
							{	
													
								saveDialog.dismiss();
								
							}
						});
						
						saveDialog.show();
						
					}
                });

			break;
			
			case R.id.exit:
					
				
				// Check the boolean field 'saved' to determine if a save was already
				// started. A new SaveTextFileTask is executed with parameter 1 to
				// indicate the save is made by clicking the Exit button. When the
				// Save button is selected from the closeDialog window, the saveDialog 
				// is used for providing feedback to the user and selecting the file's
				// name.
			
				if(saved != true)
				{
					// onClick already runs on the UI thread, so this runnable runs at once.
					runOnUiThread(new Runnable() 
					{   public void run() 
						{					
							closeDialog.setTitle(getString(R.string.close_editor));
							closeDialog.setMessage(getString(R.string.close_editor_message));
							closeDialog.setIcon(R.drawable.icon);
							// closeDialog is reused. Each setButton call replaces the listener
							// from an earlier click. BUTTON1, BUTTON2 and BUTTON3 are the
							// positive, negative and neutral slots.
							closeDialog.setButton(AlertDialog.BUTTON1, getString(R.string.exit), new DialogInterface.OnClickListener() 
							{    
								public void onClick(DialogInterface dialog, int id) 
						        {
									// The Exit button finishes with result 1. Back, Home, delete
									// and load errors all use 0.
									setResult(1);
						        	finish();
						       }
							});
							
							closeDialog.setButton(AlertDialog.BUTTON3, getString(R.string.cancel), new DialogInterface.OnClickListener() 
							{  
								public void onClick(DialogInterface dialog, int id) 
						        {
									// Do nothing here. 					
						        }
							});
							
							closeDialog.setButton(AlertDialog.BUTTON2, getString(R.string.save), new DialogInterface.OnClickListener() 
							{   
								public void onClick(DialogInterface dialog, int id) 
						        {
									saveDialog.setTitle(getString(R.string.close_editor));
									EditText input = (EditText) filenameView;
									input.setText(baseName);
									saveDialog.setView(input);
									saveDialog.setMessage(getString(R.string.close_editor_message));
									saveDialog.setIcon(R.drawable.icon);
									saveDialog.setButton(AlertDialog.BUTTON1, getString(R.string.save), new DialogInterface.OnClickListener() 
									{    
										@Override
										public void onClick(DialogInterface dialog, int id)
										{
											String name;

											// With an empty field, the name is taken from filePath
											// between its first '/' and its first '.'. Example:
											// "/sdcard/a.txt" gives "sdcard/a". If filePath has no
											// '.' after its first '/', substring throws.
											if(input.getText().toString().compareTo("") == 0){                    
											    int beginIndex = filePath.indexOf('/');
											    int endIndex = filePath.indexOf('.');
												name = filePath.substring(beginIndex+1, endIndex);
											}
											else{
												name = input.getText().toString().trim();
											}  
											saveName = name;
											saved = true;
											
											// Execute a new SaveTextFileTask. This method gets called multiple times,
											// so a new task must be created each time.
											SaveTextFileTask run = new SaveTextFileTask();
											run.execute(1);
											saveDialog.dismiss();
										}
									});
									
									saveDialog.setButton(AlertDialog.BUTTON2, getString(R.string.cancel), new DialogInterface.OnClickListener() 
									{    
										@Override
										public void onClick(DialogInterface dialog, int id)
										{
											saveDialog.dismiss();
										}
									});
									
									saveDialog.show();
						        }					
							});
							
							closeDialog.show();
						}
					});
				}
				else
				{
					setResult(1);
		        	finish();
				}
			
			break;

			case R.id.delete:
				
				// Show a simple confirm/cancel pop-up asking User if they are sure
				// they want to delete the currently loaded file. Then perform the
				// delete action, show a toast notification, set the activity result
				// to 0 and call finish() to close the EditTextFile activity.
				
				// Toast shown once the file is deleted.
				final Toast toast = Toast.makeText(this, (baseName + " " + getString(R.string.file_deleted)), Toast.LENGTH_SHORT);
				runOnUiThread(new Runnable() 
				{   public void run() 
					{					
						deleteDialog.setTitle(getString(R.string.delete_editor));
						deleteDialog.setMessage(getString(R.string.delete_editor_message));
						deleteDialog.setIcon(R.drawable.icon);
						deleteDialog.setButton(AlertDialog.BUTTON1, getString(R.string.delete), new DialogInterface.OnClickListener() 
						{   
							@Override
							public void onClick(DialogInterface dialog, int id)
							{
								// The order of these branches decides the code passed. Any file
								// not matched above that is not a map, such as .crslog, .png or
								// .jpg, takes the 0x06 branch. Only a .map file that is not also
								// .txt reaches 0x08.
								if (isCmd == true)
								{
									FileManager.performAction(0x0, 0, filePath);
								}
								else if (isCrs == true)
								{
									FileManager.performAction(0x01, 0, filePath);
								}
								else if (isStg == true)
								{
									FileManager.performAction(0x02, 0, filePath);
								}
								else if (isGps == true)
								{
									FileManager.performAction(0x03, 0, filePath);
								}
								else if (isPoi == true)
								{
									FileManager.performAction(0x04, 0, filePath);
								}
								else if (isTxt == true || isMap != true)
								{
									FileManager.performAction(0x06, 0, filePath);
								}
								else
								{
									FileManager.performAction(0x08, 0, filePath);
								}
								toast.show();
								// The result and finish follow performAction whatever it did.
								// Nothing in this handler checks an outcome.
								setResult(0);
								finish();
							}
					    });
						
						deleteDialog.setButton(AlertDialog.BUTTON2, getString(R.string.cancel), new DialogInterface.OnClickListener() 
						{   public void onClick(DialogInterface dialog, int id) 
					        {
								// Do nothing here. 					
					        }
					    });
						
						deleteDialog.show();
					}
				});
			break;
						
			case R.id.previous:

				verticalScroller.fullScroll(ScrollView.FOCUS_UP);
			
			break;
			
			case R.id.forward:
				
				verticalScroller.fullScroll(ScrollView.FOCUS_DOWN);	

			break;
		}
	}

	/**
	 * Binds the views and buttons, resets saved, prepares the reused dialogs and starts loading
	 * the file named in the "file" extra.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text_editor);
		
        // Set the Activity title to either the full title or the app name, depending
        // on whether or not the app has been registered by the user.
        
        if(Registration.preferences.getBoolean("activated", false) == true)
        {
        	setTitle(Registration.appName);
        }
        else
        {
        	setTitle(Registration.fullTitle);
        }
		
        hostActivity = this;
		editor = (EditText) findViewById(R.id.editor);
		editor.setBackgroundColor(Color.TRANSPARENT);
		editor.setTextColor(Color.BLACK);
		
		horizontalScroller = (HorizontalScrollView) findViewById(R.id.texteditor_hScroller);
		horizontalScroller.setScrollbarFadingEnabled(false);
		
		verticalScroller = (ScrollView) findViewById(R.id.texteditor_vScroller);
		verticalScroller.setScrollbarFadingEnabled(false);
		
		exitButton = (ImageButton) findViewById(R.id.exit);
		exitButton.setOnClickListener(this);
		saveButton = (ImageButton) findViewById(R.id.save);
		saveButton.setOnClickListener(this);
		deleteButton = (ImageButton) findViewById(R.id.delete);
		deleteButton.setOnClickListener(this);
		forwardButton = (ImageButton) findViewById(R.id.forward);
		forwardButton.setOnClickListener(this);
		previousButton = (ImageButton) findViewById(R.id.previous);
		previousButton.setOnClickListener(this);
		
		// Set this flag as false.
		saved = false;
		
		// Instantiate layoutInflater.
		layoutInflater = EditTextFile.this.getLayoutInflater();
		
		// Point filenameView to the inflated view built in text_editor_filename_field.xml
		filenameView = layoutInflater.inflate(R.layout.text_editor_filename_field, null);
		     
	    Bundle extras = getIntent().getExtras(); 
        // Without extras, filePath keeps the static value from an earlier launch. onPreExecute
        // reads it without a null check.
        if(extras != null)
        {
        	filePath = extras.getString("file"); 	
        }
        
        // Set the Dialogs. The progressDialog is instantiated in onPreExecute() but
		// all other Dialogs are done here. The delete and save dialogs are set to
		// cancelable = false so the user must select the option they want to execute
		// and can't accidentally dismiss the dialog by pressing the back key.
		errorDialog = new AlertDialog.Builder(EditTextFile.this).create();
		closeDialog = new AlertDialog.Builder(EditTextFile.this).create();
		deleteDialog = new AlertDialog.Builder(EditTextFile.this).create();
		deleteDialog.setCancelable(false);
		saveDialog = new AlertDialog.Builder(EditTextFile.this).create();
		saveDialog.setCancelable(false);
        // Start the loading process.	
        LoadFileTask loader = new LoadFileTask();
        loader.execute();	
	}
	
    /**
     * onPreExecute works out the file type from the name and shows the progress dialog.
     * doInBackground reads text files line by line. onPostExecute shows the text, the image or the
     * unsupported notice.
     */
    protected class LoadFileTask extends AsyncTask<String, Integer, String> 
    {
    	@Override
        protected String doInBackground(String... params) 
    	{
			// If the file is a supported text file, proceed with loading. Image files
			// only get their File set; onPostExecute() handles the rest.
			if(unsupported != true && (isCmd == true || isStg == true || isCrslog == true || isCrs == true || isGps == true || isPoi == true || isTxt == true || isMap == true))
			{
				loadedFile = new File(filePath);		 
				contents = new StringBuilder();
				BufferedReader in = null;
			
		         try 
		         {
		            in = new BufferedReader(new FileReader(loadedFile));
		            String line;
		            
		            long fileSize = loadedFile.length();
		            
		            long weight;
		            
		            // The size tier sets the scale of the progress value: under 1000 bytes uses
		            // 100, under 10000 uses 1000, and so on up to 1000000 for files of a megabyte
		            // or more.
		            if(fileSize < 1000)
		            	weight = 100;
		            else if(fileSize < 10000)
		            	weight = 1000;
		            else if(fileSize < 100000)
		            	weight = 10000;
		            else if(fileSize < 1000000)
		            	weight = 100000;
		            else
		            	weight = 1000000;
		            
		            long lineCounter = 0;
		            
		            while(((line = in.readLine()) != null ))
		            {
		            	lineCounter++;
		            	// The progress value counts lines read, scaled by a size tier, not bytes.
		            	// Example: a 5000-byte file takes weight 1000, so after 50 lines it
		            	// reports 50 * 1000 / 5000 = 10. An empty file never enters this loop, so
		            	// a fileSize of 0 is never divided by.
		            	publishProgress((int)((lineCounter*weight)/fileSize));	
		                contents.append(line);
		                contents.append('\n'); 	
		            }
		         } 
		         
		         // If there is an exception, do this here. 
		         catch (IOException e) 
		         {
		        	 
		        	 // Create pop-up informing user that the file can not be loaded. The
		        	 // activity result will be set to 0 and the activity closed.
		        	 runOnUiThread(new Runnable() 
		        	 {   public void run() 
		        		 {					
		        			 errorDialog.setTitle(getString(R.string.alert));
		        			 errorDialog.setMessage(getString(R.string.exitViewer));
		        			 errorDialog.setIcon(R.drawable.icon);
		        			 errorDialog.setButton(AlertDialog.BUTTON1, getString(R.string.ok), new DialogInterface.OnClickListener() 
		        			 {   public void onClick(DialogInterface dialog, int id) 
		        				 {
		        					 setResult(0);
		        					 finish();
		        				 }
		        			 });
		        			 errorDialog.show();
		        		 }
		        	 });
		         }
		         finally
		         {
		        	 if (in != null)
		        	 {
		        		 try { in.close(); } catch (IOException e) { }
		        	 }
		         }
			}
			else if (unsupported != true && (isPng == true || isJpg == true || isJpeg == true))
			{
				loadedFile = new File(filePath);
				// Do nothing else here, handled in onPostExecute.
			}
         		return null;
        }
         
        
    	@Override
        protected void onPostExecute(String result)
    	{	
    		// progressDialog is created in onPreExecute, which always runs before this, so it is
    		// never null here.
    		progressDialog.dismiss();
    		
    		if(unsupported != true && (isCmd == true || isStg == true || isCrslog == true || isCrs == true))
    		{
    			// The two branches set the same text. Together they cover every text flag.
    			editor.setText(contents);
    		}
    		else if (unsupported != true && (isGps == true || isPoi == true || isTxt == true || isMap == true))
    		{
    			editor.setText(contents);
    		}
    		
    		// If the file is not a supported text file, instead of a pop-up similar to errorDialog, this notifies the
    		// user that this is not a supported file type.
    		if(unsupported == true)
    		{
    			 // This dialog is built here rather than in onCreate, because it is only needed
    			 // for an unsupported file.
    			 notSupportedDialog = new AlertDialog.Builder(EditTextFile.this).create();
    			 notSupportedDialog.setTitle(getString(R.string.notSupported_alert_title));
    			 notSupportedDialog.setMessage(getString(R.string.notSupported_alert_message));
    			 notSupportedDialog.setIcon(R.drawable.icon);
    			 notSupportedDialog.setButton(AlertDialog.BUTTON1, getString(R.string.ok), new DialogInterface.OnClickListener() 
    			 {   
    				public void onClick(DialogInterface dialog, int id) 
    				{
    					setResult(0);
    					finish();
    				}
    		     });
    			 notSupportedDialog.show();
    		}
    		
    		else if (unsupported != true && (isPng == true || isJpg == true || isJpeg == true))
    		{
    			// Set contentView to marine_map.xml.
    			setContentView(R.layout.marine_map);
    			// decodeFile returns null for data it cannot decode, and setImageBitmap(null) then
    			// leaves the view empty.
    			mapBitmap = BitmapFactory.decodeFile(loadedFile.getAbsolutePath());
    			ImageView map = (ImageView)findViewById(R.id.loaded_map);
    			map.setImageBitmap(mapBitmap);
    		}
    	}
    	
    	@Override
        protected void onProgressUpdate(Integer... values) 
    	{
        	super.onProgressUpdate(values);
        	progressDialog.setProgress(values[0]);
        }
    	
    	@Override
     	protected void onPreExecute() 
    	{    
    	         // The flags are static and keep their values from any earlier load. They must be
    	         // cleared here, before the extension checks below and before doInBackground reads
    	         // them.
    	         isCmd = false;
    	         isCrs = false;
    	         isStg = false;
    	         isGps = false;
    	         isPoi = false;
    	         isCrslog = false;
    	         isTxt = false;
    	         unsupported = false;
    	         isMap = false;
    	         isPng = false;
    	         isJpg = false;
    	         isJpeg = false;
    	        // Parse the file's name from its path.
    	        int fileLengthStart = filePath.indexOf("/");
    	        int fileLengthEnd =  filePath.lastIndexOf("/");
    	        fileName = filePath.substring(fileLengthStart+1);
    		    baseName = filePath.substring(fileLengthEnd+1, filePath.length());
    		    
    		    // Display a progress dialog. Sets cancelable to false so the user must wait for
    		    // the file to finish loading.
    		    progressDialog = new ProgressDialog(EditTextFile.this);
    		    progressDialog.setMessage(getString(R.string.loading) + " " + fileName + " " + getString(R.string.wait));
    		    progressDialog.setIndeterminate(false);
    		    progressDialog.setMax(100);
    		    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    		    progressDialog.setCancelable(false);
    		    progressDialog.show();
    		    	    
    		    // The dot is searched in fileName, which still holds the directories. A dot in a
    		    // directory name makes this -1 test fail. A name matching none of the suffixes
    		    // below gets no flag, so nothing is loaded or shown for it.
    		    int dot = fileName.lastIndexOf('.');
    					    
    			if (dot == -1)
    			{	
    				// A file without an extension is not supported.
    		        unsupported = true;
    			}
    			
    			// If the dot position is anything other than -1, the extension
    			// is used to discriminate between supported and unsupported file types.
    			else 
    			{
    				fileExtension = fileName.substring(dot, fileName.length());
    				// ".cmd.txt" is tested before ".txt", so a name like "a.cmd.txt" is flagged as
    				// cmd, not txt. Only the first matching suffix sets a flag.
    				if (StringUtils2.endsWith(fileName,".cmd.txt") || StringUtils2.endsWith(fileName,".cmd"))
    				{
    					isCmd = true;
    				}
    				else if (StringUtils2.endsWith(fileName, ".stg"))
    				{
    					isStg = true;
    				}
    				else if (StringUtils2.endsWith(fileName, ".crslog"))
    				{
    					isCrslog = true;
    				}
    				else if (StringUtils2.endsWith(fileName, ".crs"))
    				{
    					isCrs = true;
    				}
    				else if (StringUtils2.endsWith(fileName, ".gps"))
    				{
    					isGps = true;
    				}
    				else if (StringUtils2.endsWith(fileName, ".txt"))
    				{
    					isTxt = true;
    				}
    				else if (StringUtils2.endsWith(fileName, ".poi"))
    				{
    					isPoi = true;
    				}
    				else if (StringUtils2.endsWith(fileName, ".png"))
    				{
    					isPng = true;
    				}
    				else if (StringUtils2.endsWith(fileName, ".jpg"))
    				{
    					isJpg = true;
    				}
    				else if (StringUtils2.endsWith(fileName, ".jpeg"))
    				{
    					isJpeg = true;
    				}
    				else if (StringUtils2.endsWith(fileName, ".map"))
    				{
    					isMap = true;
    				}
    				
    				// This test is separate from the chain above. Names ending in these suffixes
    				// match none of the flags there, so they end up with unsupported set and
    				// nothing else.
    				if (StringUtils2.endsWith(fileName, ".bin") || StringUtils2.endsWith(fileName, ".apk") || StringUtils2.endsWith(fileName, ".zip")
    						|| StringUtils2.endsWith(fileName, ".agi"))
    				{
    					unsupported = true;
    				}
    			}
    	}	
	}
	
	/**
	 * Back asks whether to save unless a save has already started. Any other key goes to the
	 * default handling.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent msg)
	{   
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
			// Check the boolean field 'saved' to determine if a save was already
			// started. A new SaveTextFileTask is executed with parameter 0 to
			// indicate the save is made by pressing the Back key. When the
			// Save button is selected from the closeDialog window, the saveDialog 
			// is used for providing feedback to the user and selecting the file's
			// name.
		
			if(saved != true)
			{
				runOnUiThread(new Runnable() 
				{   public void run() 
					{					
						closeDialog.setTitle(getString(R.string.close_editor));
						closeDialog.setMessage(getString(R.string.close_editor_message));
						closeDialog.setIcon(R.drawable.icon);
						closeDialog.setButton(AlertDialog.BUTTON1, getString(R.string.exit), new DialogInterface.OnClickListener() 
						{    
							public void onClick(DialogInterface dialog, int id) 
					        {
								setResult(0);
					        	finish();
					       }
						});
						
						closeDialog.setButton(AlertDialog.BUTTON3, getString(R.string.cancel), new DialogInterface.OnClickListener() 
						{  
							public void onClick(DialogInterface dialog, int id) 
					        {
								// Do nothing here. 					
					        }
						});
						
						closeDialog.setButton(AlertDialog.BUTTON2, getString(R.string.save), new DialogInterface.OnClickListener() 
						{   
							public void onClick(DialogInterface dialog, int id) 
					        {
								saveDialog.setTitle(getString(R.string.close_editor));
								EditText input = (EditText) filenameView;
								input.setText(baseName);
								saveDialog.setView(input);
								saveDialog.setMessage(getString(R.string.close_editor_message));
								saveDialog.setIcon(R.drawable.icon);
								saveDialog.setButton(AlertDialog.BUTTON1, getString(R.string.save), new DialogInterface.OnClickListener() 
								{    
									@Override
									public void onClick(DialogInterface dialog, int id)
									{
										String name;

										// Same fallback as in the Exit handler: "/sdcard/a.txt"
										// gives "sdcard/a". A filePath with no '.' after its first
										// '/' makes substring throw.
										if(input.getText().toString().compareTo("") == 0){                    
										    int beginIndex = filePath.indexOf('/');
										    int endIndex = filePath.indexOf('.');
											name = filePath.substring(beginIndex+1, endIndex);
										}
										else{
											name = input.getText().toString().trim();
										}  
										saveName = name;
										saved = true;
										
										// Execute a new SaveTextFileTask. This method gets called multiple times,
										// so a new task must be created each time.
										SaveTextFileTask run = new SaveTextFileTask();
										run.execute(0);
										saveDialog.dismiss();
									}

								});
								
								saveDialog.setButton(AlertDialog.BUTTON2, getString(R.string.cancel), new DialogInterface.OnClickListener() 
								{    
									@Override
									public void onClick(DialogInterface dialog, int id)
									{
										saveDialog.dismiss();
									}

								});
								
								saveDialog.show();
					        }					
						});
						
						closeDialog.show();
					}
				});
			}
			else
			{
				setResult(0);
	        	finish();
			}
			// Returning true consumes the Back key, so the activity stays open while closeDialog
			// waits for a choice.
			return true;
        }
        
        else
        {
			// Prevent over-riding of keys unchanged by text editor.
			return super.onKeyDown(keyCode, msg);
        }
	}
	
	/**
	 * Handles the action bar home item the same way as the Back key. Other items go to the default
	 * handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// The action bar's home button behaves like the Back key, including the result code 0 and
		// the save code 0.
		if(item.getItemId() == android.R.id.home)
		{
			if(saved != true)
			{
				runOnUiThread(new Runnable() 
				{   public void run() 
					{					
						closeDialog.setTitle(getString(R.string.close_editor));
						closeDialog.setMessage(getString(R.string.close_editor_message));
						closeDialog.setIcon(R.drawable.icon);
						closeDialog.setButton(AlertDialog.BUTTON1, getString(R.string.exit), new DialogInterface.OnClickListener() 
						{    
							public void onClick(DialogInterface dialog, int id) 
					        {
					     	
								setResult(0);
					        	finish();
					       }
						});
						
						closeDialog.setButton(AlertDialog.BUTTON3, getString(R.string.cancel), new DialogInterface.OnClickListener() 
						{  
							public void onClick(DialogInterface dialog, int id) 
					        {
								// Do nothing here. 					
					        }
						});
						
						closeDialog.setButton(AlertDialog.BUTTON2, getString(R.string.save), new DialogInterface.OnClickListener() 
						{   
							public void onClick(DialogInterface dialog, int id) 
					        {
								saveDialog.setTitle(getString(R.string.close_editor));
								EditText input = (EditText) filenameView;
								input.setText(baseName);
								saveDialog.setView(input);
								saveDialog.setMessage(getString(R.string.close_editor_message));
								saveDialog.setIcon(R.drawable.icon);
								saveDialog.setButton(AlertDialog.BUTTON1, getString(R.string.save), new DialogInterface.OnClickListener() 
								{    
									@Override
									public void onClick(DialogInterface dialog, int id)
									{
										String name;

										// Same fallback as in the Exit handler: "/sdcard/a.txt"
										// gives "sdcard/a". A filePath with no '.' after its first
										// '/' makes substring throw.
										if(input.getText().toString().compareTo("") == 0){                    
										    int beginIndex = filePath.indexOf('/');
										    int endIndex = filePath.indexOf('.');
											name = filePath.substring(beginIndex+1, endIndex);
										}
										else{
											name = input.getText().toString().trim();
										}  
										saveName = name;
										saved = true;
										
										// Execute a new SaveTextFileTask. This method gets called multiple times,
										// so a new task must be created each time.
										SaveTextFileTask run = new SaveTextFileTask();
										run.execute(0);
										saveDialog.dismiss();
									}

								});
								
								saveDialog.setButton(AlertDialog.BUTTON2, getString(R.string.cancel), new DialogInterface.OnClickListener() 
								{    
									@Override
									public void onClick(DialogInterface dialog, int id)
									{
										saveDialog.dismiss();
									}

								});
								
								saveDialog.show();
					        }					
						});
						
						closeDialog.show();
					}
				});
			}
			else
			{
				setResult(0);
	        	finish();
			}
			
			return true;	
		}
		
		return super.onOptionsItemSelected(item);
	}
}
