/*
 * Builds random and time-based identifiers: random alphanumeric strings drawn from SecureRandom, a
 * letter string mapped from the current millisecond timestamp, and an uppercase UUID with no
 * dashes.
 */
package com.bratalor.util

import java.security.SecureRandom
import java.util.Locale
import java.util.UUID

object PasswordUtils {
    private val random = SecureRandom()

    private val NUMERIC = "0123456789"

    private val ALPHA = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"

    private val ALPHA_NUMERIC = NUMERIC + ALPHA + ALPHA.toLowerCase()


    fun generatePassword(length: Int): String {
        val sb = StringBuilder()
        for (i in 0 until length) {
            // Each character is drawn uniformly from 62 symbols. A length of zero or less gives an
            // empty string.
            sb.append(ALPHA_NUMERIC[random.nextInt(ALPHA_NUMERIC.length)])
        }
        return sb.toString()
    }

    fun createId(): String {
        val sb = StringBuilder()
        val id = System.currentTimeMillis().toString()

        val chars = id.toCharArray()

        // Each digit of the timestamp maps to a letter
        chars.forEach {
            // Digit d selects the d-th letter, so '0' becomes 'A' and '9' becomes 'J'. Two calls
            // in the same millisecond return equal IDs.
            sb.append(ALPHA[it.toString().toInt()])
        }
        return sb.toString()
    }
    
    fun createUUID(): String {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ENGLISH)
    }

}
