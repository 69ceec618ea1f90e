/*
 * Base card type shared by the old and new dashboard card views. It fixes the methods the
 * dashboard calls on a card and runs init from the constructor, so each subclass builds its layout
 * during construction.
 */
package com.talbeza.connect.applianceUI.dashboard;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public abstract class DashboardCardView extends CardView {

    /**
     * Package-private abstract methods can be implemented only by subclasses in this package.
     */
    abstract void setIsOnline(boolean isOnline);

    abstract void setImageColorFilter(int color);

    abstract void init(AttributeSet attrs);

    abstract void setCardImage(int cardImage);

    abstract void setNickName(int nickName);

    abstract void setNickName(String nickName);

    abstract void setNickName(Spanned nickName);

    public DashboardCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init runs inside this constructor, before any subclass field initialisers or constructor
        // body. Subclasses must therefore do all setup in init, and a subclass field initialiser
        // would overwrite whatever init assigned.
        init(attrs);
    }
}
