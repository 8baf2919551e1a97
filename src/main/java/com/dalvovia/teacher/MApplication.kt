/*
 * Application subclass whose onCreate runs the superclass setup first, then starts an
 * IO-dispatcher coroutine and writes an error-level log entry.
 */
package com.dalvovia.teacher

import android.app.Application
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        CoroutineScope(Dispatchers.IO).launch {
        }
        Log.e("","")
    }
}
