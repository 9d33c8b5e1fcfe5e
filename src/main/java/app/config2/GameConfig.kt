/*
 * Keeps the game's settings as properties delegated to SPFDelegate's persisted helpers, each with
 * its own default, and getSharedPreferencesName gives "game_config_spf" as the store name. Besides
 * the fields, it maps a stored block name to a drawable id and picks a random tip from a
 * "^"-separated string. It also copies a StoryPromotionConfig into the story fields, and
 * isShowStoryEditFloatIcon then reads the enabled flag and location that initStoryConfig wrote.
 */
package app.config2

import com.color.by.number.dreamer.wow.R
import com.obtetro.coloringbynumber.database.StoryPromotionConfig
import com.obtetro.coloringbynumber.logIn.SPFDelegate
import java.util.Random

object GameConfig : SPFDelegate() {
    /**
     * 隐藏完成图
     */
    @JvmStatic
    var hideFinishPic: Boolean by persistedBoolean(false)

    /**
     * 随机块背景资源ID，默认为：R.drawable.grayblock
     */
    @Deprecated("更新版本后,id值会变", ReplaceWith("blockResName"))
    var blockBgRes by persistedInt(R.drawable.grayblock)
    /**
     * Holds a name rather than a raw id; getResIdByName turns it into the current drawable id.
     */
    @JvmStatic
    var blockResName by persistedString("grayblock")

    /**
     * 是否首次初始化随机块背景
     */
    @JvmStatic
    var firstInitBlocBgkRes by persistedBoolean(true)

    /**
     * 是否开启长按染色功能
     */
    @JvmStatic
    var longPressColorChange by persistedBoolean(true)

    @JvmStatic
    var ageIndex by persistedInt(-1)

    /**
     * 长按染色上一次选中颜色
     */
    @JvmStatic
    var longPressSelColorIndex by persistedInt()

    /**
     * 圈选没超过显示toast
     */
    @JvmStatic
    var showLongPressToastColorNum by persistedInt(5)

    /**
     * 下载dya和om多长时间（分钟）
     */
    @JvmStatic
    var downLoadDYOmTime by persistedInt(8 * 60)

    /**
     * 安装时间（毫秒）
     * */
    @JvmStatic
    var installMillis by persistedLong()

    @JvmStatic
    var hasShowJoinUsWindow by persistedBoolean()
    @JvmStatic
    var joinUsGiftOwned by persistedInt()
    @JvmStatic
    var showBonusFragment by persistedBoolean()
    @JvmStatic
    var tips : String? by persistedString()

    @JvmStatic
    var storyEditFloatIconEnabled by persistedBoolean()
    @JvmStatic
    var storyEditFloatIconDownLoadUrl by persistedString()
    @JvmStatic
    var storyEditFloatIconLocation by persistedString()
    @JvmStatic
    var storyEditFloatIconUrl by persistedString()

    @JvmStatic
    var storyHomePopImg by persistedString()
    @JvmStatic
    var storyHomePopEnabled by persistedBoolean()
    @JvmStatic
    var storyHomePopDownLoadUrl by persistedString()
    @JvmStatic
    var storyHomeStoryUrl by persistedString()
    @JvmStatic
    var showStoryPaintToast by persistedBoolean(true)

    @JvmStatic
    var latestTimestamp by persistedLong()

    //服务器信息是否是第一次初始化
    @JvmStatic
    var isFirstInitServerRes by persistedBoolean(true)

    //是否本地初始化数据
    @JvmStatic
    var isInitLocalData by persistedBoolean()
    @JvmStatic
    var isInitNewBiePic by persistedBoolean()

    /**
     * 是否为新用户推送新手图的界面化
     */
    @JvmStatic
    var isNewUserForNewPicInterface by persistedBoolean(false)

    override fun getSharedPreferencesName(): String {
        return "game_config_spf"
    }

    @JvmStatic
    fun getResIdByName(resName: String?): Int {
        // Null or unknown names fall back to grayblock, the same as blockResName's default, so
        // "red" gives R.drawable.grayblock.
        return when(resName) {
            "purple" -> R.drawable.purple
            "grayblock" -> R.drawable.grayblock
            "blue" -> R.drawable.blue
            "gray" -> R.drawable.gray
            "pink" -> R.drawable.pink
            "green" -> R.drawable.green
            else -> R.drawable.grayblock
        }
    }

    /**
     * 多条提示以"^"分隔时随机取一条
     */
    @JvmStatic
    @JvmOverloads
    fun getTip(default: String = "一时涂色一时爽，一直涂色一直爽"): String {
        // Copying the delegated property into a local lets the null check smart-cast, since Kotlin
        // can't smart-cast a delegated var.
        val tipStr = tips
        if (tipStr.isNullOrEmpty())
            return default
        if (tipStr.contains("^")) {
            val strList = tipStr.split("^")
            // "a^b^c" splits into three parts, and nextInt(3) picks index 0 to 2; a trailing "^"
            // adds an empty part that can also be picked.
            return strList.get(Random().nextInt(strList.size))
        } else {
            return tipStr
        }
    }


    @JvmStatic
    fun initStoryConfig(config: StoryPromotionConfig?) {
        // A null config changes nothing; otherwise all eight story fields are overwritten from it.
        config?.run {
            storyEditFloatIconDownLoadUrl = config.download_url
            storyEditFloatIconEnabled = config.float_icon_enabled
            storyEditFloatIconLocation = config.float_icon_location
            storyEditFloatIconUrl = config.float_icon_img
            storyHomePopImg = config.home_popup_img
            storyHomePopEnabled = config.home_popup_enabled
            storyHomePopDownLoadUrl = config.home_popup_download_url
            storyHomeStoryUrl = config.story_url
        }
    }

    @JvmStatic
    fun isShowStoryEditFloatIcon(themeId: String): Boolean {
        // The flag is checked first, so a saved location is ignored while it is off.
        if(storyEditFloatIconEnabled.not())
            return false
        val location = storyEditFloatIconLocation
        if(location.isNullOrEmpty())
            return false
        // The whole location is matched first, ignoring case, then each comma part. With "t1,T2"
        // and theme "t2", the full match fails and the part "T2" matches. Parts are not trimmed,
        // so " t2" would not match.
        if(themeId.equals(location, true))
            return true
        if(location.contains(",")) {
            location.split(",").forEach {
                if(themeId.equals(it, true))
                    return true
            }
        }
        return false
    }
}
