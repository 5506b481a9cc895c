package com.peldera.pvcvp.controller.fragments.myspace

// Keeps the first two characters of a word and replaces the rest with '*'
internal object MaskEveryTwoChars : (String) -> CharSequence {

    override fun invoke(word: String): CharSequence {
        // Words of length 2 or less pass through; "abcd" gives "ab**".
        return if (word.length > 2) {
            word.take(2) + "*".repeat(word.length - 2)
        } else word
    }
}
