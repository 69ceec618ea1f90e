/*
 * Shows the air filter status of the appliance chosen in the launching activity and keeps that
 * status current. onCreateView binds the views, reads the "SelectedJid" intent extra and fills the
 * status once. Between onStart and onStop, two WebSocket subscriptions call updateStatus whenever
 * data for that same appliance arrives. The status is always reread through ErdStrip for ERD
 * 0x101c, never taken from the incoming message. Bindings are released in onDestroyView.
 */
package com.talbeza.connect.applianceUI.fridge;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talbeza.commonframework.websocket.WebSocketManger;
import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.erdStrip.ErdSingleString;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.fridge.ErdAirFilterStatus;
import com.talbeza.connect.firebase.AnalyticsFragmentV4;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public class FridgeAirFilterFragment extends AnalyticsFragmentV4 {

    /**
     * These three fields are filled by ButterKnife.bind in onCreateView and cleared again by
     * unbind.
     */
    @BindView(R.id.textStatus)
    TextView textStatus;

    @BindView(R.id.link_order_filter)
    TextView linkOrderFilter;

    @BindView(R.id.img_waterfilter_instruction)
    ImageView imageWaterfilter;

    private Unbinder unbinder = null;
    /**
     * The first subject emits an appliance id with a map of values, the second an id with one
     * key/value pair. Both only trigger a refresh.
     */
    private Disposable allErdSubscription;
    private Disposable erdSubscription;
    /**
     * Id of the appliance this screen shows. It is set from the intent extra in onCreateView and
     * compared with the id of every incoming event.
     */
    private String selectedJid = "";


    /**
     * Nulling after dispose lets subscribeToErd create fresh subscriptions on the next onStart.
     */
    private void disposeSubscriptions() {
        {
            if (allErdSubscription != null) {
                allErdSubscription.dispose();
            }
            allErdSubscription = null;
            if (erdSubscription != null) {
                erdSubscription.dispose();
            }
            erdSubscription = null;
        }
    }

    private void subscribeToErd() {
        WebSocketManger webSocketManger = WebSocketManger.Companion.getInstance();
        // The null checks keep a repeated onStart without a matching onStop from adding a
        // duplicate subscription.
        if (allErdSubscription == null)
            allErdSubscription = webSocketManger.getSubjectRecevieAllErd().subscribe(pair -> {
                onAllErdReceived(pair);
            });
        if (erdSubscription == null)
            erdSubscription = webSocketManger.getSubjectReceiveErd().subscribe(pair -> {
                onErdReceived(pair.getFirst(), pair.getSecond());
            });

    }


    private void updateStatus() {
        String jid = selectedJid;
        // The cast fixes the expected parse type for code 0x101c, and its value field becomes the
        // status text as is.
        ErdSingleString airFilterStatus = (ErdAirFilterStatus) ErdStrip.parseErdFromDevice(jid, "0x101c");
        textStatus.setText(airFilterStatus.value);
    }

    //region lifecycles

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    // Subscribes to ERD updates
    @Override
    public void onStart() {
        super.onStart();
        subscribeToErd();
    }

    // Disposes the ERD subscriptions
    @Override
    public void onStop() {
        disposeSubscriptions();
        super.onStop();
    }

    // Inflates the layout, binds the views and shows the current status
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setTitle(R.string.fragment_fridge_air_filter_title);

        final View fragementView = inflater.inflate(R.layout.fragment_fridge_air_filter, container, false);
        // Must run before linkOrderFilter is used below, since binding is what fills the field.
        unbinder = ButterKnife.bind(this, fragementView);
        // LinkMovementMethod makes links inside the order-filter text respond to taps. Without it,
        // the text shows but taps do nothing.
        linkOrderFilter.setMovementMethod(LinkMovementMethod.getInstance());
        linkOrderFilter.setText(MonogramApplication.getAppContext().getString(R.string.link_order_air_filter));

        selectedJid = getActivity().getIntent().getStringExtra("SelectedJid");
        // First fill, so the screen shows a value before any WebSocket event arrives.
        updateStatus();


        return fragementView;
    }

    public void onAllErdReceived(@NotNull Pair<String, HashMap<String, String>> pair) {
        String jid = pair.getFirst();
        // Events for other appliances are ignored. The map itself is unused because updateStatus
        // rereads the stored value.
        if (selectedJid.equals(jid)) {
            updateStatus();
        }
    }

    public void onErdReceived(@NotNull String jid, @NotNull Pair<String, String> erds) {
        if (selectedJid.equals(jid)) {
            updateStatus();
        }
    }


    // Releases the view bindings
    @Override
    public void onDestroyView() {
        // unbinder stays null until onCreateView has bound the views.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroyView();
    }
}
