package com.talbeza.commonframework.https.jsonstructure.websocket

/**
 * HTTP call body for REST API call over websocket
 */
data class HttpCallBody(
    val kind: String,
    val userId: String,
    val endpoint: String
)
