/*
 * Renders the drawer list in a RecyclerView from a list of NavigationItemInfo entries: entries
 * marked isHeader get a header row (view type 1) and all others get a menu row (type 0). The
 * header shows the appliance label and, when the entry is selected, an arrow whose icon follows
 * the expanded flag. Menu rows show the menu label, and two specific labels get an inline drawable
 * through an ImageSpan. Taps on either holder type are passed to the single ClickListener set on
 * the adapter.
 */
package com.talbeza.connect.applianceUI.navigation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.TransformationMethod;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talbeza.connect.MonogramApplication;
import com.talbeza.connect.R;
import com.talbeza.connect.applianceUI.ApplianceMainActivity;

import java.util.List;

public class DrawerMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public static interface ClickListener{
    public void onItemClick(View v, int position);
  }

  /**
   * Read only while binding, so after changing it the header row must be rebound (for example
   * through a notify call) before the arrow icon changes.
   */
  public boolean expanded;

  private LayoutInflater inflater;
  private ClickListener clickListener;

  /**
   * Used directly as the backing list with no copy. Its size and order define the adapter
   * positions.
   */
  List <NavigationItemInfo> items;
  private Context context;

  public void setClickListener(ClickListener clickListener) {
    this.clickListener = clickListener;
  }

  public DrawerMenuAdapter(Context ctx, List<NavigationItemInfo> items){
    inflater = LayoutInflater.from(ctx) ;
    this.items = items;
    context = ctx;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;
    // Type 1 comes from getItemViewType for header entries. Every other type gets the menu row
    // layout.
    if (viewType == 1) { //header
      view = inflater.inflate(R.layout.adapter_navigation_drawer_appliance , parent,false);
      HeaderHolder header = new HeaderHolder(view);
      return header;
    } else {
      view = inflater.inflate(R.layout.adapter_navigation_drawer_menu , parent,false);
      ItemHolder holder = new ItemHolder(view);
      return holder;
    }
  }

  @Override
  public int getItemViewType(int position) {
    NavigationItemInfo item = items.get(position);
    if (item.isHeader) {
      return 1;
    } else {
      return 0;
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewholder, int position) {
    // The holder's class decides which branch binds it, and onCreateViewHolder chose that class
    // from the view type.
    if (recyclerViewholder instanceof HeaderHolder) {
      HeaderHolder holder = (HeaderHolder) recyclerViewholder;
      NavigationItemInfo menuItem = items.get(position);
      holder.titleView.setText(menuItem.appliance.getLabel());
      // Visibility is set in both branches because holders are recycled and would otherwise keep
      // the arrow state of an earlier row.
      if (menuItem.selected) {
        holder.arrowView.setVisibility(View.VISIBLE);
        if (expanded)
          holder.arrowView.setImageResource(R.drawable.vector_ic_expand_less_24dp);
        else
          holder.arrowView.setImageResource(R.drawable.vector_ic_expand_more_24dp);
      } else {
        holder.arrowView.setVisibility(View.GONE);
      }
    } else {
      ItemHolder holder = (ItemHolder) recyclerViewholder;
      NavigationItemInfo menuItem = items.get(position);
      String menuString = menuItem.menu.getLabel();

      if (menuString.equals(ApplianceMainActivity.replenishment)) {
        // For example, label "X" becomes "X\n@" and atPos is 2. The span covers that single '@',
        // so the logo is drawn on its own second line in place of the character.
        menuString = menuString + "\n@";
        int atPos = menuString.indexOf('@');

        Spannable spannable = new SpannableString(menuString);

        final Drawable drawable = context.getResources().getDrawable(R.drawable.img_drs_logo);
        drawable.setBounds(0, 0, context.getResources().getDimensionPixelSize(R.dimen.spannable_title_drs_width),
                context.getResources().getDimensionPixelSize(R.dimen.spannable_title_drs_height));
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        spannable.setSpan(span, atPos, atPos + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The transformation is cleared so the text shown is the spannable itself. The plain
        // branch below restores the holder's saved default, because a recycled holder may still
        // carry the null set here.
        holder.titleView.setTransformationMethod(null);
        holder.titleView.setText(spannable);
      } else if (menuString.equals((MonogramApplication.getInstance().getString(R.string.works_with_nest_)))) {

        // The two leading spaces give the icon span a character to replace at index 0, plus one
        // space between the icon and the label.
        menuString = "  " + menuString;
        Spannable spannable = new SpannableString(menuString);

        final Drawable drawable = context.getResources().getDrawable(R.drawable.icon_nest);
        drawable.setBounds(0, 0, context.getResources().getDimensionPixelSize(R.dimen.spannable_menu_icon_width),
                context.getResources().getDimensionPixelSize(R.dimen.spannable_menu_icon_height));
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        spannable.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.titleView.setTransformationMethod(null);
        holder.titleView.setText(spannable);
      } else {
        holder.titleView.setTransformationMethod(holder.defaultTransformation);
        holder.titleView.setText(menuString);
      }
      // Both colors are set explicitly so a recycled row never keeps the highlight of the entry it
      // showed before.
      if (menuItem.selected) {
        holder.titleView.setBackgroundColor(ContextCompat.getColor(context, R.color.gecDrawerHeader));
      } else {
        holder.titleView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
      }
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView titleView;
    public ImageView arrowView;

    public HeaderHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(this);
      titleView = itemView.findViewById(R.id.listText);
      arrowView = itemView.findViewById(R.id.ic_arrow);
    }

    @Override
    public void onClick(View v) {
      // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a layout update is
      // pending, so the listener may receive -1.
      if (clickListener != null)
        clickListener.onItemClick(v, getAdapterPosition());
    }

  }

  class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public View rootView;
    public TextView titleView;
    public TransformationMethod defaultTransformation;

    public ItemHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(this);
      rootView = itemView.findViewById(R.id.rootItem);
      titleView = itemView.findViewById(R.id.listText);
      // Captured once from the inflated layout so onBindViewHolder can restore it after the span
      // branches clear it.
      defaultTransformation = titleView.getTransformationMethod();
    }

    @Override
    public void onClick(View v) {
      if (clickListener != null) {
        clickListener.onItemClick(v, getAdapterPosition());
      }
    }
  }

}
