package agi.framework.views.fab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.InverseBindingListener;

/**
 * A column of floating action buttons opened and closed by a menu button at its end. The buttons
 * declared inside it in the layout are its items; they show only while the menu is open. A tap on
 * the menu button toggles the menu, a long press goes to the listener set with
 * setOnMenuButtonLongClickListener. Data binding observes the open state through
 * setMenuOpenChangedListener. The menu button shows the menu's content description as its word.
 */
public class FloatingActionMenu extends LinearLayout {

    protected FloatingActionButton menuButton;
    protected boolean menuOpen;
    protected InverseBindingListener menuOpenChangedListener;

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);

        menuButton = new FloatingActionButton(context);
        menuButton.setIconResource(android.R.drawable.ic_input_add);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setMenuOpen(!menuOpen);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The menu button goes below the items declared in the layout.
        menuButton.setText(getContentDescription());
        addView(menuButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        updateItems();
    }

    public boolean isMenuOpen() {
        return menuOpen;
    }

    public void setMenuOpen(boolean open) {
        if (menuOpen != open) {
            menuOpen = open;
            updateItems();
            if (menuOpenChangedListener != null) {
                menuOpenChangedListener.onChange();
            }
        }
    }

    public void setMenuOpenChangedListener(InverseBindingListener listener) {
        menuOpenChangedListener = listener;
    }

    public void setOnMenuButtonLongClickListener(OnLongClickListener listener) {
        menuButton.setOnLongClickListener(listener);
    }

    public void setMenuEnabled(boolean enabled) {
        menuButton.setEnabled(enabled);
    }

    protected void updateItems() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != menuButton) {
                child.setVisibility(menuOpen ? VISIBLE : GONE);
            }
        }
    }
}
