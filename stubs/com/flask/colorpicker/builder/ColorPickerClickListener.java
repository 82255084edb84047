// Stand-in for the ColorPicker library's ColorPickerClickListener: the picker dialog's positive
// button hands it the selected colour and the selected colours as an array.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
