package com.talbeza.connect.erdStrip.dishWasher;

/**public class ErdRinseAgent extends <STRIP>
 * <p> This Strip provides a feedback label.</p>
 * <p> ERD ID is <b>0x3003</b></p>
 *  <ul><lh> DishWasher ERD can have the following values (third character):</lh>
 *      <li><b>..0</b> means set <b>Good</b></li>
 *      <li><b>..1</b> means set <b>Refill needed</b></li>
 *  </ul>
 */
@SuppressWarnings("WeakerAccess")
public class ErdRinseAgent extends DishwasherErdStrip {
    /**
     * Localized text from the third character of the value. Other digits give "---", and an empty
     * value gives "NA".
     */
    public String label;

    public ErdRinseAgent(String label, String secondary) {
        this.label = label;
    }
}
