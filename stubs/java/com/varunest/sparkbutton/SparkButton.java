// Replacement for the unserved SparkButton library: a plain toggle without the animation. A tap
// flips the checked state and reports it through onEvent; the state shows as the selected state
// and as a placeholder colour (pink checked, grey unchecked).
package com.varunest.sparkbutton;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class SparkButton extends AppCompatImageView implements View.OnClickListener {

    private SparkEventListener listener;

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
        setImageDrawable(new ColorDrawable(checked ? 0xFFE91E63 : 0xFFBDBDBD));
    }

    public void setEventListener(SparkEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        setChecked(!isSelected());
        if (listener != null) {
            listener.onEvent(this, isSelected());
        }
    }
}
