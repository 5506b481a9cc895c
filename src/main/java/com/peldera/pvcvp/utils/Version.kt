package com.peldera.pvcvp.utils

/**
 * A dotted version number such as "1.85" or "1.1.0", compared part by part as numbers; missing
 * parts count as 0, so "1.1" equals "1.1.0". compareTo returns -1, 0 or 1.
 */
class Version(version: String?) : Comparable<Version> {

    private val parts: List<Int> = (version ?: "").trim().split(".")
        .map { part -> part.filter { it.isDigit() }.toIntOrNull() ?: 0 }

    override fun compareTo(other: Version): Int {
        val length = maxOf(parts.size, other.parts.size)
        for (i in 0 until length) {
            val mine = parts.getOrElse(i) { 0 }
            val theirs = other.parts.getOrElse(i) { 0 }
            if (mine < theirs) return -1
            if (mine > theirs) return 1
        }
        return 0
    }

    override fun equals(other: Any?): Boolean = other is Version && compareTo(other) == 0

    override fun hashCode(): Int = parts.dropLastWhile { it == 0 }.hashCode()

    override fun toString(): String = parts.joinToString(".")
}
