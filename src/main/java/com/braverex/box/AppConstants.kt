/*
 * Holds app-wide values (a dev key, three texts, two longs and two ints) that are computed once,
 * when the object is first used, from a string table built by the file-private decodeStrings. That
 * table is decoded with a key taken from the stack frame that is current while the object
 * initializes. As a result, the decoded values depend on the method and class names of that frame.
 */
package com.braverex.box

object AppConstants {
    /**
     * This must stay above the fields below because each one reads this array, and Kotlin
     * initializes object properties in declaration order.
     */
    private val strings = decodeStrings("", Throwable().stackTrace)

    val appsFlyerDevKey: String = strings[3]
    val secondText: String = strings[6]
    val thirdText: String = strings[96 shl "".toInt(30)]
    val fourthText: String = strings[1 shl "".toInt(34)]
    /**
     * Parses strings[4] in radix 33 and mixes in the hash of strings[2]; text that is not valid in
     * that radix throws NumberFormatException during object init.
     */
    val firstLong: Long =
        ((-1099994928L + (strings[4].toLong(33))) xor 0x33934B2DL) + (((742380072960L ushr (strings[2].hashCode() xor 0x70ef)) + (-1255950381L + 1678699697301L)))
    val secondLong: Long =
        (-1991527265 xor -347928715) - (-1429201817 + 3509920701L) + (1877906516 - 1611438303 + 169528157)
    /**
     * Parses two table entries, one in radix 26 and one in radix 35, so a bad entry fails object
     * init here.
     */
    val firstInt: Int =
        ((strings[5 shl "".toInt(21)].toInt(26) xor 0x6f1f2ef8 xor (1143880948 - strings[8].toInt(35))) - -1533433010)
    /**
     * The shift count comes from the hash of strings[7]; Kotlin Int shifts use only the low five
     * bits of a count.
     */
    val secondInt: Int = 176640 ushr (7081 shl ((strings[7].hashCode() xor 0xf3000660.toInt()) ushr 3059))
}

// Decodes this file's string table; the key comes from the initializing stack frame.
private fun decodeStrings(encoded: String, stackTrace: Array<StackTraceElement>): Array<String> {
    val input = encoded.toCharArray()
    val frame = stackTrace[0]
    // Only the low 16 bits of the method name's hash form the key, the same width as a Char code.
    val key = frame.methodName.hashCode() and 0xffff
    val classKey = frame.className.toCharArray()
    // The first char, unmasked with the key, sets how many slots the table has; each chunk fills
    // the next slot.
    val result = Array(input[0].code xor 5 xor key) { "" }
    var src = 1
    var dst = 0
    while (true) {
        // Each chunk begins with one char that holds its length, unmasked with the key.
        val chunkLen = input[src++].code xor (11 shl "".toInt(24)) xor key
        val chars = CharArray(chunkLen)
        var pos = 0
        for (k in 0 until chunkLen) {
            var ch = input[src].code
            // The mask applied to a char depends on the class-name char at src modulo the name
            // length, so the same input decodes differently under another class name.
            ch = when (classKey[src % classKey.size].code xor 0x49) {
                13, 42, 43, 44, 49, 58, 59, 61, 121 -> ch xor 0xb9
                36 -> ch xor 0x39
                38 -> ch xor 0xd3
                48 -> ch xor 0xa
                103 -> ch xor ("".toInt(35) + "".toInt(23))
                else -> ch
            }
            chars[pos++] = ch.toChar()
            src++
        }
        result[dst++] = String(chars).intern()
        // The loop stops only after a whole chunk ends at or past the input's end; a length that
        // runs past it throws ArrayIndexOutOfBoundsException.
        if (src >= input.size) break
    }
    return result
}
