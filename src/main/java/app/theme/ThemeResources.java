package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Helper functions for retrieving color state lists and drawables from a typed array. A
 * resource id is resolved first; the typed array's own value is the fallback.
 */
public class ThemeResources
{
    /**
     * Resolves the entry at index as a color state list, preferring a referenced resource id over
     * the typed array's own value.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray typedArray, int index)
    {
        if (typedArray.hasValue(index))
        {
            int resourceId = typedArray.getResourceId(index, 0);

            // An id of 0 means no resource reference, so the typed array's own value is used
            // instead.
            if (resourceId != 0)
            {
                ColorStateList colorStateList = AppCompatResources.getColorStateList(context, resourceId);
                if (colorStateList != null)
                    return colorStateList;
            }
        }

        // Reached when the index is unset, holds no resource id, or the lookup returned null.
        return typedArray.getColorStateList(index);
    }

    /**
     * Same lookup order as getColorStateList, for drawables.
     */
    public static Drawable getDrawable(Context context, TypedArray typedArray, int index)
    {
        if (typedArray.hasValue(index))
        {
            int resourceId = typedArray.getResourceId(index, 0);

            if (resourceId != 0)
            {
                Drawable drawable = AppCompatResources.getDrawable(context, resourceId);
                if (drawable != null)
                    return drawable;
            }
        }

        return typedArray.getDrawable(index);
    }
}
