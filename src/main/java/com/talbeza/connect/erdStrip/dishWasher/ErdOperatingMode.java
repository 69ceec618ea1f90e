package com.talbeza.connect.erdStrip.dishWasher;

/**public class ErdOperatingMode extends <STRIP>
 * <p> This Strip provides a feedback label.</p>
 * <p> ERD ID is <b>0x3001</b></p>
 *  <ul><lh> DishWasher ERD can have the following values:</lh>
 *      <li><b>0</b> means set <b>Low power</b></li>
 *      <li><b>1</b> means set <b>Power up</b></li>
 *      <li><b>2</b> means set <b>Standby</b></li>
 *      <li><b>3</b> means set <b>Delay start</b></li>
 *      <li><b>4</b> means set <b>Pause</b></li>
 *      <li><b>5</b> means set <b>Cycle Active</b></li>
 *      <li><b>6</b> means set <b>End of cycle</b></li>
 *      <li><b>7</b> means set <b>Download mode</b></li>
 *      <li><b>8</b> means set <b>Sensor Check mode</b></li>
 *      <li><b>9</b> means set <b>Load Activation mode</b></li>
 *      <li><b>11</b> means set <b>MC Only mode</b></li>
 *      <li><b>12</b> means set <b>Warning Mode</b></li>
 *      <li><b>13</b> means set <b>Control Locked</b></li>
 *      <li><b>14</b> means set <b>CSM Tripped Mode</b></li>
 *  </ul>
 */
@SuppressWarnings("WeakerAccess")
public class ErdOperatingMode extends DishwasherErdStrip {
    /**
     * Localized mode text for the 0x3001 value. For example, "5" gives the cycle-active label.
     * Unlisted codes give "---", and an empty value gives "NA".
     */
    public String label;

    public ErdOperatingMode(String label, String secondary) {
        this.label = label;
    }
}
