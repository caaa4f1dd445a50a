/*
 * Builds a dialog that asks for a file name, prefilled with a default, and reports the outcome to
 * the host activity. newInstance stores the tag, title, default name and select-all choice in the
 * fragment arguments, and onCreateDialog reads them back to build an AlertDialog around a
 * single-line EditText. OK passes the typed text with the tag to the activity. Cancel, or a cancel
 * without a button through onCancel, reports cancellation with the same tag.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks for a file name, offering a default. The host activity implements SurveyFilenameListener
 * and gets the entered name, or the cancellation, together with the dialog tag.
 */
public class SurveyFilenameDialog extends DialogFragment {

    protected EditText filenameEdit;

    /**
     * selectAll selects the offered name, so typing replaces it.
     */
    public static SurveyFilenameDialog newInstance(String dialogTag, String title, String defaultName, boolean selectAll) {
        SurveyFilenameDialog dialog = new SurveyFilenameDialog();
        // Values kept in the arguments Bundle are restored when the fragment is recreated, for
        // example after rotation, unlike plain constructor fields.
        Bundle bundle = new Bundle();
        bundle.putString("extra_dialog_tag_key", dialogTag);
        bundle.putString("extra_dialog_title_key", title);
        bundle.putString("extra_default_name_key", defaultName);
        bundle.putBoolean("extra_select_all_key", selectAll);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        // Read once here so both button listeners report the tag the dialog was created with.
        final String tag = arguments.getString("extra_dialog_tag_key");

        filenameEdit = new EditText(getActivity());
        filenameEdit.setSingleLine(true);
        filenameEdit.setText(arguments.getString("extra_default_name_key"));
        if (arguments.getBoolean("extra_select_all_key")) {
            filenameEdit.setSelectAllOnFocus(true);
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(arguments.getString("extra_dialog_title_key"))
                .setView(filenameEdit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The raw editable text is passed on; nothing here trims it or rejects an
                        // empty name.
                        getListener().onFilenameEntered(tag, filenameEdit.getText());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        getListener().onFilenameDialogCancelled(tag);
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        getListener().onFilenameDialogCancelled(getArguments().getString("extra_dialog_tag_key"));
    }

    protected SurveyFilenameListener getListener() {
        // The cast throws ClassCastException if the host activity does not implement
        // SurveyFilenameListener.
        return (SurveyFilenameListener) getActivity();
    }

    public interface SurveyFilenameListener {

        void onFilenameEntered(String tag, CharSequence filename);

        void onFilenameDialogCancelled(String tag);
    }
}
