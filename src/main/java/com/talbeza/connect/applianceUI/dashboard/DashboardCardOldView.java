/*
 * A dashboard card with a nickname, online and offline containers, and one label view and one
 * value view, inflated from include_card_view. init runs from DashboardCardView's constructor,
 * inflates the layout and binds the fields through ButterKnife. Callers then set the label and
 * value columns as plain or Spanned text and call setIsOnline to choose which container is shown.
 */
package com.talbeza.connect.applianceUI.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.talbeza.connect.R;

public class DashboardCardOldView extends DashboardCardView {

    @BindView(R.id.nickName)
    TextView nickNameView;

    @BindView(R.id.container_online)
    View onlineView;

    @BindView(R.id.container_offline)
    View offlineView;

    /**
     * status2 holds the values and status1 holds the labels.
     */
    @BindView(R.id.status2)
    TextView valueView;

    @BindView(R.id.status1)
    TextView labelView;

    @BindColor(R.color.dashboardCardSelected)
    int selectedColor;

    @BindColor(R.color.dashboardCardDimOut)
    int dimmedColor;

    public DashboardCardOldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void init(AttributeSet attrs) {
        // Inflation must come before bind, because bind looks up the ids among the inflated
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.include_card_view, this);
        ButterKnife.bind(this);

        setCardBackgroundColor(Color.TRANSPARENT);
        setCardElevation(0);
        setPreventCornerOverlap(false);
    }

    /**
     * Uses the same container swap as the new card view: exactly one container stays visible.
     */
    @Override
    public void setIsOnline(boolean isOnline) {
        // Show/hide the online/offline fields
        if (isOnline) {
            this.onlineView.setVisibility(View.VISIBLE);
            this.offlineView.setVisibility(View.GONE);
        } else {
            this.onlineView.setVisibility(View.GONE);
            this.offlineView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Labels and values are set separately, so callers must pass both with the same number of rows
     * for the rows to line up.
     */
    public void setLabelItems(String labelItems) {
        this.labelView.setText(labelItems);
    }

    @Override
    public void setCardImage(int cardImage) {
        // Not implemented
    }

    /**
     * The int is a string resource id.
     */
    @Override
    public void setNickName(int nickName) {
        this.nickNameView.setText(nickName);
    }

    public void setValues(String values) {
        this.valueView.setText(values);
    }

    @Override
    void setImageColorFilter(int color) {
        // Not implemented
    }

    /**
     * This overload keeps the styling spans of the label text.
     */
    public void setLabelItems(Spanned labelItems) {
        this.labelView.setText(labelItems);
    }

    @Override
    public void setNickName(String nickName) {
        this.nickNameView.setText(nickName);
    }

    public void setValues(Spanned values) {
        this.valueView.setText(values);
    }

    @Override
    public void setNickName(Spanned nickName) {
        this.nickNameView.setText(nickName);
    }
}
