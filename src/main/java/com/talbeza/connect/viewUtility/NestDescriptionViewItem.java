package com.talbeza.connect.viewUtility;

import com.talbeza.commonframework.https.jsonstructure.nest.NestTextItem;

/**
 * One row of the Nest feature list: the feature text, with whether its switch is on.
 */
public class NestDescriptionViewItem extends NestTextItem {

    /**
     * Whether the feature's switch is on.
     */
    public boolean checked;

    /**
     * The feature name the Nest screens post under; the same as name.
     */
    public String detail;

    public NestDescriptionViewItem(boolean checked, String title, String description, String detail) {
        this.checked = checked;
        this.title = title;
        this.description = description;
        this.name = detail;
        this.detail = detail;
    }
}
