/*
 * Saves the text edited in EditTextFile. onPreExecute reads the paths, the new name and the editor
 * content on the UI thread and shows a progress dialog. doInBackground chooses a file kind from
 * the name, stores the UTF-8 content in the static contentBytes, and calls
 * FileManager.performAction with that kind's code. onPostExecute dismisses the dialog, shows a
 * toast and may finish the host activity. The integer passed to execute is the result code.
 */
package app.instrument;

import agi.app.AGIActivity;
import agi.app.EditTextFile;
import agi.app.FileManager;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.agi.app.base.R;

public class SaveTextFileTask extends AsyncTask<Integer, Void, String>
{
	/**
	 * Static and public, so it holds the bytes of the last save across task instances.
	 */
	public static byte[] contentBytes;
	private static String fileName;
	private static String sourcePath;
	private static String targetPath;
	public static int resultCode;
	
	ProgressDialog progressDialog;
	String content;
	boolean success;
	
	boolean isCmdFile;
	boolean isCrsFile;
	boolean isStgFile;
	boolean isGpsFile;
	boolean isOtherFile;
	boolean isTxtFile;
	
	@Override
	protected String doInBackground(Integer... integers)
	{		
		try
		{
			// With no argument this index throws, which the catch turns into a failed save, and
			// resultCode keeps its previous value.
			resultCode = integers[0];
			
			// ".cmd.txt" is checked before ".txt", so command files are not treated as plain text.
			// For example, a name containing ".crslog" also matches ".crs".
			if (fileName.contains(".cmd.txt"))
				isCmdFile = true;
			else if (fileName.contains(".crs"))
				isCrsFile = true;
			else if (fileName.contains(".stg"))
				isStgFile = true;
			else if(fileName.contains(".gps"))
				isGpsFile = true;
			else if(fileName.contains(".txt"))
				isTxtFile = true;
			else
				isOtherFile = true;
			
			// The first argument is the kind code: 0 cmd, 1 crs, 2 stg, 3 gps, 4 other and 6 txt.
			// Each kind except stg is called with 0 and the source path, then with 1 and the
			// target path; stg is called only with 1.
			if (isCmdFile)
			{
				contentBytes = content.getBytes("UTF-8");
				FileManager.performAction(0, 0, sourcePath);
				FileManager.performAction(0, 1, targetPath);
			}
			else if (isCrsFile)
			{
				contentBytes = content.getBytes("UTF-8");
				FileManager.performAction(1, 0, sourcePath);
				FileManager.performAction(1, 1, targetPath);
			}
			else if (isStgFile)
			{
				contentBytes = content.getBytes("UTF-8");
				FileManager.performAction(2, 1, targetPath);
			}
			else if(isGpsFile)
			{
				contentBytes = content.getBytes("UTF-8");
				FileManager.performAction(3, 0, sourcePath);
				FileManager.performAction(3, 1, targetPath);
			}
			else if(isOtherFile)
			{
				contentBytes = content.getBytes("UTF-8");
				FileManager.performAction(4, 0, sourcePath);
				FileManager.performAction(4, 1, targetPath);
			}
			else if(isTxtFile)
			{
				contentBytes = content.getBytes("UTF-8");
				FileManager.performAction(6, 0, sourcePath);
				FileManager.performAction(6, 1, targetPath);
			}
			success = true;
		}
		catch(Exception e)
		{
			Log.d("error", "Error from SaveEditedTextFile");
			success = false;
		}
		return null;
	}

	@Override
    protected void onPostExecute(String dummy)
    {
		progressDialog.dismiss();
		
		String message = null;
		if (success)
			message = AGIActivity.appContext2.getString(R.string.edit_save_success);
		else
			message = AGIActivity.appContext2.getString(R.string.edit_save_nosuccess);
		
		Toast.makeText(AGIActivity.appContext2, message, Toast.LENGTH_SHORT).show();
		
		// Codes 0 and 1 finish the editor with that result; any other code leaves it open.
		switch(resultCode)
		{
			case 0:
				EditTextFile.hostActivity.setResult(0);
				EditTextFile.hostActivity.finish();
				break;
				
			case 1:
				EditTextFile.hostActivity.setResult(1);
				EditTextFile.hostActivity.finish();
				break;
		}
    }
	
	@Override
    protected void onPreExecute()
    {
		success = false;
		fileName = EditTextFile.fileExtension;
		
		sourcePath = EditTextFile.saveName;
		// For "/dir/a.cmd.txt", savePath is "/dir/" and temp is "a.cmd.txt". sourceFileSub is "a",
		// because it is cut at the first '.' (char 46).
		String savePath = sourcePath.substring(0, sourcePath.lastIndexOf('/') + 1);
		int arraySize = sourcePath.length();
		String temp = sourcePath.substring(savePath.length(), arraySize);
		String sourceFileSub = temp.substring(0, temp.indexOf(46));
		targetPath = savePath + EditTextFile.filenameEdit.getText().toString().trim();
		content = EditTextFile.editor.getText().toString().trim();
		
		String targetFileSub = EditTextFile.filenameEdit.getText().toString().trim();
		// The new name is cut at its first dot when it has one, so "b.cmd.txt" becomes "b".
		int dotIndex = targetFileSub.indexOf(46);
		if (dotIndex >= 0)
			targetFileSub = targetFileSub.substring(0, dotIndex);
		
		// replace the old file name after the first '=' with the new one
		int eqIndex = content.indexOf('=');
		// Only the first '=' is checked, and the name is replaced only when the old base name
		// follows it directly. For example, "name=a,x" becomes "name=b,x".
		if (eqIndex >= 0 && content.startsWith(sourceFileSub, eqIndex + 1))
		{
			String preName = content.substring(0, eqIndex + 1);
			String postName = content.substring(eqIndex + 1 + sourceFileSub.length(), content.length());
			
			content = preName + targetFileSub+postName;
		}
		
		progressDialog = ProgressDialog.show(EditTextFile.hostActivity, EditTextFile.hostActivity.getString(R.string.saving),
				EditTextFile.hostActivity.getString(R.string.wait));
		
		// All kinds start unset, so doInBackground sets exactly one of them.
		isCmdFile = false;
		isCrsFile = false;
		isStgFile = false;
		isGpsFile = false;
		isOtherFile = false;
		isTxtFile = false;
    }
}
