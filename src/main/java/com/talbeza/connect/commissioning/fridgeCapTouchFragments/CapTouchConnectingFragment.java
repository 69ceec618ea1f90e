/*
 * Shows three progress steps of the connection phase and advances them as the hosting activity
 * passes codes 8 to 12 to showStep. Each step starts as a spinner, which is hidden and replaced by
 * its image when the step ends; codes 11 and 12 instead mark step three or step two with a
 * cloud-off icon. The paused flag is set in onPause and cleared in onResume. It stops listener
 * calls and the delayed button enable while the fragment is not resumed, and onResume then reads
 * listener.getState() and repeats the matching action. onDetach calls cancel and reset on the
 * activity before dropping it.
 */
package com.talbeza.connect.commissioning.fridgeCapTouchFragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.talbeza.connect.R;
import com.talbeza.connect.commissioning.CommissioningFridgeCapTouchInterface;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;

/**
 * Commissioning connecting sub fragment.
 */
public class CapTouchConnectingFragment extends AnalyticsFragmentV4 {
    private CommissioningFridgeCapTouchInterface listener;
    /**
     * Step views start null and are assigned in onCreateView, so showStep must only be called
     * after the view exists.
     */
    private ProgressBar progressStep1 = null;
    private ProgressBar progressStep2 = null;
    private ProgressBar progressStep3 = null;
    private ImageView stepImage1 = null;
    private ImageView stepImage2 = null;
    private ImageView stepImage3 = null;
    private Button nextButton = null;
    // While set, step updates do not act on the listener or enable the next button.
    private boolean paused = true;
    private TextView subTitle;

    public CapTouchConnectingFragment() {

    }

    /**
     * Show step.
     */
    public void showStep(int step) {
        // Codes outside 8 to 12 are ignored. Example: code 9 hides the second spinner, shows the
        // second image and starts the third spinner.
        switch (step) {
            case 8:
                progressStep1.setVisibility(View.GONE);
                stepImage1.setVisibility(View.VISIBLE);
                progressStep2.setVisibility(View.VISIBLE);
                break;
            case 9:
                progressStep2.setVisibility(View.GONE);
                stepImage2.setVisibility(View.VISIBLE);
                progressStep3.setVisibility(View.VISIBLE);
                break;
            case 10:
                progressStep3.setVisibility(View.GONE);
                stepImage3.setVisibility(View.VISIBLE);
                // While paused only the views change. The follow-up action is instead repeated by
                // onResume from listener.getState().
                if (!paused) {
                    // The Handler is bound to the calling thread's looper and enables the button
                    // 1000 ms later, so update can be reached by tap only after step three is
                    // shown.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            nextButton.setEnabled(true);
                        }
                    }, 1000);
                }
                break;
            case 11:
                progressStep3.setVisibility(View.GONE);
                // Failed step three: the image is swapped to the cloud-off icon before it is made
                // visible.
                stepImage3.setImageResource(R.drawable.ic_cloud_off_24px);
                stepImage3.setVisibility(View.VISIBLE);
                if (!paused) {
                    // Asks the activity for LED code 12 after 3000 ms; onResume calls setLed with
                    // no delay for the same states 11 and 12.
                    listener.setLedWithDelay(12, true, 3000);
                }
                break;
            case 12:
                progressStep2.setVisibility(View.GONE);
                stepImage2.setImageResource(R.drawable.ic_cloud_off_24px);
                stepImage2.setVisibility(View.VISIBLE);
                if (!paused) {
                    listener.setLedWithDelay(12, true, 3000);
                }
                break;
        }
    }

    @Override
    public void onDetach() {
        // Cancel and reset must run before the listener is cleared, because afterwards the
        // fragment holds no reference to the activity.
        listener.cancel();
        listener.reset();
        listener = null;
        super.onDetach();
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    // Re-enables step handling and reacts to the current commissioning state.
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // State 2 hides and then starts the process. State 10 calls update directly, skipping the
        // button. States 11 and 12 set LED code 12 at once. Any other state waits for showStep.
        switch (listener.getState()) {
            case 2:
                listener.hide();
                listener.start();
                break;
            case 10:
                listener.update();
                break;
            case 11:
            case 12:
                listener.setLed(12, true);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_captouch_commissioning_connecting, container, false);
        ButterKnife.bind(this, v);


        subTitle = v.findViewById(R.id.sub_title);
        TextView contents = v.findViewById(R.id.comissionconnectcontent);
        contents.setText(getString(R.string.ConnectingContentsConnecting));
        LinearLayout layout = v.findViewById(R.id.layout_threestep);
        layout.setVisibility(View.VISIBLE);

        nextButton = v.findViewById(R.id.commissioning_button_next);
        // Disabled until showStep(10) enables it one second later.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.update();
            }
        });

        progressStep1 = v.findViewById(R.id.progress_step1);
        progressStep2 = v.findViewById(R.id.progress_step2);
        progressStep3 = v.findViewById(R.id.progress_step3);

        stepImage1 = v.findViewById(R.id.img_step1);
        stepImage2 = v.findViewById(R.id.img_step2);
        stepImage3 = v.findViewById(R.id.img_step3);

        return v;

    }

    /**
     * Add Listener
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (CommissioningFridgeCapTouchInterface) getActivity();
        } catch (ClassCastException e) {
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        subTitle.setText(getString(R.string.communicating_sub));
        // Searches the activity's layout, not this fragment's, so the activity must contain an app
        // bar holding app_toolbar; its navigation icon is removed while connecting.
        Toolbar toolbar = getActivity().findViewById(R.id.app_bar).findViewById(R.id.app_toolbar);
        toolbar.setNavigationIcon(null);
    }

}
