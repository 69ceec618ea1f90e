/*
 * Keeps one process-wide, eagerly created list of appliances and pairs each with the navigation
 * menus supplied by the activity class for its type code. It turns one of those appliances into
 * the flat list of drawer entries that DrawerMenuAdapter displays. Callers fill the list with
 * addAppliance, can empty it first with clearAppliances, and later refer to appliances by their
 * position in it. Labels can be updated in place by id.
 */
package com.talbeza.connect.applianceUI.navigation;

import com.talbeza.commonframework.applianceManager.ApplianceMangerKt;
import com.talbeza.connect.applianceUI.dishdrawer.DishDrawerMainActivity;
import com.talbeza.connect.applianceUI.dryer.DryerMainActivity;
import com.talbeza.connect.applianceUI.fridge.FridgeMainActivity;
import com.talbeza.connect.applianceUI.gascooktop.GasCooktopMainActivity;
import com.talbeza.connect.applianceUI.oven.OvenMainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NavigationManager {

  public static class NavigationMenu {
    private int id;
    private String label;
    /**
     * buildMenuItems compares this flag with the appliance's presence to decide whether the menu
     * is listed.
     */
    public boolean available;

    public NavigationMenu(int id, String label, boolean available) {
      this.id = id;
      this.label = label;
      this.available = available;
    }

    public int getId() {
      return id;
    }

    public String getLabel() {
      return label;
    }
  }

  public static class NavigationAppliance {
    private String id;
    private String label;
    private List<NavigationMenu> menus = Collections.emptyList();

    public NavigationAppliance(String id, String label, Class<?> type, List<NavigationMenu> menus) {
      this.id = id;
      this.menus = menus;
      this.label = label;
    }

    public NavigationMenu getMenu(int index) {
      return menus.get(index);
    }

    public int getMenuCount() {
      return menus.size();
    }

    public String getLabel() {
      return label;
    }

    public void setLabel(String label) {
      this.label = label;
    }

    public String getId() {
      return id;
    }

  }

  private static NavigationManager instance = new NavigationManager();
  private List<NavigationAppliance> appliances = Collections.emptyList();

  private NavigationManager() {
    // Replaces the immutable empty list from the field initializer so that clear and add work.
    appliances = new ArrayList<>();
  }

  public static NavigationManager getInstance() {
    return instance;
  }

  public void clearAppliances() {
    appliances.clear();
  }

  public NavigationAppliance getAppliance(int position) {
    return appliances.get(position);
  }

  public void addAppliance(String type, String id, String label) {
    // Codes not matched here are dropped without error, so list positions count only recognized
    // appliances. Codes "01" and "02" both use the dryer menus.
    switch (type) {
      case "03": {
        NavigationAppliance newAppliance = new NavigationAppliance(id, label, FridgeMainActivity.class, FridgeMainActivity.getNavigationMenus());
        appliances.add(newAppliance);
        break;
      }
      case "06": {
        NavigationAppliance newAppliance = new NavigationAppliance(id, label, DishDrawerMainActivity.class, DishDrawerMainActivity.getNavigationMenus());
        appliances.add(newAppliance);
        break;
      }
      case "02":
      case "01": {
        NavigationAppliance newAppliance = new NavigationAppliance(id, label, DryerMainActivity.class, DryerMainActivity.getNavigationMenus());
        appliances.add(newAppliance);
        break;
      }
      case "07": {
        NavigationAppliance newAppliance = new NavigationAppliance(id, label, OvenMainActivity.class, OvenMainActivity.getNavigationMenus());
        appliances.add(newAppliance);
        break;
      }
      case "0d": {
        NavigationAppliance newAppliance = new NavigationAppliance(id, label, GasCooktopMainActivity.class, GasCooktopMainActivity.getNavigationMenus());
        appliances.add(newAppliance);
        break;
      }
      default: {
        break;
      }
    }
  }

  public int getApplianceCount() {
    return appliances.size();
  }

  /**
   * Returns an empty list when no appliances are stored. Otherwise index must be a valid position
   * in the appliance list.
   */
  public List<NavigationItemInfo> buildMenuItems(int index) {
    List<NavigationItemInfo> list = new ArrayList<>();

    if (!appliances.isEmpty()) {
      NavigationAppliance ap = appliances.get(index);
      String status = ApplianceMangerKt.Companion.getInstance().getPresence(ap.getId());
      // Only the exact presence string "available" counts as available. Any other value is treated
      // as unavailable.
      boolean isApplianceAvailable = status.equals("available");

      // The header entry comes first and carries the appliance. The adapter reads its label and
      // selection state from it.
      list.add(new NavigationItemInfo(ap, null, true, true, -1));
      for (int j = 0; j < ap.getMenuCount(); j++) {
        NavigationMenu menu = ap.getMenu(j);
        // Lists only menus whose flag matches the presence. For menus A(true) and B(false), an
        // available appliance gives header plus A, and any other presence gives header plus B.
        if (menu.available == isApplianceAvailable) {
          list.add(new NavigationItemInfo(null, menu, false, false, menu.getId()));
        }
      }
      // highlight the first menu entry
      if (list.size() > 1) {
        // Index 1 is the first menu because index 0 is always the header. When no menu passes the
        // filter, the list holds only the header.
        list.get(1).selected = true;
      }
    }
    return list;
  }

  public void setApplianceLabel(String id, String label) {
    for (NavigationAppliance appliance : appliances) {
      // Only the first appliance with a matching id is relabelled. An unknown id changes nothing.
      if (appliance.getId().equals(id)) {
        appliance.setLabel(label);
        break;
      }
    }
  }
}
