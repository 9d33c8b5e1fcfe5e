/*
 * Keeps account, profile and settings values as properties backed by the persisted-value delegates
 * of SPFDelegate, under the preferences name returned below, and logOut resets only a few of them.
 */
package app.login.spf

import com.obtetro.coloringbynumber.logIn.SPFDelegate

/**
 * Server and login state kept in the "server_spf" shared preferences.
 */
object ServerSPF : SPFDelegate() {

    override fun getSharedPreferencesName(): String {
        return "server_spf"
    }

    @JvmStatic
    var cid: Int by persistedInt()

    @JvmStatic
    var uid: String? by persistedString("")

    @JvmStatic
    var nickName: String? by persistedString("")

    @JvmStatic
    var profileUrl: String? by persistedString("")

    @JvmStatic
    var logInStatus: Int by persistedInt()

    @JvmStatic
    var haveLogIn: Boolean by persistedBoolean()

    @JvmStatic
    var regTime: String? by persistedString()

    /**
     * Reads as 60 when nothing has been stored, while the other persistedInt fields pass no
     * default.
     */
    @JvmStatic
    var pushDataIntervalTime: Int by persistedInt(60)

    @JvmStatic
    var isUseLocalCache: Boolean by persistedBoolean()

    @JvmStatic
    var openId: String? by persistedString("")

    @JvmStatic
    @Deprecated(message = "改为用户AB测试")
    var socialUrl: String? by persistedString("http://social.example/")

    @JvmStatic
    var showShareSocialEntrance: Boolean by persistedBoolean()

    @JvmStatic
    var userSex: Int by persistedInt()

    @JvmStatic
    var userOpenType: Int by persistedInt()

    @JvmStatic
    var userCity: String? by persistedString("")

    /**
     * Defaults to true, unlike the other Boolean fields, which pass no default.
     */
    @JvmStatic
    var isFirstEnterSocial: Boolean by persistedBoolean(true)

    /**
     * Clears the stored profile picture and nickname and resets the login status.
     */
    @JvmStatic
    fun logOut() {
        // Only these three fields are reset, so uid, cid, openId and haveLogIn keep their stored
        // values after logOut.
        profileUrl = ""
        nickName = ""
        logInStatus = 0
    }

}
