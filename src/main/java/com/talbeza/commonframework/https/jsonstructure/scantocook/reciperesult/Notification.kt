/*
 * Carries one non-null message string as a simple immutable value.
 */
package com.talbeza.commonframework.https.jsonstructure.scantocook.reciperesult

data class Notification(
    val message: String
)
