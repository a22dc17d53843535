/*
 * Runs a hand-built coroutine body that fades targetView's alpha down from fully opaque, then
 * suspends on delay before completing with Unit. invoke builds a fresh copy through create and
 * starts it, and invokeSuspend then moves through two states held in coroutineLabel, storing the
 * next state before it suspends. Every constant it uses is computed from decodedStrings, a table
 * the companion builds once when the class is initialised. Exceptions thrown by the body go to
 * ErrorHolder or AppErrors before they are rethrown.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.braverex.box

import android.view.View
import android.view.animation.AlphaAnimation
import java.lang.reflect.InvocationTargetException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlin.throwOnFailure
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class FadeAnimationTask internal constructor(
    internal val targetView: View,
    completion: Continuation<*>?,
) : SuspendLambda(2, completion as Continuation<Any?>?),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * State for the next invokeSuspend call: 0 on a new instance, set to 1 just before delay may
     * suspend.
     */
    internal var coroutineLabel = 0

    /**
     * The value argument is ignored, so every copy is bound to the same targetView and starts at
     * state 0.
     */
    override fun create(
        value: Any?,
        completion: Continuation<*>,
    ): Continuation<Unit> = FadeAnimationTask(targetView, completion)

    /**
     * Runs a fresh copy made by create rather than this object, so each invocation starts from
     * state 0.
     */
    override operator fun invoke(
        coroutineScope: CoroutineScope,
        continuation: Continuation<Unit>,
    ): Any? = (create(coroutineScope, continuation) as FadeAnimationTask).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        try {
            val strings = decodedStrings
            // The resume point is matched against an encoded state key
            when (
                coroutineLabel xor (
                    ((Integer.parseInt(strings[2], 20) shl 9985) -
                        (-1755902403 ushr (strings[4 ushr Integer.parseInt("", 24)].hashCode() xor 0x365b))) shl 7232
                )
            ) {
                // Labels 0 and 1 differ only in their lowest bit, and so do the two case values;
                // this case finishes after delay resumes and rethrows any failure it delivered,
                // such as cancellation.
                1112225398 -> {
                    result.throwOnFailure()
                    return Unit
                }
                1112225399 -> {
                    result.throwOnFailure()
                    // The end alpha is a Float rebuilt from raw bits, not parsed as a decimal.
                    val animation =
                        AlphaAnimation(
                            1.0f,
                            Float.fromBits(((Integer.parseInt(strings[4], 29) ushr 6273) xor 0xc73220b2.toInt()) ushr 15746),
                        )
                    animation.setDuration(
                        ((-1110793241L - -91322042L) xor (java.lang.Long.parseLong(strings[3], 21) - 43886924L)) ushr 22030,
                    )
                    targetView.startAnimation(animation)
                    val delayMillis =
                        109951162777600L ushr (-620459780 - (-1244469552 - Integer.parseInt(strings[0], 20)))
                    // Set before delay is called, because a suspended delay resumes this object
                    // and invokeSuspend must then take the finishing case.
                    this.coroutineLabel = 1
                    // Runs delay with this task as its continuation so it resumes here
                    val delayFunction: suspend (Long) -> Unit = ::delay
                    val delayResult =
                        (delayFunction as Function2<Long, Continuation<Unit>, Any?>).invoke(delayMillis, this)
                    // Passing COROUTINE_SUSPENDED upward lets the caller wait; any other result
                    // means delay returned without suspending, so the task finishes now.
                    if (delayResult === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                    return Unit
                }
                else -> throw IllegalStateException(strings[5])
            }
        } catch (coroutineException: InvocationTargetException) {
            // InvocationTargetException is itself a ReflectiveOperationException, so this clause
            // must come first to keep its own handling.
            ErrorHolder.lastError = coroutineException
            throw coroutineException
        } catch (coroutineException: ReflectiveOperationException) {
            throw AppErrors.recordError(coroutineException)
        } catch (coroutineException: EnumConstantNotPresentException) {
            throw AppErrors.recordError(coroutineException)
        }
    }

    companion object {
        /**
         * Indexed 0 to 5 by invokeSuspend; built once per class load.
         */
        private val decodedStrings: Array<String?>

        // Decodes the string table; the key comes from the class and method running this initializer
        init {
            val encoded = "".toCharArray()
            // Frame 0 is the code that creates the Throwable, so the keys depend on the method and
            // class names this code runs under.
            val caller = Throwable().stackTrace[0]
            val methodKey = caller.methodName.hashCode() and 0xffff
            val classKey = caller.className.toCharArray()
            val strings =
                arrayOfNulls<String>(encoded[0].code xor (Integer.parseInt("", 21) - -274477519) xor methodKey)
            var index = 0
            var start = 1
            while (true) {
                var cursor = start + 1
                // Each record is a length character masked with 0xc2 and methodKey, followed by
                // that many characters.
                var remaining = encoded[start].code xor 0xc2 xor methodKey
                val chars = CharArray(remaining)
                var out = Integer.parseInt("", 23) ushr 14535
                while (remaining > 0) {
                    var c = encoded[cursor].code
                    // The class-name character at cursor modulo its length picks an XOR mask;
                    // selector values not listed leave the character unchanged.
                    when (classKey[cursor % classKey.size].code xor (Integer.parseInt("", 26) + 1838556464)) {
                        133, 144 -> c = c xor 0x27
                        141, 145, 172 -> c = c xor 0xc7
                        198 -> c = c xor 0x84
                        135, 138, 154, 155, 156, 209 -> c = c xor (4194304 ushr Integer.parseInt("", 20))
                        139 -> c = c xor (49 shl Integer.parseInt("", 34))
                    }
                    chars[out] = c.toChar()
                    out++
                    cursor++
                    remaining--
                }
                strings[index] = String(chars).intern()
                index++
                if (cursor >= encoded.size) break
                start = cursor
            }
            decodedStrings = strings
        }
    }
}
