/*
 * Radio button carrying an integer id, read from the phetId XML attribute when inflated and
 * changeable later through setPhetId.
 */
package edu.zalnero.phet.androidApp;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * Small subclass of Radio button to contain the simulation id
 */
public class SimulationRadioButton extends AppCompatRadioButton {

    private int phetId;

    public SimulationRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources.Theme theme = context.getTheme();
        TypedArray typedArray = theme.obtainStyledAttributes(
                attrs, R.styleable.SimulationRadioButton, 0, 0
        );

        try {
            // Defaults to 0 when the attribute is absent; the finally block recycles the
            // TypedArray even if reading fails.
            phetId = typedArray.getInteger(R.styleable.SimulationRadioButton_phetId, 0);
        } finally {
            typedArray.recycle();
        }
    }


    public int getPhetId() {
        return phetId;
    }

    public void setPhetId(int phetId) {
        this.phetId = phetId;
    }
}
