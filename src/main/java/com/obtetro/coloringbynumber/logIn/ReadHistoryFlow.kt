/*
 * Restores painting records for locally stashed picture names by asking the server about each one,
 * then writing user works, theme records and template changes into the local database. Each stash
 * entry that is settled is deleted from the database and from the in-memory list, and the flow
 * emits 1 for it, so a collector can count progress. Templates changed along the way are gathered
 * in pushTemplates and written in one batch at the end.
 */
package com.obtetro.coloringbynumber.logIn

import android.text.TextUtils
import app.config2.LogUtils
import com.obtetro.coloringbynumber.database.GreenDaoUtils
import com.obtetro.coloringbynumber.database.ImgInfo
import com.obtetro.coloringbynumber.database.UserWork
import com.obtetro.coloringbynumber.database.UserWorkThemeBean
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject
import java.util.LinkedList

/**
 * Emits 1 for each stash pic that is resolved and removed. The outer loop ends once every pic has
 * been removed, or after a pass that removes none (every reply "error"); those stay stashed for the
 * next run.
 */
suspend fun FlowCollector<Int>.readHistory() {
    val stashPics = GreenDaoUtils.queryStashPic()

    // Collects the templates changed during all passes; updateTemplate writes them once after the
    // loop, not once per pic.
    val pushTemplates = LinkedList<ImgInfo>()

    fun updateTemplate() {
        GreenDaoUtils.updateTemplate(pushTemplates)
    }

    // Pics that stay in the list after a pass (error responses) are walked again
    while (!stashPics.isNullOrEmpty()) {
        val sizeBeforePass = stashPics.size
        // Removal goes through the iterator so the list can shrink while it is walked, and
        // sizeBeforePass lets the end of the pass tell whether anything was removed.
        val removingStashPicIterator = stashPics.iterator()
        while (removingStashPicIterator.hasNext()) {
            val stashPic = removingStashPicIterator.next()
            val imgName = stashPic.picName
            // An entry without a name cannot be looked up, so it is dropped and counted as done.
            if (imgName.isNullOrEmpty()) {
                emit(1)
                removingStashPicIterator.remove()
                GreenDaoUtils.deleteStashPic(stashPic)
                continue
            }

            LogUtils.log("CJY==server==readone==name", "name==$imgName")

            val progress = stashPic.progress

            val findWorkByName = GreenDaoUtils.queryUserWorkByName(imgName)
            // A local work with this name already exists, so the server is not asked and the stash
            // entry is discarded.
            if (null != findWorkByName) {
                emit(1)
                removingStashPicIterator.remove()
                GreenDaoUtils.deleteStashPic(stashPic)
                continue
            }

            LogUtils.log("CJY==server==readone==start", "name==$imgName")
            val responseData = ServerUtil.reportData2Server("readone", imgName)
            LogUtils.log("CJY==server==readone==response", responseData)
            // The entry stays in both the list and the database, to be retried on the next pass.
            if ("error".equals(responseData, true)) {
                continue
            }

            val jsonObject = JSONObject(responseData)

            val themeurl = jsonObject.getString("themeurl")
            // A non-empty themeurl means the reply describes a theme rather than a single picture;
            // the theme is inserted only when no record exists with this themeid as its flag.
            if (themeurl.isNotEmpty()) {
                val themeid = jsonObject.getString("themeid")
                val themeFlag = themeid
                val findUserWorkTheme = GreenDaoUtils.queryThemeBeanByFlag(themeFlag)
                if (null == findUserWorkTheme) {
                    val addtime = jsonObject.getString("addtime")
                    val themeimg = jsonObject.getString("themeimg")
                    // If parse returns null the time falls back to 0; needSave 0 is also the value
                    // themeFlow leaves on beans whose save succeeded.
                    val insertUserWorkTheme = UserWorkThemeBean(themeurl, themeimg, themeFlag, ReportUtil.dateFormat().parse(addtime)?.time ?: 0)
                    insertUserWorkTheme.needSave = 0
                    GreenDaoUtils.insertUserWorkTheme(insertUserWorkTheme)
                }
                emit(1)
                GreenDaoUtils.deleteStashPic(stashPic)
                removingStashPicIterator.remove()
                continue
            }

            // When isdel is 1, nothing is stored locally and the entry is settled.
            if (jsonObject.getInt("isdel") == 1) {
                emit(1)
                GreenDaoUtils.deleteStashPic(stashPic)
                removingStashPicIterator.remove()
                continue
            }

            val history = jsonObject.getString("history")
            val addtime = jsonObject.getString("addtime")
            val isHide =  jsonObject.getInt("isHide")

            var typeId = ""
            // typeId is optional in the reply; when it is absent it stays empty and never matches
            // type_theme below.
            if (jsonObject.has("typeId")) {
                typeId = jsonObject.getString("typeId")
            }

            val imginfo = GreenDaoUtils.queryTemplate(imgName)

            val userWork = UserWork()
            userWork.isRemotePic = true
            userWork.svgFileName = imgName

            userWork.paintTime = ReportUtil.dateFormat().parse(addtime)?.time ?: 0

            userWork.isHide = isHide == 1

            // Only a progress of exactly 1f counts as finished, and then the path JSON falls back
            // to server_delete when history is empty or already that marker, e.g. a history of ""
            // gives "server_delete".
            if (progress == 1f) {
                userWork.isFinished = 1
                if (!"server_delete".equals(history, true)
                    && !TextUtils.isEmpty(history)
                ) {
                    userWork.paintPathJson = history
                } else {
                    userWork.paintPathJson = "server_delete"
                }
            } else {
                userWork.paintPathJson = history
            }

            userWork.paintProgress = progress

            // With no local template, only type_theme works are stored, and they are forced
            // hidden; other works are not stored, though the stash entry is still removed.
            if (null == imginfo) {
                if (typeId.equals("type_theme", true)) {
                    userWork.isHide = true
                    GreenDaoUtils.insertUserWork(userWork)
                }
                emit(1)
                GreenDaoUtils.deleteStashPic(stashPic)
                removingStashPicIterator.remove()
                continue
            }

            if (progress == 1f) {
                imginfo.isPainted = 2
            }

            userWork.imgInfoId = imginfo.id

            userWork.thumbnailUrl = imginfo.thumbnailUrl
            userWork.finishPicUrl = imginfo.okUrl

            // The template is unhidden and given this work's progress, but it is saved later in
            // the batch at the end, not here.
            imginfo.isHide = false
            imginfo.paintProgress = progress
            imginfo.isSubscriptionUsed = 1
            imginfo.finishPicUrl = imginfo.okUrl
            pushTemplates.add(imginfo)

            GreenDaoUtils.insertUserWork(userWork)
            emit(1)
            GreenDaoUtils.deleteStashPic(stashPic)
            removingStashPicIterator.remove()
        }
        // Without this break, the outer loop would keep sending the same requests for as long as
        // the server keeps replying error.
        if (stashPics.size == sizeBeforePass) break
    }

    // Also runs when the stash was null or empty, and then it is passed an empty list.
    updateTemplate()
}
