package agi.app;

import app.device.FileUtils;
import app.device.GpsUtils;

import app.logging.Logger;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.agi.app.base.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shares the files chosen in FileSelector: extra FILE_SELECTOR_FILES holds the file names,
 * FILE_SELECTOR_SELECTED_FILES the positions of the chosen ones in that list. Each file is looked
 * up in the app's folders and attached through the FileProvider to an e-mail (ACTION_SEND_MULTIPLE)
 * the user completes in the mail app of his choice.
 */
public class Email extends Activity {

    /** The folders FileSelector lists, besides the per-user folders under Users. */
    private static final String[] FOLDERS = {"CmdFiles", "StgFiles", "ZipFiles", "GpsFiles", "DepFiles", "PoiFiles", "Maps"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank);

        ArrayList<String> names = getIntent().getStringArrayListExtra("FILE_SELECTOR_FILES");
        ArrayList<Integer> selected = getIntent().getIntegerArrayListExtra("FILE_SELECTOR_SELECTED_FILES");

        ArrayList<Uri> uris = new ArrayList<>();
        if (names != null && selected != null) {
            for (Integer id : selected) {
                if (id == null || id < 0 || id >= names.size()) {
                    continue;
                }
                File file = findFile(names.get(id));
                if (file == null) {
                    Logger.debug("Email: %s not found", names.get(id));
                    continue;
                }
                try {
                    uris.add(FileProvider.getUriForFile(getApplicationContext(), GpsUtils.getContentProviderAuthority(), file));
                } catch (Exception e) {
                    Logger.error(e);
                }
            }
        }

        if (uris.isEmpty()) {
            Toast.makeText(this, getString(R.string.no_email_files), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("text/plain");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(Intent.createChooser(intent, null));
        } catch (Exception e) {
            Logger.error(e);
            Toast.makeText(this, getString(R.string.emailAlert), Toast.LENGTH_LONG).show();
        }
        finish();
    }

    /** The file of that name in one of the app's folders, or in a user folder under Users. */
    private static File findFile(String name) {
        File root = FileUtils.getExternalFilesRoot();
        for (String folder : FOLDERS) {
            File file = new File(new File(root, folder), name);
            if (file.isFile()) {
                return file;
            }
        }
        File[] users = new File(root, "Users").listFiles();
        if (users != null) {
            for (File user : users) {
                File file = user.isDirectory() ? new File(user, name) : user;
                if (file.isFile() && file.getName().equals(name)) {
                    return file;
                }
            }
        }
        return null;
    }
}
