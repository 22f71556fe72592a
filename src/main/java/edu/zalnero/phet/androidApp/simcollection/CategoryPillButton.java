package edu.zalnero.phet.androidApp.simcollection;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import edu.zalnero.phet.androidApp.R;

/**
 * A pill-shaped button for one category, holding that category's phet id.
 */
public class CategoryPillButton extends AppCompatButton {

    /**
     * 0 until setPhetId is called; the tests pick a pill by this id, such as 4 for Physics.
     */
    private int phetId;

    public CategoryPillButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPhetId() {
        return phetId;
    }

    public void setPhetId(int phetId) {
        this.phetId = phetId;
    }

    /**
     * Shows a close mark at the end of the pill, or none.
     */
    public void setCloseable(boolean closeable) {
        // Resource id 0 means no drawable, so false also removes a close mark set earlier.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, closeable ? R.drawable.pill_close : 0, 0);
    }
}
