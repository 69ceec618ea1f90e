/*
 * Titled group of ExtraCardviewList cards, created inside this package and read through getters.
 */
package com.talbeza.commonframework.https.jsonstructure.extra;

import java.util.ArrayList;

public class ExtraContents {

    String title;
    ArrayList<ExtraCardviewList> cards;

    /**
     * Keeps the caller's list reference directly, so later changes to that list show through
     * getCards.
     */
    ExtraContents(String title, ArrayList<ExtraCardviewList> cards){
        this.title = title;
        this.cards = cards;
    }

    public ArrayList<ExtraCardviewList> getCards() {
        return cards;
    }

    public String getTitle() {
        return title;
    }
}
