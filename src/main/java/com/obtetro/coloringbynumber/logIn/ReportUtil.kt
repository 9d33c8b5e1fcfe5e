package com.obtetro.coloringbynumber.logIn

import app.config2.AppUtils
import app.login.spf.ServerSPF
import com.google.gson.Gson
import com.obtetro.coloringbynumber.tools.EventUtils
import com.obtetro.coloringbynumber.database.GreenDaoUtils
import com.obtetro.coloringbynumber.database.UserPropertyBean
import com.obtetro.coloringbynumber.database.UserWork
import com.obtetro.coloringbynumber.database.UserWorkThemeBean
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The records of the user report: a work ("history_<name>": progress x10000, path json, time, flags)
 * and a theme ("history_<themeFlag>": url, image, time), as readHistory reads them back; the user
 * properties ("user"); and the upload of everything flagged needSave.
 */
object ReportUtil {

    @JvmStatic
    fun dateFormat() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)

    @JvmStatic
    fun setUserProperty(user: JSONObject) {
        if (user.length() == 0) return
        val bean = Gson().fromJson(user.toString(), UserPropertyBean::class.java)
        bean.id = GreenDaoUtils.queryUserPropertyBean().id
        GreenDaoUtils.insertUserPropertyInfo(bean)
    }

    /** Uploads the user properties, then the works and themes flagged needSave. */
    suspend fun syncUserWork() {
        val user = JSONObject(Gson().toJson(GreenDaoUtils.queryUserPropertyBean())).apply { remove("id") }
        ServerUtil.reportData2Server("save", JSONObject().put("user", user).toString())
        flow<Int> {
            reportUserWorkFlow(GreenDaoUtils.queryChangeProduct())
            themeFlow(GreenDaoUtils.queryChangeTheme())
        }.collect()
    }

    @JvmStatic
    fun toPushJson(userWork: UserWork): JSONObject = JSONObject()
        .put("progress", (userWork.paintProgress * 10000).toInt())
        .put("history", userWork.paintPathJson ?: "")
        .put("addtime", dateFormat().format(userWork.paintTime))
        .put("isHide", if (userWork.isHide) 1 else 0)
        .put("isdel", userWork.isDelete)
        .put("typeId", GreenDaoUtils.queryImgInfoByProduct(userWork)?.typeId ?: "")
        .put("themeurl", "")

    @JvmStatic
    fun themeBeanJson(themeBean: UserWorkThemeBean): JSONObject = JSONObject()
        .put("themeurl", themeBean.themeUrl)
        .put("themeid", themeBean.themeFlag)
        .put("themeimg", themeBean.themeImg)
        .put("addtime", dateFormat().format(themeBean.insertTime))

    /** Home was entered: an analytics event with the signed-in state. */
    @JvmStatic
    fun reportHomeEnter() {
        EventUtils.trackEvent(AppUtils.getAppContext(), "home_enter", "login", ServerSPF.haveLogIn)
    }
}
