/*
 * Sets a Scarlet LifecycleRegistry's state by passing it to onNext.
 */
package com.talbeza.commonframework.websocket.util

import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.lifecycle.LifecycleRegistry

fun LifecycleRegistry.setState(state: Lifecycle.State) {
    onNext(state)
}
