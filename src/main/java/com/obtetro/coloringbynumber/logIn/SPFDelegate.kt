/*
 * Subclasses declare properties with persistedInt() and the other helpers. Each read and write
 * goes straight to SharedPreferences, with no copy cached in memory.
 */
package com.obtetro.coloringbynumber.logIn

import android.content.SharedPreferences
import app.config2.AppUtils
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Base of the settings objects: each delegated property is stored under its own name in the
 * SharedPreferences file that the subclass names.
 */
abstract class SPFDelegate {
    abstract fun getSharedPreferencesName(): String

    /**
     * Looked up on every access with mode 0, which is private. The file name therefore comes from
     * the subclass each time.
     */
    private val prefs: SharedPreferences
        get() = AppUtils.getAppContext().getSharedPreferences(getSharedPreferencesName(), 0)

    /**
     * Builds a delegate from a typed getter and putter. The key is the property name, so renaming
     * a property loses its stored value.
     */
    private fun <T> persisted(default: T, read: SharedPreferences.(String, T) -> T,
                              write: SharedPreferences.Editor.(String, T) -> SharedPreferences.Editor) =
        object : ReadWriteProperty<Any, T> {
            override fun getValue(thisRef: Any, property: KProperty<*>): T = prefs.read(property.name, default)
            override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
                // apply() writes to disk asynchronously, but a read right after it already sees
                // the new value in memory.
                prefs.edit().write(property.name, value).apply()
            }
        }

    protected fun persistedBoolean(default: Boolean = false) =
        persisted(default, { k, d -> getBoolean(k, d) }, { k, v -> putBoolean(k, v) })

    protected fun persistedInt(default: Int = 0) =
        persisted(default, { k, d -> getInt(k, d) }, { k, v -> putInt(k, v) })

    protected fun persistedLong(default: Long = 0L) =
        persisted(default, { k, d -> getLong(k, d) }, { k, v -> putLong(k, v) })

    protected fun persistedString(default: String? = null) =
        persisted(default, { k, d -> getString(k, d) }, { k, v -> putString(k, v) })
}
