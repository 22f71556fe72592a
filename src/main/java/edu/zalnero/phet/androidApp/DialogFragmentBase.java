package edu.zalnero.phet.androidApp;

import androidx.fragment.app.DialogFragment;

public abstract class DialogFragmentBase<T> extends DialogFragment {

    /**
     * The request code for the dialog
     */
    private int requestCode;

    /**
     * The callback listener for the DialogFragment.
     */
    protected T listener;

    /**
     * Sets the callback listener for this DialogFragment.
     * @param listener the callback listener
     */

    public void setListener(T listener) {
        this.listener = listener;
    }

    /**
     * Returns the request code associated with this DialogFragment.
     */
    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

}
