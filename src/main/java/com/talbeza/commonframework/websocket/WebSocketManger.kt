/*
 * Keeps one Scarlet websocket connection, stores what arrives in ApplianceMangerKt and re-emits it
 * on public Rx subjects. A start request goes through a throttle to requestStartWebSocket, which
 * picks an action from webSocketStatus. initWebSocket fetches a token and then an endpoint, and
 * startWebSocket(pair) builds the service, starts its lifecycle and subscribes every receive
 * stream. Connection events update isConnected and webSocketStatus, and an opened connection sends
 * the subscription and the appliance-list request. Each outgoing request id stays in
 * requestListQue until a response carrying the same id removes it, and a 429 code schedules a
 * delayed refresh of all erds.
 */
package com.talbeza.commonframework.websocket

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.talbeza.commonframework.GlobalConfig
import com.talbeza.commonframework.applianceManager.ApplianceMangerKt
import com.talbeza.commonframework.https.HttpManager
import com.talbeza.commonframework.https.jsonstructure.websocket.WebSocketEndpoint
import com.talbeza.commonframework.systemUtility.GeLog
import com.talbeza.commonframework.utilities.AccountUtil
import com.talbeza.commonframework.websocket.enums.ProvisionStatus
import com.talbeza.commonframework.websocket.enums.WsAction
import com.talbeza.commonframework.websocket.enums.WsError
import com.talbeza.commonframework.websocket.enums.WsKind
import com.talbeza.commonframework.websocket.enums.WsMethod
import com.talbeza.commonframework.websocket.enums.WsPresence
import com.talbeza.commonframework.websocket.enums.WsStatus
import com.talbeza.commonframework.websocket.model.MoshiAdapters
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
import com.talbeza.commonframework.websocket.model.request.fields.RequestBodyData
import com.talbeza.commonframework.websocket.util.RxApiUtil
import com.talbeza.commonframework.websocket.util.UserInformation
import com.talbeza.commonframework.websocket.util.setState
import com.squareup.moshi.KotlinJsonAdapterFactory
import com.squareup.moshi.Moshi
import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.Scarlet
import com.tinder.scarlet.WebSocket
import com.tinder.scarlet.lifecycle.LifecycleRegistry
import com.tinder.scarlet.messageadapter.moshi.MoshiMessageAdapter
import com.tinder.scarlet.retry.ExponentialBackoffStrategy
import com.tinder.scarlet.streamadapter.rxjava2.RxJava2StreamAdapterFactory
import com.tinder.scarlet.websocket.okhttp.newWebSocketFactory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.HttpException
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * Main Manager for all websocket calls
 */
class WebSocketManger {

    /**
     * The lazy instance is the object the rest of the app shares, so the throttle subjects, the
     * ping timer and the connection state below exist once per process.
     */
    companion object {

        /**
         * Passed as the read timeout in seconds to the client builder in generateWebSocketRx.
         */
        const val PING_INTERVAL_SECONDS = 300L

        /**
         * The singleton instance
         */
        val instance by lazy { WebSocketManger() }
    }

    /**
     * Text log of the web socket events
     */
    val message by lazy { MutableLiveData<String>() }

    /**
     * Interface to send the call for starting and receiving things
     */
    private var webSocketService: WebSocketService? = null

    /**
     * Tag for every GeLog call in this class.
     */
    private val LOGTAG = WebSocketManger::class.java.simpleName

    /**
     * Reassigned with a new OkHttpClient each time generateWebSocketRx runs, so it always refers
     * to the latest connection attempt.
     */
    lateinit var client: OkHttpClient
    /**
     * Built from client and the endpoint in generateWebSocketRx and handed to the Scarlet builder.
     */
    lateinit var factory: WebSocket.Factory
    /**
     * Replaced on each connection build, so startWebSocketState, stopWebSocket, destoryWebSocket
     * and signoutWebSocket act on the newest connection only. Stays null until the first
     * generateWebSocketRx call, and until then those calls do nothing.
     */
    private var clientLifecycleRegistry: LifecycleRegistry? = null

    /**
     * Scarlet instance to handle multiple request to websocket from here
     */
    private var scarletInstance: Scarlet? = null

    //region user info
    private var homeId: String = ""
    /**
     * Set only through setUserInfo.
     */
    private var userId: String = ""
    /**
     * Set only through setUserInfo.
     */
    private var appJid: String = ""
    //endregion

    //region just to avoid rush call===================================================
    private val startWebSocketSubjectForThrottle = PublishSubject.create<Boolean>()
    /**
     * Collapses bursts of all-erd requests from sendRequestAllApplainceAllErd into one
     * requestAllErdToServer call.
     */
    private val requestAllErdSubjectForThrottle = PublishSubject.create<Boolean>()
    /**
     * Receives every response code passed through ackRequestQue, and only 429 goes on to trigger a
     * delayed refresh.
     */
    private val trottleReleaseForLimitCall = PublishSubject.create<Int>()
    /**
     * Each emission schedules a full initWebSocket, which fetches a new token and endpoint.
     */
    private val trottleReConnectWebSocket = PublishSubject.create<Boolean>()


    /**
     * The pipelines are wired once, when the singleton is created, and stay subscribed for its
     * lifetime. The delay operators emit on Rx's computation scheduler, so requestStartWebSocket
     * and requestAllErdToServer run off the main thread.
     */
    init {
        GeLog.debug(LOGTAG, "[init]")
        // throttleFirst passes only the first value in each 5-second window, and delay then holds
        // it for 6 seconds. For example, calls at t=0, 2 and 4 s produce one requestStartWebSocket
        // at t=6 s, carrying the signIn value of the t=0 call. A startWebSocket(true) sent 2 s
        // after a startWebSocket(false) is therefore dropped.
        startWebSocketSubjectForThrottle.throttleFirst(5, TimeUnit.SECONDS)
            .delay(6, TimeUnit.SECONDS)
            .subscribe { requestStartWebSocket(it) }

        // Calls at t=0 and t=0.5 s produce one requestAllErdToServer at t=2 s. A call at t=1.2 s
        // opens a new window and fires again at t=3.2 s.
        requestAllErdSubjectForThrottle
            .throttleFirst(1, TimeUnit.SECONDS)
            .delay(2, TimeUnit.SECONDS)
            .subscribe { requestAllErdToServer() }

        // A 429 acknowledged at t=0 triggers one full refresh at t=20 s. Further 429s before t=19
        // s are ignored, so a burst of rate-limit replies causes one retry.
        trottleReleaseForLimitCall.filter { it == 429 }
            .throttleFirst(19, TimeUnit.SECONDS)
            .delay(20, TimeUnit.SECONDS)
            .subscribe { requestAllErdToServer() }

        // There is no throttle here. Every emission becomes its own initWebSocket 5 seconds later,
        // so two failures in quick succession start two inits.
        trottleReConnectWebSocket
            .delay(5, TimeUnit.SECONDS)
            .subscribe { initWebSocket() }

        // The ping timer starts with the singleton, before any connection exists, and relies on
        // isConnected to stay quiet until a connection opens.
        startObserveWebSocketPing()
    }
    //endregion===================================================


    //region Subjects for fragment or View Model to observe ===================================================
    val subjectConnectedStatus = PublishSubject.create<WsStatus>()
    /**
     * Emits the appliance id returned by ApplianceMangerKt and whether it counts as online.
     */
    val subjectReceivePresence = PublishSubject.create<Pair<String, Boolean>>()
    /**
     * Emits once after a received appliance list has been stored, before its request is
     * acknowledged.
     */
    val subjectReceiveAllAppliance = PublishSubject.create<Unit>()
    /**
     * Emits the appliance id with its erd-to-value map. An empty appliance collection produces an
     * empty id with an empty map.
     */
    val subjectRecevieAllErd = PublishSubject.create<Pair<String, HashMap<String, String>>>()
    /**
     * Emits the appliance id with a pair of the lowercased erd and its value.
     */
    val subjectReceiveErd = PublishSubject.create<Pair<String, Pair<String, String>>>()
    /**
     * Emits the built jid with the provision status, for every status including NONE.
     */
    val subjectReceiveProvision = PublishSubject.create<Pair<String, ProvisionStatus>>()
    /**
     * Emits the request id with its response code, and only for ids still waiting in
     * requestListQue.
     */
    val subjectReceiveAck = PublishSubject.create<Pair<String, Int?>>()
    /**
     * Emits only from errorHandlingForInitWebSocket, when the init fails with an HTTP error code.
     */
    val subjectReceiveError = PublishSubject.create<Pair<WsError, Throwable>>()
    //endregion===================================================

    //==================================================================================
    //region Send request

    /**
     * @break:Current state of the web socket
     */
    private var webSocketStatus: WsStatus = WsStatus.Idle

    /**
     * @break:Check ws is connected or not
     */
    var isConnected: Boolean = false
        /**
         * Only the connection event handlers and the error handlers change it. sendRequest and the
         * ping timer read it to decide whether to send.
         */
        private set

    /**
     * @break:Ids of the sent requests still waiting for their response
     */
    private val requestListQue: ConcurrentHashMap<String, String> = ConcurrentHashMap()

    /**
     * @break:Remove an answered request from the queue, a received code is passed to the limit throttle
     */
    private fun ackRequestQue(requestId: String, code: Int?) {
        // Ids not in the queue are ignored entirely. A second response for the same id, or a
        // response to a request sent while disconnected, emits no ack and feeds no code to the 429
        // throttle.
        if (requestListQue.containsKey(requestId)) {
            // A null code is not forwarded. Any non-null code is pushed, and the subject's filter
            // keeps only 429.
            code?.let { trottleReleaseForLimitCall.onNext(it) }

            // Removal comes before the ack emission, so an observer reacting to the ack already
            // sees the reduced queue.
            requestListQue.remove(requestId)
            GeLog.verbose(LOGTAG, "[requestListQue(${requestListQue.size})]: -[$requestId] | $code")
            subjectReceiveAck.onNext(Pair(requestId, code))
        }
    }

    /**
     * @break:Add a sent request to the queue
     */
    private fun sendRequestQue(requestId: String, value: String) {
        // Ids are built from the mac id and the erd or from the "-allErd" suffix, so a repeated
        // request for the same target overwrites the earlier entry. For example, two posts to one
        // erd leave one entry: the first response removes it, and the second response is then
        // ignored.
        requestListQue[requestId] = value
        GeLog.verbose(LOGTAG, "[requestListQue(${requestListQue.size})]: +[$requestId]")
    }

    /**
     * @break:Request all erd of all list of appliance
     */
    fun sendRequestAllApplainceAllErd() {
        //to handle the multiple call from different appliance, we apply this throttle
        requestAllErdSubjectForThrottle.onNext(true)
    }

    /**
     * @break:For send request to all erds from the server
     */
    private fun requestAllErdToServer() {
        // This runs after the 1-second throttle and 2-second delay, or 20 seconds after a 429.
        GeLog.debug(
            LOGTAG,
            "[sendRequest all]:" + ApplianceMangerKt.instance.getApplianceCollection().size
        )
        // When disconnected, nothing is queued or retried later. The start request goes through
        // the start throttle, and the erds are fetched only if a later request arrives after
        // connecting.
        if (isConnected) {
            if (ApplianceMangerKt.instance.getApplianceCollection().size == 0) {
                // Observers waiting for an all-erd result still get one emission when there are no
                // appliances.
                subjectRecevieAllErd.onNext(Pair("", hashMapOf()))
            } else
                for (appliance in ApplianceMangerKt.instance.getApplianceCollection()) {
                    // Sends one request per appliance. Two appliances that share a mac id before
                    // the underscore produce the same request id.
                    sendRequestApplainceAllErd(appliance.accountId)
                }
        } else {
            GeLog.debug(LOGTAG, "[sendRequest all]:not connected")
            // false means a signed-out socket stays signed out, as requestStartWebSocket ignores
            // false while in SignOut.
            startWebSocket(false)
        }
    }

    /**
     * @break:Request all erd of the specific appliance
     */
    fun sendRequestApplainceAllErd(applianceMacId: String) {
        // The id is uppercased and cut at the first underscore. For example, "ab12_user" becomes
        // "AB12_USER" and then "AB12", while "ab12" becomes "AB12". The resulting request id is
        // "AB12-allErd".
        val partnerIdNew = applianceMacId.uppercase()
        val macId = if (partnerIdNew.contains("_")) {
            val index = partnerIdNew.indexOf("_")
            partnerIdNew.substring(0, index)
        } else partnerIdNew
        // The id given here is the one the all-erd response must carry for ackRequestQue to remove
        // it.
        val request = SendApiRequest(
            WsKind.KIND_WEBSOCKET_API,
            WsAction.API,
            GlobalConfig.getApiHost(),
            WsMethod.GET,
            WsContains.getAllErdPath(macId),
            "${macId}-allErd"
        )
        // This goes through the isConnected check of sendRequest, so while disconnected the
        // request is dropped and a start is requested instead.
        sendRequest(request)
    }

    /**
     * @break:Request appliance list to server
     */
    private fun sendRequestApplianceList() {
        // Unlike sendRequest, this checks only that a service exists and not isConnected. It is
        // called from onConnectionOpened and on a provision ADDED event.
        webSocketService?.let { service ->
            val request = AppliancesListRequest(
                host=GlobalConfig.getApiHost()
            )
            GeLog.debug(
                LOGTAG,
                "[sendRequestApplainceList]:" + request.id
            )
            // The queued value "-" marks a list request. parseApplianceList removes it with the id
            // and code from the response.
            sendRequestQue(request.id, "-")
            service.requestAppliancesList(request)
        }
    }

    /**
     * @break:Post an erd value to the appliance, returns the request id
     */
    fun sendPostApplainceErdData(
        applianceId: String,
        erd: String,
        value: String
    ): String {
        // The mac id comes from AccountUtil, not from the underscore split used by
        // sendRequestApplainceAllErd, and is uppercased the same way.
        val macId = AccountUtil.getMacIdFromJid(applianceId).uppercase()
        // The request id is the uppercased mac id plus the erd, for example "AB12-0x1234". Callers
        // match this id against subjectReceiveAck.
        val request = SendApiRequestWithBody(
            WsKind.KIND_WEBSOCKET_API,
            WsAction.API,
            GlobalConfig.getApiHost(),
            WsMethod.POST,
            WsContains.getApplianceErdPath(macId, erd),
            "${macId}-$erd",
            RequestBodyData(
                WsKind.KIND_WRITE_ERD_LIST_ENTRY,
                homeId,
                macId,
                erd,
                value,
                10,
                0
            )
        )
        // The whole request, including the value, is written to the verbose log.
        GeLog.verbose(LOGTAG, "[sendPostApplainceErdData]:$request")
        // If disconnected, this sends nothing and queues nothing, and it only requests a start.
        sendRequest(request)
        // The id is returned even when nothing was sent. In that case no ack will ever arrive for
        // it.
        return request.id
    }

    /**
     * @break:Send request
     */
    private fun sendRequest(msg: SendApiRequest) {
        // Requests are not buffered while disconnected. The message is dropped, and
        // startWebSocket(false) asks for a reconnect through the start throttle.
        if (isConnected) {
            // A connected state with a null service sends nothing and also requests no start.
            webSocketService?.let { service ->
                GeLog.debug(LOGTAG, "[sendRequest]:" + msg.id)
                // The send happens before the id is queued. A response can only be acknowledged
                // once its id is in requestListQue, so the queue entry must exist by the time the
                // response is handled.
                service.requestAction(msg)
                // "--" marks a body-less request in the queue, whereas the body variant stores the
                // posted value.
                sendRequestQue(msg.id, "--")
            }
        } else {
            // false keeps a signed-out socket closed.
            startWebSocket(false)
        }
    }

    /**
     * @break:Send request with body
     */
    private fun sendRequest(msg: SendApiRequestWithBody) {
        // Same flow as the body-less overload. The only difference is that the queued value is the
        // posted erd value, which the log line also shows.
        if (isConnected) {
            webSocketService?.let { service ->
                GeLog.debug(LOGTAG, "[sendRequest]:" + msg.id + "/" + msg.body.value)
                service.requestAction(msg)
                sendRequestQue(msg.id, msg.body.value)
            }
        } else {
            // The posted value is lost here. The caller still holds the id returned by
            // sendPostApplainceErdData, but no ack will come for it.
            startWebSocket(false)
        }
    }

    //endregion===================================================

    //region Receive request


    /**
     * @break:Log the raw web socket event
     */
    private fun parseWebSocketMsg(msg: WebSocket.Event) {
        // Only OnConnectionOpened events reach this, because of the filter in
        // startObserveReceiveMsg.
        GeLog.verbose(LOGTAG, "[parseWebSocketMsg] raw cache:$msg")
    }

    /**
     * @break:Receive the appliance list and save it
     */
    private fun parseApplianceList(receiveData: ReceiveApplianceList) {
        GeLog.debug(
            LOGTAG,
            "[parseApplianceList]:count:" + receiveData.body.items?.size
        )
        // The list is stored before observers are told, so a subjectReceiveAllAppliance observer
        // can read the new collection.
        ApplianceMangerKt.instance.setApplianceList(receiveData)
        // The emission carries no data, and observers read the list back from ApplianceMangerKt.
        subjectReceiveAllAppliance.onNext(Unit)
        // Acknowledging last passes the response code to the 429 throttle after the list is
        // already stored.
        ackRequestQue(receiveData.id, receiveData.code)
    }

    /**
     * @break:Receive respond from ws erd post as acknowlegdement
     */
    private fun parseReceiveResponsePostErd(receiveData: ReceiveResponsePostErd) {
        GeLog.debug(
            LOGTAG,
            "[parseReceiveResponsePostErd]:" + receiveData.id + "/" + receiveData.body.status + "/" + receiveData
        )
        // Post responses are only acknowledged, and body.status appears in the log and nowhere
        // else.
        ackRequestQue(receiveData.id, receiveData.code)
    }

    /**
     * @break:Receive by request, save the list of erds
     */
    private fun parseWebSocketAllErd(receiveAllData: ReceiveAllErd) {
        // Only 200 stores data. Both 404 and other codes are logged as a warning, and every code
        // is still acknowledged after the when.
        when (receiveAllData.code) {
            200 -> {
                GeLog.debug(
                    LOGTAG,
                    "[parseWebSocketAllErd]:success"
                )
                // Erd keys are lowercased, so "0x1A" and "0x1a" become one entry, and toMap keeps
                // the value of the later item. Null items give an empty map.
                @Suppress("UNCHECKED_CAST")
                val rawMap = receiveAllData.body.items?.map { it.erd?.lowercase() to it.value }
                    ?.toMap(HashMap<String?, String?>()) as? HashMap<String, String> ?: hashMapOf()
                // The id emitted is the one returned by ApplianceMangerKt, not the raw applianceId
                // from the body.
                val applianceId =
                    ApplianceMangerKt.instance.setAllErdFromWs(receiveAllData.body.applianceId, rawMap)
                // The map emitted is the same instance passed to setAllErdFromWs.
                subjectRecevieAllErd.onNext(Pair(applianceId, rawMap))
            }

            // A 404 gets the same warning as any other non-200 code.
            404 -> {
                GeLog.warn(
                    LOGTAG,
                    "[parseWebSocketAllErd] fail:$receiveAllData"
                )
            }
        else -> {
            GeLog.warn(
                LOGTAG,
                "[parseWebSocketAllErd] fail:$receiveAllData"
            )
        }
        }
        // Acknowledging happens for every code, so a 429 here reaches the rate-limit throttle and
        // schedules a refresh 20 seconds later.
        ackRequestQue(receiveAllData.id, receiveAllData.code)
    }

    /**
     * @break:Received realtime value per erd, save the  value in to erd
     */
    private fun parseWebSocketErd(receiveErd: ReceiveErd) {
        GeLog.debug(LOGTAG, "[parseWebSocketErd]:$receiveErd")
        // Realtime erd pushes have no request id and are not acknowledged. A null erd is stored
        // under the empty string.
        val applianceId = ApplianceMangerKt.instance.setErdFromWs(
            receiveErd.item.applianceId,
            receiveErd.item.erd?.lowercase() ?: "",
            receiveErd.item.value
        )
        // The erd is lowercased again for the emission, so the key observers see matches the
        // stored key.
        subjectReceiveErd.onNext(Pair(applianceId, Pair(receiveErd.item.erd?.lowercase()?:"", receiveErd.item.value)))
    }

    /**
     * @break:Received real time presence value
     */
    private fun parseWebSocketPresence(receiveData: ReceivePresence) {
        GeLog.debug(
            LOGTAG,
            "[parseWebSocketPresence]:" + receiveData.item.applianceId + ":" + receiveData.item.status
        )

        // An appliance whose id equals the device token counts as online whatever status it
        // reports.
        val status = if (receiveData.item.status == WsPresence.ONLINE ||
            receiveData.item.applianceId == ApplianceMangerKt.instance.getDeviceToken()
        ) true else false

        // The stored presence is updated before any erd request, and observers get the id returned
        // here.
        val applianceId = ApplianceMangerKt.instance.setPresenceFromWs(
            receiveData.item.applianceId,
            status
        )

        // Each online presence also requests that appliance's full erd list, bypassing the all-erd
        // throttle. Repeated ONLINE pushes therefore each send a request.
        if (status) {
            sendRequestApplainceAllErd(receiveData.item.applianceId)
        }

        // Offline presences are emitted too, with false.
        subjectReceivePresence.onNext(Pair(applianceId, status))
    }

    /**
     * @break:Received provision value
     */
    private fun parseWebSocketProvision(receiveProvision: ReceiveProvision) {
        // The jid joins the lowercased appliance id and the user id with an underscore. For
        // example, "AB12" from user "u1" gives "ab12_u1".
        val jid = "${receiveProvision.item.applianceId.lowercase()}_${receiveProvision.userId}"
        GeLog.debug(
            LOGTAG,
            "[receiveWebSocketProvision]:$jid-${receiveProvision.item.status}"
        )
        // The emission after the when covers all three statuses. Only ADDED and REMOVED change the
        // stored collection.
        when (receiveProvision.item.status) {
            ProvisionStatus.ADDED -> {
                // "unknown" is a placeholder, and the appliance-list request sent next fetches the
                // server's full list.
                ApplianceMangerKt.instance.add(jid, "unknown")
                // The list response goes to parseApplianceList, which replaces the collection
                // through setApplianceList.
                sendRequestApplianceList()
            }

            ProvisionStatus.REMOVED -> {
                // Removal does not request a new list.
                ApplianceMangerKt.instance.remove(jid)
            }

            // NONE changes nothing and is still passed to subjectReceiveProvision.
            ProvisionStatus.NONE -> {}
        }

        // Observers receive the built jid, not the raw appliance id from the message.
        subjectReceiveProvision.onNext(Pair(jid, receiveProvision.item.status))
    }
    //endregion===================================================


    /**
     * To create web socket
     */
    private fun generateWebSocketRx(endPoint: String, token: String): WebSocketService {
        // Each call builds a new client, factory, lifecycle registry and Scarlet instance. The
        // previous registry is not touched here and must be destroyed by the caller's flow if
        // needed.
        GeLog.debug(LOGTAG, "[generateWebSocketRx]:$endPoint")
        // The websocket factory is made from this client in its default configuration.
        client = OkHttpClient()
        // the configured builder is not built, the plain client is used below
        client.newBuilder().apply {
            readTimeout(PING_INTERVAL_SECONDS, TimeUnit.SECONDS)
            addInterceptor { chain ->
                val request = chain.request().newBuilder()
                request.url(endPoint)
                // Add header credentials
                request.header("Authorization", "Bearer $token")
                chain.proceed(request.build())
            }
        }
        // The endpoint given to the factory is the one returned by the endpoint lookup in
        // initWebSocket.
        factory = client.newWebSocketFactory(endPoint)

        // The registry is stored before Scarlet is built, so the start, stop and destroy helpers
        // can reach it once the service exists.
        val registry = LifecycleRegistry()
        clientLifecycleRegistry = registry
        GeLog.debug(
            LOGTAG,
            "[generateWebSocketRx] clientLifecycleRegistry?: ${clientLifecycleRegistry == null}"
        )

        // The Moshi adapter converts typed requests and responses, and the RxJava2 adapter lets
        // the service methods return observables.
        scarletInstance = Scarlet.Builder().apply {
            webSocketFactory(factory)
            addMessageAdapterFactory(MoshiMessageAdapter.Factory(getMoshBuilder()))
            addStreamAdapterFactory(RxJava2StreamAdapterFactory())
            // Both the initial and the maximum backoff are Long.MAX_VALUE.
            backoffStrategy(
                ExponentialBackoffStrategy(
                    Long.MAX_VALUE,
                    Long.MAX_VALUE
                ).apply {
                    backoffDurationMillisAt(0)
                }
            )
            // Scarlet opens the connection only while this registry is in the Started state, which
            // startWebSocketState sets.
            lifecycle(registry)
        }.build()


        // create() builds the WebSocketService implementation bound to this Scarlet instance. The
        // non-null assertion holds because the assignment happens just above.
        return scarletInstance!!.create()
    }

    /**
     * Setup the json parser builder
     */
    private fun getMoshBuilder(): Moshi {
        // MoshiAdapters is added before KotlinJsonAdapterFactory. Moshi asks adapters in the order
        // they were added, so its adapters win for the types they handle.
        return Moshi.Builder()
            .add(MoshiAdapters())
            .add(KotlinJsonAdapterFactory()).build()
    }


    //region Ping Pong===================================================

    /**
     * @break:Build the ping message
     */
    private fun getPingMsg(): PingAndPong {
        // The current time in milliseconds serves as the ping id, so each ping gets a distinct
        // value unless two are built in the same millisecond.
        val pingAndPong = PingAndPong(
            PingAndPong.Kind.PING,
            System.currentTimeMillis().toString(), "ping"
        )
        GeLog.verbose(LOGTAG, "[SendPing]$pingAndPong")
        return pingAndPong
    }


    /**
     * Sends a ping every 55 seconds while connected
     */
    @SuppressLint("CheckResult")
    private fun startObserveWebSocketPing() {
        // The subscription is never disposed and runs for the life of the singleton. A tick while
        // disconnected, or with no service, sends nothing.
        Observable.interval(55, TimeUnit.SECONDS)
            .repeat()
            .subscribe(
                {
                    // isConnected is set by the connection handlers on the main thread and read
                    // here on the interval's scheduler.
                    if (isConnected) {
                        webSocketService?.sendPing(getPingMsg())
                    }
                }, {
                    GeLog.error(
                        LOGTAG,
                        "[SendPing] Error:" + it
                    )
                })
    }
    //endregion===================================================


    //region Error Handling===================================================

    /**
     * @break:get error code from throwable
     */
    private fun getErrorCode(throwable: Throwable): Int {
        // HttpException yields its HTTP status, UnknownHostException yields
        // UNKNOWN_HOST_EXCEPTION, and anything else yields UNKNOWN_EXCEPTION.
        return if (throwable is HttpException) {
            GeLog.debug(
                LOGTAG,
                "[getErrorCode]: $throwable:" + throwable.code()
            )
            throwable.code()
        } else if (throwable is UnknownHostException) {
            GeLog.debug(
                LOGTAG,
                "[getErrorCode]: UnknownHostException"
            )
            // The connection failure handler does not list this code, so an unknown host reported
            // there stops the connection rather than reconnecting.
            HttpErrorCodes.UNKNOWN_HOST_EXCEPTION
        } else {
            GeLog.debug(
                LOGTAG,
                "[getErrorCode]: $throwable"
            )
            // onConnectionFailed reconnects on this code, as errorHandlingForInitWebSocket does.
            HttpErrorCodes.UNKNOWN_EXCEPTION
        }
    }

    /**
     * @break:Handle error in init web socket
     * @flow:in initWebSocket
     */
    private fun errorHandlingForInitWebSocket(throwable: Throwable) {
        // This runs on the io thread because initWebSocket sets no observeOn.
        val errorCode = getErrorCode(throwable)
        GeLog.error(
            LOGTAG,
            "[errorHandlingForInitWebSocket]:$errorCode/$throwable/"
        )
        // The state is cleared and the registry destroyed before any retry. This leaves
        // webSocketStatus at Destroyed, unless it was SignOut, so a later start calls
        // initWebSocket directly.
        isConnected = false
        destoryWebSocket()
        when (errorCode) {
            // Unclassified failures and an unknown host retry 5
            // seconds later through the reconnect subject. HTTP error codes stop the connection
            // and are reported to observers as SOMETHING_WENT_WRONG.
            HttpErrorCodes.UNKNOWN_EXCEPTION -> trottleReConnectWebSocket.onNext(true)
            // Both retry branches go through the 5-second reconnect subject. If the retry fails
            // the same way, another retry follows 5 seconds after that.
            HttpErrorCodes.UNKNOWN_HOST_EXCEPTION -> trottleReConnectWebSocket.onNext(true)
            else -> subjectReceiveError.onNext(Pair(WsError.SOMETHING_WENT_WRONG, throwable))
        }
    }

    /**
     * @break:Handle error RX subscribe errors
     * @flow:In all startObserveXxx's, only for inform in console
     */
    private fun errorHandlingForSubscription(throwable: Throwable) {
        GeLog.error(
            LOGTAG,
            "[errorHandlingForSubscription]:$throwable"
        )
    }

    /**
     * @break:Handle error status for main web socket error events (not for init)
     */
    private fun errorHandling(throwable: Throwable) {
        // This handles a terminal error on the connection event stream. That subscription ends,
        // and no reconnect is scheduled here.
        val errorCode = getErrorCode(throwable)
        isConnected = false
        // After this, webSocketStatus is Destroyed unless it was SignOut, so the next
        // startWebSocket call goes through initWebSocket.
        destoryWebSocket()
        GeLog.error(
            LOGTAG,
            "[errorHandling]:$errorCode/$throwable/"
        )
    }

    //endregion===================================================


    //region Ws Connection state management===================================================
    /**
     * @break:Init websocket. first get a new token -> then the endpoint for the web socket
     * @flow: Start ws or if any error cause during connect
     */
    @SuppressLint("CheckResult")
    private fun initWebSocket() {
        //region Websocket -> API Layer -> Get token and endpoint for web socket
        GeLog.debug(LOGTAG, "[initWebSocket]")
        // The new token from callApiWithNewToken is used only to look up the endpoint.
        RxApiUtil.callApiWithNewToken()
            .flatMap {
                HttpManager.getInstance().getEndpointForWebSocket(it)
            }
            .map {
                // The second element of the pair, which becomes the Bearer token in
                // generateWebSocketRx, is GlobalConfig.legacyConfig.
                Pair(it, GlobalConfig.legacyConfig)
            }
            .subscribeOn(Schedulers.io())
            .subscribe({
                // This resolves to the private startWebSocket(Pair) overload, not the throttled
                // Boolean one, so the connection is built right away on the io thread.
                startWebSocket(it)
            }, {
                // A failure in the token step or the endpoint step lands here.
                errorHandlingForInitWebSocket(it)
            })
        //endregion===================================================
    }

    /**
     * @break:Get response for web socket -> WebSocket.Event
     * @flow: All event from web socket will be notified here
     */
    private fun parseWebSocketConnectionEvent(response: WebSocket.Event) {
        GeLog.verbose(LOGTAG, "[parseWebSocketConnectionEvent]: $response")
        // Every event type is matched. OnMessageReceived only appends to the message log, because
        // typed messages arrive through the dedicated observe methods.
        when (response) {
            is WebSocket.Event.OnConnectionOpened<*> -> onConnectionOpened()
            is WebSocket.Event.OnConnectionClosing -> onConnectionClosing()
            is WebSocket.Event.OnConnectionClosed -> onConnectionClosed(response)
            is WebSocket.Event.OnConnectionFailed -> onConnectionFailed(response)
            is WebSocket.Event.OnMessageReceived -> onMessageReceived(response)
        }
    }

    /**
     * @break:Web Socket connection opened
     * @flow: Called next to parseWebSocketConnectionEvent
     */
    private fun onConnectionOpened() {
        // The status becomes Started before isConnected is set, so requestStartWebSocket after
        // this point refreshes erds instead of reconnecting.
        webSocketStatus = WsStatus.Started
        subjectConnectedStatus.onNext(WsStatus.Started)
        GeLog.debug(LOGTAG, "[onConnectionOpened]: request subscription")
        // isConnected must be true before requestSubscription and the list request run.
        // sendRequest, the ping timer and requestAllErdToServer all check this flag.
        isConnected = true

        // The subscription covers erds, presence and appliance changes, so realtime pushes start
        // arriving after this.
        requestSubscription()
        // No all-erd request is sent here. Erds are fetched per appliance when an online presence
        // arrives, or on the next all-erd request.
        sendRequestApplianceList()
    }

    /**
     * @break:Web socket connection closing
     * @flow: Called next to parseWebSocketConnectionEvent
     */
    private fun onConnectionClosing() {
        GeLog.warn(LOGTAG, "[OnConnectionClosing]")
        // webSocketStatus is not changed here, and the closed or failed event that follows sets
        // it.
        isConnected = false
        // message starts empty, and each event appends a "|"-separated segment to its current
        // text.
        message.value = message.value + "|Closing"
    }

    /**
     * @break:Connection failed
     * @flow: Called next to parseWebSocketConnectionEvent
     */
    private fun onConnectionFailed(response: WebSocket.Event.OnConnectionFailed) {
        // isConnected is cleared first, so pings and sends stop while the failure is handled.
        isConnected = false
        GeLog.error(
            LOGTAG,
            "[onConnectionFailed]: ${response.throwable.localizedMessage}"
        )
        message.value =
            message.value + "|RESPONSE: $response\nERROR: ${response.throwable.localizedMessage}"
        subjectConnectedStatus.onNext(WsStatus.Stoped)
        // For example, an UnknownHostException maps to UNKNOWN_HOST_EXCEPTION, which takes the
        // else branch and stops without a reconnect. A generic exception maps to UNKNOWN_EXCEPTION
        // and reconnects.
        val erroCode = getErrorCode(response.throwable)

        when (erroCode) {
            // A 101 status from an HttpException is treated like an unclassified failure. Unless
            // signed out, the registry is destroyed, the status becomes Destroyed and a new init
            // runs 5 seconds later.
            HttpErrorCodes.UNKNOWN_EXCEPTION, 101 -> {
                if (webSocketStatus != WsStatus.SignOut) {
                    destoryWebSocket()
                    trottleReConnectWebSocket.onNext(true)
                }
            }

            else -> {
                // Stopping leaves webSocketStatus as it was, and the registry stays in
                // Stopped.AndAborted until a later start destroys or replaces it.
                stopWebSocket()
            }
        }
    }

    /**
     * @break:Closed the web socket
     * @flow: Called next to parseWebSocketConnectionEvent
     */
    private fun onConnectionClosed(response: WebSocket.Event.OnConnectionClosed) {
        GeLog.debug(
            LOGTAG,
            "[onConnectionClosed]: " + response.shutdownReason
        )
        // Closing and failure both clear isConnected, so a close that was never preceded by a
        // closing event still stops sends.
        isConnected = false
        // A token-expired close moves to Destroyed, so the next start request calls initWebSocket
        // directly. Any other close moves to Stoped, which first destroys the old registry.
        webSocketStatus = if (response.shutdownReason.code == HttpErrorCodes.WEBSOCKET_TOKEN_EXPIRED) {
            WsStatus.Destroyed
        } else {
            WsStatus.Stoped
        }
        // Observers always see Stoped, even when the internal status is Destroyed.
        subjectConnectedStatus.onNext(WsStatus.Stoped)
        message.value = message.value + "|Closed"
    }

    /**
     * @break:Received any message from the server
     * @flow: Called next to parseWebSocketConnectionEvent
     */
    private fun onMessageReceived(response: WebSocket.Event.OnMessageReceived) {
        // Every received message is appended to the log text, including the typed messages handled
        // by the dedicated observers.
        message.value = message.value + "|Received: ${response.message}"
    }

    /**
     * @break:Subscription request to server
     * @flow: OnConnectionOpened
     */
    private fun requestSubscription() {
        GeLog.debug(LOGTAG, "[requestSubscription]")
        // The service is present whenever onConnectionOpened runs, because events only come from
        // an existing service.
        webSocketService?.let { service ->
            service.requestSubscription(
                SubscribeRequest(
                    WsKind.KIND_WEBSOCKET_SUBSCRIBE,
                    WsAction.SUBSCRIBE,
                    listOf(
                        WsContains.SUBSCRIPTION_ERD_ALL,
                        WsContains.SUBSCRIPTION_PRESENCE_ALL,
                        WsContains.SUBSCRIPTION_APPLIANCE
                    )
                )
            )
        }
    }

    /**
     * @break:Emit the stored presence of the appliance
     */
    fun manuallyUpdatePresence(jid: String) {
        // An appliance missing from ApplianceMangerKt is reported as offline.
        subjectReceivePresence.onNext(
            Pair(jid, ApplianceMangerKt.instance.getAppliance(jid)?.isAvailable ?: false)
        )
    }



    //endregion===================================================


    //region For receiveing===================================================


    /**
    To get all erd of the applianes
     */
    private fun startObserveReceiveAllErd() {
        // Each startObserve method subscribes to the service current at the time it runs.
        // startWebSocket(pair) calls them all again for every new service, and earlier
        // subscriptions are not disposed here.
        GeLog.debug(LOGTAG, "[startObserveReceiveAllErd]")
        // Parsing runs on the main thread, so every store into ApplianceMangerKt and every subject
        // emission happens there. A stream error is only logged, and it ends this subscription
        // until the next startWebSocket(pair).
        webSocketService?.let { service ->
            service.observeReceiveAllErd()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { parseWebSocketAllErd(it) },
                    { errorHandlingForSubscription(it) })
        }
    }

    /**
    To get erd per appliances
     */
    private fun startObserveReceiveErd() {
        // Realtime erd pushes arrive here after requestSubscription has subscribed to all erds.
        GeLog.debug(LOGTAG, "[startObserveReceiveErd]")
        webSocketService?.let { service ->
            service.observeReceiveErd()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ parseWebSocketErd(it) }, { errorHandlingForSubscription(it) })
        }
    }

    /**
    To check online or offline of connected appliances
     */
    private fun startObserveReceivePresence() {
        GeLog.debug(LOGTAG, "[startObserveReceivePresence]")
        // Presence pushes can trigger per-appliance erd requests through parseWebSocketPresence.
        webSocketService?.let { service ->
            service.observeReceivePresence()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { parseWebSocketPresence(it) },
                    { errorHandlingForSubscription(it) })
        }
    }

    /**
    To check added or remove of connected appliances
     */
    private fun startObserveReceiveProvision() {
        GeLog.debug(LOGTAG, "[startObserveReceiveProvision]")
        // A provision ADDED event triggers sendRequestApplianceList, whose response arrives
        // through startObserveReceiveApplianceList.
        webSocketService?.let { service ->
            service.observeReceiveReceiveProvision()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ parseWebSocketProvision(it) }, { errorHandlingForSubscription(it) })
        }
    }

    /**
    To get appliance lists for that user
     */
    private fun startObserveReceiveApplianceList() {
        GeLog.debug(LOGTAG, "[startObserveReceiveApplianceList]")
        // Both the list requested on connect and the one requested after a provision arrive here.
        webSocketService?.let { service ->
            service.observeReceiveApplianceList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ parseApplianceList(it) }, { errorHandlingForSubscription(it) })
        }
    }

    /**
     * To receive the responses of the erd posts
     */
    private fun startObserveReceiveResponsePostErd() {
        GeLog.debug(LOGTAG, "[startObserveReceiveResponsePostErd]")
        // These responses only acknowledge queued post ids and carry no erd values.
        webSocketService?.let { service ->
            service.observeReceiveResponsePostErd()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { parseReceiveResponsePostErd(it) },
                    { errorHandlingForSubscription(it) })
        }
    }

    /**
     * To log the connection opened events
     */
    private fun startObserveReceiveMsg() {
        GeLog.debug(LOGTAG, "[startObserveReceiveMsg]")
        // The filter keeps only opened events, so the logging here adds nothing beyond
        // parseWebSocketConnectionEvent for other event types.
        webSocketService?.let { service ->
            service.observeWebSocketEvent()
                .filter { it is WebSocket.Event.OnConnectionOpened<*> }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ parseWebSocketMsg(it) }, { errorHandlingForSubscription(it) })
        }
    }

    /**
     * Routes every connection event to parseWebSocketConnectionEvent on the main thread. Unlike
     * the other streams, an error here goes to errorHandling, which marks the socket disconnected
     * and destroys it.
     */
    private fun startObserveWebSocketConnectionEvent() {
        GeLog.debug(LOGTAG, "[startObserveWebSocketConnectionEvent]")
        // This is the only subscription whose events change isConnected and webSocketStatus.
        webSocketService?.let { service ->
            service.observeWebSocketResponse()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ parseWebSocketConnectionEvent(it) }, { errorHandling(it) })
        }
    }
    //endregion===================================================

//region start/stop/destroy===================================================


    /**
     * Request to start the web socket, passed through a throttle
     */
    fun startWebSocket(signIn: Boolean) {
        // Every public start request, and every internal fallback from a send made while
        // disconnected, goes through the 5-second throttle and 6-second delay.
        startWebSocketSubjectForThrottle.onNext(signIn)
    }

    /**
     * @break:Start web socket with the received endpoint and token
     */
    private fun startWebSocket(pair: Pair<WebSocketEndpoint, String>) {
        GeLog.debug(LOGTAG, "[startWebSocket]:${pair.first.mEndpoint}/${pair.second}")

        // The service is replaced before anything subscribes, so the observe methods bind to the
        // new connection. The old service reference is dropped here.
        webSocketService = generateWebSocketRx(pair.first.mEndpoint, pair.second)

        // Setting the lifecycle to Started lets Scarlet open the connection. This is skipped while
        // signed out.
        startWebSocketState()
        // This subscription is first in line, so connection events reach
        // parseWebSocketConnectionEvent ahead of the message streams.
        startObserveWebSocketConnectionEvent()
        startObserveReceiveMsg()
        startObserveReceiveErd()
        startObserveReceiveProvision()
        startObserveReceiveAllErd()
        startObserveReceivePresence()
        startObserveReceiveApplianceList()
        startObserveReceiveResponsePostErd()
    }

    /**
    request for start the web socket depending on status and via throttle
     */
    private fun requestStartWebSocket(signIn: Boolean) {
        // This runs after the start throttle, on Rx's computation scheduler.
        GeLog.debug(LOGTAG, "[startWebSocket]:$webSocketStatus/$signIn")
        GeLog.debug(
            LOGTAG,
            "[startWebSocket] clientLifecycleRegistry?: $webSocketStatus/${clientLifecycleRegistry == null}"
        )
        // Only a status change makes a repeated start do something different. While Started, a
        // start request becomes an erd refresh rather than a reconnect.
        when (webSocketStatus) {
            // This goes through the all-erd throttle, which adds a further 2-second delay.
            WsStatus.Started -> sendRequestAllApplainceAllErd()
            // Idle, the first start, and Destroyed, after a token-expired close or an error, need
            // no registry cleanup.
            WsStatus.Idle, WsStatus.Destroyed -> initWebSocket()
            // The registry left from the stopped connection is destroyed before a fresh token and
            // endpoint are requested, so only the new connection runs.
            WsStatus.Stoped -> {
                clientLifecycleRegistry?.let { it.setState(Lifecycle.State.Destroyed) }
                initWebSocket()
            }

            WsStatus.SignOut -> {
                // A startWebSocket(false) while signed out is ignored. Only a sign-in start leaves
                // SignOut, and it does so by moving to Destroyed so startWebSocketState will start
                // the new lifecycle.
                if (signIn) {
                    webSocketStatus = WsStatus.Destroyed
                    initWebSocket()
                }
            }
        }
    }

    /**
    Start the web socket lifecycle unless signed out
     */
    private fun startWebSocketState() {
        GeLog.debug(
            LOGTAG,
            "[startWebSocketState] clientLifecycleRegistry?: $webSocketStatus/${clientLifecycleRegistry == null}"
        )
        when (webSocketStatus) {
            // Leaving the registry unstarted while signed out keeps the new service from
            // connecting.
            WsStatus.SignOut -> {}

            else -> {
                // A null registry leaves the connection closed. It is set by generateWebSocketRx
                // just before this runs.
                clientLifecycleRegistry?.let { it.setState(Lifecycle.State.Started) }
            }
        }

    }

    /**
    Stop web socket
     */
    private fun stopWebSocket() {
        GeLog.debug(
            LOGTAG,
            "[stopWebSocket] clientLifecycleRegistry?: $webSocketStatus/${clientLifecycleRegistry == null}"
        )
        // webSocketStatus is not changed here. Its caller, onConnectionFailed, has already
        // reported Stoped to observers.
        clientLifecycleRegistry?.let { it.setState(Lifecycle.State.Stopped.AndAborted) }
    }

    /**
    Destory web socket
     */
    fun destoryWebSocket() {
        GeLog.debug(
            LOGTAG,
            "[destoryWebSocket] clientLifecycleRegistry?: $webSocketStatus/${clientLifecycleRegistry == null}"
        )
        // Destroyed is final for a Scarlet lifecycle registry, so this connection cannot be
        // restarted and the next start must build a new one through initWebSocket.
        clientLifecycleRegistry?.let { it.setState(Lifecycle.State.Destroyed) }
        // SignOut is kept so that errors and reconnect paths after sign-out do not turn it back
        // into a restartable Destroyed state.
        if(webSocketStatus!= WsStatus.SignOut){
            webSocketStatus = WsStatus.Destroyed}
    }

    /**
    Destroy web socket and mark it as signed out
     */
    fun signoutWebSocket() {
        GeLog.debug(
            LOGTAG,
            "[signoutWebSocket] clientLifecycleRegistry?:$webSocketStatus/ ${clientLifecycleRegistry == null}"
        )
        // The registry is destroyed before the status is set. The public startWebSocket(false)
        // fallbacks in the send paths are then ignored until a startWebSocket(true) arrives.
        clientLifecycleRegistry?.let { it.setState(Lifecycle.State.Destroyed) }
        // isConnected is not cleared here directly. It falls to false only through the connection
        // events that follow the destroy.
        webSocketStatus = WsStatus.SignOut
    }
//endregion===================================================

    fun setUserInfo(userInfo: UserInformation) {
        // homeId goes into the body of every erd post built after this call, and posts built
        // before it carry the earlier value.
        homeId = userInfo.homeId
        userId = userInfo.userId
        appJid = userInfo.appJid
    }
}
