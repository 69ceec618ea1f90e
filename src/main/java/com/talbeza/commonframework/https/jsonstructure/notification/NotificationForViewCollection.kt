/*
 * Extends NotificationData with state for a view of several buttons: a boolean map keyed by string
 * and a list of nested NotificationData entries. Both start empty.
 */
package com.talbeza.commonframework.https.jsonstructure.notification

import java.util.HashMap

class NotificationForViewCollection : NotificationData {

    var multiButtonStatus: HashMap<String, Boolean> = hashMapOf()
    var multiButtonData: List<NotificationData> = emptyList()

    constructor() : super()
    /**
     * Copies only the five base fields. The new object's multiButtonStatus and multiButtonData
     * stay empty even if the source has them set.
     */
    constructor(notificationData: NotificationData) : super(
        notificationData.sequence,
        notificationData.name,
        notificationData.displayName,
        notificationData.description,
        notificationData.defaultValue
    )

    constructor(
        sequence: String,
        name: String,
        displayName: String,
        description: String,
        defaultValue: Boolean
    ) : super(
        sequence,
        name,
        displayName,
        description,
        defaultValue
    )
}
