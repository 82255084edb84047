// Stand-in for the SweetSheet library's ViewPagerDelegate: chooses the paged layout of a sheet's
// items. Here SweetSheet always lays the items out as one scrolling grid, so this holds nothing.
package com.mingle.sweetpick;

public class ViewPagerDelegate {
}
