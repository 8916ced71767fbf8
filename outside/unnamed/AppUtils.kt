/*
 * Gathers static helpers used across the app, all reached through the companion of an abstract
 * class whose own edge members are left to subclasses. The number helpers share mutable state:
 * initSeparators fills the separator and grouping fields, applyNumberFormat builds decimalFormat
 * from them, and formatDecimal and convertCurrency then format or scale amounts, so that call
 * order matters. Other groups stand apart: collection-to-array copying, legacy-unit and metal
 * conversions, font-family XML parsing, and coroutine resume and context helpers that cooperate
 * through sentinel objects and fold operations. Caches such as the rate maps and the reflected
 * trace method are filled lazily on first use.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.content.res.XmlResourceParser
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Trace
import android.text.Html
import android.text.format.DateFormat
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.EdgeEffect
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import java.io.Closeable
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import java.net.URI
import java.net.URLDecoder
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.Scanner
import kotlinx.coroutines.DispatchException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

abstract class AppUtils : EdgeHandler {
    companion object {

        /**
         * Only builds the path datastore/name under the app's files directory; neither the folder
         * nor the file is created here.
         */
        @JvmStatic
        fun getDataStoreFile(context: Context, name: String): java.io.File {
            return java.io.File(context.applicationContext.filesDir, "datastore/" + name)
        }

        /**
         * Accumulates values in one slot: a null target returns the item itself, an ArrayList
         * target gets the item appended in place and is returned, and any other single value is
         * replaced by a new list of both. Callers must store the result back. A first item that is
         * itself an ArrayList is later treated as the accumulator and appended to.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun appendItem(target: Any?, item: Any?): Any? {
            if (target == null) {
                return item
            }
            if (target is ArrayList<*>) {
                (target as ArrayList<Any?>).add(item)
                return target
            }
            return ArrayList<Any?>(4).apply {
                add(target)
                add(item)
            }
        }

        /**
         * Copies a collection into an Object array following what iteration actually yields, so a
         * collection whose size changes during the copy still produces every element seen. Empty
         * collections all receive the shared EMPTY_ARRAY.
         */
        @JvmStatic
        fun toObjectArray(collection: Collection<*>): Array<Any?> {
            val size = collection.size
            if (size == 0) return EMPTY_ARRAY
            val iter = collection.iterator()
            if (!iter.hasNext()) return EMPTY_ARRAY
            var copy = arrayOfNulls<Any>(size)
            var i = 0
            while (true) {
                i++
                copy[i - 1] = iter.next()
                if (i >= copy.size) {
                    if (!iter.hasNext()) {
                        return copy
                    }
                    // Grow by half, capped near the largest array size
                    var newLen = i * 3 + 1 ushr 1
                    // Example: with 4 slots filled the array grows to (4*3+1) ushr 1 = 6. When the
                    // arithmetic overflows so newLen is not larger, it jumps to 2147483645, and
                    // only when already at that size does it throw OutOfMemoryError.
                    if (newLen <= i) {
                        if (i >= 2147483645) {
                            throw OutOfMemoryError()
                        }
                        newLen = 2147483645
                    }
                    copy = Arrays.copyOf(copy, newLen)
                } else if (!iter.hasNext()) {
                    // Fewer elements than the reported size: the result is trimmed to exactly i
                    // entries.
                    return Arrays.copyOf(copy, i)
                }
            }
        }

        /**
         * Follows the Collection.toArray(T[]) contract: a large enough array is reused and filled,
         * otherwise a new one of the same component type is created by reflection. For an empty
         * collection only slot 0 of the given array is set to null.
         */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun toTypedArray(collection: Collection<*>, typedArray: Array<Any?>): Array<Any?> {
            val size = collection.size
            if (size == 0) {
                if (typedArray.size > 0) {
                    typedArray[0] = null
                }
                return typedArray
            }
            val iter = collection.iterator()
            if (!iter.hasNext()) {
                if (typedArray.size > 0) {
                    typedArray[0] = null
                }
                return typedArray
            }
            var copy = if (size <= typedArray.size) {
                typedArray
            } else {
                java.lang.reflect.Array.newInstance(typedArray.javaClass.componentType, size) as Array<Any?>
            }
            var i = 0
            while (true) {
                i++
                copy[i - 1] = iter.next()
                if (i >= copy.size) {
                    if (!iter.hasNext()) {
                        return copy
                    }
                    var newLen = i * 3 + 1 ushr 1
                    if (newLen <= i) {
                        if (i >= 2147483645) {
                            throw OutOfMemoryError()
                        }
                        newLen = 2147483645
                    }
                    copy = Arrays.copyOf(copy, newLen)
                } else if (!iter.hasNext()) {
                    // When the caller's array had spare room, the slot right after the last
                    // element is set to null as an end marker and later slots stay untouched; two
                    // elements into a length-5 array fill 0 and 1, null slot 2, and leave 3 and 4.
                    return if (copy === typedArray) {
                        typedArray[i] = null
                        typedArray
                    } else {
                        Arrays.copyOf(copy, i)
                    }
                }
            }
        }

        /**
         * Builds "Name(e0, e1, ...)" through CollectionsHelper.joinToString over positions 0 to
         * count-1, turning each position into text with ElementNameFormatter; the value 24 is
         * passed on unchanged.
         */
        @JvmStatic
        fun describeSequence(contract: TypeDescriptor): String {
            val count = contract.getElementCount()
            // Only Int.MIN_VALUE passes this test, the one count for which count - 1 would wrap
            // around to Int.MAX_VALUE.
            val range = if (count <= Int.MIN_VALUE) {
                IntRangeRef.EMPTY
            } else {
                IntRangeRef(0, count - 1, 1)
            }
            return CollectionsHelper.joinToString(range, ", ",
                contract.getName() + "(", ")",
                ElementNameFormatter(contract, 3.toByte()), 24
            )
        }

        /**
         * Order-sensitive hash of the body name, the candidates' contents and two 31-based rolling
         * hashes, one over element names and one over element kinds; null names or kinds count as
         * 0. ElementIterator is run twice over body, so it must yield the same elements both
         * times. Reordering candidates changes the result.
         */
        @JvmStatic
        fun computeArrayHash(body: TypeDescriptor, candidates: Array<TypeDescriptor>): Int {
            var hash = body.getName().hashCode()
            hash = hash * 31 + candidates.contentHashCode()
            var addrHash = 1
            val nameIterator = ElementIterator(body)
            while (nameIterator.hasNext()) {
                val ss = nameIterator.next() as TypeDescriptor
                addrHash = addrHash * 31 + (ss.getName()?.hashCode() ?: 0)
            }
            var typeHash = 1
            val kindIterator = ElementIterator(body)
            while (kindIterator.hasNext()) {
                val ss = kindIterator.next() as TypeDescriptor
                typeHash = typeHash * 31 + (ss.getKind()?.hashCode() ?: 0)
            }
            hash = hash * 31 + addrHash
            hash = hash * 31 + typeHash
            return hash
        }

        /**
         * Walks a directory depth first, passing every non-directory entry to delete; directories
         * themselves are not passed to delete here. The recursive call sits before && so one
         * failure does not stop its siblings. False comes back when a directory listing returns
         * null; a plain file's delete result is not checked and true is returned.
         */
        @JvmStatic
        fun deleteRecursively(dir: java.io.File): Boolean {
            if (dir.isDirectory) {
                val children = dir.listFiles() ?: return false
                var result = true
                val cs = children
                val csLen = cs.size
                var ci = 0
                while (ci < csLen) {
                    result = deleteRecursively(cs[ci]) && result
                    ci++
                }
                return result
            }
            dir.delete()
            return true
        }

        /**
         * Null passes. Anything that is not a function of arity param raises a ClassCastException
         * naming its runtime class and the function type built from param, with the stack trace
         * sanitized against the AppUtils class name before it is thrown.
         */
        @JvmStatic
        fun checkFunctionCast(param: Int, any: Any?) {
            if (any != null && !isInstanceOfKind(param, any)) {
                val target = StringConcat.concatInt(param, "kotlin.jvm.functions.Function")
                val message = StringConcat.concat(any.javaClass.name, " cannot be cast to ", target)
                val e = ClassCastException(message)
                SharedHelpers.sanitizeStackTrace(e, AppUtils::class.java.name)
                throw e
            }
        }

        /**
         * True only for a FunctionMarker whose arity equals param. FunctionWithArity is tested
         * first, so its own getArity wins over the fixed-arity interfaces; other markers get -1
         * and never match a non-negative param. Example: param 1 with a OneArgFunction gives true,
         * with a TwoArgFunction false.
         */
        @JvmStatic
        fun isInstanceOfKind(param: Int, any: Any?): Boolean {
            if (any !is FunctionMarker) {
                return false
            }
            val arity = when (any) {
                is FunctionWithArity -> any.getArity()
                is NoArgFunction -> 0
                is OneArgFunction -> 1
                is TwoArgFunction -> 2
                is ThreeArgFunction -> 3
                else -> -1
            }
            return arity == param
        }

        /**
         * Creates an instance through the declared no-arg constructor. A missing constructor or an
         * instantiation or access failure is reported through AppLogger.throwCreationError, with
         * null returned only if that call returns. A non-public constructor raises
         * RuntimeException; exceptions from the constructor body and a ClassCastException for a
         * non-ModelInstance propagate.
         */
        @JvmStatic
        fun newInstanceOf(clasz: Class<*>): ModelInstance? {
            val defaultConstructor: Constructor<*>
            try {
                defaultConstructor = clasz.getDeclaredConstructor()
            } catch (e: NoSuchMethodException) {
                AppLogger.throwCreationError(
                    "Cannot create an instance of ",
                    clasz,
                    e
                )
                return null
            }
            val isPublic = Modifier.isPublic(defaultConstructor.modifiers)
            if (!isPublic) {
                throw RuntimeException("Cannot create an instance of $clasz")
            }
            return try {
                defaultConstructor.newInstance() as ModelInstance
            } catch (e: InstantiationException) {
                AppLogger.throwCreationError(
                    "Cannot create an instance of ",
                    clasz,
                    e
                )
                null
            } catch (e: IllegalAccessException) {
                AppLogger.throwCreationError(
                    "Cannot create an instance of ",
                    clasz,
                    e
                )
                null
            }
        }

        /**
         * Kind 1 selects AlternateThemeUtils; 0 and any other value select DefaultThemeUtils.
         */
        @JvmStatic
        fun createThemeUtils(kind: Int): ThemeUtils {
            return when (kind) {
                0 -> DefaultThemeUtils()
                1 -> AlternateThemeUtils()
                else -> DefaultThemeUtils()
            }
        }

        /**
         * On API 31 and later the call goes to EdgeEffectApi31.onPullDistance and its result is
         * returned; earlier versions call onPull and return value unchanged, reporting the whole
         * pull as consumed.
         */
        @JvmStatic
        fun setEdgeDistance(
            edgeEffect: EdgeEffect,
            value: Float,
            cumulative: Float,
        ): Float {
            if (Build.VERSION.SDK_INT >= 31) {
                return EdgeEffectApi31.onPullDistance(edgeEffect, value, cumulative)
            }
            EdgeEffectApi21.onPull(edgeEffect, value, cumulative)
            return value
        }

        /**
         * Before API 31 there is no stretch distance to read, so 0 is reported.
         */
        @JvmStatic
        fun getEdgeDistance(edgeEffect: EdgeEffect): Float {
            if (Build.VERSION.SDK_INT >= 31) {
                return EdgeEffectApi31.getDistance(edgeEffect)
            }
            return 0.0f
        }

        /**
         * Maps the listed integer codes to PorterDuff modes; every other code returns defValue,
         * which may be null.
         */
        @JvmStatic
        fun toPorterDuffMode(mode: Int, defValue: PorterDuff.Mode?): PorterDuff.Mode? {
            return when (mode) {
                3 -> PorterDuff.Mode.SRC_OVER
                5 -> PorterDuff.Mode.SRC_IN
                9 -> PorterDuff.Mode.SRC_ATOP
                14 -> PorterDuff.Mode.MULTIPLY
                15 -> PorterDuff.Mode.SCREEN
                16 -> PorterDuff.Mode.ADD
                else -> defValue
            }
        }

        /**
         * Fills params from the raw query: parts split on '&', then on '=', with keys and values
         * URL-decoded as UTF-8. A key without '=' maps to null, and "a=" does too because
         * Pattern.split drops trailing empty strings. Later duplicates overwrite earlier ones.
         * Example: "a=1&b&c=x%20y" gives a "1", b null, c "x y".
         */
        @JvmStatic
        fun parseQueryInto(uri: URI, params: HashMap<String, String?>) {
            val tokens = Scanner(uri.rawQuery)
            tokens.useDelimiter("&")
            try {
                while (tokens.hasNext()) {
                    val kv = "=".toPattern().split(tokens.next())
                    val value = if (kv.size == 1) {
                        null
                    } else if (kv.size == 2) {
                        URLDecoder.decode(
                            kv[1],
                            "UTF-8"
                        )
                    } else {
                        // A part with more than one '=' aborts with an uncaught
                        // IllegalArgumentException; entries already added stay in params.
                        throw IllegalArgumentException("query parameter invalid")
                    }
                    params[URLDecoder.decode(
                        kv[0],
                        "UTF-8"
                    )] = value
                }
            } catch (e: UnsupportedEncodingException) {
                Log.e(
                    "URIQueryDecoder",
                    "UTF-8 Not Recognized as a charset.  Device configuration Error."
                )
            }
        }

        /**
         * Sums the elevation of every View ancestor of child and stores it as
         * drawableState.parentElevation, calling refresh only when the sum changed; it returns
         * early when there is no overlay or it is disabled. Example: ancestors at 4 and 2 give 6.
         */
        @JvmStatic
        fun updateElevation(child: View, nestedScrollChild: ElevatedDrawable) {
            val fab = nestedScrollChild.drawableState.elevationOverlay ?: return
            val expandedHeaderHeight = fab.enabled
            if (expandedHeaderHeight) {
                var itemElevation = 0f
                var parent = child.parent
                while (parent is View) {
                    itemElevation += parent.elevation
                    parent = parent.parent
                }
                val f = nestedScrollChild.drawableState
                if (f.parentElevation != itemElevation) {
                    f.parentElevation = itemElevation
                    nestedScrollChild.refresh()
                }
            }
        }

        /**
         * Reads a font-family XML resource: it advances to the first start tag and requires it to
         * be font-family. When the attributes at 0, 5 and 6 are all present a ProviderFontEntry is
         * built and the children are skipped; otherwise each font child becomes a FontFileEntry,
         * and no fonts gives null. No start tag at all raises XmlPullParserException.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun parseFontFamily(parser: XmlResourceParser, resources: Resources): FontFamilyEntry? {
            var type: Int
            do {
                type = parser.next()
            } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT)
            if (type != XmlPullParser.START_TAG) {
                throw XmlPullParserException("No start tag found")
            }
            parser.require(
                XmlPullParser.START_TAG, null,
                "font-family"
            )
            if (parser.name != "font-family") {
                skipSubtree(parser)
                return null
            }
            val array = resources.obtainAttributes(
                android.util.Xml.asAttributeSet(parser),
                FontStyleables.FONT_FAMILY
            )
            val authority = array.getString(0)
            val providerPackage = array.getString(5)
            val query = array.getString(6)
            val certs = array.getString(2)
            val cacheStrategy = array.getResourceId(1, 0)
            val timeout = array.getInteger(3, 1)
            val timeout2 = array.getInteger(4, 500)
            val overrideName = array.getString(7)
            array.recycle()
            // In the provider form the primary request uses query; a second request is built only
            // when the string at index 2 exists, with that string in the query position. Both
            // share the certificate lists loaded from the resource id at index 1, and the two
            // integers (defaults 1 and 500) pass through unchanged.
            if (authority != null && providerPackage != null && query != null) {
                while (parser.next() != XmlPullParser.END_TAG) {
                    skipSubtree(parser)
                }
                val certBytes = toObjectArrayList(
                    resources,
                    cacheStrategy
                )
                var fontRequest: FontRequestInfo? = null
                if (certs != null) {
                    fontRequest = FontRequestInfo(
                        authority, providerPackage, certs, certBytes
                    )
                }
                return ProviderFontEntry(
                    FontRequestInfo(
                        authority, providerPackage, query, certBytes
                    ), fontRequest, timeout, timeout2, overrideName
                )
            }

            val fonts = ArrayList<FontFileEntry>()
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.eventType != XmlPullParser.START_TAG) {
                    continue
                }
                if (parser.name != "font") {
                    skipSubtree(parser)
                    continue
                }
                val a = resources.obtainAttributes(
                    android.util.Xml.asAttributeSet(parser),
                    FontStyleables.FONT_FAMILY_FONT
                )
                // Each font attribute prefers the higher index and falls back to the lower one
                // when it is missing; weight comes from 8 or else 1 with default 400, and italic
                // is set only when the value is 1.
                val weightIdx = if (a.hasValue(8)) 8 else 1
                val weight = a.getInt(weightIdx, 400)
                val italicIdx = if (a.hasValue(6)) 6 else 2
                val italic = 1 == a.getInt(italicIdx, 0)
                val variationSettingsIdx = if (a.hasValue(9)) 9 else 3
                val variationSettings = a.getString(if (a.hasValue(7)) 7 else 4)
                val ttcIndex = a.getInt(variationSettingsIdx, 0)
                val resourceIdx = if (a.hasValue(5)) 5 else 0
                val resourceId = a.getResourceId(resourceIdx, 0)
                val filename = a.getString(resourceIdx)
                a.recycle()
                // Consumes the rest of the font element so the next loop turn starts after its end
                // tag.
                while (parser.next() != XmlPullParser.END_TAG) {
                    skipSubtree(parser)
                }
                fonts.add(
                    FontFileEntry(
                        filename, weight, italic,
                        variationSettings, ttcIndex, resourceId
                    )
                )
            }
            return if (fonts.isEmpty()) {
                null
            } else {
                FontFilesEntry(fonts.toTypedArray())
            }
        }

        /**
         * Must be called with the parser on a START_TAG; it counts nested start and end tags and
         * returns once the matching END_TAG is consumed. Example starting on a in <a><b/></a>:
         * depth 1, 2, 1, 0.
         */
        @JvmStatic
        @Throws(IOException::class, XmlPullParserException::class)
        fun skipSubtree(parser: XmlPullParser) {
            var depth = 1
            while (depth > 0) {
                when (parser.next()) {
                    XmlPullParser.END_TAG -> depth--
                    XmlPullParser.START_TAG -> depth++
                }
            }
        }

        /**
         * Decodes certificate resources into lists of byte arrays. Id 0 or an empty array gives an
         * empty list. If the first entry is a reference, each entry is taken as the id of a string
         * array and becomes one list, skipping zero ids; otherwise resId itself is the string
         * array and becomes a single list. The TypedArray is recycled in finally even when
         * decoding fails.
         */
        @JvmStatic
        fun toObjectArrayList(resources: Resources, resId: Int): List<List<ByteArray>> {
            if (resId == 0) {
                return Collections.emptyList()
            }
            val typedArray = resources.obtainTypedArray(resId)
            return try {
                if (typedArray.length() == 0) {
                    Collections.emptyList()
                } else {
                    val set = ArrayList<List<ByteArray>>()
                    if (typedArray.getType(0) == TypedValue.TYPE_REFERENCE) {
                        for (i in 0..<typedArray.length()) {
                            val arrayId = typedArray.getResourceId(i, 0)
                            if (arrayId != 0) {
                                val base64Array = resources.getStringArray(arrayId)
                                val certs = ArrayList<ByteArray>()
                                for (base64 in base64Array) {
                                    certs.add(Base64.decode(base64, Base64.DEFAULT))
                                }
                                set.add(certs)
                            }
                        }
                        set
                    } else {
                        val base64Array = resources.getStringArray(resId)
                        val certs = ArrayList<ByteArray>()
                        for (base64 in base64Array) {
                            certs.add(Base64.decode(base64, Base64.DEFAULT))
                        }
                        set.add(certs)
                        set
                    }
                }
            } finally {
                typedArray.recycle()
            }
        }

        /**
         * Resumes a continuation with result. A plain Resumable gets resumeWith directly. For a
         * DispatchedResumable a failure is wrapped into FailedState; if the dispatcher needs a
         * dispatch, the state and mode 1 are stored and the wrapper itself is dispatched,
         * otherwise it resumes on the current thread through the thread's event loop.
         */
        @JvmStatic
        fun resumeWithResult(continuation: Resumable, result: Any?) {
            if (continuation !is DispatchedResumable) {
                continuation.resumeWith(result)
                return
            }
            val mv = continuation
            val scheduler = mv.dispatcher
            val cont = mv.continuation
            val ex = ResultHelper.exceptionOrNull(result)
            val value = if (ex == null) result else FailedState(ex, false)
            val ctx = cont.getContext()
            val disp: Boolean
            try {
                // An exception from the dispatcher is wrapped in DispatchException carrying the
                // dispatcher and context.
                disp = scheduler.isDispatchNeeded(ctx)
            } catch (e: Throwable) {
                throw DispatchException(e, scheduler, ctx)
            }
            if (disp) {
                mv.pendingState = value
                mv.resumeMode = 1
                dispatchSafely(scheduler, cont.getContext(), mv)
                return
            }
            val el = EventLoopHolder.current()
            if (el.useCount >= 4294967296L) {
                // Already inside an unconfined loop: queue instead of resuming directly
                mv.pendingState = value
                mv.resumeMode = 1
                // The queue is created on first need and kept on the event loop; the outer call's
                // drain loop further down runs its entries.
                var queue = el.unconfinedQueue
                if (queue == null) {
                    queue = TaskQueue()
                    el.unconfinedQueue = queue
                }
                queue.addLast(mv)
            } else {
                // Increment here and the decrement in finally bracket the direct resume, so nested
                // calls on this thread can tell they are inside one.
                el.incrementUseCount(true)
                try {
                    val job = cont.getContext().get(JobKeys.JOB) as JobHandle?
                    if (job != null && !job.isActive()) {
                        val cause = job.getCancellationException()
                        mv.resumeWith(DimenUtils.failureOf(cause))
                    } else {
                        val countOrElement = mv.countOrElement
                        val e2 = cont.getContext()
                        // Thread context elements are installed before resuming and released in
                        // finally; when a producer frame was found, release happens only if
                        // frame.clearThreadContext() returns true.
                        val oldValue = resolveCoroutineValue(e2, countOrElement)
                        val frame = if (oldValue !== NO_THREAD_ELEMENTS_SENTINEL) {
                            findProducerFrame(cont, e2, oldValue)
                        } else null
                        try {
                            cont.resumeWith(result)
                        } finally {
                            if (frame == null || frame.clearThreadContext()) {
                                releaseSlot(e2, oldValue)
                            }
                        }
                    }
                    // Drains queued resumptions until none are left; any throwable from resuming
                    // or draining goes to handleFatalException.
                    while (el.processUnconfinedEvent()) {
                    }
                } catch (e: Throwable) {
                    mv.handleFatalException(e)
                } finally {
                    el.decrementUseCount(true)
                }
            }
        }

        /**
         * Wraps any throwable from dispatch in DispatchException so the failing dispatcher and
         * context travel with it.
         */
        @JvmStatic
        fun dispatchSafely(scheduler: Dispatcher, context: CoroutineCtx, runnable: Runnable) {
            try {
                scheduler.dispatch(context, runnable)
            } catch (e: Throwable) {
                throw DispatchException(e, scheduler, context)
            }
        }

        /**
         * API 29 and later use TraceApi29. Older versions reflect Trace.isTagEnabled with
         * TRACE_TAG_APP, cached in statics. An exception thrown inside isTagEnabled is rethrown,
         * runtime ones as they are and others wrapped; lookup failures are logged at verbose level
         * and give false, and the lookup is retried next call because the method stays null.
         */
        @JvmStatic
        fun isTraceEnabled(): Boolean {
            if (Build.VERSION.SDK_INT >= 29) {
                return TraceApi29.isEnabled()
            }
            try {
                if (isTagEnabledMethod == null) {
                    traceTagApp = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
                    val m: Method = Trace::class.java.getMethod(
                        "isTagEnabled", java.lang.Long.TYPE
                    )
                    isTagEnabledMethod = m
                }
                val method = isTagEnabledMethod
                val result = method!!.invoke(null, traceTagApp) as Boolean
                return result
            } catch (e: Exception) {
                if (e is InvocationTargetException) {
                    val cause = e.cause
                    if (cause is RuntimeException) {
                        throw cause
                    }
                    throw RuntimeException(cause)
                }
                Log.v(
                    "Trace",
                    "Unable to call isTagEnabled via reflection", e
                )
                return false
            }
        }

        /**
         * Trace.beginSection rejects names longer than 127 characters, so longer names are cut to
         * their first 127; each call still needs a matching Trace.endSection on the same thread.
         */
        @JvmStatic
        fun beginTraceSection(name: String) {
            var trimmed = name
            if (trimmed.length > 127) {
                trimmed = trimmed.substring(0, 127)
            }
            Trace.beginSection(trimmed)
        }

        /**
         * Finds the longest startDelay plus duration, inserts a 0-to-0 ValueAnimator of that
         * length at index 0 of the caller's list, and plays everything together. Example: children
         * at 100+200 and 0+250 give a 300 ms placeholder.
         */
        @JvmStatic
        fun appendAnimators(animators: AnimatorSet, items: ArrayList<Animator>) {
            var ignoredDuration = 0L
            for (index in 0 until items.size) {
                val animator = items[index]
                val startDelay = animator.startDelay
                val total = startDelay + animator.duration
                ignoredDuration = Math.max(ignoredDuration, total)
            }

            // Placeholder animator that stretches the set to the longest child
            val totalAnimator = ValueAnimator.ofInt(0, 0)
            totalAnimator.duration = ignoredDuration
            items.add(0, totalAnimator)
            animators.playTogether(items)
        }

        /**
         * With no cause, an exception from close propagates. With a cause, a close failure is
         * added to it as suppressed and swallowed, leaving the caller to rethrow cause. A null
         * closeable does nothing.
         */
        @JvmStatic
        fun closeFinally(closeable: Closeable?, cause: Throwable?) {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close()
                    return
                }
                try {
                    closeable.close()
                } catch (e: Throwable) {
                    SharedHelpers.addSuppressed(cause, e)
                }
            }
        }

        /**
         * Clears the half-open range [i, j); i >= j does nothing and indices outside the array
         * throw.
         */
        @JvmStatic
        fun fillNulls(os: Array<Any?>, i: Int, j: Int) {
            for (index in i until j) {
                os[index] = null
            }
        }

        /**
         * Folds the context starting from 0 with keyForStateSeven; the non-null assertion throws
         * if the fold yields null.
         */
        @JvmStatic
        fun fetchContextElement(hn: CoroutineCtx): Any {
            val value = hn.fold(0, keyForStateSeven)
            return value!!
        }

        /**
         * A null state is computed through fetchContextElement. Boxing 0 always returns the cached
         * Integer.valueOf(0), so the identity test catches a zero count and returns the sentinel,
         * which makes findProducerFrame skip its work and releaseSlot return early. Any other Int
         * is folded with a fresh CtxValues; non-Int values go to Failures.fail().
         */
        @JvmStatic
        fun resolveCoroutineValue(hn: CoroutineCtx, state: Any?): Any? {
            val value = state ?: fetchContextElement(hn)
            if (value === Integer.valueOf(0)) {
                return NO_THREAD_ELEMENTS_SENTINEL
            }
            if (value is Int) {
                return hn.fold(CtxValues(value, hn), keyForStateNine)
            }
            Failures.fail()
            return null
        }

        /**
         * Acts only for a non-null continuation in a context holding UndispatchedMarker. It walks
         * caller frames until a ScopeFrame or a missing caller, and the first UndispatchedFrame
         * met gets saveThreadContext(hn, oldValue); the starting frame itself is never tested.
         */
        @JvmStatic
        fun findProducerFrame(continuation: ContinuationRef?, hn: CoroutineCtx, oldValue: Any?): UndispatchedFrame? {
            var frame: UndispatchedFrame? = null
            if (continuation != null && hn.get(UndispatchedMarker.KEY) != null) {
                // Walks the caller frames up to the scope looking for an undispatched coroutine
                var n: StackFrame = continuation as StackFrame
                while (n !is ScopeFrame) {
                    n = n.getCallerFrame() ?: break
                    if (n is UndispatchedFrame) {
                        frame = n
                        break
                    }
                }
                frame?.saveThreadContext(hn, oldValue)
                return frame
            }
            return frame
        }

        /**
         * The sentinel needs no release. A value that is not CtxValues is folded with
         * KEY_CONTEXT_CHANGES and then handed to Failures.fail().
         */
        @JvmStatic
        fun releaseSlot(hn: CoroutineCtx, oldValue: Any?) {
            if (oldValue === NO_THREAD_ELEMENTS_SENTINEL) {
                return
            }
            if (oldValue !is CtxValues) {
                hn.fold(null, KEY_CONTEXT_CHANGES)
                Failures.fail()
                return
            }
            val data = oldValue.elements
            val last = data.size - 1
            if (last >= 0) {
                data[last]
                throw NullPointerException()
            }
        }

        /**
         * Folding each context with FoldOperation(2) from false tells whether it needs special
         * handling; when neither does, the contexts are simply added. Otherwise first is folded
         * through FoldOperation(3) from EmptyContext, second through FoldOperation(4) only when
         * flagged, and the results are added left then right.
         */
        @JvmStatic
        fun combineContexts(first: CoroutineCtx, second: CoroutineCtx, z: Boolean): CoroutineCtx {
            val original: Any = second
            val needsCopy = first.fold(false, FoldOperation(2.toByte())) as Boolean
            val needsCoroutineContext = second.fold(false, FoldOperation(2.toByte())) as Boolean
            if (!needsCopy && !needsCoroutineContext) {
                return first.plus(second)
            }

            val op = FoldOperation(3.toByte())
            val n = EmptyContext.INSTANCE
            val left = first.fold(n, op) as CoroutineCtx
            val right = if (needsCoroutineContext) {
                second.fold(n, FoldOperation(4.toByte()))
            } else original
            return left.plus(right as CoroutineCtx)
        }

        /**
         * State machine for a suspending awaitClose. A frame whose label has the sign bit set is
         * being resumed, so it is reused with the bit cleared. Label 0 checks the result, requires
         * the context's job to be scope, saves the action and suspends until the close handler
         * resumes it; label 1 restores the saved action. Once the job check passes, onClose runs
         * exactly once, whether the wait ends normally or with an exception.
         */
        @JvmStatic
        fun awaitCloseSuspend(scope: ProducerScopeRef, onClose: CloseAction, continuation: ContinuationRef): Any? {
            val frame: AwaitCloseFrame
            if (continuation is AwaitCloseFrame && (continuation.label and Int.MIN_VALUE) != 0) {
                continuation.label -= Int.MIN_VALUE
                frame = continuation
            } else {
                frame = AwaitCloseFrame(continuation)
            }
            val result = frame.result
            var action = onClose
            when (frame.label) {
                0 -> {
                    DimenUtils.throwOnFailure(result)
                    val context = frame.context
                    if (context.get(JobKeys.JOB) !== scope) {
                        AppLogger.throwIllegalState("awaitClose() can only be invoked from the producer context")
                        return null
                    }
                    val outcome = try {
                        // savedAction and label are set before suspending because the resume
                        // re-enters with this frame and reads both.
                        frame.savedAction = action
                        frame.label = 1
                        val cancellable = CancellableResume(1, Counters.intercepted(frame))
                        cancellable.initCancellability()
                        scope.invokeOnClose(CloseResumeHandler(cancellable))
                        cancellable.getResult()
                    } catch (e: Throwable) {
                        action.invoke()
                        throw e
                    }
                    if (outcome === SuspendMarker.COROUTINE_SUSPENDED) {
                        return SuspendMarker.COROUTINE_SUSPENDED
                    }
                }

                1 -> {
                    action = frame.savedAction
                    try {
                        DimenUtils.throwOnFailure(result)
                    } catch (e: Throwable) {
                        action.invoke()
                        throw e
                    }
                }

                else -> {
                    // Any other label means resume reached a frame that never started.
                    AppLogger.throwIllegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
            }
            action.invoke()
            return UnitValue.VALUE
        }

        /**
         * Sentinels are compared by identity, so each must stay a single shared instance.
         */
        @JvmField
        val NO_OWNER_SENTINEL = SentinelSymbol("NO_OWNER", 3.toByte(), false)

        /**
         * Cache for isTraceEnabled below API 29, filled together with isTagEnabledMethod on first
         * successful lookup.
         */
        @JvmField
        var traceTagApp: Long = 0

        @JvmField
        var isTagEnabledMethod: Method? = null

        @JvmField
        val keyForStateSix = TaggedValue(2.toByte())

        @JvmField
        val NO_THREAD_ELEMENTS_SENTINEL = SentinelSymbol("NO_THREAD_ELEMENTS", 3.toByte(), false)

        /**
         * Fold operation used by fetchContextElement to read the context element count.
         */
        @JvmField
        val keyForStateSeven = FoldOperation(6.toByte())

        /**
         * Fold operation releaseSlot applies to a slot value that is not CtxValues.
         */
        @JvmField
        val KEY_CONTEXT_CHANGES = FoldOperation(7.toByte())

        /**
         * Fold operation resolveCoroutineValue applies to a non-zero Int count.
         */
        @JvmField
        val keyForStateNine = FoldOperation(8.toByte())

        /**
         * Shared by toObjectArray for empty collections; its length of zero means no caller can
         * write into it.
         */
        @JvmField
        val EMPTY_ARRAY = arrayOfNulls<Any>(0)

        @JvmField
        val UNDEFINED_SENTINEL = SentinelSymbol("UNDEFINED", 3.toByte(), false)

        @JvmField
        val REUSABLE_CLAIMED_SENTINEL = SentinelSymbol("REUSABLE_CLAIMED", 3.toByte(), false)
    }

    /**
     * Subclasses supply the edge geometry below; none of the companion helpers above call these
     * members.
     */
    abstract fun getViewEdge(view: View): Int

    abstract fun getParentEdge(parent: CoordinatorLayout): Int

    abstract fun getExpandedOffset(): Int

    abstract fun checkVelocity(velocity: Float): Boolean

    abstract fun checkView(view: View): Boolean

    abstract fun checkDirection(velocityX: Float, velocityY: Float): Boolean

    abstract fun shouldHideView(view: View, velocity: Float): Boolean

    abstract fun getMargin(lp: ViewGroup.MarginLayoutParams): Int

    abstract fun calculateOffset(position: Int): Float

    abstract fun setMargin(lp: ViewGroup.MarginLayoutParams, value: Int)

    abstract fun updateMargins(lp: ViewGroup.MarginLayoutParams, first: Int, second: Int)

    abstract fun getOppositeMargin(lp: ViewGroup.MarginLayoutParams): Int

    abstract fun getMinOffset(): Int

    abstract fun getMaxOffset(): Int

    abstract fun getHiddenOffset(): Int

    abstract fun getEdge(): Int
}
