/*
 * Runs sign-in in a fixed order. A tap starts the Douyin authorisation, and the result comes back
 * as an EventBus event on the main thread. A coroutine then logs in to the server, stores the
 * account in ServerSPF and syncs works before the activity finishes. The activity is registered
 * with the bus only from onCreate to onDestroy, so it sees only events posted while it exists.
 * Callers use the companion's start methods, which set the router and source extras that are read
 * back after login.
 */
package com.obtetro.coloringbynumber.logIn

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.login.spf.ServerSPF
import com.bytedance.sdk.open.aweme.authorize.model.Authorization
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.color.by.number.dreamer.wow.R
import com.obtetro.coloringbynumber.database.MessageEvent
import com.obtetro.coloringbynumber.database.SocialEventBean
import com.obtetro.coloringbynumber.douyinapi.DouYinEntryActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Sign-in with Douyin. The authorisation request names DouYinEntryActivity as its callback (it is not in
 * the package the SDK looks in by default); that activity posts EventBus 1017 with the user info, or
 * "cancel"/"error". The user info logs in to the report server, whose answer (uid, cid, user, history)
 * restores and uploads works and themes. A community router is handed back to the page (1025).
 */
class LogInActivity : AppCompatActivity() {

    companion object {
        private const val ROUTER_KEY = "router"
        private const val FROM_KEY = "from"

        @JvmStatic
        fun start(context: Context) {
            start(context, false, null, 0)
        }

        @JvmStatic
        fun start(context: Context, backToSocial: Boolean, router: String?, from: Int) {
            val intent = Intent(context, LogInActivity::class.java)
            // The router is stored only when the caller asks to return to the community page.
            // logIn posts event 1025 only when this extra is present.
            if (backToSocial) intent.putExtra(ROUTER_KEY, router)
            intent.putExtra(FROM_KEY, from)
            // A context that is not an activity has no task to start into, so the new-task flag is
            // needed.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_log_in)
        EventBus.getDefault().register(this)
        findViewById<android.view.View>(R.id.log_in_douyin)!!.setOnClickListener { authorize() }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun authorize() {
        val request = Authorization.Request()
        request.scope = "user_info"
        request.state = "login"
        request.callerLocalEntry = DouYinEntryActivity::class.java.name
        DouYinOpenApiFactory.create(this).authorize(request)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent<*>) {
        // Only code 1017 carries the Douyin result; every other code is left for other listeners.
        if (event.code != 1017) return
        val data = event.data as? String
        if (data == null || data == "cancel" || data == "error") {
            Toast.makeText(this, R.string.social_log_in_failed, Toast.LENGTH_SHORT).show()
            return
        }
        // Login runs in lifecycleScope, so it is cancelled if the activity is destroyed before it
        // ends.
        lifecycleScope.launch { logIn(data) }
    }

    private suspend fun logIn(userInfo: String) {
        val result = ServerUtil.reportData2Server("login", userInfo)
        // A reply of "error", in any case, means failure: nothing is stored and the activity stays
        // open.
        if ("error".equals(result, true)) {
            Toast.makeText(this, R.string.social_log_in_failed, Toast.LENGTH_SHORT).show()
            return
        }
        // Both replies are parsed as JSON. A missing uid, Nickname or AvatarURL throws a
        // JSONException, while a missing cid becomes 0.
        val serverData = JSONObject(result)
        val user = JSONObject(userInfo)
        ServerSPF.uid = serverData.getString("uid")
        ServerSPF.cid = serverData.optInt("cid")
        ServerSPF.nickName = ServerUtil.base64Decode(user.getString("Nickname"))
        ServerSPF.profileUrl = user.getString("AvatarURL")
        // Restore, history read and upload run one after another off the main thread. haveLogIn is
        // set only after all three finish.
        withContext(Dispatchers.IO) {
            reportUploadAndRestoreData(serverData)
            // Collecting the flow is what runs readHistory; any values it emits are discarded.
            flow<Int> { readHistory() }.collect()
            ReportUtil.syncUserWork()
        }
        ServerSPF.haveLogIn = true
        Toast.makeText(this, R.string.social_log_in_ok, Toast.LENGTH_SHORT).show()
        intent.getStringExtra(ROUTER_KEY)?.let {
            EventBus.getDefault().post(MessageEvent(1025, SocialEventBean(it, intent.getIntExtra(FROM_KEY, 0))))
        }
        finish()
    }
}
