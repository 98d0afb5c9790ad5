/* Stand-in for com.google.android.material.bottomnavigation.BottomNavigationView (material AAR, not served): a LinearLayout of one labelled icon per item of its menu resource. */
package com.google.android.material.bottomnavigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

/**
 * The menu comes from the layout attribute named "menu" (app:menu) and is inflated into a framework
 * Menu. The first item starts selected. A tap, or setSelectedItemId, asks the listener; when it
 * answers true (or there is none) the item becomes the selected one, drawn in the theme's
 * colorPrimary (colorAccent when the primary is near white), the others in textColorSecondary.
 */
public class BottomNavigationView extends LinearLayout {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final Menu menu;
    private OnNavigationItemSelectedListener selectedListener;
    private int selectedItemId = NO_ID;

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        menu = new PopupMenu(context, this).getMenu();
        int menuRes = 0;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("menu".equals(attrs.getAttributeName(i))) {
                    menuRes = attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
        if (menuRes != 0) {
            // Any number of items is accepted; Material's view throws when the menu holds more
            // than five.
            new MenuInflater(context).inflate(menuRes, menu);
        }
        if (menu.size() > 0) {
            selectedItemId = menu.getItem(0).getItemId();
        }
        buildItemViews();
    }

    public Menu getMenu() {
        // Items added or changed through this menu later are not redrawn here, since the views are
        // built once in the constructor; Material's view follows its menu.
        return menu;
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        selectedListener = listener;
    }

    public void setSelectedItemId(int itemId) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            select(item);
        }
    }

    private void select(MenuItem item) {
        if (selectedListener != null && !selectedListener.onNavigationItemSelected(item)) {
            return;
        }
        selectedItemId = item.getItemId();
        updateItemViews();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private int themeColor(int attr, int fallback) {
        TypedArray values = getContext().obtainStyledAttributes(new int[]{attr});
        try {
            return values.getColor(0, fallback);
        } finally {
            values.recycle();
        }
    }

    private void buildItemViews() {
        removeAllViews();
        setMinimumHeight(dp(56));
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            item.setCheckable(true);
            TextView view = new TextView(getContext());
            // Every item keeps its label; Material by default shows only the selected item's label
            // once there are more than three items.
            view.setText(item.getTitle());
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            view.setSingleLine(true);
            view.setPadding(dp(4), dp(8), dp(4), dp(8));
            view.setCompoundDrawablePadding(dp(2));
            view.setMinHeight(dp(56));
            view.setClickable(true);
            view.setOnClickListener(v -> select(item));
            view.setTag(item);
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateItemViews();
    }

    private void updateItemViews() {
        int active = themeColor(android.R.attr.colorPrimary, 0xFF3F51B5);
        if (Color.luminance(active) > 0.8f) {
            // A near-white primary (as in the framework's light Material themes) would not show.
            active = themeColor(android.R.attr.colorAccent, 0xFF009688);
        }
        int inactive = themeColor(android.R.attr.textColorSecondary, 0x8A000000);
        for (int i = 0; i < getChildCount(); i++) {
            TextView view = (TextView) getChildAt(i);
            MenuItem item = (MenuItem) view.getTag();
            boolean selected = item.getItemId() == selectedItemId;
            item.setChecked(selected);
            int color = selected ? active : inactive;
            view.setSelected(selected);
            view.setTextColor(color);
            Drawable icon = item.getIcon();
            if (icon != null) {
                icon = icon.mutate();
                icon.setTint(color);
            }
            view.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }
    }
}
