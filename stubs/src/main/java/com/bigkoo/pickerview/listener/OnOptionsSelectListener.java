// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by any registry): called
// with the picked index of each level when the options picker's submit is pressed.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
