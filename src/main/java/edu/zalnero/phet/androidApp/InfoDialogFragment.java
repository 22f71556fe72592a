/*
 * Builds a dialog with a close button and buttons that ask a listener to refresh simulations or
 * reset favorites, each confirmed with a short custom toast. onCreateView takes the listener from
 * the target fragment, so that target must be set and implement InfoListener before the view is
 * built. Closing dismisses the dialog and reports to the target through onActivityResult.
 * onDismiss also forwards the dismissal when the target listens for it. onCreate picks a modal
 * style on tablets and full screen elsewhere, and onResume then sizes the tablet window.
 */
package edu.zalnero.phet.androidApp;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import edu.zalnero.phet.androidApp.simcollection.SimCollectionFragment;

public class InfoDialogFragment extends DialogFragmentBase<InfoDialogFragment.InfoListener> {

    /**
     * Upper bound in pixels for the tablet dialog height applied in onResume.
     */
    int maxHeight = 1600;

    /**
     * Callbacks for calling external services from the InfoDialog
     */
    public interface InfoListener {
        void onResetFavorites();
        void onUpdateSimulations();
    }

    private void showToast(LayoutInflater inflater, String text) {
        // The toast view is inflated with the activity's toast container as parent, so that view
        // is looked up in the current activity.
        View layout = inflater.inflate(R.layout.phet_info_toast,
                                     getActivity().findViewById(R.id.phet_info_toast_container));
        TextView confirmText = layout.findViewById(R.id.phet_info_toast_text);
        confirmText.setText(text);
        // Uses the application instance as context, which is only set once
        // PhetApplication.onCreate has run.
        Toast toast = new Toast(PhetApplication.getInstance());
        toast.setGravity(Gravity.FILL_HORIZONTAL| Gravity.BOTTOM, 0,0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // The cast throws ClassCastException if the target fragment does not implement
        // InfoListener.
        setListener((InfoListener)getTargetFragment());

        View view = inflater.inflate(R.layout.phet_info_fragment, container, false);
        requireDialog().setCanceledOnTouchOutside(true);

        ImageButton close = view.findViewById(R.id.closeButton);
        close.setOnClickListener(v -> {
            dismiss();
            // Result code 2222 is passed in the result-code position together with the request
            // code from getTargetRequestCode().
            getTargetFragment().onActivityResult(getTargetRequestCode(), 2222, new Intent());
        });

        Button update = view.findViewById(R.id.update_simulations_text);
        update.setOnClickListener(v -> {
            // The toast is shown as soon as the listener returns, whatever the update did.
            listener.onUpdateSimulations();
            showToast(inflater, getString(R.string.simulations_up_to_date));
        });

        Button reset = view.findViewById(R.id.reset_favorites_text);
        reset.setOnClickListener(v -> {
            listener.onResetFavorites();
            showToast(inflater, getString(R.string.favorites_reset));
        });

        Button playFromWeb = view.findViewById(R.id.phet_play_from_web);
        TextView debugView = view.findViewById(R.id.debug);
        // Both views are hidden on every creation.
        playFromWeb.setVisibility(View.GONE);
        debugView.setVisibility(View.GONE);

        ConstraintLayout wrapper = view.findViewById(R.id.phet_info_wrapper);
        ViewGroup.LayoutParams params = wrapper.getLayoutParams();

        int orientation = getResources().getConfiguration().orientation;
        // Landscape lets the content decide the height; any other orientation fills the available
        // height.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        wrapper.setLayoutParams(params);

        return view;
    }

    /**
     * This adjusts the height of the dialog for tablet layouts. The height shall be set to 85 percent of the
     * screen unless that height is greater than {@code maxHeight}
     */
    @Override
    public void onResume() {
        super.onResume();
        if(getResources().getBoolean(R.bool.is_tablet)) {
            Point screenSize = new Point();
            requireDialog().getWindow().getWindowManager().getDefaultDisplay().getSize(screenSize);
            // The compound assignment truncates to int: a 2000-pixel screen gives 1700, then
            // capped to 1600, while 1201 gives 1020.
            screenSize.y *= 0.85;
            screenSize.y = screenSize.y > maxHeight ? maxHeight : screenSize.y; //Max height for the dialog fragment in pixels

            // Width still wraps the content; only the height is fixed.
            requireDialog().getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, screenSize.y);
        }
    }

    /**
     * Tells the target fragment whenever this dialog is dismissed
     * @param dialog
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Fragment parent = getTargetFragment();
        // Forwarded only when the target implements OnDismissListener; otherwise the dismissal is
        // not reported.
        if(parent instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener)parent).onDismiss(dialog);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every instance sets request code INFO_REQUEST.
        setRequestCode(SimCollectionFragment.INFO_REQUEST);

        // Tablets get the modal style whose height onResume limits; phones fill the screen.
        setStyle(STYLE_NORMAL, getResources().getBoolean(R.bool.is_tablet) ?
                R.style.ModalDialogStyle : R.style.FullScreenDialogStyle);

    }

}
