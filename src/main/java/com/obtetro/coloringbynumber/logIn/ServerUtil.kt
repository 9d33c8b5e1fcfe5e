/*
 * Builds signed JSON request bodies for a login/report server, sends them and reads back the
 * reply. getRequestBody assembles the envelope from a persisted uid and cid, a timestamp and the
 * Base64-encoded payload, then signs it. reportData2Server builds that body, posts it off the main
 * thread and turns the reply into a plain string. base64Encode and base64Decode use a character
 * substitution that each reverses for the other. socialSign and sign share md5Str for hashing.
 */
package com.obtetro.coloringbynumber.logIn

import android.util.Base64
import app.config2.LogUtils
import app.login.spf.ServerSPF
import app.remoteconfig.ApiClient
import app.remoteconfig.ApiConfig
import com.obtetro.coloringbynumber.AppColorDreamer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.awaitResponse
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TreeMap
import java.util.UUID
import kotlin.jvm.JvmStatic

object ServerUtil {
    const val GAME_ID = "2"

    private const val SOCIAL_KEY = "YOUR_SOCIAL_KEY"

    /**
     * Shared formatter for the "t" field; it formats epoch milliseconds in the device's default
     * time zone.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)

    @JvmStatic
    fun base64Encode(str: String): String {
        // After standard Base64, '/', '+' and '=' are swapped for '|', '_' and '@'; for example
        // "a" encodes to "YQ==" and then becomes "YQ@@".
        return String(Base64.encode(str.toByteArray(), Base64.NO_WRAP))
            .replace("/", "|")
            .replace("+", "_")
            .replace("=", "@")
    }

    @JvmStatic
    fun getRequestBody(eventType: String, data: String): RequestBody {
        val jsonObject = JSONObject()
        jsonObject.put("#version", "1.0.0")
        jsonObject.put("type", eventType)

        // The uid is created once, stored and reused by every later request.
        var uid = ServerSPF.uid
        if (uid.isNullOrEmpty()) {
            uid = UUID.randomUUID().toString()
            ServerSPF.uid = uid
        }
        jsonObject.put("uid", uid)
        jsonObject.put("cid", ServerSPF.cid)
        jsonObject.put("t", sdf.format(System.currentTimeMillis()))

        jsonObject.put("data", base64Encode(data))
        // The signature covers only the keys put so far, so "pkg" and "pver", added after this
        // line, are not part of it.
        jsonObject.put("#auth", sign(jsonObject))

        jsonObject.put("pkg", AppColorDreamer.getContext().packageName)
        jsonObject.put("pver", "1.0.0")

        LogUtils.log("XYZ==server==reportJson", "$jsonObject==$data")
        LogUtils.log("XYZ==server==reportJson", jsonObject)
        
        return RequestBody.create(MediaType.parse("application/json"), jsonObject.toString())
    }

    /**
     *  "pt" (string)
     *  "openid" (string)
     *  "Nickname" (string) base64 格式
     *  "AvatarURL" (string)
     *  "Province" (string)
     *  "City" (string)
     *  "Gender" (int)
     *  "unionid" (string)
     */
    @JvmStatic
    fun getUserInfoData(pt: String, openId: String = "", nickName: String = "",
                        profileUrl: String = "", province: String = "",
                        city: String = "",
                        gender: Int = -1, unionId: String = ""): String {
        // Only the nickname is Base64-encoded; parameters that are left out become empty strings,
        // and gender becomes -1.
        val jsonObject = JSONObject()
        jsonObject.put("pt", pt)
        jsonObject.put("openid", openId)
        jsonObject.put("Nickname", base64Encode(nickName))
        jsonObject.put("AvatarURL", profileUrl)
        jsonObject.put("Province", province)
        jsonObject.put("City", city)
        jsonObject.put("Gender", gender)
        jsonObject.put("unionid", unionId)
        return jsonObject.toString()
    }

    private fun md5Str(bytes: ByteArray): String {
        val HEX_DIGITS = charArrayOf(
            '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
        )
        val digest = MessageDigest.getInstance("MD5")
        digest.update(bytes)
        val datas = digest.digest()
        // Each digest byte yields two hex characters, so the 16-byte MD5 digest gives 32
        // characters.
        val result = CharArray(datas.size * 2)
        var k = 0
        for (i in datas.indices) {
            val b = datas[i].toInt()
            // Bytes are sign-extended, so the mask is needed: byte 0xFF becomes int -1, ushr 4
            // gives 0x0FFFFFFF, and masking with 0xf leaves 15, which is 'f'.
            result[k++] = HEX_DIGITS[b ushr 4 and 0xf]
            result[k++] = HEX_DIGITS[b and 0xf]
        }
        return String(result)
    }

    /**
     * Keys and values are joined in the JSONObject's key iteration order with no separators, then
     * the salt is appended and the result is hashed.
     */
    private fun sign(jsonObject: JSONObject): String {
        val sb = StringBuilder()
        for (key: String in jsonObject.keys()) {
            sb.append(key)
            sb.append(jsonObject.get(key))
        }
        sb.append("YOUR_SIGN_SALT")
        md5Str(sb.toString().toByteArray()).run {
            return this.lowercase(Locale.CHINA)
        }
    }

    @JvmStatic
    fun socialSign(treeMap: TreeMap<String, Any>): String {
        val sb = StringBuilder()
        for (key in treeMap.keys) {
            sb.append(key)
            sb.append("=")
            sb.append(treeMap[key])
        }
        sb.append(SOCIAL_KEY)
        md5Str(sb.toString().toByteArray()).run {
            return this.lowercase(Locale.CHINA)
        }
    }

    fun base64Decode(str: String): String {
        // Base64.decode throws IllegalArgumentException on malformed input; inside
        // reportData2Server that exception is caught.
        val source = str.replace("|", "/").replace("_", "+").replace("@", "=")
        return String(Base64.decode(source, Base64.NO_WRAP))
    }

    suspend fun reportData2Server(eventType: String, data: String): String {
        // The result stays "error" for a null body, a state other than "ok", or any exception,
        // including a JSONException from a missing field.
        var result = "error"
        try {
            // The network call runs on the IO dispatcher and suspends the caller until the
            // response arrives.
            val response = withContext(Dispatchers.IO) {
                ApiClient.getApiService().putUserInfo(ApiConfig.logInUrl, getRequestBody(eventType, data))
                    .awaitResponse().body()?.string()
            }
            response?.let {
                val jsonObject = JSONObject(it)
                if ("ok".equals(jsonObject.getString("state"), true)) {
                    // For "save" events the plain "msg" text is returned; for other events the
                    // "data" field is decoded with base64Decode.
                    result = if ("save".equals(eventType, true)) {
                        jsonObject.getString("msg")
                    } else {
                        base64Decode(jsonObject.getString("data"))
                    }
                }
                LogUtils.log("XYZ==server==response", "$eventType==$result")
            }
        } catch (e: Exception) {
            LogUtils.log("XYZ==server==response", e.message)
        }
        return result
    }
}
