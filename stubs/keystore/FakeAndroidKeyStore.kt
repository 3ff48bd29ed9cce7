// Stand-in for the device's AndroidKeyStore, which Robolectric lacks: a java.security provider named
// "AndroidKeyStore" that keeps secret keys in memory, so EncryptedSharedPreferences (TokenStore)
// stores and reads for real on the host. Installed by the host's side (tests, start command).
package bz.alerts.payments.stubs

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * Keeps secret keys in one in-memory map shared by Store, which reads and deletes them, and
 * Generator, which adds each key made with a spec under that spec's alias; unlike the device
 * keystore, keys are lost when the JVM exits.
 */
object FakeAndroidKeyStore {
    internal val keys = ConcurrentHashMap<String, SecretKey>()

    /** Adds the provider once per JVM. */
    fun install() {
        if (Security.getProvider("AndroidKeyStore") != null) return
        Security.addProvider(object : Provider("AndroidKeyStore", "1.0", "in-memory AndroidKeyStore stand-in") {
            init {
                put("KeyStore.AndroidKeyStore", Store::class.java.name)
                put("KeyGenerator.AES", Generator::class.java.name)
            }
        })
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        /**
         * Gives the current time on every call, unlike AndroidKeyStore, which reports when the
         * entry was made.
         */
        override fun engineGetCreationDate(alias: String): Date? = if (keys.containsKey(alias)) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) {
            keys[alias] = key as SecretKey
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        override fun engineLoad(param: KeyStore.LoadStoreParameter?) {}
    }

    /** AES keys made by the JDK and kept under the alias the spec names. */
    class Generator : KeyGeneratorSpi() {
        private val jdk = KeyGenerator.getInstance("AES", "SunJCE")
        private var alias: String? = null

        override fun engineInit(random: SecureRandom?) = jdk.init(256)
        override fun engineInit(keysize: Int, random: SecureRandom?) = jdk.init(keysize)
        /**
         * Only the alias and key size are read; purposes, block modes and padding in the spec are
         * ignored, unlike AndroidKeyStore, which restricts the key's use to them.
         */
        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            val spec = params as KeyGenParameterSpec
            alias = spec.keystoreAlias
            jdk.init(if (spec.keySize > 0) spec.keySize else 256)
        }
        override fun engineGenerateKey(): SecretKey = jdk.generateKey().also { k -> alias?.let { keys[it] = k } }
    }
}
