/*
 * Keeps a list of live rates current and reports each change to a listener on the main thread.
 * startLiveRateUpdate picks one of two modes from the live_rate_based_on setting. In one mode an
 * HTTP endpoint is polled each refresh interval and every response replaces the whole list. In the
 * other the list is fetched over HTTP once, then a WebSocket opens whose messages update single
 * entries by short_code. Rx subscriptions share one CompositeDisposable and the socket client sits
 * in one field, so stopLiveRateUpDate ends both; handleMessage is where this class changes the
 * list and calls the listener.
 */
package com.evravan.jewelflowpro.utils.jflib

import android.content.Context
import android.util.Log

import com.android.volley.VolleyError
import com.evravan.jewelflowpro.common.models.GoldRateHelper2
import com.evravan.jewelflowpro.utils.DateUtil
import com.evravan.jewelflowpro.utils.JfLogger
import com.evravan.jewelflowpro.utils.PrefManager
import com.evravan.jewelflowpro.utils.SingletonClass
import com.evravan.jewelflowpro.utils.net.NetworkCommunication

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.net.URI
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLSocketFactory

import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The primary constructor leaves fromScreen as "unknown", so home-screen behaviour is off unless
 * the secondary constructor passes "home".
 */
class JfLiveRates (context: Context){
    var onChangeListener : OnChangeListener?=null
    private var ctx : Context
    private val tag : String = "JF_LIVE_RATE_SOCKET"
    private val tagWs : String = "JF_LIVE_RATE_WS"
    /**
     * Written on the main thread but read in the socket's own callbacks, so volatile lets the
     * identity checks in onOpen and onMessage see the latest client.
     */
    @Volatile private var webSocketClient: WebSocketClient? = null
    private val cd = CompositeDisposable()
    /**
     * The same ArrayList instance is handed to the listener on every change and is mutated in
     * place, never reassigned here.
     */
    var liveRateList = ArrayList<GoldRateHelper2>()
    private var isHttpsConnection =false
    private var fromScreen = "unknown"

    /**
     * Read once when the object is built, so a later settings change does not switch the mode of
     * an existing instance.
     */
    private var isFetchRatesFromSocket = SingletonClass.getinstance().settings["live_rate_based_on"] == "socket"

    init {
        ctx = context
    }
    /**
     * Passing "home" enables the home mode both in the request (mode=home) and in how socket
     * messages are merged, but only while show_gold_rate_homescreen_section is "Yes".
     */
    constructor(context: Context, fromScreen:String):this(context){
        this.fromScreen = fromScreen
    }

    /**
     * Socket mode fetches the list over HTTP until one fetch succeeds and then opens the socket;
     * otherwise the list is polled.
     */
    fun startLiveRateUpdate(){
        if(isFetchRatesFromSocket){
            doOnceLiveRateUpdateWs()
        }else{
            startLiveRateUpdateWs()
        }
    }

    /**
     * clear rather than dispose leaves the CompositeDisposable usable, so startLiveRateUpdate can
     * be called again after a stop. Each start adds its own subscription, and this call cancels
     * all of them.
     */
    fun stopLiveRateUpDate(){
        closeSocket()
        cd.clear()
    }

    /**
     * Any earlier client is closed and dropped first, so at most one client is current and
     * callbacks from older ones are ignored by the identity checks.
     */
    private fun startSocket(url: String) {
        closeSocket()
        val uri = URI(url)
        webSocketClient = object : WebSocketClient(uri) {
            override fun onOpen(handshakedata: ServerHandshake?) {
                Log.d(tag, "onOpen")
                // close() does nothing before the connection is made, so a client dropped while it
                // was connecting closes itself here.
                if (webSocketClient !== this) close()
            }

            override fun onMessage(message: String?) {
                Log.d(tag, "onMessage: $message")
                // Handled on the main thread, like the polled rates, and only while this client is
                // the current one, so nothing arrives after stopLiveRateUpDate. A malformed message
                // is logged and the socket stays open.
                AndroidSchedulers.mainThread().scheduleDirect {
                    try {
                        if (webSocketClient === this) handleMessage(message, "SOCKET", false)
                    } catch (e: JSONException) {
                        Log.e(tag, "onMessage: ${e.message}")
                    }
                }
            }

            override fun onClose(code: Int, reason: String?, remote: Boolean) {
                Log.d(tag, "onClose")
            }

            override fun onError(ex: Exception?) {
                Log.e(tag, "onError: ${ex?.message}")
            }
        }

        if (isHttpsConnection) {
            val factory = SSLSocketFactory.getDefault() as SSLSocketFactory
            webSocketClient!!.setSocketFactory(factory)
        }

        webSocketClient!!.connect()
    }

    private fun closeSocket() {
        // A client that is still connecting is dropped as well as an open one; it closes itself
        // once it opens.
        if (webSocketClient != null) {
            webSocketClient!!.close()
            webSocketClient = null
        }
    }

    private fun startLiveRateUpdateWs(){
        // A missing setting gives 15 seconds. With "30", the interval fires at 0 s, 30 s, 60 s and
        // so on, and flatMap lets a slow request overlap the next one.
        val timeIntervalToFetchLiveRate : Long? = SingletonClass.getinstance().settings["live_rate_refresh_time"]?.toInt()?.toLong() ?: 15
        Observable.interval(0,timeIntervalToFetchLiveRate!!, TimeUnit.SECONDS)
            .flatMap {
                JfLogger.logD(tagWs, Thread.currentThread().name)
                getLiveRateObservable()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(getLiveRateObserver())
    }

    /**
     * Runs one fetch that replaces the list and notifies the listener but never opens the socket.
     * Its subscription joins cd, so a stop cancels it as well.
     */
    fun reloadOnceWs(){
        getLiveRateObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(getLiveRateObserver())
    }
    private fun doOnceLiveRateUpdateWs(){
        // A failed fetch emits nothing, so the fetch is repeated each refresh interval, like the
        // polling, until the first list arrives.
        Observable.interval(0, SingletonClass.getinstance().settings["live_rate_refresh_time"]?.toLongOrNull() ?: 15, TimeUnit.SECONDS)
            .flatMap { getLiveRateObservable() }
            .take(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(getLiveRateOnceObserver())
    }

    private fun getLiveRateObservable() : Observable<String>{
        val communication = NetworkCommunication(ctx)
        // On a failed request nothing is emitted and the source just completes, so that poll (or
        // the socket mode's first fetch) is skipped and the interval keeps going.
        return Observable.create { emitter ->
            if(!emitter.isDisposed) {
                var url = communication.Server + communication.Folder + "Live_rates_sc"
                url =
                    if ("com.evravan.jewelflowpro.sucijewellery".equals("com.evravan.jewelflowpro.rajdhanijewels", true)) {
                        communication.Server + communication.Folder + "rajdhani/Live_rates"
                    } else {
                        url
                    }
                // A missing setting makes the nullable equals return false, so the request keeps
                // the Live_rates_sc endpoint unless the setting is "static" in any case.
                url = if (SingletonClass.getinstance().settings["live_rate_based_on"].equals("static", ignoreCase = true)){
                    communication.Server + communication.Folder + "Live_rates"
                }else{
                    url
                }
                val map = HashMap<String, String>()
                map["user_id"] = PrefManager.getUserId(ctx)
                // Uses the same condition as the socket merge in handleMessage, so the server's
                // home response and the home-only merge go together.
                if(fromScreen.equals("home",true) && SingletonClass.getinstance().settings["show_gold_rate_homescreen_section"].equals("Yes",true)){
                    map["mode"] = "home"
                }
                JfServer.requestOnCtx(ctx, url, map, tagWs, "Live_rates", object : JfServer.onJfSResponse {
                    override fun onRequestStart() {}
                    override fun onSuccess(response: String) {
                        // onComplete follows the single value so the inner source of flatMap ends
                        // and each poll contributes at most one response.
                        emitter.onNext(response)
                        emitter.onComplete()
                    }
                    override fun onError(error: VolleyError) {
                        error.printStackTrace()
                        emitter.onComplete()
                    }
                })
            }
        }
    }
    private fun getLiveRateOnceObserver(): Observer<String> {
        return object : Observer<String>{
            /**
             * Adding the disposable here is what lets stopLiveRateUpDate cancel this chain.
             */
            override fun onSubscribe(d: Disposable) { cd.add(d) }
            override fun onNext(json: String) {
                handleMessage(json,"WS",true)
            }
            override fun onError(e: Throwable) { e.printStackTrace() }
            override fun onComplete() {
            }
        }
    }

    private fun getLiveRateObserver(): Observer<String> {
        return object : Observer<String>{
            override fun onSubscribe(d: Disposable) { cd.add(d) }
            override fun onNext(json: String) {
                handleMessage(json,"WS",false)
            }
            override fun onError(e: Throwable) { e.printStackTrace() }
            override fun onComplete() {
            }
        }
    }
    /**
     * SOCKET messages carry one JSON object and are merged into liveRateList by short_code, while
     * other messages carry a JSON array that replaces the whole list. Both run on the main thread.
     */
    private fun handleMessage(message:String?,type:String,switchToSocket : Boolean){
        // A null message returns early, so the listener is not notified.
        if (message == null) return
        var indx = -1
        if(type =="SOCKET"){
            // Only the array branch catches JSONException, so a malformed socket message throws
            // out to onMessage.
            val jRate = JSONObject(message)
            val newLiveRate  = GoldRateHelper2()
            // display_name is required, and getString throws JSONException when it is absent. The
            // other fields are optional and keep the defaults of GoldRateHelper2.
            newLiveRate.display_name = jRate.getString("display_name")
            if (jRate.has("short_code"))newLiveRate.short_code = jRate.getString("short_code")
            if (jRate.has("ask_rate"))newLiveRate.ask_rate = jRate.getString("ask_rate")
            if (jRate.has("bid_rate"))newLiveRate.bid_rate = jRate.getString("bid_rate")
            if (jRate.has("high_rate"))newLiveRate.high_rate = jRate.getString("high_rate")
            if (jRate.has("low_rate"))newLiveRate.low_rate = jRate.getString("low_rate")
            // Socket timestamps pass through DateUtil.getDateFromTimeStamp, while the array branch
            // stores time_stamp as received.
            if (jRate.has("time_stamp"))newLiveRate.time_stamp = DateUtil.getDateFromTimeStamp(jRate.getString("time_stamp"))
            if (jRate.has("desc"))newLiveRate.desc = jRate.getString("desc")
            val condition = fromScreen.equals("home", true) && SingletonClass.getinstance().settings["show_gold_rate_homescreen_section"].equals("Yes", true)
            if (condition) {
                // Home section only updates rates already listed
                val foundLive = liveRateList.find{ it.short_code == newLiveRate.short_code }
                if (foundLive != null) {
                    // The previous values move into the old_* fields, so the listener can compare
                    // them. For example, an old ask_rate of "100" and an incoming "101" give
                    // ask_rate "101" and old_ask_rate "100".
                    newLiveRate.old_ask_rate = foundLive.ask_rate
                    newLiveRate.old_bid_rate = foundLive.bid_rate
                    newLiveRate.old_high_rate = foundLive.high_rate
                    newLiveRate.old_low_rate = foundLive.low_rate
                    indx = liveRateList.indexOf(foundLive)
                    liveRateList[liveRateList.indexOf(foundLive)] = newLiveRate
                }
            }else{
                val foundLive = liveRateList.find{ it.short_code == newLiveRate.short_code }
                if (foundLive != null) {
                    newLiveRate.old_ask_rate = foundLive.ask_rate
                    newLiveRate.old_bid_rate = foundLive.bid_rate
                    newLiveRate.old_high_rate = foundLive.high_rate
                    newLiveRate.old_low_rate = foundLive.low_rate
                    indx = liveRateList.indexOf(foundLive)
                    liveRateList[liveRateList.indexOf(foundLive)] = newLiveRate
                } else {
                    // New codes are appended after every existing entry, including the extra entry
                    // that the last array load put at the end.
                    liveRateList.add(newLiveRate)
                }
            }
        }else{
            try {
                // The new list is built apart from the live one, so a JSONException partway
                // through leaves liveRateList as it was. The listener is still notified with index
                // -1.
                val tmpLiveRateList = ArrayList<GoldRateHelper2>()
                val jRateAll = JSONArray(message)
                for (i in 0 until jRateAll.length()) {
                    val jRate = jRateAll.getJSONObject(i)
                    val newLiveRate  = GoldRateHelper2()
                    newLiveRate.display_name = jRate.getString("display_name")
                    if (jRate.has("short_code"))newLiveRate.short_code = jRate.getString("short_code")
                    if (jRate.has("ask_rate"))newLiveRate.ask_rate = jRate.getString("ask_rate")
                    if (jRate.has("bid_rate"))newLiveRate.bid_rate = jRate.getString("bid_rate")
                    if (jRate.has("high_rate"))newLiveRate.high_rate = jRate.getString("high_rate")
                    if (jRate.has("low_rate"))newLiveRate.low_rate = jRate.getString("low_rate")
                    if (jRate.has("time_stamp"))newLiveRate.time_stamp = jRate.getString("time_stamp")
                    if (jRate.has("desc"))newLiveRate.desc = jRate.getString("desc")
                    tmpLiveRateList.add(newLiveRate)
                }
                // An extra entry with section set to false follows the parsed rates, so an array
                // of 3 rates yields a list of 4.
                val dummyAdd = GoldRateHelper2()
                dummyAdd.section = false
                tmpLiveRateList.add(dummyAdd)
                // clear plus addAll keeps the same list instance, so anyone holding the reference
                // passed to the listener sees the new contents.
                liveRateList.clear()
                liveRateList.addAll(tmpLiveRateList)
                tmpLiveRateList.clear()
            }catch (e : JSONException){
                e.printStackTrace()
            }
            // This check sits outside the try, so the socket opens even when the fetched array
            // failed to parse. With no live_rate_socket_url setting, no socket opens and no
            // updates follow this fetch.
            if(switchToSocket){
                val socketUrl = SingletonClass.getinstance().settings["live_rate_socket_url"]
                if(socketUrl!=null){
                    startSocket(socketUrl)
                }
            }
        }
        // The one-off fetch notifies too, so in socket mode the listener shows the fetched list
        // before the first socket message.
        run {
            var changedShortCode = ""
            // indx is set only when a socket message replaced an entry, so array loads and
            // appended entries report -1 and an empty short code.
            if(indx > -1 && liveRateList.size > indx){
                changedShortCode = liveRateList[indx].short_code
            }
            onChangeListener?.onDataChanged(liveRateList,indx, changedShortCode)
        }
    }

    /**
     * Called on the main thread with liveRateList itself rather than a copy.
     */
    interface OnChangeListener{
        fun onDataChanged(gList: ArrayList<GoldRateHelper2>, changedIndex : Int,shortCode:String)
    }
}
