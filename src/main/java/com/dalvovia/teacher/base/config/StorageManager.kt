/*
 * Keeps login state, a terms-and-conditions flag, tutor id and name, password and school id in a
 * private SharedPreferences file named storage.manager. Each setter writes one key and calls
 * commit, which writes synchronously, so the value is saved before the setter returns. Each getter
 * reads the same key and falls back to a default when the key was never written.
 */
package com.dalvovia.teacher.base.config

import android.content.Context
import android.content.SharedPreferences

class StorageManager(mContext: Context) {

    private var instance: StorageManager? = null
    private val pref: SharedPreferences =
        mContext.getSharedPreferences("storage.manager", Context.MODE_PRIVATE)


    fun setUserLogin(loggedIn: Boolean) {
        val editor = pref.edit()
        editor.putBoolean("log.in", loggedIn)
        editor.commit()
    }
   fun getsUserLogin() : Boolean{
       return pref.getBoolean("log.in",false)
   }
    fun setTermsAndConditionsStatus(isEnabled: Boolean) {
        val editor = pref.edit()
        editor.putBoolean("terms.is.enabled", isEnabled)
        editor.commit()
    }
    fun isTermsAndConditionEnabled() : Boolean{
        return pref.getBoolean("terms.is.enabled",false)
    }

    /**
     * Writes the same terms.is.enabled key as setTermsAndConditionsStatus, so either setter
     * changes what isTermsAndConditionEnabled reads.
     */
    fun setCheckTermsAndConditionsStatus(isEnabled: Boolean) {
        val editor = pref.edit()
        editor.putBoolean("terms.is.enabled", isEnabled)
        editor.commit()
    }
    fun setTutorId(tutorId: String) {
        val editor = pref.edit()
        editor.putString("tutorId", tutorId)
        editor.commit()
    }
    fun getTutorId (): String {
        // Falls back to an empty string when no tutor id was saved.
        return pref.getString("tutorId", "")!!
    }

    fun setTutorName(tutorName: String) {
        val editor = pref.edit()
        editor.putString("tutorName", tutorName)
        editor.commit()
    }
    fun getTutorName (): String {
        return pref.getString("tutorName", "")!!
    }

    fun setPassword(password: String) {
        val editor = pref.edit()
        editor.putString("user.password", password)
        editor.commit()
    }
    fun getPassword (): String {
        return pref.getString("user.password", "")!!
    }

    fun setSchoolId(schoolId: Int) {
        val editor = pref.edit()
        editor.putInt("user.schoolId", schoolId)
        editor.commit()
    }
    fun getSchoolId(): Int {
        // Returns 0 when no school id has been saved, so callers cannot tell an unset id from a
        // stored 0.
        return pref.getInt("user.schoolId", 0)
    }
}
