package com.talbeza.connect.applianceUI.fridge;

/**
 * Product info screen of a wine column. It shows what FridgeProductInfoFragment shows, which
 * already names wine columns by ERD 0x101d; WineColumnProductInfoFragment_ViewBinding binds the
 * same views.
 */
public class WineColumnProductInfoFragment extends FridgeProductInfoFragment {
}
