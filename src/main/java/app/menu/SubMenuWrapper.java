/*
 * Adapts an androidx support submenu to the framework SubMenu interface. Each header and icon
 * setter forwards to the wrapped submenu, then returns this wrapper rather than the submenu's
 * result, so chained calls keep the framework type. getItem builds the item wrapper lazily and
 * caches it.
 */
package app.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.appcompat.view.menu.MenuWrapperICS;
import androidx.core.internal.view.SupportMenuItem;
import androidx.core.internal.view.SupportSubMenu;

/**
 * Shows a support submenu as a framework SubMenu: the menu calls go through MenuWrapperICS, the
 * header and icon calls straight to the submenu.
 */
final class SubMenuWrapper extends MenuWrapperICS implements SubMenu {
    /**
     * Kept only to build the item wrapper in getItem.
     */
    private final Context context;
    private final SupportSubMenu subMenu;
    /**
     * Null until getItem first meets a support item; later calls return this same object.
     */
    private MenuItem itemWrapper;

    SubMenuWrapper(Context context, SupportSubMenu subMenu) {
        super(context, subMenu);
        this.context = context;
        this.subMenu = subMenu;
    }

    @Override
    public SubMenu setHeaderTitle(int titleRes) {
        subMenu.setHeaderTitle(titleRes);
        return this;
    }

    @Override
    public SubMenu setHeaderTitle(CharSequence title) {
        subMenu.setHeaderTitle(title);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(int iconRes) {
        subMenu.setHeaderIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setHeaderIcon(Drawable icon) {
        subMenu.setHeaderIcon(icon);
        return this;
    }

    @Override
    public SubMenu setHeaderView(View view) {
        subMenu.setHeaderView(view);
        return this;
    }

    @Override
    public void clearHeader() {
        subMenu.clearHeader();
    }

    @Override
    public SubMenu setIcon(int iconRes) {
        subMenu.setIcon(iconRes);
        return this;
    }

    @Override
    public SubMenu setIcon(Drawable icon) {
        subMenu.setIcon(icon);
        return this;
    }

    /** The submenu's own item, wrapped once when it is a support item. */
    @Override
    public MenuItem getItem() {
        MenuItem item = subMenu.getItem();
        // A plain framework item already fits the interface, so it is returned unwrapped and not
        // cached.
        if (!(item instanceof SupportMenuItem)) {
            return item;
        }
        // The wrapper is created once and reused even if getItem is called many times.
        if (itemWrapper == null) {
            itemWrapper = new MenuItemWrapperICS(context, (SupportMenuItem) item);
        }
        return itemWrapper;
    }
}
