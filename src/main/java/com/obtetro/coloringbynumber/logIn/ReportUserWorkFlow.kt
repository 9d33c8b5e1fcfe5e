/*
 * Uploads changed works to the server five at a time and emits a success count for each batch into
 * the flow. Each work's needSave is cleared before sending and set back for any work the reply
 * marks as failed. Each batch is saved locally whatever the outcome.
 */
package com.obtetro.coloringbynumber.logIn

import app.config2.LogUtils
import com.obtetro.coloringbynumber.database.GreenDaoUtils
import com.obtetro.coloringbynumber.database.UserWork
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

suspend fun FlowCollector<Int>.reportUserWorkFlow(pushList: List<UserWork>?) {
    if (pushList.isNullOrEmpty()) {
        return
    }
    LogUtils.log("XYZ==server==userWork==pushStart", "start")
    pushList.chunked(5).forEach {
        val picJson = JSONObject()
        it.forEach { userWork ->
            userWork.needSave = false
            picJson.put("history_${userWork.svgFileName}", ReportUtil.toPushJson(userWork))
        }
        LogUtils.log("XYZ==server==userWork==push", picJson)
        val postPush = ServerUtil.reportData2Server("save", picJson.toString())
        LogUtils.log("XYZ==server==userWork==pushResponse", "userWork==${postPush}")
        if ("error".equals(postPush, true)) {
            it.forEach { userWork ->
                userWork.needSave = true
            }
            emit(0)
        } else if (postPush.isNotEmpty()) {
            // Any other non-empty reply lists failed keys joined by "|": for "history_b|history_d"
            // only b and d are flagged again, matched ignoring case, and the batch still emits 0.
            val errorList = postPush.split("|")
            errorList.forEach { errorItem ->
                val picName = errorItem.replace("history_", "")
                for (userWork in it) {
                    if (userWork.svgFileName.equals(picName, true)) {
                        userWork.needSave = true
                        break
                    }
                }
            }
            emit(0)
        } else {
            // An empty reply counts the whole batch as saved.
            emit(it.size)
        }
        GreenDaoUtils.updateProducts(it)
    }
    LogUtils.log("XYZ==server==userWork==pushStart", "end")
}
