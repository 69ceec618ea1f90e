/*
 * Installs a global RxJava 2 error handler for errors that have no subscriber left to receive
 * them. It unwraps UndeliverableException, silently drops I/O and interruption failures, and
 * passes programming errors to the current thread's uncaught-exception handler. Anything else is
 * only logged.
 */
package com.talbeza.commonframework.https

import com.talbeza.commonframework.systemUtility.GeLog
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import java.io.IOException
import java.net.SocketException

object HttpManagerErrorHandling
{

    @JvmStatic
    fun setupErrorHandlingRx2()
    {

        RxJavaPlugins.setErrorHandler(Consumer { throwable ->

            var e : Throwable? = throwable

            // RxJava wraps errors it cannot deliver, so the cause is checked instead; a null cause
            // matches no branch and falls through to the log.
            if (e is UndeliverableException)
            {
                e = e.cause
            }

            if (e is IOException || e is SocketException)
            {
                return@Consumer
            }
            if (e is InterruptedException)
            {
                return@Consumer
            }
            if (e is NullPointerException || e is IllegalArgumentException)
            {
                Thread.currentThread().uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), e)
                return@Consumer
            }
            if (e is IllegalStateException)
            {
                Thread.currentThread().uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), e)
                return@Consumer
            }

            GeLog.error("HttpManagerErrorHandling", "Undeliverable exception received, not sure what to do:$e")
        })

    }

}
