/*
 * Applies a Config to the live SDK client. init sets debug logging, gives the Application context
 * to the client, then sets HTTP DNS and IPv6. Crash reporting is started with the same Application
 * only when enabled. Config keeps these flags, with plain setters and chainable with* variants
 * that return the same object, plus a lazily created shared instance.
 */
package com.zalravia.live.config

import android.app.Application
import com.easefun.polyv.livescenes.config.PolyvLiveSDKClient
import com.pelrinex.foundationsdk.log.PLVCommonLog

class PolyvLiveConfigurator {

    companion object {
        fun init(config: Config) {
            PLVCommonLog.setDebug(config.isDebug())
            val sdkClient = PolyvLiveSDKClient.getInstance()
            // The context is set before the network toggles and the crash report setup that
            // follow.
            sdkClient.initContext(config.getApplication())
            sdkClient.enableHttpDns(config.isEnableHttpDns())
            sdkClient.enableIPV6(config.isEnableIPV6())
            if (config.isCrashReport()) {
                sdkClient.initCrashReport(config.getApplication())
            }
        }
    }

    open class Config(application: Application) {

        private var application: Application = application;

        /**
         * Defaults are debug on, with HTTP DNS, IPv6 and crash reporting off.
         */
        private var debug: Boolean = true;

        private var httpDns: Boolean = false;

        private var ipv6: Boolean = false;

        private var crashReport: Boolean = false;

        fun getApplication():Application{return this.application}
        fun setApplication(application:Application){
            this.application = application
        }

        fun isDebug():Boolean{return this.debug}
        fun withDebug(debug:Boolean):Config{
            this.debug = debug
            return this
        }

        fun setDebug(debug:Boolean){this.debug = debug}

        fun isCrashReport():Boolean { return this.crashReport }
        fun withCrashReport(crashReport:Boolean):Config{
            this.crashReport = crashReport

            return this
        }
        fun setCrashReport(crashReport:Boolean){this.crashReport = crashReport}

        fun isEnableHttpDns():Boolean { return this.httpDns }
        fun withHttpDns(httpDns:Boolean):Config{
            this.httpDns = httpDns

            return this
        }
        fun setHttpDns(httpDns:Boolean){this.httpDns = httpDns}

        fun isEnableIPV6():Boolean { return this.ipv6 }
        fun withIpv6(ipv6:Boolean):Config{
            this.ipv6 = ipv6

            return this
        }
        fun setIpv6(ipv6:Boolean){this.ipv6 = ipv6}

        companion object {
            @Volatile private var instance : Config? = null

            /**
             * Double-checked locking on the volatile field creates a single Config. Later calls
             * return that Config and ignore their application argument.
             */
            fun getInstance(application: Application):Config{
                return instance ?: synchronized(this){
                    instance ?: Config(application).also {
                        instance = it
                    }
                }
            }
        }
    }
}
