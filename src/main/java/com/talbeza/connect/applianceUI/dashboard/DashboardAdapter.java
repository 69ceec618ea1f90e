/*
 * Shows a list of appliance cards in a RecyclerView and lets the user reorder them by dragging.
 * Each card's info object picks one of two card views: gas cooktop info gets the new view and
 * every other info gets the old one. Binding reads the appliance's type code and ERD values from
 * the appliance manager to choose the card's nickname, then fills in status text from the cached
 * info. Clicks go to the click listener with the card's current position. Drag moves swap entries
 * in the shared list and report the reordered list to the list-changed listener.
 */
package com.talbeza.connect.applianceUI.dashboard;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.connect.R;
import com.talbeza.connect.applianceUI.dashboard.helper.ItemTouchHelperAdapter;
import com.talbeza.connect.applianceUI.dashboard.helper.ItemTouchHelperViewHolder;
import com.talbeza.connect.applianceUI.dashboard.helper.OnCardClickListener;
import com.talbeza.connect.applianceUI.dashboard.helper.OnCardListChangedListener;
import com.talbeza.connect.applianceUI.dashboard.helper.OnCardStartDragListener;
import com.talbeza.connect.erdStrip.ErdStrip;
import com.talbeza.connect.erdStrip.oven.ErdConfiguration;

import java.util.ArrayList;
import java.util.Collections;

public class DashboardAdapter
        extends RecyclerView.Adapter<DashboardAdapter.CardViewHolder>
        implements ItemTouchHelperAdapter {

    /**
     * Used both to build card views and to look up the resource strings that binding compares
     * against and displays.
     */
    private Context context;
    private OnCardListChangedListener cardListChangedListener;
    private OnCardClickListener cardClickListener;
    /**
     * Starts empty so getItemCount returns 0 until setCardInfos is called; setCardInfos replaces
     * this reference with the caller's list rather than copying entries into it.
     */
    private ArrayList<DashboardCardInfo> cardInfos = new ArrayList<>();

    public DashboardAdapter(Context context,
                            OnCardStartDragListener cardDragListener,
                            OnCardListChangedListener cardListChangedListener,
                            OnCardClickListener cardClickListener
    ) {
        this.context = context;
        this.cardListChangedListener = cardListChangedListener;
        this.cardClickListener = cardClickListener;
    }

    /**
     * Returns 1 only for gas cooktop info and 0 for anything else; onCreateViewHolder builds the
     * old card view for 0 and the new one for any other value.
     */
    @Override public int getItemViewType(int position) {
        DashboardCardInfo cardInfo = cardInfos.get(position);

        if (cardInfo instanceof DashboardCardInfoGasCooktop) return 1;
        return 0;
    }

    public DashboardCardInfo getCardInfo(int position) {
        return cardInfos.get(position);
    }

    /**
     * Reports the old entries as removed before reporting the new ones as inserted, so the view
     * animates a full replacement; a null argument throws at cardInfos.size().
     */
    public void setCardInfos(ArrayList<DashboardCardInfo> cardInfos) {
        int oldSize = this.cardInfos.size();
        if (oldSize > 0) {
            this.cardInfos.clear();
            notifyItemRangeRemoved(0, oldSize);
        }

        this.cardInfos = cardInfos;
        notifyItemRangeInserted(0, cardInfos.size());
    }

    /**
     * Both views are built with a null attribute set, so they start from their default styling.
     */
    @Override public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DashboardCardView cardView;
        if (viewType == 0) {
            cardView = new DashboardCardOldView(context, null);
        } else {
            cardView = new DashboardCardNewView(context, null);
        }
        return new CardViewHolder(cardView);
    }

    @Override public int getItemCount() {
        return cardInfos.size();
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        // All three lookups run for every card, whichever view type it uses, and are keyed by the
        // card's appliance id.
        DashboardCardInfo cardInfo = cardInfos.get(position);

        String modeCode = ApplianceMangerKt.Companion.getInstance().getErdValue2(cardInfo.applianceId, "0x101d");
        // The cast assumes the parser returns an ErdConfiguration for this code; only the oven
        // branches read it.
        final ErdConfiguration ovenBit1 =
                (ErdConfiguration) ErdStrip.parseErdFromDevice(cardInfo.applianceId, "0x5007");
        String typeCode = ApplianceMangerKt.Companion.getInstance().getType(cardInfo.applianceId);
        if (getItemViewType(position) == 0) {
            final DashboardCardOldView cardView = (DashboardCardOldView)holder.getCardView();
            int type = -1;
            // A null type code throws here, since a switch on a String dereferences it; any code
            // not listed leaves type at -1, so no nickname is set during this bind.
            switch(typeCode) {
                case "07": //Oven
                    type = 1;
                    break;
                case "01": //Dryer
                    type = 2;
                    break;
                case "02": //Clothes Washer
                    type = 3;
                    break;
                case "06": //Dishwasher
                    type = 4;
                    break;
                case "03": //Refrigerator
                    type = 0;
                    break;
            }
            // Each branch follows one rule: if lastKey matches a default type label, ignoring
            // case, a resource label is shown; otherwise the user's lastKey is shown. For example,
            // a mode code starting "08" with lastKey equal to the winecolumn string shows the wine
            // column label instead.
            switch (type) {
                case 0:
                    // Only the prefix of the mode code is checked, and a null mode code matches no
                    // branch, leaving the nickname unset.
                    if (modeCode != null && modeCode.startsWith("08")) {
                        if (!cardInfo.lastKey.equalsIgnoreCase(context.getString(R.string.winecolumn))) {
                            cardView.setNickName(cardInfo.lastKey);
                        } else {
                            cardView.setNickName(context.getString(R.string.commissioning_appliance_type_wine_column));
                        }
                    } else if (modeCode != null && modeCode.startsWith("09")) {
                        if (!cardInfo.lastKey.equalsIgnoreCase(context.getString(R.string.fridge))) {
                            cardView.setNickName(cardInfo.lastKey);
                        } else {
                            cardView.setNickName(context.getString(R.string.commissioning_appliance_type_column_b));
                        }
                    } else if (modeCode != null && modeCode.startsWith("0C")) {
                        if (!cardInfo.lastKey.equalsIgnoreCase(context.getString(R.string.commissioning_appliance_type_column_single))) {
                            cardView.setNickName(cardInfo.lastKey);
                        } else {
                            cardView.setNickName(context.getString(R.string.commissioning_appliance_type_column_single_s_model));
                        }
                    } else if (modeCode != null && modeCode.startsWith("0D")) {
                        if (!cardInfo.lastKey.equalsIgnoreCase(context.getString(R.string.commissioning_appliance_type_column_single))) {
                            cardView.setNickName(cardInfo.lastKey);
                        } else {
                            cardView.setNickName(context.getString(R.string.commissioning_appliance_type_column_single_f_model));
                        }
                    }

                    break;
                case 1: //Oven
                    // In the old card an oven counts as a range only when both options are set.
                    // The new card checks obsoleteCookingTopConfig alone.
                    if (ovenBit1.isSabbathModeCapable && ovenBit1.obsoleteCookingTopConfig) {
                        if (!cardInfo.lastKey.equalsIgnoreCase(context.getString(R.string.range))) {
                            cardView.setNickName(cardInfo.lastKey);
                        } else {
                            cardView.setNickName(context.getString(R.string.range));
                        }
                    } else {
                        if (!cardInfo.lastKey.equalsIgnoreCase(context.getString(R.string.oven))) {
                            cardView.setNickName(cardInfo.lastKey);
                        } else {
                            cardView.setNickName(context.getString(R.string.oven));
                        }
                    }
                    break;
                case 2: //Dryer
                    if (!cardInfo.lastKey.equalsIgnoreCase(context.getString(R.string.dryer))) {
                        cardView.setNickName(cardInfo.lastKey);
                    } else {
                        cardView.setNickName(context.getString(R.string.dryer));
                    }
                    break;
                case 3: //Clothes Washer
                    if (!cardInfo.lastKey.equalsIgnoreCase(context.getString(R.string.clothes_washer))) {
                        cardView.setNickName(cardInfo.lastKey);
                    } else {
                        cardView.setNickName(context.getString(R.string.clothes_washer));
                    }
                    break;
                case 4: //Dishwasher
                    // Either default label, the dish drawer or the dishwasher string, makes the
                    // card show the dish drawer label.
                    if (cardInfo.lastKey.equalsIgnoreCase(context.getString(R.string.dish_drawer)) ||
                            cardInfo.lastKey.equalsIgnoreCase(context.getString(R.string.dishwasher))) {
                        cardView.setNickName(context.getString(R.string.dish_drawer));
                    } else {
                        cardView.setNickName(cardInfo.lastKey);
                    }
                    break;
            }

            // The title doubles as the online flag: it counts as offline only when it equals
            // statusOffline exactly, and a null title throws here.
            String details = cardInfo.cachedTitle;
            boolean isOnline = !details.equals(DashboardCardInfo.statusOffline);
            cardView.setIsOnline(isOnline);
            // When offline, only the online state is updated, and the labels and values stay as
            // they were last set on this view.
            if (isOnline) {
                cardView.setLabelItems(details);
                SpannableStringBuilder ssb = new SpannableStringBuilder(cardInfo.cachedDetails);
                // Only the first "min" and "sec" are shrunk, to 0.8 and 0.2 of the normal size.
                // For example, in "12 min 30 sec", minPos is 3 and the span covers indices 3 to 6,
                // while secPos is 10 and covers 10 to 13.
                int minPos = cardInfo.cachedDetails.indexOf("min");
                int secPos = cardInfo.cachedDetails.indexOf("sec");
                if (minPos != -1) {
                    ssb.setSpan(new RelativeSizeSpan(0.8f), minPos, minPos + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (secPos != -1) {
                    ssb.setSpan(new RelativeSizeSpan(0.2f), secPos, secPos + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                cardView.setValues(ssb);
            }
        } else {
            // This branch is reached only for view type 1, which getItemViewType gives only to gas
            // cooktop info, so the instanceof check below holds for every card bound here.
            final DashboardCardNewView cardView = (DashboardCardNewView)holder.getCardView();
            int type = -1;
            switch(typeCode) {
                case "07": //Oven
                    type = 1;
                    break;
                case "01": //Dryer
                    type = 2;
                    break;
                case "02": //Clothes Washer
                    type = 3;
                    break;
                case "06": //Dishwasher
                    type = 4;
                    break;
                case "03": //Refrigerator
                    type = 0;
                    break;
            }
            switch (type) {
                case 0:
                    if (modeCode != null && modeCode.startsWith("08")) {
                        if (!cardInfo.lastKey.equalsIgnoreCase(context.getString(R.string.winecolumn))) {
                            cardView.setNickName(cardInfo.lastKey);
                        } else {
                            cardView.setNickName(context.getString(R.string.commissioning_appliance_type_wine_column));
                        }
                    } else if (modeCode != null && modeCode.startsWith("09")) {
                        if (!cardInfo.lastKey.equalsIgnoreCase(context.getString(R.string.fridge))) {
                            cardView.setNickName(cardInfo.lastKey);
                        } else {
                            cardView.setNickName(context.getString(R.string.commissioning_appliance_type_column_b));
                        }
                    } else if (modeCode != null && modeCode.startsWith("0C")) {
                        if (!cardInfo.lastKey.equalsIgnoreCase(context.getString(R.string.commissioning_appliance_type_column_single_s_model))) {
                            cardView.setNickName(cardInfo.lastKey);
                        } else {
                            cardView.setNickName(context.getString(R.string.commissioning_appliance_type_column_single_s_model));
                        }
                    } else if (modeCode != null && modeCode.startsWith("0D")) {
                        if (!cardInfo.lastKey.equalsIgnoreCase(context.getString(R.string.commissioning_appliance_type_column_single_f_model))) {
                            cardView.setNickName(cardInfo.lastKey);
                        } else {
                            cardView.setNickName(context.getString(R.string.commissioning_appliance_type_column_single_f_model));
                        }
                    }

                    break;
                case 1: //Oven
                    if (ovenBit1.obsoleteCookingTopConfig) {
                        if (!cardInfo.lastKey.equalsIgnoreCase(context.getString(R.string.range))) {
                            cardView.setNickName(cardInfo.lastKey);
                        } else {
                            cardView.setNickName(context.getString(R.string.range));
                        }
                    } else {
                        if (!cardInfo.lastKey.equalsIgnoreCase(context.getString(R.string.oven))) {
                            cardView.setNickName(cardInfo.lastKey);
                        } else {
                            cardView.setNickName(context.getString(R.string.oven));
                        }
                    }
                    break;
                case 2: //Dryer
                    if (!cardInfo.lastKey.equalsIgnoreCase(context.getString(R.string.dryer))) {
                        cardView.setNickName(cardInfo.lastKey);
                    } else {
                        cardView.setNickName(context.getString(R.string.dryer));
                    }
                    break;
                case 3: //Clothes Washer
                    if (!cardInfo.lastKey.equalsIgnoreCase(context.getString(R.string.clothes_washer))) {
                        cardView.setNickName(cardInfo.lastKey);
                    } else {
                        cardView.setNickName(context.getString(R.string.clothes_washer));
                    }
                    break;
                case 4: //Dishwasher
                    // Both labels must match lastKey for the dish drawer label to be shown; in all
                    // other cases lastKey itself is shown.
                    if (cardInfo.lastKey.equalsIgnoreCase(context.getString(R.string.dish_drawer)) &&
                            cardInfo.lastKey.equalsIgnoreCase(context.getString(R.string.dishwasher))) {
                        cardView.setNickName(context.getString(R.string.dish_drawer));
                    } else {
                        cardView.setNickName(cardInfo.lastKey);
                    }
                    break;
            }
            if (cardInfo instanceof DashboardCardInfoGasCooktop) {
                DashboardCardInfoGasCooktop gasCooktop = (DashboardCardInfoGasCooktop) cardInfo;
                // An inactive cooktop is shown as offline, and neither text line is updated.
                cardView.setIsOnline(gasCooktop.active);
                if (gasCooktop.active) {
                    String line1 = context.getString(R.string.dashboard_status);
                    // The locked icon is shown only while a valve is open; 0 is passed otherwise.
                    cardView.setFirstLineText(line1, gasCooktop.lastText, gasCooktop.valveOpen ? R.drawable.icon_locked : 0);

                    String line2 = context.getString(R.string.dashboard_timer);
                    String timerText = gasCooktop.lastTimer;
                    // The upper-cased "off" string serves both as the value the timer is compared
                    // against and as the text shown when there is no running timer.
                    String confirm = context.getString(R.string.off).toUpperCase();
                    // A null, empty or "off" timer skips the span work and shows the "off" text on
                    // the second line.
                    if (timerText != null && !timerText.isEmpty() && !timerText.equals(confirm)) {
                        int h = timerText.indexOf('H');
                        int m = timerText.indexOf('M');
                        SpannableString span = new SpannableString(timerText);
                        // Both letters must appear after index 0 before either span is set. The H
                        // span covers the letter and the character after it, and the M span covers
                        // three characters, so the text needs at least two characters after the M.
                        // For example, in "2H 15MIN", h is 1 and the span covers indices 1 to 3,
                        // while m is 5 and the span covers "MIN".
                        if (h > 0 && m > 0) {
                            span.setSpan(new RelativeSizeSpan(0.8f), h, h + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            span.setSpan(new RelativeSizeSpan(0.8f), m, m + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        cardView.setSecondLineSpanned(line2, span, 0);
                    } else {
                        cardView.setSecondLineText(line2, confirm, 0);
                    }
                }
            }
        }

        // The listener reports the card's position at the time of the click, so a card moved
        // since it was bound reports where it is now. A null click listener makes clicks a no-op.
        holder.getCardView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardClickListener != null) {
                    cardClickListener.onCardClick(v, holder.getAdapterPosition());
                }
            }
        });

        // Returning false leaves the long press unconsumed, so it is passed on rather than handled
        // by the card.
        holder.getCardView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    /**
     * Collections.swap exchanges just the two entries. The listener then receives the adapter's
     * own list in its new order before the view is told of the move, and returning true signals
     * that the move was applied.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(cardInfos, fromPosition, toPosition);
        // The listener is called without a null check, so the adapter requires a non-null
        // list-changed listener whenever cards can be dragged.
        cardListChangedListener.onCardListChanged(cardInfos);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Leaves the list and the views unchanged.
     */
    @Override
    public void onItemDismiss(int position) {
    }

    /**
     * Holds the card view cast from the item view. onCreateViewHolder always passes a
     * DashboardCardView, so the cast holds for every holder this adapter creates.
     */
    class CardViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        final DashboardCardView cardView;

        public CardViewHolder(View itemView) {
            super(itemView);
            cardView = (DashboardCardView) itemView;
        }

        public DashboardCardView getCardView() {
            return cardView;
        }

        /**
         * The drag-selection and clear callbacks leave the card's appearance unchanged.
         */
        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }
    }
}
