/*
 * Declares the message contract for a Scarlet websocket connection, whose implementation Scarlet
 * builds at runtime. Each @Send call serializes its argument into an outgoing frame, and each
 * @Receive method returns a Flowable fed by incoming frames or by connection lifecycle events.
 */
package com.talbeza.commonframework.websocket

import com.talbeza.commonframework.websocket.model.PingAndPong
import com.talbeza.commonframework.websocket.model.receive.ReceiveAllErd
import com.talbeza.commonframework.websocket.model.receive.ReceiveApplianceList
import com.talbeza.commonframework.websocket.model.receive.ReceiveErd
import com.talbeza.commonframework.websocket.model.receive.ReceivePresence
import com.talbeza.commonframework.websocket.model.receive.ReceiveProvision
import com.talbeza.commonframework.websocket.model.receive.ReceiveResponsePostErd
import com.talbeza.commonframework.websocket.model.request.AppliancesListRequest
import com.talbeza.commonframework.websocket.model.request.SendApiRequest
import com.talbeza.commonframework.websocket.model.request.SendApiRequestWithBody
import com.talbeza.commonframework.websocket.model.request.SubscribeRequest
import com.tinder.scarlet.WebSocket
import com.tinder.scarlet.ws.Receive
import com.tinder.scarlet.ws.Send

import io.reactivex.Flowable

interface WebSocketService {

    @Send
    fun requestAppliancesList(msg : AppliancesListRequest)

    @Send
    fun requestSubscription(msg : SubscribeRequest)

    @Send
    fun requestAction(msg : SendApiRequest)

    /**
     * Overload picked by argument type at compile time; both variants go out over the same socket.
     */
    @Send
    fun requestAction(msg : SendApiRequestWithBody)

    @Send
    fun sendPing(msg : PingAndPong)

    @Receive
    fun observeReceivePresence() : Flowable<ReceivePresence>

    @Receive
    fun observeWebSocketEvent() : Flowable<WebSocket.Event>

    /**
     * Same return type as observeWebSocketEvent, so this yields connection lifecycle events, not
     * decoded messages.
     */
    @Receive
    fun observeWebSocketResponse() : Flowable<WebSocket.Event>

    /**
     * Text of each incoming frame, undecoded.
     */
    @Receive
    fun receiveStringMessage(): Flowable<String>

    /**
     * This and the streams below decode incoming frames into their model class through the message
     * adapter configured on Scarlet.
     */
    @Receive
    fun observeReceiveApplianceList() : Flowable<ReceiveApplianceList>

    @Receive
    fun observeReceiveErd() : Flowable<ReceiveErd>

    @Receive
    fun observeReceiveAllErd() : Flowable<ReceiveAllErd>

    @Receive
    fun observeReceiveResponsePostErd() : Flowable<ReceiveResponsePostErd>

    @Receive
    fun observeReceiveReceiveProvision() : Flowable<ReceiveProvision>
}
