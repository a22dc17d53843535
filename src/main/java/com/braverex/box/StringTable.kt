/*
 * Decodes a packed string table once, on first use of the object, and exposes chosen entries as
 * read-only properties along with two Int values computed from entry hash codes. Decoding works
 * like the PreferencesStore companion: a count, then length-prefixed entries whose characters are
 * unmasked by a class-name character picked by position. The init block must run before the
 * property initializers below, because they all read the table.
 */
package com.braverex.box

object StringTable {
    private val table: Array<String>

    // Decodes the packed string table with a key taken from the calling method and class names.
    init {
        val chars: CharArray = "".toCharArray()
        // Frame 0 is the object's static initializer, so the key depends on that method name and
        // on this class's name.
        val element = Throwable().getStackTrace()[0]
        val methodComponent = element.methodName.hashCode() and 0xFFFF
        val classChars = element.className.toCharArray()

        val strings = Array<String?>(chars[0].code xor 0x04 xor methodComponent) { null }
        var base = 68 ushr Integer.parseInt("", 20)
        // Here src is the read cursor, starting at 1 to step past the count character, and base
        // names the output slot.
        var src = 1

        while (true) {
            // This is the length prefix of the next entry, unmasked with 0x5f and the method
            // component.
            val size = chars[src++].code xor 0x5f xor methodComponent
            var dst = 0
            val out = CharArray(size)
            var remaining = size

            while (remaining > 0) {
                var value = chars[src].code
                // The key character is picked by absolute position in the packed data, so entries
                // must be decoded in sequence.
                val chIdx = src % classChars.size
                val extra = classChars[chIdx].code xor 0xee
                value = value xor maskFor(extra)
                out[dst++] = value.toChar()
                src++
                remaining--
            }

            strings[base] = String(out).intern()
            // The loop ends when the packed data is used up, not when every slot has been filled.
            if (src >= chars.size) break
            base++
        }
        table = strings as Array<String>
    }

    /**
     * Kotlin runs initializers in textual order, so these reads work only because the init block
     * above has already assigned table.
     */
    val tableEntryShl12: String = table[12 shl Integer.parseInt("", 27)]
    val tableEntry29: String = table.get(29)
    val tableEntryUshr12484: String = table.get(Integer.parseInt("", 20) ushr 12484)
    val tableEntry5: String = table.get(5)
    val tableEntry15: String = table.get(15)
    val tableEntry12: String = table.get(12)
    val tableEntry9: String = table.get(9)
    val tableEntry38: String = table.get(38)
    val tableEntry6: String = table.get(6)
    val tableEntry11: String = table.get(11)
    val tableEntry34: String = table.get(34)
    val tableEntryUshr4018: String = table.get(Integer.parseInt("", 21) ushr 4018)
    val tableEntry19: String = table.get(19)
    val tableEntryShl3552: String = table.get(Integer.parseInt("", 31) shl 3552)
    val tableEntry26: String = table.get(26)
    val tableEntry31: String = table.get(31)
    val tableEntry39: String = table.get(39)
    val tableEntry14: String = table.get(14)
    val tableEntry1: String = table.get(1)
    val tableEntry18: String = table.get(18)
    val tableEntry4: String = table.get(4)
    val tableEntry7: String = table.get(7)
    val tableEntry25: String = table.get(25)
    val tableEntry21: String = table.get(21)
    val tableEntry30: String = table.get(30)
    val tableEntry16: String = table.get(16)
    val tableEntry23: String = table.get(23)
    val tableEntry28: String = table.get(28)
    val tableEntry32: String = table.get(32)
    val tableEntry212992Ushr: String = table.get(212992 ushr Integer.parseInt("", 27))
    val tableEntryUshr12504: String = table.get(Integer.parseInt("", 33) ushr 12504)
    val tableEntry10: String = table.get(10)
    val tableEntry36: String = table.get(36)
    val tableEntry2: String = table.get(2)
    val tableEntry37: String = table.get(37)
    val tableEntry0: String = table.get(0)

    /**
     * Shift counts use only their low five bits, so ushr 10098 acts as ushr 18.
     */
    val hashShiftA: Int = 1048576000 ushr ((((table.get(1048576 ushr Integer.parseInt("", 31)).hashCode() xor 0xbf88c53c.toInt()) - 431276929) ushr 10098))
    /**
     * In the same way, shl 1312 shifts by 0, because 1312 is 41 × 32.
     */
    val hashShiftB: Int = (((((((table.get(17).hashCode() xor 0xea4760b1.toInt()) shl 1312) - (((table.get(27).hashCode() xor 0xba23fe6d.toInt()) + 807627759)))) shl ((-1487174867 shl (table.get(22).hashCode() xor 0x35ba)) - -1487181623))))

    /**
     * Gives callers a reference to this object typed as Any.
     */
    val instance: Any = this

    // Per-character XOR mask chosen by the key character.
    private fun maskFor(selector: Int): Int = when (selector) {
        // The selector is the key character XORed with 0xee, and any selector not listed maps to
        // 0, which leaves the character unchanged.
        129, 140, 150 -> 0x8a
        131, 156, 157, 170, 189 -> 0x75
        141, 154 -> 0x51
        139, 192 -> Integer.parseInt("", 28) ushr 12197
        151 -> 22544384 ushr Integer.parseInt("", 33)
        else -> 0
    }

}
