/*
 * Keeps a named, persistent key/value store of strings and byte arrays, encrypted in one file
 * under the app's no-backup directory. Construction validates its inputs, moves an older file into
 * place, then loads and decrypts the file if it exists. Loading reads the format tag in the first
 * four characters, derives a file key (optionally bound to an Android Keystore key), checks a
 * trailing 64-character MAC and splits the plaintext into entries. In memory each value is
 * re-encrypted under a random per-instance session key, in two maps that share one key namespace.
 * Changes reach disk only when write rebuilds the plaintext, derives a key, encrypts and
 * overwrites the file.
 */
package com.cyvevex.digipass.sdk.utils.securestorage

import android.content.Context
import android.os.Build
import android.security.keystore.KeyInfo
import com.cyvevex.digipass.sdk.utils.securestorage.obfuscated.BackupFileChecker
import com.cyvevex.digipass.sdk.utils.securestorage.obfuscated.EncryptedPayload
import com.cyvevex.digipass.sdk.utils.securestorage.obfuscated.SecureStorageCrypto
import com.cyvevex.digipass.sdk.utils.securestorage.obfuscated.StorageUtils
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDK
import com.cyvevex.digipass.sdk.utils.utilities.UtilitiesSDKCryptoResponse
import app.nativebridge.StringDecryptor
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.security.KeyStore
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory

/**
 * Instances own their entries and session key, while the companion holds the tags, separators and
 * key parts that every instance shares.
 */
open class SecureStorageSDK {

    companion object {

        @JvmField
        val VERSION: String? = null
        const val STORAGE_KEY_MAX_LENGTH = 0
        const val FILENAME_MAX_LENGTH = 0
        @JvmField
        var packageName: String? = null

        /**
         * Delimits entries in the decrypted plaintext; putString rejects values containing it so
         * that parseEntries splits at the right places.
         */
        private val entrySeparator: String
        /**
         * Delimits the three fields (key, value, type marker) inside one entry.
         */
        private val fieldSeparator: String

        /**
         * The four hwWrap arrays are 16-byte inputs passed to deriveKeyFromParts when loading
         * files with the hardware or software format tag.
         */
        private val hwWrapSeed = ByteArray(16)
        private val hwWrapIv = ByteArray(16)
        private val hwWrapMac = ByteArray(16)
        private val hwWrapInfo = ByteArray(16)
        /**
         * Concatenated into the 64-byte HMAC key that checks files carrying softwareFormatTag.
         */
        private val derivedKeyPart1 = ByteArray(16)
        private val derivedKeyPart2 = ByteArray(16)
        private val derivedKeyPart3 = ByteArray(16)
        private val derivedKeyPart4 = ByteArray(16)
        /**
         * Concatenated by buildDefaultKeyMaterial into the 64-byte default key material used when
         * deriving keys.
         */
        private val defaultKeyPart1 = ByteArray(16)
        private val defaultKeyPart2 = ByteArray(16)
        private val defaultKeyPart3 = ByteArray(16)
        private val defaultKeyPart4 = ByteArray(16)
        /**
         * loadFromFile compares the file's first four characters against these tags to pick how to
         * derive the key and check the MAC.
         */
        private val hwFormatTag: String
        private val softwareFormatTag: String
        private val legacyFormatTag: String
        private val legacyHwFormatTag: String
        private val formatTagBase: String
        /**
         * The tag saveToFile writes at the start of every file it produces.
         */
        private val fileHeaderTag: String

        @JvmField
        var isSecureHardwareSupported: Boolean
        /**
         * Provider name used for KeyStore.getInstance and SecretKeyFactory lookups in this class.
         */
        private val keystoreProvider: String

        init {
            // Runs first in the static initializer, before any StringDecryptor.decrypt call made
            // by this class.
            StringDecryptor.initialize(SecureStorageSDK::class.java, 260)

            // Separators and format tags are kept encoded and rebuilt at class load
            val entrySeparatorBytes = ByteArray(2)
            val entrySeparatorCodes = intArrayOf(126, 100)
            for (index in 0 until 2) {
                entrySeparatorBytes[index] = (entrySeparatorCodes[index] - 188).toByte()
            }
            entrySeparator = String(entrySeparatorBytes)

            val fieldSeparatorBytes = ByteArray(2)
            val fieldSeparatorCodes = intArrayOf(2, 231)
            for (index in 0 until 2) {
                fieldSeparatorBytes[index] = (fieldSeparatorCodes[index] - 64).toByte()
            }
            fieldSeparator = String(fieldSeparatorBytes)

            hwFormatTag = StorageUtils.hardwareFormatTag()

            val softwareTagBytes = ByteArray(4)
            val softwareTagCodes = intArrayOf(59, 59, 59, 61)
            for (index in 0 until 4) {
                softwareTagBytes[index] = ((softwareTagCodes[index] - 11) xor index xor index).toByte()
            }
            softwareFormatTag = String(softwareTagBytes)

            val legacyTagBytes = ByteArray(4)
            val legacyTagCodes = intArrayOf(23, 24, 25, 29)
            for (index in 0 until 4) {
                legacyTagBytes[index] = (legacyTagCodes[index] - index + 25).toByte()
            }
            legacyFormatTag = String(legacyTagBytes)

            val legacyHwTagBytes = ByteArray(4)
            val legacyHwTagCodes = intArrayOf(80, 80, 80, 88)
            for (index in 0 until 4) {
                val code = legacyHwTagCodes[index]
                legacyHwTagBytes[index] = (((((code and 0xff) shr 1) or (code shl 7)) and 0xff) + 8).toByte()
            }
            legacyHwFormatTag = String(legacyHwTagBytes)

            val baseTagBytes = ByteArray(4)
            val baseTagCodes = intArrayOf(101, 101, 101, 90)
            for (index in 0 until 4) {
                baseTagBytes[index] = (((baseTagCodes[index] xor 0x44) + 157) xor 0x8e).toByte()
            }
            formatTagBase = String(baseTagBytes)
            // Files written now start with the same tag as formatTagBase.
            fileHeaderTag = formatTagBase

            StorageUtils.initialize()
            // True on API level 23 or higher, where android.security.keystore.KeyInfo is
            // available.
            isSecureHardwareSupported = Build.VERSION.SDK_INT >= 23
            keystoreProvider = StorageUtils.keystoreProviderName()
            StorageUtils.versionName()
        }

        @JvmStatic
        @Throws(SecureStorageSDKException::class)
        fun init(storageName: String?, secret: String?, dkIterations: Int, context: Context?): SecureStorageSDK =
            SecureStorageSDK(storageName, secret, dkIterations, context)

        @JvmStatic
        @Throws(SecureStorageSDKException::class)
        fun delete(storageName: String?, context: Context?) {

            try {
                // Validation order matters to callers, since a bad name reports its own code
                // before the context is checked.
                checkStorageName(storageName)
                checkContext(context)

                // Reports -4304 when BackupFileChecker.hasBackupName is false, so the file is only
                // deleted after that check passes.
                if (!BackupFileChecker.hasBackupName(
                        storageName!!,
                        context!!
                    )
                ) throw SecureStorageSDKException(-4304)

                // The path joins the no-backup directory, a string looked up by id, the shared
                // file prefix and the storage name.
                val file = context.noBackupFilesDir.absolutePath + StringDecryptor.decrypt(3438) + BackupFileChecker.filePrefix + storageName
                // The Boolean returned by File.delete is ignored, so a file that could not be
                // deleted raises no error.
                File(file).delete()

            } catch (e: SecureStorageSDKException) {
                // SDK errors pass through unchanged, and any other exception is wrapped as -4300.
                throw e
            } catch (e: Exception) {
                throw SecureStorageSDKException(-4300, e)
            }
        }

        @Throws(SecureStorageSDKException::class)
        private fun checkStorageName(name: String?) {
            if (name == null) {
                throw SecureStorageSDKException(-4301)
            } else if (!StorageUtils.isAlphanumeric(
                    name.replace('-', 'x').replace('_', 'x').replace('.', 'x')
                )
            ) {
                throw SecureStorageSDKException(-4303)
            } else if (name.isEmpty() || name.length > 100) {
                throw SecureStorageSDKException(-4302)
            }
        }

        @Throws(SecureStorageSDKException::class)
        private fun checkContext(context: Context?) {
            if (context == null) {
                throw SecureStorageSDKException(-4306)
            }
        }

        @Throws(SecureStorageSDKException::class)
        private fun checkPositive(dkIterations: Int) {
            if (dkIterations <= 0) {
                throw SecureStorageSDKException(-4307)
            }
        }

        @Throws(SecureStorageSDKException::class)
        private fun checkEntryKey(key: String?) {
            if (key == null) {
                throw SecureStorageSDKException(-4308)
            } else if (key.length > 100 || key.isEmpty()) {
                throw SecureStorageSDKException(-4309)
            } else if (!StorageUtils.isAlphanumeric(key)) {
                throw SecureStorageSDKException(-4310)
            }
        }

        @Throws(SecureStorageSDKException::class)
        private fun checkNoSeparators(value: String?) {
            if (value == null) {
                throw SecureStorageSDKException(-4312)
            } else if (value.contains(entrySeparator) || value.contains(fieldSeparator)) {
                throw SecureStorageSDKException(-4314)
            }
        }

        /**
         * Uses the file layout tag(4 chars) + IV(32 hex chars, 16 bytes) + ciphertext + MAC(last
         * 64 chars). For a 200-character file, the IV is characters 4..35 and the ciphertext is
         * characters 36..135. The key passed in is wiped after use, so callers must not reuse it.
         */
        private fun decryptBlob(dataString: String, sessionKey: ByteArray): UtilitiesSDKCryptoResponse {
            val ivHex = dataString.substring(4, 36)
            val ciphertextHex = dataString.substring(36, dataString.length - 64)
            val result = UtilitiesSDK.decrypt(
                3,
                3,
                sessionKey,
                StorageUtils.hexToBytes(ivHex),
                StorageUtils.hexToBytes(ciphertextHex)
            )
            StorageUtils.wipe(sessionKey)
            return result
        }

        @JvmStatic
        @Throws(SecureStorageSDKException::class)
        fun throwWithErrorCode(retcode: Int) {
            val messageBytes = ByteArray(19)
            val messageCodes = intArrayOf(68, 106, 113, 97, 113, 102, 98, 102, 35, 85, 73, 59, 39, 99, 119, 120, 122, 94, 35)
            for (index in 0 until 19) {
                messageBytes[index] = ((messageCodes[index] + 5) xor index).toByte()
            }
            throw SecureStorageSDKException(
                -4300,
                Throwable(
                    StringBuilder().append(String(messageBytes)).append(retcode).toString()
                )
            )
        }
    }

    /**
     * Each map holds values encrypted under sessionKey. A key lives in at most one map, because
     * both put methods remove it from the other map.
     */
    private lateinit var stringEntries: MutableMap<String, EncryptedPayload>
    private lateinit var bytesEntries: MutableMap<String, EncryptedPayload>
    /**
     * 32 random bytes created in the constructor and never saved, so these payloads can only be
     * read by this instance.
     */
    private lateinit var sessionKey: ByteArray

    /**
     * Used for the file name and, through getKeyName, for the Keystore alias and key derivation.
     */
    val storageName: String

    constructor(storageName: String?, secret: String?, dkIterations: Int, context: Context?) {
        try {
            // Arguments are validated before any file is touched.
            checkContext(context)
            checkStorageName(storageName)
            checkPositive(dkIterations)
            // Runs before the existence check so that a file left in filesDir is moved to
            // noBackupFilesDir first and then loaded.
            moveLegacyFile(context!!, storageName!!)
            // Stored in the shared companion field, where keystoreKeyExists(true) uses it as the
            // legacy key alias.
            packageName = context.packageName
            this.storageName = storageName

            // Must exist before loadFromFile, because parseEntries re-encrypts every loaded value
            // with it.
            sessionKey = SecureStorageCrypto.generateRandomBytes(32)

            if (BackupFileChecker.hasBackupFile(storageName, context)) {
                val migrated = loadFromFile(secret, dkIterations, storageName, context)
                // When derivation reports migration, the old Keystore key is dropped and the file
                // is rewritten at once with a fresh key in the current format.
                if (migrated) {
                    deleteKeystoreKey()
                    write(secret, dkIterations, context)
                }
            } else {
                // With no file, the store starts empty and stays in memory until write is called.
                stringEntries = HashMap()
                bytesEntries = HashMap()
            }

        } catch (e: SecureStorageSDKException) {
            throw e
        } catch (e: Exception) {
            // Any unexpected failure during construction is reported as -4300 with the original
            // cause.
            throw SecureStorageSDKException(-4300, e)
        }
    }

    @Throws(SecureStorageSDKException::class)
    private fun loadFromFile(secret: String?, dkIterations: Int, storageName: String, context: Context): Boolean {
        var migrated = false

        val bos = ByteArrayOutputStream()
        val buf = ByteArray(1024)
        // Reads the whole file in 1 KB chunks; a missing or unreadable file is reported as -4305.
        try {
            val fis = FileInputStream(File(context.noBackupFilesDir, BackupFileChecker.filePrefix + storageName))
            fis.use {
                var len = it.read(buf)
                while (len != -1) {
                    bos.write(buf, 0, len)
                    len = it.read(buf)
                }
            }
        } catch (e: Exception) {
            throw SecureStorageSDKException(-4305, e)
        }
        val dataString = String(bos.toByteArray(), Charsets.UTF_8)

        val formatTag = dataString.substring(0, 4)
        val result: UtilitiesSDKCryptoResponse

        // Hardware-tagged files skip the MAC check: everything after the tag is decrypted in one
        // call with no separate IV.
        if (formatTag == hwFormatTag) {

            val derivedKey = ByteArray(32)
            migrated = SecureStorageCrypto.deriveKeyFromParts(
                secret!!,
                dkIterations,
                hwWrapSeed,
                hwWrapIv,
                hwWrapMac,
                hwWrapInfo,
                derivedKey,
                getKeyName()
            )
            result = UtilitiesSDK.decrypt(
                3,
                3,
                derivedKey, null, StorageUtils.hexToBytes(dataString.substring(4))
            )
            StorageUtils.wipe(derivedKey)

        } else {

            // The MAC covers everything except the last 64 characters, meaning the tag, IV and
            // ciphertext together, just as saveToFile computes it.
            val encryptedBlob = StorageUtils.hexToBytes(
                dataString.substring(0, dataString.length - 64)
            )

            val expectedMac: String
            val key: ByteArray

            // Software-tagged files derive their key the same way as hardware-tagged files, but
            // check the MAC with the derivedKeyPart material.
            if (formatTag == softwareFormatTag) {

                key = ByteArray(32)
                migrated = SecureStorageCrypto.deriveKeyFromParts(
                    secret!!,
                    dkIterations,
                    hwWrapSeed,
                    hwWrapIv,
                    hwWrapMac,
                    hwWrapInfo,
                    key,
                    getKeyName()
                )
                val combined = ByteArray(64)
                System.arraycopy(derivedKeyPart1, 0, combined, 0, derivedKeyPart1.size)
                System.arraycopy(derivedKeyPart2, 0, combined, derivedKeyPart1.size, derivedKeyPart2.size)
                System.arraycopy(derivedKeyPart3, 0, combined, derivedKeyPart1.size + derivedKeyPart2.size, derivedKeyPart3.size)
                System.arraycopy(derivedKeyPart4, 0, combined, derivedKeyPart1.size + derivedKeyPart2.size + derivedKeyPart3.size, derivedKeyPart4.size)
                expectedMac = SecureStorageCrypto.hmac(encryptedBlob, combined)
                StorageUtils.wipe(combined)

            } else {

                // Covers the legacy, legacy-hardware and current formats; the Keystore is used
                // only when the device supports it and the matching alias exists.
                val isLegacyFormat = formatTag == legacyFormatTag
                val defaultKeyBytes = buildDefaultKeyMaterial()

                key = ByteArray(32)
                migrated = SecureStorageCrypto.deriveKeyWithKeystore(
                    secret!!,
                    dkIterations,
                    defaultKeyBytes,
                    isSecureHardwareSupported && keystoreKeyExists(isLegacyFormat),
                    isLegacyFormat,
                    key,
                    getKeyName()
                )

                // Both legacy tags check the MAC with SecureStorageCrypto's key parts, while any
                // other tag uses hashedHmac with the derived key, which matches saveToFile.
                expectedMac = if (formatTag == legacyFormatTag || formatTag == legacyHwFormatTag) {
                    val combined = ByteArray(64)
                    System.arraycopy(SecureStorageCrypto.keyPart1, 0, combined, 0, SecureStorageCrypto.keyPart1.size)
                    System.arraycopy(SecureStorageCrypto.keyPart2, 0, combined, 16, SecureStorageCrypto.keyPart2.size)
                    System.arraycopy(SecureStorageCrypto.keyPart3, 0, combined, 32, SecureStorageCrypto.keyPart3.size)
                    System.arraycopy(SecureStorageCrypto.keyPart4, 0, combined, 48, SecureStorageCrypto.keyPart4.size)
                    try {
                        SecureStorageCrypto.hmac(encryptedBlob, combined)
                    } finally {
                        StorageUtils.wipe(combined)
                    }
                } else {
                    SecureStorageCrypto.hashedHmac(encryptedBlob, key)
                }
                StorageUtils.wipe(defaultKeyBytes)
            }

            // A wrong secret or altered file content is rejected here with -4316, before any
            // decryption is tried.
            if (expectedMac != dataString.substring(dataString.length - 64, dataString.length)) {
                throw SecureStorageSDKException(-4316)
            }

            // decryptBlob wipes key after use.
            result = decryptBlob(dataString, key)
        }

        // A failed decryption becomes a -4300 exception through throwWithErrorCode.
        if (result.returnCode != 0) {
            throwWithErrorCode(result.returnCode)
            return migrated
        }

        // parseEntries wipes its input in every case, so the fallback below decrypts dataString
        // again rather than reusing the output.
        try {
            parseEntries(result.outputData!!)
        } catch (e: SecureStorageSDKException) {
            // For legacy files only, a parse failure triggers one retry with a key derived without
            // the Keystore; any other error is rethrown unchanged.
            if (e.errorCode == -4305 && formatTag == legacyFormatTag) {
                val defaultKeyBytes = buildDefaultKeyMaterial()
                val legacyKey = ByteArray(32)
                migrated = SecureStorageCrypto.deriveKey(secret!!, dkIterations, defaultKeyBytes, false, legacyKey, getKeyName())
                StorageUtils.wipe(defaultKeyBytes)
                val fallbackResult = decryptBlob(dataString, legacyKey)
                if (fallbackResult.returnCode != 0) {
                    throwWithErrorCode(fallbackResult.returnCode)
                    return migrated
                }
                parseEntries(fallbackResult.outputData!!)
                return migrated
            } else {
                throw e
            }
        }
        return migrated
    }

    /**
     * Lays four 16-byte parts at offsets 0, 16, 32 and 48 of a new 64-byte array; callers own the
     * copy and wipe it after use.
     */
    private fun buildDefaultKeyMaterial(): ByteArray {
        val combined = ByteArray(64)
        System.arraycopy(defaultKeyPart1, 0, combined, 0, defaultKeyPart1.size)
        System.arraycopy(defaultKeyPart2, 0, combined, 16, defaultKeyPart2.size)
        System.arraycopy(defaultKeyPart3, 0, combined, 32, defaultKeyPart3.size)
        System.arraycopy(defaultKeyPart4, 0, combined, 48, defaultKeyPart4.size)
        return combined
    }

    @Throws(SecureStorageSDKException::class)
    open fun clear() {
        try {
            stringEntries.clear()
            bytesEntries.clear()
        } catch (e: Exception) {
            throw SecureStorageSDKException(-4300, e)
        }
    }

    @Throws(SecureStorageSDKException::class)
    open operator fun contains(key: String?): Boolean {
        try {
            checkEntryKey(key)
            return stringEntries.containsKey(key!!) || bytesEntries.containsKey(key)
        } catch (e: SecureStorageSDKException) {
            throw e
        } catch (e: Exception) {
            throw SecureStorageSDKException(-4300, e)
        }
    }

    @Throws(SecureStorageSDKException::class)
    open fun getAll(): Map<String, Any> {
        try {
            val allEntries: MutableMap<String, Any> = HashMap()
            for (entry in stringEntries.entries) {
                val key = entry.key
                val value = SecureStorageCrypto.decrypt(entry.value, sessionKey)
                allEntries[key] = String(value)
            }
            for (entry in bytesEntries.entries) {
                val key = entry.key
                val value = SecureStorageCrypto.decrypt(entry.value, sessionKey)
                allEntries[key] = value
            }
            return allEntries
        } catch (e: Exception) {
            throw SecureStorageSDKException(-4300, e)
        }
    }

    @Throws(SecureStorageSDKException::class)
    open fun getBytes(key: String?): ByteArray? {
        try {
            checkEntryKey(key)
            if (stringEntries.containsKey(key!!)) {
                throw SecureStorageSDKException(-4315)
            } else if (!bytesEntries.containsKey(key)) {
                throw SecureStorageSDKException(-4311)
            }
            return SecureStorageCrypto.decrypt(bytesEntries[key]!!, sessionKey)
        } catch (e: SecureStorageSDKException) {
            throw e
        } catch (e: Exception) {
            throw SecureStorageSDKException(-4300, e)
        }
    }

    @Throws(SecureStorageSDKException::class)
    open fun getKeyName(): String {
        val result = UtilitiesSDK.hash(
            3,
            (storageName + StringDecryptor.decrypt(3451)).toByteArray()
        )
        if (result.returnCode != 0) {
            throwWithErrorCode(result.returnCode)
        }
        return StorageUtils.bytesToHex(result.outputData!!)
    }

    @Throws(SecureStorageSDKException::class)
    open fun getString(key: String?): String {
        try {
            checkEntryKey(key)
            if (bytesEntries.containsKey(key!!)) {
                throw SecureStorageSDKException(-4315)
            } else if (!stringEntries.containsKey(key)) {
                throw SecureStorageSDKException(-4311)
            }

            val decrypted = SecureStorageCrypto.decrypt(stringEntries[key]!!, sessionKey)
            return String(decrypted)
        } catch (e: SecureStorageSDKException) {
            throw e
        } catch (e: Exception) {
            throw SecureStorageSDKException(-4300, e)
        }
    }

    open fun isSecureHardwareProtected(): Boolean {
        // Reports whether the Keystore key for this storage lives in secure hardware; a missing
        // alias, an unsupported API level or any lookup failure gives false.
        if (isSecureHardwareSupported) {
            return try {
                val keyName = getKeyName()
                val keyStore = KeyStore.getInstance(SecureStorageCrypto.keyStoreProvider).apply { load(null) }
                val storageKey = (keyStore.getKey(keyName, null)
                    ?: throw NullPointerException(StringDecryptor.decrypt(3453))) as SecretKey
                val factory = SecretKeyFactory.getInstance(storageKey.algorithm, keystoreProvider)
                (factory.getKeySpec(storageKey, KeyInfo::class.java) as KeyInfo).isInsideSecureHardware
            } catch (e: Exception) {
                false
            }
        }
        return false
    }

    @Throws(SecureStorageSDKException::class)
    open fun putBytes(key: String?, value: ByteArray?) {
        try {
            checkEntryKey(key)
            if (value == null) {
                throw SecureStorageSDKException(-4312)
            } else if (stringEntries.containsKey(key!!)) {
                stringEntries.remove(key)
            }
            bytesEntries[key!!] = encryptValue(value)
        } catch (e: SecureStorageSDKException) {
            throw e
        } catch (e: Exception) {
            throw SecureStorageSDKException(-4300, e)
        }
    }

    @Throws(SecureStorageSDKException::class)
    open fun putString(key: String?, value: String?) {
        try {
            checkEntryKey(key)
            checkNoSeparators(value)
            if (bytesEntries.containsKey(key!!)) {
                bytesEntries.remove(key)
            }
            stringEntries[key] = encryptValue(value!!.toByteArray())
        } catch (e: SecureStorageSDKException) {
            throw e
        } catch (e: Exception) {
            throw SecureStorageSDKException(-4300, e)
        }
    }

    @Throws(SecureStorageSDKException::class)
    open fun remove(key: String?) {
        try {
            checkEntryKey(key)
            if (stringEntries.containsKey(key!!)) {
                stringEntries.remove(key)
            } else if (bytesEntries.containsKey(key)) {
                bytesEntries.remove(key)
            } else {
                throw SecureStorageSDKException(-4311)
            }
        } catch (e: SecureStorageSDKException) {
            throw e
        } catch (e: Exception) {
            throw SecureStorageSDKException(-4300, e)
        }
    }

    @Throws(SecureStorageSDKException::class)
    open fun size(): Int {
        // The maps never share a key, so the sum is the number of distinct entries.
        return try {
            stringEntries.size + bytesEntries.size
        } catch (e: Exception) {
            throw SecureStorageSDKException(-4300, e)
        }
    }

    @Throws(SecureStorageSDKException::class)
    open fun write(secret: String?, dkIterations: Int, context: Context?) {
        var key: ByteArray? = null
        var defaultKeyBytes: ByteArray? = null
        try {
            checkContext(context)
            checkPositive(dkIterations)

            // Creates the Keystore key only when missing, so later writes reuse the same key.
            if (SecureStorageCrypto.probeSecureHardware() && !keystoreKeyExists(false)) {
                SecureStorageCrypto.createKeystoreKey(getKeyName())
            }

            defaultKeyBytes = buildDefaultKeyMaterial()
            key = ByteArray(32)

            try {
                val migrated = SecureStorageCrypto.deriveKey(secret!!, dkIterations, defaultKeyBytes, usesSecureHardware(), key, getKeyName())
                // When derivation reports migration, the Keystore key is recreated and the key
                // derived again so the file is bound to the new key.
                if (migrated) {
                    deleteKeystoreKey()
                    SecureStorageCrypto.createKeystoreKey(getKeyName())
                    SecureStorageCrypto.deriveKey(secret, dkIterations, defaultKeyBytes, usesSecureHardware(), key, getKeyName())
                }
            } catch (e: Exception) {
                // If hardware-backed derivation throws, the key is derived in software and the
                // Keystore key is deleted. That way usesSecureHardware is false at the next load
                // and derivation takes the same software path.
                SecureStorageCrypto.deriveKey(secret!!, dkIterations, defaultKeyBytes, false, key, getKeyName())
                deleteKeystoreKey()
            }
            saveToFile(key, context!!)

        } catch (e: SecureStorageSDKException) {
            throw e
        } catch (e: Exception) {
            throw SecureStorageSDKException(-4300, e)
        } finally {
            // Both key buffers are wiped whether the save succeeded or not.
            if (key != null) {
                StorageUtils.wipe(key)
            }
            if (defaultKeyBytes != null) {
                StorageUtils.wipe(defaultKeyBytes)
            }
        }
    }

    /**
     * Each value gets a fresh 16-byte IV, stored with the ciphertext in the payload so that
     * SecureStorageCrypto.decrypt can reverse it under sessionKey.
     */
    private fun encryptValue(value: ByteArray): EncryptedPayload {
        val iv = SecureStorageCrypto.generateRandomBytes(16)
        val result = UtilitiesSDK.encrypt(
            3,
            4,
            sessionKey,
            iv,
            value
        )
        if (result.returnCode != 0) {
            throwWithErrorCode(result.returnCode)
        }
        return EncryptedPayload(iv, result.outputData!!)
    }

    /**
     * The current-format Keystore key is used only if the device supports it and the alias from
     * getKeyName exists.
     */
    private fun usesSecureHardware(): Boolean {
        return isSecureHardwareSupported && keystoreKeyExists(false)
    }

    /**
     * Moves the storage file from filesDir to noBackupFilesDir when context.fileList shows it; the
     * Boolean returned by renameTo is ignored.
     */
    private fun moveLegacyFile(context: Context, storageName: String) {
        val exists: MutableList<String> = ArrayList()
        for (file in context.fileList()) {
            if (file == BackupFileChecker.filePrefix + storageName) {
                exists.add(file)
            }
        }
        if (exists.isNotEmpty()) {
            val source = File(context.filesDir.absolutePath + StringDecryptor.decrypt(3439) + BackupFileChecker.filePrefix + storageName)
            if (source.exists()) {
                source.renameTo(File(context.noBackupFilesDir.absolutePath + StringDecryptor.decrypt(3439) + BackupFileChecker.filePrefix + storageName))
            }
        }
    }

    @Throws(SecureStorageSDKException::class)
    private fun parseEntries(data: ByteArray) {
        try {
            // The maps are replaced before parsing, so a parse that fails midway leaves them
            // partly filled.
            stringEntries = HashMap()
            bytesEntries = HashMap()
            val entryList = StorageUtils.bytesToHex(data)!!.split(
                StorageUtils.bytesToHex(
                    entrySeparator.toByteArray()
                )!!
            ).dropLastWhile { it.isEmpty() }
            if (!(entryList.size == 1 && entryList[0].isEmpty())) {
                for (entry in entryList) {
                    val fields = entry.split(
                        StorageUtils.bytesToHex(
                            fieldSeparator.toByteArray()
                        )!!
                    ).dropLastWhile { it.isEmpty() }
                    // A string value containing the field separator would split into more than
                    // three fields, which is why putString rejects such values.
                    if (fields.size != 3) {
                        throw SecureStorageSDKException(-4305)
                    } else {

                        val keyBytes = StorageUtils.hexToBytes(fields[0])!!
                        val valueBytes = StorageUtils.hexToBytes(fields[1])!!
                        val typeStr = String(StorageUtils.hexToBytes(fields[2])!!)

                        // Entries whose type marker equals the looked-up string become string
                        // entries, and all others are treated as bytes.
                        if (StringDecryptor.decrypt(3440) == typeStr) {
                            val encrypted = encryptValue(valueBytes)
                            stringEntries[String(keyBytes)] = encrypted
                        } else {
                            // Byte values were saved as hex text, so they are hex-decoded a second
                            // time before being re-encrypted.
                            val encrypted = encryptValue(StorageUtils.hexToBytes(String(valueBytes))!!)
                            bytesEntries[String(keyBytes)] = encrypted
                        }

                        // Plaintext copies are wiped once they are re-encrypted under the session
                        // key.
                        StorageUtils.wipe(keyBytes)
                        StorageUtils.wipe(valueBytes)
                    }
                }
            }
        } catch (e: Exception) {
            throw SecureStorageSDKException(-4305)
        } finally {
            // The decrypted buffer is wiped even when parsing fails.
            StorageUtils.wipe(data)
        }
    }

    @Throws(SecureStorageSDKException::class)
    private fun saveToFile(key: ByteArray, context: Context) {
        val plain = try {
            val byteArrayOutputStream = ByteArrayOutputStream()
            var first = true
            for (entry in stringEntries.entries) {
                val k = entry.key
                val v = SecureStorageCrypto.decrypt(entry.value, sessionKey)
                // The first flag puts separators only between entries, never before the first or
                // after the last.
                if (!first) byteArrayOutputStream.write(entrySeparator.toByteArray())
                else first = false
                byteArrayOutputStream.write(k.toByteArray())
                byteArrayOutputStream.write(fieldSeparator.toByteArray())
                byteArrayOutputStream.write(v)
                byteArrayOutputStream.write(fieldSeparator.toByteArray())
                byteArrayOutputStream.write(StringDecryptor.decrypt(3441).toByteArray())
            }
            for (entry in bytesEntries.entries) {
                val k = entry.key
                val v = SecureStorageCrypto.decrypt(entry.value, sessionKey)
                if (!first) byteArrayOutputStream.write(entrySeparator.toByteArray())
                else first = false
                byteArrayOutputStream.write(k.toByteArray())
                byteArrayOutputStream.write(fieldSeparator.toByteArray())
                byteArrayOutputStream.write(StorageUtils.bytesToHex(v)!!.toByteArray())
                byteArrayOutputStream.write(fieldSeparator.toByteArray())
                byteArrayOutputStream.write(StringDecryptor.decrypt(3442).toByteArray())
            }
            val plainBytes = byteArrayOutputStream.toByteArray()
            byteArrayOutputStream.flush()
            plainBytes
        } catch (e: IOException) {
            throw SecureStorageSDKException(-4300)
        }

        val iv = SecureStorageCrypto.generateRandomBytes(16)
        val result = UtilitiesSDK.encrypt(
            3,
            3,
            key,
            iv,
            plain
        )

        // The plaintext is wiped before the return code is checked, so it is cleared on failure as
        // well.
        StorageUtils.wipe(plain)
        if (result.returnCode != 0) {
            throwWithErrorCode(result.returnCode)
        }
        val ivHex = StorageUtils.bytesToHex(iv)!!
        val dataHex = StorageUtils.bytesToHex(result.outputData!!)!!
        // With 16 bytes of ciphertext, for example, the string is 4 + 32 + 32 characters before
        // the MAC is appended.
        var dataString = fileHeaderTag + ivHex + dataHex

        // The MAC covers the header, IV and ciphertext. loadFromFile reads the last 64 characters
        // as the MAC, so this value must be that long.
        val mac = SecureStorageCrypto.hashedHmac(
            StorageUtils.hexToBytes(dataString)!!,
            key
        )
        dataString += mac

        // Overwrites any earlier file for this storage name.
        val file = File(context.noBackupFilesDir, BackupFileChecker.filePrefix + storageName)
        val fileOutputStream = FileOutputStream(file)
        try {
            fileOutputStream.write(dataString.toByteArray())
        } finally {
            try {
                // flush and fd.sync run before close so the content reaches storage even when the
                // write threw.
                fileOutputStream.flush()
                fileOutputStream.fd.sync()
            } finally {
                fileOutputStream.close()
            }
        }
    }

    @Throws(SecureStorageSDKException::class)
    private fun deleteKeystoreKey() {
        try {
            val keyStore = KeyStore.getInstance(keystoreProvider).apply { load(null) }
            if (keyStore.containsAlias(getKeyName())) {
                keyStore.deleteEntry(getKeyName())
            }
        } catch (e: Exception) {
            throw SecureStorageSDKException(
                -4300,
                e
            )
        }
    }

    private fun keystoreKeyExists(legacy: Boolean): Boolean {
        // Legacy files are bound to an alias equal to the shared packageName, and current files to
        // the getKeyName alias; any Keystore error counts as absent.
        val keyName = if (legacy) packageName else this.getKeyName()
        return try {
            val keyStore = KeyStore.getInstance(keystoreProvider).apply { load(null) }
            keyStore.containsAlias(keyName)
        } catch (e: Exception) {
            false
        }
    }
}
