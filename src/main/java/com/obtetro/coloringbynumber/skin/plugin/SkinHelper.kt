/*
 * Keeps one process-wide skin state: the current skin name, the skin-aware views of live
 * activities, and resources loaded from a skin APK file. init must run first, because it sets the
 * context and skin name, resets an expired free skin to "normal" and hooks the activity lifecycle
 * callbacks. For each BaseActivity, creation queues a scan of its content view that stores every
 * SkinObserver under the activity class name and reapplies the skin. Destruction removes only that
 * instance's observers. applySkin restyles every stored observer at once, while getBitmap and
 * getDrawable read drawables by name from the skin file through a weakly cached AssetManager and
 * Resources.
 */
package com.obtetro.coloringbynumber.skin.plugin

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.res.AssetManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.obtetro.coloringbynumber.activity.BaseActivity
import app.config2.AppPreferences
import app.config2.IpActivityStore
import app.config2.LogUtils
import app.config2.MediaShare
import skin.SkinObserver
import java.io.File
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic

/**
 * 换肤helper类，对外暴露所有使用api的单例类
 */

class SkinHelper {

    /**
     * Set only in init; any method that reads it before init runs throws.
     */
    private lateinit var mContext: Context
    /**
     * "normal" selects applyNormal, and any other value selects applyCustom and also names the
     * skin file to load.
     */
    private lateinit var skinName: String
    /**
     * Posting to the main looper delays register until onCreate has returned, so the layout set
     * there exists when it is scanned.
     */
    private val skinHandler = Handler(Looper.getMainLooper())
    /**
     * Values are weak, so the garbage collector may clear an entry; the next call then rebuilds
     * it.
     */
    private val assetMangerMap = HashMap<String, WeakReference<AssetManager>>()
    private val resourcesMap = HashMap<String, WeakReference<Resources>>()
    /**
     * Keyed by activity class name, so two live instances of the same class share one list.
     */
    private val skinViewMap = HashMap<String, ArrayList<SkinObserver>>() // name activity name


    private fun getAsset(): AssetManager?{

        if (assetMangerMap.containsKey(skinName)) {
            assetMangerMap[skinName]?.get()?.let {
                return it
            }
        }

        //获取皮肤apk资源文件的绝对路径
        val path = MediaShare.getDownloadsPath(mContext,skinName)
        val file = File(path)
        // A missing file returns null and caches nothing, so a later call retries once the file is
        // downloaded.
        if(!file.exists()) return null
        try {
            //实例化AssetManager
            val assetManager = AssetManager::class.java.newInstance() ?: return null
            // addAssetPath is looked up by reflection and pointed at the skin file; any reflection
            // failure is rethrown to the caller of getResources.
            val addAssetPathMethod = assetManager.javaClass.getDeclaredMethod("addAssetPath", String::class.java)
            addAssetPathMethod.invoke(assetManager, path)

            val weakReference = WeakReference(assetManager)
            assetMangerMap[skinName] = weakReference

            return assetManager
        } catch (e: Throwable) {
            throw e
        }
    }

    /**
     * 在Activity中递归寻找SkinObserver
     */
    private fun recursiveSkinView(list: ArrayList<SkinObserver>, activity: Activity, view: View){

        // The root passed in is never tested itself; only its descendants are collected.
        if(view !is ViewGroup){
            return
        }

        val childCount = view.childCount
        if(childCount <= 0){
            return
        }

        for(i in 0 until childCount){

            val childView = view.getChildAt(i)
            if (childView is SkinObserver){
                list.add(childView)
                // An observer is added to the caller's list and its own children are searched as
                // well.
                recursiveSkinView(list, activity, childView)
            } else if (childView is ViewGroup) {
                // A plain ViewGroup goes through retrieveSkinView, so observers under it are
                // merged straight into skinViewMap instead of into this list.
                retrieveSkinView(activity, childView)
            } else if (childView is SkinObserver) {
                list.add(childView)
            }

            if (i == childCount - 1){
                break
            }
        }


    }

    /**
     * 注册Activity
     * 自动寻找activity下View树中所有SkinObserver
     * 加入skinViewMap保存的ArrayList<SkinObserver>里，并应用当前皮肤
     */
    private fun register(activity: Activity){
        // Runs from the posted runnable; the non-null assertion throws if the content view is
        // absent.
        val contentView = activity.findViewById<View>(android.R.id.content)!!
        retrieveSkinView(activity, contentView)
        // Reapplies the current skin to the observers of every registered activity, not only the
        // new ones.
        applySkin(skinName)
        LogUtils.log("CJY==skin","register==${activity.javaClass.name}")

    }

    /**
     * 注册Activity换肤
     */
    private fun retrieveSkinView(activity: Activity, view: View){
        val skinViews = ArrayList<SkinObserver>()
        recursiveSkinView(skinViews, activity, view)

        if (skinViewMap.containsKey(activity.javaClass.name)) {
            // addAll returns a Boolean, so the put after ?: only runs when the key maps to null.
            skinViewMap[activity.javaClass.name]?.addAll(skinViews) ?: skinViewMap.put(activity.javaClass.name, skinViews)
        } else {
            skinViewMap.put(activity.javaClass.name, skinViews)
        }
    }

    /**
     * 解注册Activity，在Activity文档销毁时执行！
     */
    private fun unRegister(activity: Activity) {
        val entries = skinViewMap.entries
        for(entry in entries){
            val activityName = entry.key
            // Removes this instance's observers from the shared list; the key is dropped once the
            // list is empty.
            if (activityName.equals(activity.javaClass.name, true)){
                // Example: two instances A1 and A2 of one class share a list; destroying A1 drops
                // A1's views and any non-View observer, and A2's views stay.
                entry.value.removeAll { it !is View || isOwnedBy(it.context, activity) }
            }
        }
        if (skinViewMap[activity.javaClass.name].isNullOrEmpty()) {
            skinViewMap.remove(activity.javaClass.name)
        }
    }

    private fun isOwnedBy(context: Context, activity: Activity): Boolean {
        var ctx: Context? = context
        // Follows base contexts, so a view built with a theme wrapper around the activity still
        // matches; a chain that ends in a non-wrapper returns false.
        while (ctx is ContextWrapper) {
            if (ctx === activity) return true
            ctx = ctx.baseContext
        }
        return false
    }

    /**
     * 动态添加SkinObserver
     */
    fun addSkinView(activity: Activity, vararg skinSupport: SkinObserver){
        val views = skinViewMap[activity.javaClass.name]
        // With no list yet, the observers are only stored; they get the skin at the next applySkin
        // call.
        if(views == null){
            val skinList = ArrayList<SkinObserver>()
            skinSupport.forEach {
                skinList.add(it)
            }
            skinViewMap.put(activity.javaClass.name, skinList)
        } else{
            skinSupport.forEach {
                views.add(it)
            }
            // Reads skinName, so init must already have run.
            applySkin(skinName)
        }

    }


    fun applySkin(skinName: String): Boolean{
        return try {

            this.skinName = skinName

            val entries = skinViewMap.entries
            for(entry in entries){
                val views = entry.value
                for(skinView in views){
                    // Compared for every observer: "normal" picks applyNormal, and any other name
                    // picks applyCustom.
                    if ("normal" == skinName) {
                        skinView.applyNormal()
                    } else {
                        skinView.applyCustom()
                    }
                }
            }
            true
        }catch (e: Exception){
            false
        }
    }

    fun getResources(): Resources?{
        if (resourcesMap.containsKey(skinName)) {
            resourcesMap[skinName]?.get()?.let {
                return it
            }
        }

        // Null when the skin file for the current name is absent.
        val assetManager = getAsset() ?: return null
        val metrics = mContext.resources.displayMetrics
        val configuration = mContext.resources.configuration
        // Uses the app's display metrics and configuration, so skin drawables resolve for the
        // device density.
        val resources = Resources(assetManager,metrics, configuration)
        val weakReference = WeakReference(resources)

        resourcesMap[skinName] = weakReference
        return resources
    }


    fun getBitmap(drawableName:String): Bitmap?{
        val resources = getResources() ?: return null
        // The package name passed here must match the one compiled into the skin file; an
        // identifier of 0 means no such drawable, and null is returned.
        val resId = resources.getIdentifier(drawableName, "drawable", "com.meldevio.skin")
        return if (resId == 0) {
            null
        } else {
            BitmapFactory.decodeResource(resources, resId)
        }
    }


    fun getDrawable(drawableName: String): Drawable?{
        val resources = getResources() ?: return null
        val resId = resources.getIdentifier(drawableName, "drawable", "com.meldevio.skin")
        return if (resId == 0){
            null
        }else{
            // Uses the same lookup as getBitmap but returns the resource as a Drawable.
            resources.getDrawable(resId)
        }
    }

    companion object{

        /**
         * Java get instance
         */
        @JvmStatic
        val instance: SkinHelper by lazy {
            // lazy is synchronized by default, so only one instance is ever built; @JvmStatic lets
            // Java call SkinHelper.getInstance().
            SkinHelper()
        }
    }

    fun init(app: Application){

        (app as? Context)?.let {
            this.mContext = it
        }

        this.skinName = AppPreferences.getSkinName()

        val endTimeStr = IpActivityStore.getFreeSkinEndTime()
        // The end time is read as epoch milliseconds, and an empty value or "-1" means it never
        // expires. Example: an end of 1000 with a clock of 2000 resets the skin to "normal" and
        // saves that choice. Other non-numeric text throws in toLong.
        if (!TextUtils.isEmpty(endTimeStr) && endTimeStr != "-1") {
            val endTime = endTimeStr.toLong()
            if (System.currentTimeMillis() > endTime) {
                this.skinName = "normal"
                AppPreferences.setSkinName("normal")
            }
        }

        app.registerActivityLifecycleCallbacks(object: Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity is BaseActivity) {
                    skinHandler.post { register(activity) }
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                if (activity is BaseActivity) {
                    // Runs at once, not posted, so the observers are gone before the activity
                    // finishes being destroyed.
                    unRegister(activity)
                }
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }
        })
    }
}
