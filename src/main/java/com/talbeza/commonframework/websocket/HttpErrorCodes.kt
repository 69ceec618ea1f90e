/*
 * Named integer status codes that callers compare against: HTTP success, client-error and
 * server-error codes, then websocket codes.
 */
package com.talbeza.commonframework.websocket

object HttpErrorCodes {
    val SWITCHING_PROTOCOLS = 101
    val RESPONSE_OK = 200
    val ACCEPTED = 202

    // Client Error
    val BAD_REQUEST = 400
    val UNAUTHORIZED = 401
    val PAYMENT_REQUIRED = 402
    val FORBIDDEN = 403
    val NOT_FOUND = 404

    // Server Error
    val INTERNAL_SERVER_ERROR = 500
    val NOT_IMPLEMENTED = 501
    val BAD_GATEWAY = 502
    val SERVICE_UNAVAILABLE = 503
    val GATEWAY_TIMEOUT = 504
    val HTTP_VERSION_NOT_SUPPORTED = 505

    // Web Socket Error
    val WEBSOCKET_TOKEN_EXPIRED = 1001
    val GEA_WEBSOCKET_TIMEOUT = 1000010
    val UNKNOWN_HOST_EXCEPTION = 1000020
    val UNKNOWN_EXCEPTION = 1001000
}
