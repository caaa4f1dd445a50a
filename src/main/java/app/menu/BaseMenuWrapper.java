/*
 * Returns one shared wrapper per support menu item or submenu: the first call for an object builds
 * its wrapper, and later calls return the cached one. Objects that are not support types pass
 * through unchanged. Both caches are created on the first wrap, so clearing or removing before
 * then does nothing. The removal methods drop cached item wrappers by group or by item id.
 */
package app.menu;

import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.collection.SimpleArrayMap;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.core.internal.view.SupportMenuItem;
import androidx.core.internal.view.SupportSubMenu;

abstract class BaseMenuWrapper {
    final Context context;

    private SimpleArrayMap<SupportMenuItem, MenuItem> menuItemCache;
    private SimpleArrayMap<SupportSubMenu, SubMenu> subMenuCache;

    BaseMenuWrapper(Context context) {
        this.context = context;
    }

    final MenuItem wrapMenuItem(MenuItem menuItem) {
        // Only SupportMenuItem instances are wrapped; any other MenuItem is returned as given, and
        // null fails the instanceof test and comes back as null.
        if (menuItem instanceof SupportMenuItem) {
            final SupportMenuItem supportMenuItem = (SupportMenuItem) menuItem;
            if (menuItemCache == null) {
                menuItemCache = new SimpleArrayMap<>();
            }
            // The lookup is keyed on the support item, so repeated calls for the same item return
            // the same wrapper instance rather than a new one each time.
            MenuItem wrapper = menuItemCache.get(menuItem);
            if (wrapper == null) {
                wrapper = new MenuItemWrapperICS(context, supportMenuItem);
                menuItemCache.put(supportMenuItem, wrapper);
            }
            menuItem = wrapper;
        }
        return menuItem;
    }

    final SubMenu wrapSubMenu(SubMenu subMenu) {
        if (subMenu instanceof SupportSubMenu) {
            final SupportSubMenu supportSubMenu = (SupportSubMenu) subMenu;
            if (subMenuCache == null) {
                subMenuCache = new SimpleArrayMap<>();
            }

            // Same caching rule as for items: one SubMenuWrapper per support submenu, reused on
            // later calls.
            SubMenu wrapper = subMenuCache.get(supportSubMenu);
            if (wrapper == null) {
                wrapper = new SubMenuWrapper(context, supportSubMenu);
                subMenuCache.put(supportSubMenu, wrapper);
            }
            subMenu = wrapper;
        }
        return subMenu;
    }

    final void clearCache() {
        if (menuItemCache != null) {
            menuItemCache.clear();
        }
        if (subMenuCache != null) {
            subMenuCache.clear();
        }
    }

    /**
     * Checks every cached wrapper, so all entries in the group are removed, not just the first.
     */
    final void removeItemsByGroup(int groupId) {
        if (menuItemCache == null) {
            return;
        }
        for (int i = 0; i < menuItemCache.size(); i++) {
            if (menuItemCache.valueAt(i).getGroupId() == groupId) {
                menuItemCache.removeAt(i);
                // Step back, the following entries have moved up by one
                i--;
            }
        }
    }

    /**
     * Stops at the first cached wrapper with this id; a later entry sharing the same id stays in
     * the cache.
     */
    final void removeItemById(int id) {
        if (menuItemCache == null) {
            return;
        }
        for (int i = 0; i < menuItemCache.size(); i++) {
            if (menuItemCache.valueAt(i).getItemId() == id) {
                menuItemCache.removeAt(i);
                break;
            }
        }
    }
}
