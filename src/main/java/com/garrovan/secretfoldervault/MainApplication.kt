package com.garrovan.secretfoldervault

import android.app.Application
import android.content.Context

class MainApplication : Application() {

    companion object {
        /**
         * The application context, for code with no context of its own (util/Extension.kt,
         * util/ConnectionUtil.kt). Set in onCreate, before any activity starts.
         */
        lateinit var applicationContext: Context
            private set
    }

    override fun onCreate() {
        super.onCreate()
        Companion.applicationContext = this
    }
}
