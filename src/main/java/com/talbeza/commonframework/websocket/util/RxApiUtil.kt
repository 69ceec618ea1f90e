/*
 * Supplies the authorization string for API calls as Rx streams, caching it in
 * GlobalConfig.legacyConfig and the id token in pendingToken. callApiWithToken fetches only when
 * nothing is cached and retries the fetch once on HTTP 401; callApiWithNewToken always fetches.
 */
package com.talbeza.commonframework.websocket.util

import com.talbeza.commonframework.GlobalConfig
import com.talbeza.commonframework.https.HttpManager
import com.talbeza.commonframework.systemUtility.GeLog
import io.reactivex.Observable
import io.reactivex.Single

object RxApiUtil {
    /**
     * An empty legacyConfig means no cached value, so a request is made.
     */
    private fun getGeToken_rx2(): Single<String> {
        return if (GlobalConfig.legacyConfig.isEmpty()) {
            rxNewGeTokenRx2()
        } else {
            // If a token is already available, use it
            Single.just(GlobalConfig.legacyConfig)
        }
    }

    /**
     * Does the same as rxNewGeTokenRx2(), building a new Single each time it is read.
     */
    private val rxNewGeTokenRx2: Single<String>
        get() {
            GeLog.logToChannel(
                "d",
                "ModelNumberValidateTool.getRxNewGeToken : "
            )
            // Clearing both fields first means a failed request leaves them empty, so the next
            // getGeToken_rx2 call requests again.
            GlobalConfig.legacyConfig = ""
            GlobalConfig.pendingToken = ""
            // Stores token_type and access_token joined by a space, e.g. "T" and "A" become "T A",
            // and emits that string.
            return HttpManager.getInstance().requestGeToken_rx2().flatMap { token ->
                GlobalConfig.legacyConfig = (token.token_type + " "
                        + token.access_token)
                GlobalConfig.pendingToken = token.id_token
                GeLog.logToChannel(
                    "d",
                    "[ALEX] geToken received"
                )
                Single.just(
                    GlobalConfig.legacyConfig
                )
            }
        }

    internal fun rxNewGeTokenRx2(): Single<String> {
        GeLog.logToChannel(
            "d",
            "ModelNumberValidateTool.getRxNewGeToken : "
        )
        GlobalConfig.legacyConfig = ""
        GlobalConfig.pendingToken = ""
        return HttpManager.getInstance().requestGeToken_rx2().flatMap { token ->
            GlobalConfig.legacyConfig = (token.token_type + " "
                    + token.access_token)
            GlobalConfig.pendingToken = token.id_token
            GeLog.logToChannel(
                "d",
                "[ALEX] geToken received"
            )
            Single.just(
                GlobalConfig.legacyConfig
            )
        }
    }

    fun callApiWithNewToken(): Observable<String> {
        return rxNewGeTokenRx2.toObservable()
    }

    fun callApiWithToken(): Observable<String> {
        return getGeToken_rx2().toObservable()
            .onErrorResumeNext { throwable: Throwable ->
                if (HttpManager.getInstance().getStatusCode(throwable) == 401) {
                    rxNewGeTokenRx2().toObservable()
                } else {
                    Observable.error(throwable)
                }
            }
    }
}
