// Stand-in for the SweetSheet library's SweetSheet: a bottom sheet over a RelativeLayout. It reads
// a menu resource's items (title and icon, in order) into MenuEntity objects. toggle() shows or
// hides it; shown, it is two views added to the parent: a black overlay with the DimEffect's
// alpha and, at the bottom, a scrolling grid of the items. A tap on item i calls
// onItemClick(i, entity) and hides the sheet when that returns true; with
// setBackgroundClickEnable(true) a tap on the overlay hides it. dismiss() removes both views.
package com.mingle.sweetpick;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mingle.entity.MenuEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * setMenuList inflates the resource into a PopupMenu that is used only to read titles and icons.
 * Calling it while the sheet is shown does not rebuild the visible grid. toggle treats a non-null
 * overlay as shown. The overlay is always clickable, so it swallows taps on the parent even when
 * background clicks are off. Unlike the real library, setDelegate ignores its delegate, so there
 * is no view-pager or recycler layout, and the sheet appears and disappears at once, without the
 * library's animations.
 */
public class SweetSheet {

    public interface OnMenuItemClickListener {
        boolean onItemClick(int position, MenuEntity menuEntity);
    }

    private final RelativeLayout parent;
    private final List<MenuEntity> menuEntities = new ArrayList<>();
    private DimEffect dimEffect;
    private boolean backgroundClickEnable;
    private OnMenuItemClickListener onMenuItemClickListener;
    private View overlay;
    private View sheet;

    public SweetSheet(RelativeLayout parent) {
        this.parent = parent;
    }

    public void setMenuList(int menuRes) {
        PopupMenu popupMenu = new PopupMenu(parent.getContext(), parent);
        Menu menu = popupMenu.getMenu();
        popupMenu.getMenuInflater().inflate(menuRes, menu);
        menuEntities.clear();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            MenuEntity entity = new MenuEntity();
            entity.title = item.getTitle();
            entity.icon = item.getIcon();
            menuEntities.add(entity);
        }
    }

    public void setDelegate(ViewPagerDelegate delegate) {
    }

    public void setBackgroundEffect(DimEffect dimEffect) {
        this.dimEffect = dimEffect;
    }

    public void setBackgroundClickEnable(boolean enable) {
        this.backgroundClickEnable = enable;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public void toggle() {
        if (overlay != null) {
            dismiss();
        } else {
            show();
        }
    }

    public void dismiss() {
        if (overlay != null) {
            parent.removeView(overlay);
            parent.removeView(sheet);
            overlay = null;
            sheet = null;
        }
    }

    private void show() {
        Context context = parent.getContext();

        overlay = new View(context);
        overlay.setBackgroundColor(Color.BLACK);
        overlay.setAlpha(dimEffect != null ? dimEffect.value : 0f);
        // Raised so it also covers children of the parent that have an elevation.
        overlay.setElevation(dp(24));
        overlay.setClickable(true);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backgroundClickEnable) {
                    dismiss();
                }
            }
        });
        parent.addView(overlay, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        int iconSize = dp(48);
        for (int i = 0; i < menuEntities.size(); i++) {
            final int position = i;
            final MenuEntity entity = menuEntities.get(i);
            TextView itemView = new TextView(context);
            itemView.setText(entity.title);
            itemView.setGravity(Gravity.CENTER);
            itemView.setPadding(dp(4), dp(8), dp(4), dp(8));
            if (entity.icon != null) {
                Drawable icon = entity.icon;
                icon.setBounds(0, 0, iconSize, iconSize);
                itemView.setCompoundDrawables(null, icon, null, null);
            }
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMenuItemClickListener != null && onMenuItemClickListener.onItemClick(position, entity)) {
                        dismiss();
                    }
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            itemView.setLayoutParams(params);
            grid.addView(itemView);
        }

        ScrollView scrollView = new ScrollView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // At most three fifths of the parent's height, so the dim stays visible above.
                if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                            MeasureSpec.getSize(heightMeasureSpec) * 3 / 5, MeasureSpec.AT_MOST);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        scrollView.setBackgroundColor(Color.WHITE);
        scrollView.setElevation(dp(24));
        scrollView.addView(grid, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams sheetParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sheetParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        sheet = scrollView;
        parent.addView(sheet, sheetParams);
    }

    private int dp(int value) {
        return Math.round(value * parent.getResources().getDisplayMetrics().density);
    }
}
