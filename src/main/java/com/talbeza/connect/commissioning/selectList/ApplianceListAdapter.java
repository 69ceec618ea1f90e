/*
 * Fills a list with one selectable row per appliance. Each row shows the appliance's toString text
 * in a font read from assets, a checkbox tagged with the row position, and an info icon that every
 * case hides.
 */
package com.talbeza.connect.commissioning.selectList;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeza.connect.R;
import com.talbeza.connect.commissioning.CommissioningSelectApplianceActivity;

import java.util.ArrayList;

/**
 * Lists the available appliances to be commissioned
 */
public class ApplianceListAdapter extends ArrayAdapter<CommissioningSelectApplianceActivity.Appliance> {

    private Activity activity;
    /**
     * Same list given to ArrayAdapter, so getView reads the data the adapter counts.
     */
    private ArrayList<CommissioningSelectApplianceActivity.Appliance> appliances = null;

    public ApplianceListAdapter(Activity activity, ArrayList<CommissioningSelectApplianceActivity.Appliance> appliances) {
        super(activity, R.layout.adapter_selectable_item, appliances);
        this.activity = activity;
        this.appliances = appliances;
    }

    private class ViewHolder {
        protected TextView label;
        protected CheckBox checkBox;
        protected ImageView infoImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        final ViewHolder viewHolder;
        // A new row is inflated only when there is no recycled view. Recycled rows reuse the
        // ViewHolder kept in their tag.
        if (convertView == null) {
            final LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(R.layout.adapter_selectable_item, null);
            viewHolder = new ViewHolder();
            viewHolder.label = view.findViewById(R.id.label);
            viewHolder.checkBox = view.findViewById(R.id.selected);
            viewHolder.infoImage = view.findViewById(R.id.info);

            // Stores the holder as the default tag. This is the tag the recycle branch casts back
            // to ViewHolder.
            view.setTag(viewHolder);

            // Keyed tags also expose the label and checkbox by id to code that reads them from the
            // row.
            view.setTag(R.id.label, viewHolder.label);
            view.setTag(R.id.selected, viewHolder.checkBox);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        // Updated on every call, because a recycled checkbox may have held another row's position.
        viewHolder.checkBox.setTag(position);

        CommissioningSelectApplianceActivity.Appliance appliance = appliances.get(position);

        // Every listed case falls through to default, so the info icon is hidden for all
        // appliances.
        switch (appliance) {
            case Oven:
            case ProRange:
            case Dryer:
            case SteamAssist:
            case ColumnB:
            case ColumnSingle:
            case WineColumn:
            default:
                viewHolder.infoImage.setVisibility(View.GONE);
                break;
        }

        viewHolder.label.setText(appliances.get(position).toString());

        // The typeface is read from the assets file again on each getView call.
        final Typeface myTypeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Gotham-Book.otf");
        viewHolder.label.setTypeface(myTypeface);
        return view;
    }
}
