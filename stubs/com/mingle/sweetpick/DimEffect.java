// Stand-in for the SweetSheet library's DimEffect: the background effect of a sheet, a black
// overlay over the parent whose alpha is the given value.
package com.mingle.sweetpick;

public class DimEffect {
    final float value;

    public DimEffect(float value) {
        this.value = value;
    }
}
