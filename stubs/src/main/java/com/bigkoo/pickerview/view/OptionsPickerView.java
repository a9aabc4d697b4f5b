// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by any registry): a picker
// of up to three linked levels, where the second and third wheels list the children of the item
// picked on the wheel before.
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final WheelView wheel1;
    private final WheelView wheel2;
    private final WheelView wheel3;
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel1 = addWheel(null);
        wheel2 = addWheel(null);
        wheel3 = addWheel(null);
        wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> fillLinked());
        wheel2.setOnValueChangedListener((picker, oldVal, newVal) -> fillLinked());
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        options1 = options1Items;
        options2 = options2Items;
        options3 = options3Items;
        fill(wheel1, options1, mPickerOptions.cyclic1);
        fillLinked();
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        wheel1.setValue(option1);
        fillLinked();
        wheel2.setValue(option2);
        fillLinked();
        wheel3.setValue(option3);
    }

    private void fillLinked() {
        int i1 = wheel1.getValue();
        List<T> level2 = options2 != null && i1 < options2.size() ? options2.get(i1) : Collections.<T>emptyList();
        fill(wheel2, level2, mPickerOptions.cyclic2);
        wheel2.setVisibility(options2 == null ? WheelView.GONE : WheelView.VISIBLE);
        int i2 = wheel2.getValue();
        List<T> level3 = options3 != null && i1 < options3.size() && i2 < options3.get(i1).size()
                ? options3.get(i1).get(i2) : Collections.<T>emptyList();
        fill(wheel3, level3, mPickerOptions.cyclic3);
        wheel3.setVisibility(options3 == null ? WheelView.GONE : WheelView.VISIBLE);
    }

    private static <T> void fill(WheelView wheel, List<T> items, boolean cyclic) {
        String[] texts = new String[items == null ? 0 : items.size()];
        for (int i = 0; i < texts.length; i++) {
            // Shows String.valueOf(item) here, while the library's wheel shows getPickerViewText()
            // for items that implement IPickerViewData.
            texts[i] = String.valueOf(items.get(i));
        }
        wheel.setItems(texts);
        wheel.setWrapSelectorWheel(cyclic);
    }

    @Override
    protected void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            // The view argument is null here; the library passes the clicked submit view.
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), wheel3.getValue(), null);
        }
    }
}
