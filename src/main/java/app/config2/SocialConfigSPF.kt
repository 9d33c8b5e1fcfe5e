/*
 * Stores the social switches and a one-time community group for the user, persisted by SPFDelegate
 * in the store named below. initSocialConfig copies the two flags from a SocialConfig on each call
 * and then settles userCommunityType, where 0 means not yet assigned and 1 or -1 is a group. Once
 * a group is assigned, later calls keep it unless resumeAllUser forces -1.
 */
package app.config2

import com.obtetro.coloringbynumber.database.SocialConfig
import com.obtetro.coloringbynumber.logIn.SPFDelegate
import com.obtetro.coloringbynumber.tools.EventUtils
import java.util.Random

object SocialConfigSPF : SPFDelegate() {
    @JvmStatic
    var showSocialBanner: Boolean by persistedBoolean()

    @JvmStatic
    var showShareBtn: Boolean by persistedBoolean()

    @JvmStatic
    var userCommunityType: Int by persistedInt()

    @JvmStatic
    fun initSocialConfig(config: SocialConfig?) {
        // A null config returns without touching any stored value.
        config?.let {
            showSocialBanner = it.showSocialBanner
            showShareBtn = it.showShareBtn

            val ratio = it.ratio
            val resumeAllUser = it.resumeAllUser
            // resumeAllUser == 1 overrides any stored group, and this branch does not report a
            // user property.
            if (resumeAllUser == 1) {
                //需要恢复所有用户
                userCommunityType = -1
            } else if (ratio != 0) {
                //按比例随机
                if (userCommunityType == 0) {
                    // nextInt(100) yields 0..99, so with ratio 30 the values 0 to 29 pick group 1,
                    // roughly 30 percent of users; the chosen group is also reported as a user
                    // property.
                    userCommunityType =
                        if (Random().nextInt(100) < ratio) {
                            EventUtils.setUserProperties(
                                AppUtils.getAppContext(),
                                "communityUserType",
                                1
                            )
                            1
                        } else {
                            EventUtils.setUserProperties(
                                AppUtils.getAppContext(),
                                "communityUserType",
                                -1
                            )
                            -1
                        }
                }
            } else {
                //关闭所有用户
                if (userCommunityType == 0) {
                    // With ratio 0 and no resume, unassigned users are put in -1, while those
                    // already assigned keep their group.
                    EventUtils.setUserProperties(
                        AppUtils.getAppContext(),
                        "communityUserType",
                        -1
                    )
                    userCommunityType = -1
                }
            }
        }
    }

    override fun getSharedPreferencesName(): String {
        return "paint_social_spf"
    }
}
