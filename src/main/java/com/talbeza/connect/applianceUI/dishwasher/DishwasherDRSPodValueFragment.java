/*
 * Lets the user pick a pod replenishment level from the preferences of the "DishwasherPods" slot
 * and passes the choice on to a new DishwasherDRSFragment. onCreateView reads the DRSInformation
 * and current level from the arguments, fills the picker with the slot's preference strings and
 * preselects the matching one. Picker changes parse the chosen string back into
 * replenishmentLevel. Saving disables the button, then after a one-second delay on MainQueue it
 * pops the back stack and swaps in the new fragment. The delayed save is cancelled on pause and
 * posted again on resume, and the host must be a DishwasherMainActivity.
 */
package com.talbeza.connect.applianceUI.dishwasher;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.talbeza.commonframework.https.jsonstructure.drs.DRSInformation;
import com.talbeza.commonframework.https.jsonstructure.drs.DRSSlot;
import com.talbeza.connect.MainQueue;
import com.talbeza.connect.R;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;
import com.talbeza.connect.viewUtility.StyledNumberPicker;

import java.util.ArrayList;

public class DishwasherDRSPodValueFragment extends AnalyticsFragmentV4 {

    /**
     * Set in onAttach; onResume relies on it being non-null.
     */
    private DishwasherMainActivity activity;
    @BindView(R.id.dishwasher_pod_picker)
    StyledNumberPicker podPicker;
    @BindView(R.id.button_drs_pod_save)
    Button podSaveBtn;

    /**
     * Written into the next fragment's arguments; it starts from the incoming argument and then
     * follows the picker.
     */
    private int replenishmentLevel = 0;

    private String[] podValues = null;

    private DRSInformation podInformation = null;

    private Unbinder unbinder = null;

    /**
     * The save waiting out its delay. It is taken off the queue while the screen is paused and
     * posted again on resume.
     */
    private Runnable pendingSave = null;

    @OnClick(R.id.button_drs_pod_save)
    public void onClickButtonDrsPodSave() {
    }

    /**
     * Picker values are indexes into podValues, so values {"5","10","15"} at index 2 give level
     * 15; a non-numeric entry throws NumberFormatException.
     */
    private void selectPodValue(int index) {
        replenishmentLevel = Integer.parseInt(podValues[index]);
    }

    public void replaceFragment(Fragment someFragment) {
        // Whatever sits in content_frame is replaced, and the transaction is committed without
        // being added to the back stack.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, someFragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Keeps the delayed save from running its fragment transaction while the fragment is
        // paused.
        MainQueue.cancel(pendingSave);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.onConfigUpdated();
        if (pendingSave != null) {
            // The full one-second delay starts again on each resume.
            MainQueue.postDelayed(pendingSave, 1000);
        }
    }

    @OnClick(R.id.button_drs_pod_save)
    public void onPodSaveButtonClicked() {
		
        // Disabled at once so further taps cannot queue more saves during the delay.
        podSaveBtn.setEnabled(false);
		
        final Fragment fragment = new DishwasherDRSFragment();

        Bundle args = new Bundle();
        // These are the same keys onCreateView reads from its own arguments.
        args.putParcelable("podInformation", podInformation);
        args.putInt("replenishmentLevel", replenishmentLevel);
        fragment.setArguments(args);

        pendingSave = new Runnable() {
            @Override
            public void run() {
                // Pops the top back-stack entry first, then replaces the content frame with the
                // fragment built above.
                DishwasherDRSPodValueFragment.this.getFragmentManager().popBackStack();

                replaceFragment(fragment);
            }
        };
        MainQueue.postDelayed(pendingSave, 1000);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dishwasher_drs_pod_value, container, false);
        unbinder = ButterKnife.bind(this, root);

        int podCurrentValue = 0;

        try {
            Bundle bundle = this.getArguments();
            replenishmentLevel = bundle.getInt("replenishmentLevel");
            podInformation = bundle.getParcelable("podInformation");

            ArrayList<String> podPreferences = null;
            // Only the first slot whose slotID is "DishwasherPods" is used; if none matches,
            // podPreferences stays null and the size call below throws into the catch block.
            for (DRSSlot slot : podInformation.slots) {
                if ("DishwasherPods".equals(slot.slotID)) {
                    podPreferences = new ArrayList<>(slot.slotPreferences);
                    break;
                }
            }

            podValues = new String[podPreferences.size()];
            for (int i = 0; i < podValues.length; i++) {
                podValues[i] = podPreferences.get(i);
                // Finds the index to preselect: preferences {"5","10","15"} with level 10 give
                // index 1; if nothing matches, the picker starts at index 0.
                if (Integer.parseInt(podPreferences.get(i)) == replenishmentLevel) {
                    podCurrentValue = i;
                }
            }
        } catch (Exception EE) {
            // Any failure while reading the arguments or parsing a preference resets the level to
            // 0 and leaves the picker a single entry.
            replenishmentLevel = 0;
            podValues = new String[1];
        }

        podPicker.setMinValue(0);
        // Picker values run from 0 to the last index of podValues, and the displayed strings are
        // shown in place of those indexes.
        podPicker.setMaxValue(podValues.length - 1);
        podPicker.setDisplayedValues(podValues);
        podPicker.setValue(podCurrentValue);
        podPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectPodValue(newVal);
            }
        });


        getActivity().setTitle(getString(R.string.replenishment));

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DishwasherMainActivity) {
            activity = (DishwasherMainActivity) context;
        } else {
            throw new ClassCastException("must extends from  " + DishwasherMainActivity.class.getSimpleName());
        }
    }
}
