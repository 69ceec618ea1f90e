package com.talbeza.connect.erdStrip.dishWasher;

/**public class ErdSound extends <STRIP>
 * <p> This Strip provides a feedback label.</p>
 * <p> ERD ID is <b>0x3007</b></p>
 *  <ul><lh> DishWasher ERD can have the following values:</lh>
 *      <li><b>0..</b> means set <b>Enable</b></li>
 *      <li><b>1..</b> means set <b>Disable</b></li>
 *      <li><b>..0</b> means set <b>Disable</b></li>
 *      <li><b>..1</b> means set <b>Enable</b></li>
 *      <li><b>.1.</b> means set <b>Enable</b></li>
 *      <li><b>.0.</b> means set <b>Disable</b></li>
 *  </ul>
 */
@SuppressWarnings("WeakerAccess")
public class ErdSound extends DishwasherErdStrip {
    /**
     * Each label decodes one character of the 0x3007 value, in order. The first is inverted, so 0
     * means enable. Empty input sets all three to "NA".
     */
    public String firstLabel;
    public String secondLabel;
    public String thirdLabel;

    public ErdSound(String firstLabel, String secondLabel, String thirdLabel) {
        this.firstLabel = firstLabel;
        this.thirdLabel = thirdLabel;
        this.secondLabel = secondLabel;
    }
}
