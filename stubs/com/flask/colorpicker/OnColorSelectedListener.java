// Stand-in for the ColorPicker library's OnColorSelectedListener: told of each colour the user
// taps in the picker dialog.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
