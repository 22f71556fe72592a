package edu.zalnero.phet.androidApp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import edu.zalnero.phet.androidApp.category.Category;
import edu.zalnero.phet.androidApp.simcollection.SimCollectionFragment;

/**
 * DialogFragment used for filtering the simulations by category and favorites
 */
public class FilterDialogFragment extends DialogFragmentBase<Object> implements RadioGroup.OnCheckedChangeListener {

    /**
     * Filters hold the phet id of the selected category. Zero is the default, used when the bundle
     * has no value.
     */
    private int topicFilter = 0;
    private int gradeFilter = 0;
    private boolean favoritesOnly = false;

    private RadioGroup categoryGroup;
    private RadioGroup gradeGroup;

    /**
     * Called when the user clicks the continue button. Sends the currently selected filters
     * back to the target fragment.
     * @param v {@link View}
     */
    private void onContinueClicked(View v) {
        Intent data = new Intent();
        data.putExtra("topic-filter-key", topicFilter);
        data.putExtra("grade-level-filter-key", gradeFilter);
        data.putExtra("favorite-filter-key", favoritesOnly);

        // FILTER_REQUEST and these three extra keys must match whatever the target fragment reads
        // in its onActivityResult.
        getTargetFragment().onActivityResult(SimCollectionFragment.FILTER_REQUEST, Activity.RESULT_OK,data);
        this.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Initial filter values come from the arguments bundle and use the same keys that
        // onContinueClicked sends back.
        Bundle bundle = getArguments();
        gradeFilter = bundle.getInt("grade-level-filter-key", 0);
        topicFilter = bundle.getInt("topic-filter-key", 0);
        favoritesOnly = bundle.getBoolean("favorite-filter-key", false);

        View view = inflater.inflate(R.layout.filter_dialog, container, false);
        requireDialog().setCanceledOnTouchOutside(true);

        //On phones the settings span the width of the screen
        if(!getResources().getBoolean(R.bool.is_tablet)) {
            View wrapper = view.findViewById(R.id.filter_dialog_wrapper);
            ViewGroup.LayoutParams params = wrapper.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wrapper.setLayoutParams(params);
        }

        categoryGroup = view.findViewById(R.id.category_radio_group);
        for (Category category : Category.getTopics()) {
            // Inflated with attachToRoot false and then added explicitly, so each button is
            // configured before it joins the group.
            SimulationRadioButton simulationRadioButton = (SimulationRadioButton) inflater.inflate(R.layout.simulation_radio_button, categoryGroup, false);
            simulationRadioButton.setPhetId(category.getId());
            simulationRadioButton.setText(category.getLocalizedName());
            categoryGroup.addView(simulationRadioButton);
        }

        gradeGroup = view.findViewById(R.id.grade_level_radio_group);
        for (Category category : Category.getGradeLevels()) {
            SimulationRadioButton simulationRadioButton = (SimulationRadioButton) inflater.inflate(R.layout.simulation_radio_button, gradeGroup, false);
            simulationRadioButton.setPhetId(category.getId());
            simulationRadioButton.setText(category.getLocalizedName());
            gradeGroup.addView(simulationRadioButton);
        }

        // Runs before the listeners are attached, so the initial setChecked does not call
        // onCheckedChanged.
        setupRadioGroup(categoryGroup, topicFilter);
        setupRadioGroup(gradeGroup, gradeFilter);


        categoryGroup.setOnCheckedChangeListener(this);
        gradeGroup.setOnCheckedChangeListener(this);

        SwitchCompat favoriteToggle = view.findViewById(R.id.favorites_toggle);
        favoriteToggle.setChecked(favoritesOnly);

        // The favorites choice is only kept in a field. It is reported when the user presses
        // continue.
        favoriteToggle.setOnCheckedChangeListener((v, isChecked) -> favoritesOnly = isChecked);

        TextView continueText = view.findViewById(R.id.continue_text);

        continueText.setOnClickListener(v -> onContinueClicked(v));

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves view ids, not phet ids. onCreateView does not read these keys back.
        outState.putInt("category_checked_id", categoryGroup.getCheckedRadioButtonId());
        outState.putInt("grade_level_checked_id", gradeGroup.getCheckedRadioButtonId());
        super.onSaveInstanceState(outState);
    }

    /**
     * This method implements selection behavior for {@link RadioGroup} objects. It iterates through each {@link SimulationRadioButton}
     * in the {@code RadioGroup} and makes the checked item stand out, and makes the unchecked item blend into the background
     *
     * @param group the group we are setting up.
     * @param checkedId - the phet id of the item in the group currently checked
     */
    public void setupRadioGroup(RadioGroup group, int checkedId) {
        // Colors are looked up again on every call. The selected button gets light text on a black
        // border, the others get black text and a divider.
        int textColor = getResources().getColor(R.color.black);
        int lightThemeColor = getResources().getColor(R.color.light_theme_background);

        for (int i = 0; i < group.getChildCount(); i++) {

            SimulationRadioButton button = (SimulationRadioButton) group.getChildAt(i);
            if (button.getPhetId() != checkedId) {
                button.setBackgroundResource(R.drawable.radio_button_divider);
                button.setTextColor(textColor);
            } else {
                button.setTextColor(lightThemeColor);
                button.setBackgroundColor(textColor);
                button.setBackgroundResource(R.drawable.selectable_border_black);
                button.setChecked(true);
            }
        }
    }

    @Override public void onCheckedChanged(RadioGroup group, int checkedId) {

        // The checked id is a view id, so it is mapped back to the button to get its phet id.
        SimulationRadioButton simulationRadioButton = group.findViewById(checkedId);
        int phetId = simulationRadioButton.getPhetId();
        setupRadioGroup(group, phetId);

       // Any group other than the category group is treated as the grade group.
       if (group.getId() == R.id.category_radio_group) {
            topicFilter = phetId;
        } else {
            gradeFilter = phetId;
        }
    }

    /**
     * Tells the target fragment whenever this dialog is dismissed
     * @param dialog - {@link DialogInterface} being dismissed
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The target is only notified when it implements OnDismissListener.
        if(getTargetFragment() instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener)getTargetFragment()).onDismiss(dialog);
        }
    }

    /**
     * Uses a full screen dialog style on phones
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!getResources().getBoolean(R.bool.is_tablet)) {
            // Phones get the full screen style. Tablets keep the default style.
            setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
        }
    }
}
