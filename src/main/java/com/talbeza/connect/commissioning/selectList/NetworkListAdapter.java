/*
 * Shows each Wi-Fi network's SSID in a list row, reusing recycled rows through a ViewHolder kept
 * in the row's tag.
 */
package com.talbeza.connect.commissioning.selectList;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talbeza.commonframework.dataModel.WifiNetworkInfo;
import com.talbeza.connect.R;

import java.util.ArrayList;

/**
 * List adapter for possible networks to connect to
 */
public class NetworkListAdapter extends ArrayAdapter<WifiNetworkInfo> {

    private Activity activity;
    private ArrayList<WifiNetworkInfo> networks = null;

    /**
     * The same list object goes to ArrayAdapter and to the networks field, so both read the same
     * entries.
     */
    public NetworkListAdapter(Activity activity, ArrayList<WifiNetworkInfo> networks) {
        super(activity, R.layout.adapter_network_selectable_item, networks);
        this.activity = activity;
        this.networks = networks;
    }

    private class ViewHolder {
        protected TextView label;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        final ViewHolder viewHolder;
        // Inflates a row only when no recycled view is given; otherwise the stored holder is read
        // back from the tag.
        if (convertView == null) {
            final LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(R.layout.adapter_network_selectable_item, null);
            viewHolder = new ViewHolder();
            viewHolder.label = view.findViewById(R.id.label);

            view.setTag(viewHolder);

            // Keyed tag lets other code get the label from the row by its id.
            view.setTag(R.id.label, viewHolder.label);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // Sets the SSID each time, because a recycled row may still show another network's name.
        viewHolder.label.setText(networks.get(position).getSsid());
        return view;
    }

}
