/*
 * One recipe step. Each text field starts as an empty string, so a field that is never assigned
 * reads as "" instead of null, unless something later sets it to null. notifications has no
 * default and stays null until it is assigned.
 */
package com.talbeza.commonframework.https.jsonstructure.scantocook.reciperesult;

import java.util.ArrayList;

public class Step {
    public String directions = "";
    public String durationMins = "";
    public String id = "";
    public String mode = "";
    public ArrayList<Notification> notifications;
    public String powerLevel = "";
    public String precisionLowerPowerLevel = "";
    public String precisionUpperPowerLevel = "";
    public String precisionMicrowavePowerLevel = "";
    public String precisionConvectionPowerLevel = "";
    public String precisionTrayType = "";
    public String temperatureF = "";
    public String timerType = "";
    public String type = "";
}
