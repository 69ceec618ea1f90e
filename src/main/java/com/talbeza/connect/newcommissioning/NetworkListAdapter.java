/*
 * Adapter that shows Wi-Fi networks as rows with their SSID and a checkbox that mirrors each
 * item's selected flag. Row views are reused through a view holder.
 */
package com.talbeza.connect.newcommissioning;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeza.commonframework.dataModel.WifiNetworkInfo;
import com.talbeza.connect.R;

import java.util.ArrayList;

public class NetworkListAdapter extends ArrayAdapter<WifiNetworkInfo> {

    /**
     * The same list the base adapter holds, so getView reads items by position from it directly.
     */
    private ArrayList<WifiNetworkInfo> networks = null;
    private Context context = null;

    private class ViewHolder {
        protected TextView labelView;
        protected CheckBox checkBox;
        protected ImageView infoIcon;
    }

    public NetworkListAdapter(Context context, ArrayList<WifiNetworkInfo> objects) {
        super(context, R.layout.adapter_selectable_item_network_list, objects);
        this.context = context;
        this.networks = objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A row is inflated only when there is no recycled view. Otherwise the holder stored as
        // the view's tag gives the child views without further lookups.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.adapter_selectable_item_network_list, parent, false);
            // label view
            viewHolder = new ViewHolder();
            viewHolder.labelView =  convertView.findViewById(R.id.label);
            viewHolder.checkBox = convertView.findViewById(R.id.selected);
            viewHolder.infoIcon = convertView.findViewById(R.id.info);

            convertView.setTag(viewHolder);
            // The label and checkbox are also stored as keyed tags under their own ids, so code
            // holding only the row can reach them.
            convertView.setTag(R.id.label,viewHolder.labelView);
            convertView.setTag(R.id.selected, viewHolder.checkBox );
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every bind overwrites the checkbox tag and checked state, so a recycled row never keeps
        // the previous item's position or selection. For example, a row reused for position 3 gets
        // tag 3.
        viewHolder.checkBox.setTag(position);
        viewHolder.labelView.setText(networks.get(position).getSsid());
        viewHolder.checkBox.setChecked(networks.get(position).isSelected());

        return convertView;
    }
}
