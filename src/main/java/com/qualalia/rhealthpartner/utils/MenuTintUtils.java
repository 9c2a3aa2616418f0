/*
 * Tints every icon in a menu with one colour. For each item it tints the item's own icon and, if
 * the item has an action view holding a share button, the image inside that button too. The colour
 * argument is a colour resource ID resolved through the context, not a raw colour value.
 */
package com.qualalia.rhealthpartner.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.qualalia.rhealthpartner.R;

public class MenuTintUtils {

    public static void tintAllIcons(Menu menu, int color, Context context) {
        // Tint overflow menu icons
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);

            // Items without an icon are skipped inside tintMenuItemIcon, so every item can be
            // passed here.
            tintMenuItemIcon(color, item, context);

            tintShareIconIfPresent(color, item, context);
        }
    }

    private static void tintMenuItemIcon(int color, MenuItem item, Context context) {
        Drawable drawable = item.getIcon();
        if (drawable != null) {
            // Wrapping gives a drawable that DrawableCompat can tint, and the wrapped drawable is
            // set back on the item so the tinted version is what shows.
            final Drawable wrapped = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, color));
            item.setIcon(wrapped);
        }
    }

    private static void tintShareIconIfPresent(int color, MenuItem item, Context context) {
        if (item.getActionView() != null) {
            // The share button is found by the id expand_activities_button, then by image inside
            // it; if the view is missing at either step, the item is left untouched.
            final View shareIconContainer = item.getActionView().findViewById(
                    R.id.expand_activities_button);
            if (shareIconContainer != null) {
                final ImageView shareIcon = (ImageView) shareIconContainer.findViewById(R.id.image);
                if (shareIcon != null) {
                    Drawable shareIconDrawable = shareIcon.getDrawable();
                    final Drawable wrapped = DrawableCompat.wrap(shareIconDrawable);
                    // mutate() keeps the tint from spreading to other drawables that share the
                    // same constant state.
                    shareIconDrawable.mutate();
                    // As in tintMenuItemIcon, color is a colour resource ID, resolved through the
                    // context.
                    DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, color));
                    shareIcon.setImageDrawable(shareIconDrawable);
                }
            }
        }
    }
}
