/*
 * Fills one row of an NMEA sentence list: the sentence type goes to the title, its description to
 * the subtitle, its observable extras string to the time text, and a status icon shows a check or
 * error drawable by validity and is visible only for known types. Three dirty bits drive it: 0x1
 * when the extras field reports a change, 0x2 when setMessage swaps the sentence, and 0x4 on
 * invalidateAll. executeBindings takes and clears them under the lock, computes values only for
 * the dirty groups and writes only those views. The extras field is registered again on slot 0 in
 * each pass, so later edits to it return through onFieldChange.
 */
package app.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.appcompat.content.res.AppCompatResources;
import app.ui.items.NmeaSentence;

import com.agi.app.base.R;

public class ListItemNmeaMessageBindingImpl extends NmeaMessageItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the divider is found by id, in slot 5; the other views fill slots 0 to 4 through
        // their binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.divider, 5);
    }
    // views
    @NonNull
    private final ImageView statusIcon;

    public ListItemNmeaMessageBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ListItemNmeaMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of 1 is the number of observable slots; the single slot is used for
        // message.extras.
        super(bindingComponent, root, 1
            , (View) bindings[5]
            , (LinearLayout) bindings[0]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (TextView) bindings[4]
            );
        this.contentLayout.setTag(null);
        this.statusIcon = (ImageView) bindings[1];
        this.statusIcon.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.timeText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 passes both the 0x6 and the 0x7 masks, so a full invalidate refreshes the
                // icon, title, subtitle and time text.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // There are no included bindings, so only this binding's own flags count.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Variable id 6 is the message; any other id leaves state untouched and returns false.
        if (6 == variableId) {
            setMessage((NmeaSentence) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observable registered; any other slot returns false, so no rebind is
        // scheduled.
        switch (localFieldId) {
            case 0 :
                return onChangeExtras((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeExtras(ObservableField<String> Extras, int fieldId) {
        // Field id 0 stands for a change of the whole observable value; returning true makes the
        // base class schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setMessage(@Nullable NmeaSentence Message) {
        // executeBindings copies mMessage into a local once per pass, so every read in that pass
        // sees the same sentence.
        this.mMessage = Message;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Tells observers of this binding that the message property changed.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Drawable statusIconDrawable = null;
        int statusIconVisibility = 0;
        String messageExtras = null;
        boolean messageIsKnownType = false;
        String messageType = null;
        boolean messageIsValid = false;
        String messageDescription = null;
        NmeaSentence message = mMessage;
        ObservableField<String> messageExtrasField = null;

        // Example: an extras change alone gives flags 0x1, which passes this 0x7 test but fails
        // the 0x6 test below, so only the time text is rewritten.
        if ((dirtyFlags & 0x7L) != 0) {

            if ((dirtyFlags & 0x6L) != 0) {

                // With no message, known-type and valid stay false, so the icon gets the error
                // drawable and is INVISIBLE, and title and subtitle are set to null.
                if (message != null) {
                    messageIsKnownType = message.isKnownType();
                    messageDescription = message.getDescription();
                    messageType = message.getType();
                    messageIsValid = message.isValid();
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    if(messageIsKnownType) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    if(messageIsValid) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
                if (messageIsKnownType) {
                    statusIconVisibility = View.VISIBLE;
                } else {
                    // INVISIBLE, unlike GONE, keeps the icon's space in the layout.
                    statusIconVisibility = View.INVISIBLE;
                }
                if(messageIsValid) {
                    statusIconDrawable = AppCompatResources.getDrawable(statusIcon.getContext(), R.drawable.ic_check_circle_24dp);
                }
                else {
                    statusIconDrawable = AppCompatResources.getDrawable(statusIcon.getContext(), R.drawable.ic_error_24dp);
                }
            }

            if (message != null) {
                messageExtrasField = message.extras;
            }
            // Registering again moves the listener from the previous sentence's extras to the
            // current one's; a null field drops the registration.
            updateRegistration(0, messageExtrasField);

            if (messageExtrasField != null) {
                messageExtras = messageExtrasField.get();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // The drawable is set as the view's background, not as the ImageView's image.
            ViewBindingAdapter.setBackground(this.statusIcon, statusIconDrawable);
            this.statusIcon.setVisibility(statusIconVisibility);
            TextViewBindingAdapter.setText(this.titleText, messageType);
            TextViewBindingAdapter.setText(this.subtitleText, messageDescription);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.timeText, messageExtras);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): message.extras
        flag 1 (0x2L): message
        flag 2 (0x4L): null
        flag 3 (0x8L): message.isValid() ? ic_check_circle_24dp : ic_error_24dp
        flag 4 (0x10L): message.isValid() ? ic_check_circle_24dp : ic_error_24dp
        flag 5 (0x20L): message.isKnownType() ? View.VISIBLE : View.INVISIBLE
        flag 6 (0x40L): message.isKnownType() ? View.VISIBLE : View.INVISIBLE
    flag mapping end*/
}
