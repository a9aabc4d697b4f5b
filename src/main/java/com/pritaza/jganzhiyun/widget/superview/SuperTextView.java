/*
 * Builds a settings row entirely in code. The constructor adds the left, centre and right texts
 * and a hidden switch as children in that order, then applies the XML attributes. The switch's one
 * internal listener forwards changes to the caller's listener, except while settingSwitch is
 * raised by setSwitchIsChecked, which lets the code set the switch without causing a callback.
 */
package com.pritaza.jganzhiyun.widget.superview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.pritaza.jganzhiyun.R;

/**
 * A settings row: a left, a centre and a right text (attributes sLeftTextString,
 * sCenterTextString, sRightTextString) and a switch at the right end, shown by sIsShowSwitch or
 * as soon as the code uses it. Only the user's toggles reach the switch listener, not
 * setSwitchIsChecked.
 */
public class SuperTextView extends LinearLayout {

    private final TextView leftView;
    private final TextView centerView;
    private final TextView rightView;
    private final SwitchCompat switchView;
    private OnSwitchCheckedChangeListener switchListener;
    /**
     * True only while setSwitchIsChecked is inside setChecked, which calls the change listener
     * before it returns.
     */
    private boolean settingSwitch;

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // A minimum height of 48 dp, for example 144 px at density 3; taller content still grows
        // the row.
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        leftView = addText(0, Gravity.START | Gravity.CENTER_VERTICAL, R.color.widget_text);
        // Width 0 with weight 1 gives the centre text all the space that the left text, right text
        // and switch leave, since those three wrap their content.
        centerView = addText(1, Gravity.CENTER, R.color.widget_text);
        rightView = addText(0, Gravity.END | Gravity.CENTER_VERTICAL, R.color.widget_hint);
        switchView = new SwitchCompat(context);
        switchView.setVisibility(GONE);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!settingSwitch && switchListener != null) {
                    switchListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
        // The TypedArray must be recycled once it has been read, and it is not read after that.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView);
        leftView.setText(a.getString(R.styleable.SuperTextView_sLeftTextString));
        centerView.setText(a.getString(R.styleable.SuperTextView_sCenterTextString));
        rightView.setText(a.getString(R.styleable.SuperTextView_sRightTextString));
        // Showing the switch is one-way: nothing here or below hides it again.
        if (a.getBoolean(R.styleable.SuperTextView_sIsShowSwitch, false)) {
            switchView.setVisibility(VISIBLE);
        }
        a.recycle();
    }

    private TextView addText(float weight, int gravity, int colorRes) {
        TextView textView = new TextView(getContext());
        textView.setGravity(gravity);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(getResources().getColor(colorRes));
        // A weight of 0 means the text wraps its content; any other weight gets width 0 so that
        // the weight decides its share.
        addView(textView, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
        return textView;
    }

    public void setLeftTextIsBold(boolean bold) {
        // Sets bold on the paint without changing the typeface. A paint change alone does not
        // redraw the view, hence the invalidate.
        leftView.getPaint().setFakeBoldText(bold);
        leftView.invalidate();
    }

    public void setCenterTextIsBold(boolean bold) {
        centerView.getPaint().setFakeBoldText(bold);
        centerView.invalidate();
    }

    public void setRightString(String text) {
        rightView.setText(text);
    }

    public void setSwitchIsChecked(boolean checked) {
        // Setting the state also shows the switch, even if XML left it hidden.
        switchView.setVisibility(VISIBLE);
        // The flag brackets setChecked so that the internal listener skips this change. If the
        // switch is already in that state, setChecked calls no listener at all.
        settingSwitch = true;
        switchView.setChecked(checked);
        settingSwitch = false;
    }

    public void setSwitchCheckedChangeListener(OnSwitchCheckedChangeListener listener) {
        // Registering a listener shows the switch too; a null listener stops the forwarding.
        switchView.setVisibility(VISIBLE);
        switchListener = listener;
    }

    public interface OnSwitchCheckedChangeListener {
        void onCheckedChanged(CompoundButton buttonView, boolean isChecked);
    }
}
