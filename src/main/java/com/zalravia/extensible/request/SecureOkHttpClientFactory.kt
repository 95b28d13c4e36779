/*
 * Builds an OkHttp client whose TLS checks defer to the platform defaults. createHttpClient wraps
 * a PlatformTrustManager in an SSLContext and hands both the socket factory and that same trust
 * manager to OkHttp. It routes hostname checks to the default verifier of HttpsURLConnection and
 * sets 20-second connect and read timeouts. Any exception during setup is rethrown wrapped in a
 * RuntimeException, so despite the nullable return type the method either returns a client or
 * throws.
 */
package com.zalravia.extensible.request

import okhttp3.OkHttpClient
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object SecureOkHttpClientFactory {
    fun createHttpClient(): OkHttpClient? {
        try {
            // 1. 创建使用系统默认证书校验的管理器
            val trustManagers: Array<TrustManager> = arrayOf<TrustManager>(PlatformTrustManager())

            // 2. 初始化 SSL 上下文
            val sslContext: SSLContext = SSLContext.getInstance("SSL")
            sslContext.init(null, trustManagers, SecureRandom())
            val sslSocketFactory: SSLSocketFactory = sslContext.getSocketFactory()

            // 3. 构建 OkHttp 客户端
            val builder = OkHttpClient.Builder()
            // OkHttp takes the trust manager that backs the socket factory; passing
            // trustManagers[0] keeps the two matched.
            builder.sslSocketFactory(sslSocketFactory, trustManagers[0] as X509TrustManager)
            builder.hostnameVerifier { hostname, session ->
                this.verifyHost(
                    hostname,
                    session
                )
            }
            builder.connectTimeout(20, TimeUnit.SECONDS)
            builder.readTimeout(20, TimeUnit.SECONDS)
            return builder.build()
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    /**
     * A false result here makes OkHttp reject the connection even after the certificate chain has
     * passed.
     */
    private fun verifyHost(hostname: String?, session: SSLSession?): Boolean {
        // 使用系统默认的主机名校验
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
    }

    /**
     * Initialising the factory with a null KeyStore loads the platform's default trust store;
     * first() throws if no X509TrustManager is returned, which fails construction.
     */
    class PlatformTrustManager : X509TrustManager {
        // 系统默认的证书校验
        private val systemTrustManager: X509TrustManager = TrustManagerFactory
            .getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(null as KeyStore?) }
            .trustManagers
            .filterIsInstance<X509TrustManager>()
            .first()

        override fun checkClientTrusted(
            chain: Array<X509Certificate>?,
            authType: String?
        ) {
            systemTrustManager.checkClientTrusted(chain, authType)
        }

        override fun checkServerTrusted(
            chain: Array<X509Certificate>?,
            authType: String?
        ) {
            // The system manager throws a CertificateException for an untrusted chain, which
            // aborts the handshake.
            systemTrustManager.checkServerTrusted(chain, authType)
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return systemTrustManager.acceptedIssuers
        }
    }
}
