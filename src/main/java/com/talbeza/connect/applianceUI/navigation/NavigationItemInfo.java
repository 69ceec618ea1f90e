package com.talbeza.connect.applianceUI.navigation;

/**
 * One row of the appliance navigation: either the header of an appliance or one of its menus.
 * NavigationManager.buildMenuItems makes them, DrawerMenuAdapter draws them and
 * ApplianceMainActivity adds the menu rows to its popup menu.
 */
public class NavigationItemInfo {

    /**
     * The appliance of a header row, null for a menu row.
     */
    public NavigationManager.NavigationAppliance appliance;

    /**
     * The menu of a menu row, null for a header row.
     */
    public NavigationManager.NavigationMenu menu;

    public boolean isHeader;

    /**
     * A selected header shows its expand arrow; a selected menu row is highlighted.
     */
    public boolean selected;

    /**
     * The id of the menu (the menu action), -1 for a header row.
     */
    public int navigationId;

    public NavigationItemInfo(NavigationManager.NavigationAppliance appliance, NavigationManager.NavigationMenu menu,
                              boolean isHeader, boolean selected, int navigationId) {
        this.appliance = appliance;
        this.menu = menu;
        this.isHeader = isHeader;
        this.selected = selected;
        this.navigationId = navigationId;
    }
}
