/*
 * Holds sign-in state for the morning and night walls as properties persisted by SPFDelegate
 * delegates in the store named below; gift types and counts carry their own defaults, and dates
 * are nullable strings.
 */
package app.config2

import com.obtetro.coloringbynumber.logIn.SPFDelegate

object SignInConfig : SPFDelegate() {
    /**
     * 早安墙签到状态
     */
    @JvmStatic
    var morningSignInStatus: Int by persistedInt()

    /**
     * 晚安墙签到状态
     */
    @JvmStatic
    var nightSignInStatus: Int by persistedInt()

    /**
     * 签到的日期
     */
    @JvmStatic
    var signInDate: String? by persistedString()

    /**
     * 签到的早安墙的礼物类型
     */
    @JvmStatic
    var morningSignInGiftType: Int by persistedInt(0)

    /**
     * 签到晚安墙的礼物类型
     */
    @JvmStatic
    var nightSignInGiftType: Int by persistedInt(1)

    /**
     * 签到早安墙礼物的数量
     */
    @JvmStatic
    var morningSignInGiftNum: Int by persistedInt(3)

    /**
     * 签到晚安墙礼物的数量
     */
    @JvmStatic
    var nightSignInGiftNum: Int by persistedInt(1)

    // 签到窗口弹出的日期
    @JvmStatic
    var signWindowShowDate: String? by persistedString()

    @JvmStatic
    var windowShowStatus: Int by persistedInt()

    /**
     * Changing this name points every property here at a different store, so values saved under
     * the old name would no longer be read.
     */
    override fun getSharedPreferencesName(): String {
        return "spf_signIn"
    }
}
