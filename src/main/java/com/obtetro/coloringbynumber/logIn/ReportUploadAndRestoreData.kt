/*
 * Restores a signed-in user's coloring progress from the server's reply and marks local data for
 * upload. It reads the "user" and "history" objects, then compares each server progress with the
 * local work of the same name. Works missing locally are staged as StashPic rows. Mismatched
 * works, and local works or themes the server lacks, are flagged needSave and written back through
 * GreenDaoUtils before logInStatus is set.
 */
package com.obtetro.coloringbynumber.logIn

import app.config2.LogUtils
import app.login.spf.ServerSPF
import com.obtetro.coloringbynumber.database.GreenDaoUtils
import com.obtetro.coloringbynumber.database.StashPic
import com.obtetro.coloringbynumber.database.UserWork
import com.obtetro.coloringbynumber.database.UserWorkThemeBean
import org.json.JSONObject
import java.util.LinkedList

/**
 * 上报数据到服务器
 * 从服务器还原数据
 */
suspend fun reportUploadAndRestoreData(serverData: JSONObject) {
    LogUtils.log("XYZ==server==logIn", "start")
    // getJSONObject throws when "user" or "history" is absent, so the function stops before
    // touching the database or logInStatus.
    val userPropertyJson: JSONObject = serverData.getJSONObject("user")
    //存下userInfo
    if (!ServerSPF.haveLogIn) {
        ReportUtil.setUserProperty(userPropertyJson)
    }

    //上报本地的数据到服务器
    ReportUtil.syncUserWork()
    //开始还原进度
    val serverHistoryJson: JSONObject = serverData.getJSONObject("history")
    //存储本地没有的数据
    val needAddWork = LinkedList<StashPic>()
    //存储进度不一致的数据
    val localChangePic = LinkedList<UserWork>()
    //主题变化
    val needPushTheme = LinkedList<UserWorkThemeBean>()
    val keys: MutableIterator<String> = serverHistoryJson.keys()
    val keyList = LinkedList<String>()
    while (keys.hasNext()) {
        val name = keys.next()
        keyList.add(name)
        // Server progress is an integer scaled by 10000, so 5000 becomes 0.5.
        val paintProgress = serverHistoryJson.getInt(name) / 10000f
        val dbUserWork = GreenDaoUtils.queryUserWorkByName(name)
        if (dbUserWork != null) {
            // Local progress is cut to four decimals to match the server scale: 0.123456 becomes
            // 1234.56, then 1234, then 0.1234, so digits beyond the fourth never count as a
            // difference.
            val localProgress = ((dbUserWork.paintProgress * 10000).toInt() / 10000f).toFloat()
            if ((paintProgress == -1.0f) && (localProgress != -1.0f)) {
                //服务器进度为-1而本地不是
                LogUtils.log("XYZ==server==localChangePic", "${dbUserWork.paintProgress}==${paintProgress}")
                localChangePic.add(dbUserWork)
            } else if (localProgress != paintProgress) {
                //服务器和本地数据不一致
                LogUtils.log("XYZ==server==localChangePic", "${dbUserWork.paintProgress}==${paintProgress}")
                localChangePic.add(dbUserWork)
            }
        } else {
            //本地没有这个作品，暂存到数据库
            val stashPic = StashPic()
            stashPic.picName = name
            LogUtils.log("XYZ==server==name", name)
            stashPic.progress = paintProgress
            needAddWork.add(stashPic)
        }
    }
    //先预存到数据库
    GreenDaoUtils.insertStashPic(needAddWork)

    //查找服务器中没有的数据
    if (keyList.isEmpty()) {//全新的用户
        //查找作品，补充入needPush
        val listWork = GreenDaoUtils.queryPushServerPicList(keyList)
        if (listWork != null) {
            localChangePic.addAll(listWork)
            localChangePic.forEach { it.needSave = true }
        }
        //查找主题，补充入needPush
        val listTheme = GreenDaoUtils.queryPushServerThemeBean(keyList)
        if (listTheme != null) {
            needPushTheme.addAll(listTheme)
            needPushTheme.forEach { it.needSave = 1 }
        }
    } else {
        // Lookups run over 100 server names at a time. A chunk's lookup also returns the works and
        // themes named in the other chunks, so only those that no server name holds are kept, once.
        keyList.chunked(100).forEach { chunk ->
            //查找作品，补充入needPush
            val listWork = GreenDaoUtils.queryPushServerPicList(chunk)
                ?.filter { work -> work.svgFileName !in keyList && localChangePic.none { it.id == work.id } }
            if (listWork != null) {
                localChangePic.addAll(listWork)
                // This flags every entry gathered so far, including progress mismatches from the
                // loop, not only this chunk's additions.
                localChangePic.forEach { it.needSave = true }
            }
            //查找主题，补充入needPush
            val listTheme = GreenDaoUtils.queryPushServerThemeBean(chunk)
                ?.filter { theme -> theme.themeFlag !in keyList && needPushTheme.none { it.id == theme.id } }
            if (listTheme != null) {
                needPushTheme.addAll(listTheme)
                needPushTheme.forEach { it.needSave = 1 }
            }
        }
    }
    //更新所有的主题为需要上传云端
    GreenDaoUtils.updateThemeBean(needPushTheme)
    //更新所有的作品为需要上传云端
    GreenDaoUtils.updateProducts(localChangePic)
    LogUtils.log("XYZ==server==needPushWork", localChangePic.size)
    LogUtils.log("XYZ==server==needPushTheme", needPushTheme.size)
    // Set last, so the status becomes 1 only after both updates returned without throwing.
    ServerSPF.logInStatus = 1
    LogUtils.log("XYZ==server==logIn", "end")
}
