/*
 * Pushes theme records to the server in batches of five and emits, per batch, the batch size on an
 * empty reply, or 0 on an error or key-list reply, before writing the batch locally.
 */
package com.obtetro.coloringbynumber.logIn

import app.config2.LogUtils
import com.obtetro.coloringbynumber.database.GreenDaoUtils
import com.obtetro.coloringbynumber.database.UserWorkThemeBean
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject

suspend fun FlowCollector<Int>.themeFlow(pushList: List<UserWorkThemeBean>?) {
    if (pushList.isNullOrEmpty()) {
        return
    }

    for (it in pushList.chunked(5)) {
        val jsonData = JSONObject()
        it.forEach { themeBean ->
            themeBean.needSave = 0
            jsonData.put("history_${themeBean.themeFlag}", ReportUtil.themeBeanJson(themeBean))
        }

        LogUtils.log("CJY==server==theme==pushStart", jsonData)
        var responseData = ServerUtil.reportData2Server("save", jsonData.toString())
        LogUtils.log("CJY==server==theme==pushResponse", "theme==$responseData")
        // An error reply sets needSave back to 1 on the whole batch so it is pushed again later.
        if ("error".equals(responseData, true)) {
            it.forEach { themeBean ->
                themeBean.needSave = 1
            }
            emit(0)
        } else if (responseData.isNotEmpty()) {
            // A non-empty reply is read as pipe-separated keys; stripping the history_ prefix
            // gives the flag used to find each theme record.
            val keys = responseData.split("|")
            for (key in keys) {
                val findUserWorkTheme = GreenDaoUtils.queryThemeBeanByFlag(key.replace("history_", ""))
                if (null == findUserWorkTheme) {
                    continue
                }
                findUserWorkTheme.needSave = 1
            }
            emit(0)
        } else {
            emit(it.size)
        }
        GreenDaoUtils.updateThemeBean(it)
    }
}
