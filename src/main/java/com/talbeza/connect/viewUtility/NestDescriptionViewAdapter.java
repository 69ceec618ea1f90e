package com.talbeza.connect.viewUtility;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talbeza.connect.R;

import java.util.ArrayList;

/**
 * List adapter for the Nest feature list: each row shows a feature's title and description with
 * a switch. Switch changes made by the user go to clickListener; the Nest screens set it to null
 * while they put a switch back, so that change is not reported.
 */
public class NestDescriptionViewAdapter extends BaseAdapter {

    /**
     * Told when the user turns a feature's switch on or off.
     */
    public interface ClickSwitchItem {
        void onSwitchChanged(CompoundButton buttonView, boolean isChecked, NestDescriptionViewItem item);
    }

    public ClickSwitchItem clickListener;

    private final ArrayList<NestDescriptionViewItem> items = new ArrayList<>();

    public void addItem(boolean checked, String title, String description, String detail) {
        items.add(new NestDescriptionViewItem(checked, title, description, detail));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public NestDescriptionViewItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_nest_description_item, parent, false);
        }
        final NestDescriptionViewItem item = items.get(position);

        ((TextView) view.findViewById(R.id.nest_description_title)).setText(item.title);
        ((TextView) view.findViewById(R.id.nest_description_text)).setText(item.description);

        CompoundButton switchView = (CompoundButton) view.findViewById(R.id.nest_description_switch);
        // The recycled row's listener is removed first, so showing the item's state is not taken
        // for a user change.
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(item.checked);
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (clickListener != null) {
                    clickListener.onSwitchChanged(buttonView, isChecked, item);
                }
            }
        });
        return view;
    }
}
