/*
 * Shows a non-cancelable alert dialog with latitude and longitude fields and reports the result
 * through a listener, along with the tag given to newInstance. The tag travels in the fragment
 * arguments. onCreateDialog builds the dialog through buildDialog and createContentView, and its
 * buttons call onOk or onCancel. setOnOkCancelListener must be called before the fragment
 * attaches, because onAttach throws otherwise and onDetach clears the listener. The dialog is
 * dismissed whenever the fragment stops.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.agi.app.base.R;
import com.google.android.gms.maps.model.LatLng;

import app.logging.Logger;

public class InputLatLngDialog extends DialogFragment {

    /**
     * Cleared in onDetach, so it has to be set again before each new attach.
     */
    protected LatLngInputListener listener;
    /**
     * Assigned by createContentView and left null if inflation returns null.
     */
    protected EditText latitudeEdit;
    protected EditText longitudeEdit;

    /**
     * Throws IllegalArgumentException on a null tag. The tag is stored in the arguments bundle so
     * buildDialog can read it back and pass it to each callback.
     */
    public static InputLatLngDialog newInstance(String dialogTag) {
        if (dialogTag == null) {
            throw new IllegalArgumentException("The dialog tag must not be null!");
        }
        InputLatLngDialog dialog = new InputLatLngDialog();
        // Back presses and outside taps do not close the dialog, so a result comes only from the
        // two buttons, or the dialog is closed by onStop without one.
        dialog.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putString("extra_dialog_tag_key", dialogTag);
        dialog.setArguments(bundle);
        return dialog;
    }

    protected AlertDialog.Builder buildDialog(Bundle savedInstanceState) {
        // Read once here and captured by both button listeners.
        final String tag = getArguments().getString("extra_dialog_tag_key");
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(getString(R.string.title_dialog_input_latlng))
                .setView(createContentView(savedInstanceState))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Stays null when parsing fails, so onOk can receive a null LatLng:
                        // latitude "abc" throws NumberFormatException and the listener gets (tag,
                        // null).
                        LatLng latLng = null;
                        try {
                            String latitudeStr = String.valueOf(latitudeEdit.getText());
                            String longitudeStr = String.valueOf(longitudeEdit.getText());
                            // LatLng clamps latitude to -90..90 and wraps longitude into
                            // -180..180, so the inputs 100 and 190 become 90 and -170.
                            latLng = new LatLng(Double.parseDouble(latitudeStr), Double.parseDouble(longitudeStr));
                        } catch (NullPointerException e) {
                            Logger.e(e);
                        } catch (NumberFormatException nfe) {
                            Logger.e(nfe);
                        }
                        if (listener != null) {
                            listener.onOk(tag, latLng);
                        }
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onCancel(tag);
                }
            }
        });
        return dialogBuilder;
    }

    protected View createContentView(Bundle savedInstanceState) {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_input_latlng, null);
        if (contentView == null) {
            return contentView;
        }
        latitudeEdit = (EditText) contentView.findViewById(R.id.edittext_latitude);
        longitudeEdit = (EditText) contentView.findViewById(R.id.edittext_longitude);
        return contentView;
    }

    public void setOnOkCancelListener(LatLngInputListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Enforces the precondition that setOnOkCancelListener runs before the fragment is
        // attached.
        if (listener == null) {
            throw new IllegalStateException("DialogInputLatLng: The method setOnOkCancelListener() must be called!");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return buildDialog(savedInstanceState).create();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the dialog every time the fragment stops, such as when the app goes to the
        // background, without calling onOk or onCancel.
        dismissAllowingStateLoss();
    }

    public interface LatLngInputListener {

        /**
         * latLng is null when the entered text could not be parsed.
         */
        void onOk(String tag, LatLng latLng);

        void onCancel(String tag);
    }
}
