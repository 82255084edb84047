// Stand-in for the SweetSheet library's MenuEntity: one item of a sheet's menu, holding the
// title and icon read from the menu resource.
package com.mingle.entity;

import android.graphics.drawable.Drawable;

public class MenuEntity {
    public CharSequence title;
    public Drawable icon;
}
