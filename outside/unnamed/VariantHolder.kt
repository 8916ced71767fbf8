/*
 * Wraps one value with a one-byte kind tag, and each method casts that value to the one type it
 * works on: a header map, a loading screen, an executor, an encoder configuration, an atomic state
 * cell, a settable future and others. Constructors either build the value from the tag alone or
 * make it from views, URIs and contexts, and several pick an implementation by platform SDK level.
 * Both fields are final, so all state lives inside the wrapped object. A caller may only invoke
 * the methods that match how the instance was built, since any other call fails with a
 * ClassCastException.
 */
package unnamed

import android.content.ClipDescription
import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.GestureDetector
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.profileinstaller.ProfileInstallReceiver
import com.easy.currency.pro.LoadingScreen
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.io.StringWriter
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import kotlin.NoWhenBranchMatchedException
import kotlin.coroutines.coroutineContext

class VariantHolder : ValueFlow, CancelListener, InstallDiagnostics, ScreenCallback {
    /**
     * Set once at construction. Only execute and toString branch on it; every other method ignores
     * it and relies on the cast of value instead.
     */
    @JvmField
    val kind: Byte

    /**
     * The wrapped object. Its runtime type depends on the constructor used, and every method casts
     * it without a check.
     */
    @JvmField
    val value: Any?

    constructor(b: Byte) {
        kind = b
        // With a tag alone, 3 gives a concurrent map and 10 a plain map, which is the form the
        // header methods and toString expect. 15 gives an access-ordered linked map, 24 a list,
        // and any other tag a state cell starting at StateDefaults.INITIAL.
        value = when (b.toInt()) {
            3 -> ConcurrentHashMap<Any, Any>(16)
            10 -> HashMap<Any?, Any?>()
            15 -> LinkedHashMap<Any?, Any?>(0, 0.75f, true)
            24 -> ArrayList<Any?>()
            else -> StateCell(StateDefaults.INITIAL)
        }
    }

    constructor(context: Context?, listener: GestureDetector.OnGestureListener?) {
        kind = 9
        value = GestureDetector(context, listener, null)
    }

    constructor(uri: Uri?, description: ClipDescription?, linkUri: Uri?) {
        kind = 12
        // The platform and compatibility content-info objects receive the same URI, description
        // and link URI; only the SDK level decides which one is built.
        value = if (Build.VERSION.SDK_INT >= 25) {
            PlatformContentInfo(uri, description, linkUri)
        } else {
            CompatContentInfo(uri, description, linkUri, 16)
        }
    }

    constructor(view: View?) {
        kind = 28
        // From SDK 30 a window-access object is created and also given the view. Earlier releases
        // nest another holder around the view with tag 27.
        if (Build.VERSION.SDK_INT >= 30) {
            val access = WindowAccess(view, 27)
            access.view = view
            value = access
        } else {
            value = VariantHolder(view, 27)
        }
    }

    constructor(text: EditText?) {
        kind = 5
        value = GenericHolder(text, 18)
    }

    constructor(view: TextView?) {
        kind = 6
        value = TextHelper(view)
    }

    constructor(o: Any?, b: Byte) {
        kind = b
        // Stores the object exactly as given, so every value not built by the other constructors
        // enters here together with its tag.
        value = o
    }

    /**
     * Opens the connection eagerly, before the task exists. A malformed URL becomes
     * IllegalArgumentException and a failure to open becomes IllegalStateException, and each keeps
     * its cause. The wrapped value must be the Executor handed to the task.
     */
    fun createTask(url: String?, method: String?, headers: VariantHolder?, listener: TaskListener?): HttpTask {
        val connection: HttpURLConnection
        try {
            connection = URL(url).openConnection() as HttpURLConnection
        } catch (e: MalformedURLException) {
            throw IllegalArgumentException("Url is malformed.", e)
        } catch (e: IOException) {
            throw IllegalStateException("Http connection could not be created.", e)
        }
        return HttpTask(connection, method, headers, listener, ResponseHandler(21), value as Executor)
    }

    /**
     * Builds a JSON writer over a StringWriter from the encoder configuration held in value. It
     * then writes the object, finishes and flushes before reading the text back.
     */
    fun encode(o: Any?): String {
        val writer = StringWriter()
        try {
            val config = value as EncoderConfig
            val objectWriter = JsonObjectWriter(
                writer,
                config.objectEncoders,
                config.valueEncoders,
                config.fallbackEncoder,
                config.ignoreNulls
            )
            objectWriter.write(o)
            objectWriter.finish()
            objectWriter.jsonWriter.flush()
        } catch (e: IOException) {
            // Writing into a StringWriter; whatever was written so far is returned.
        }
        return writer.toString()
    }

    fun currentState(): SessionState? {
        val cell = value as StateCell
        val nullMarker: Symbol = Shared.NULL
        // Volatile Unsafe read of the cell's state field at STATE_OFFSET, so the latest published
        // state is seen. The Shared.NULL marker, stored in place of null, is mapped back to null.
        val current = UnsafeAccess.UNSAFE.getObjectVolatile(cell, StateCell.STATE_OFFSET)
        return (if (current === nullMarker) null else current) as SessionState?
    }

    override fun onDiagnostic() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    override fun onResult(code: Int, data: Any?) {
        // Known result codes map to their names; any unknown code gives an empty message.
        val message = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Codes 6, 7 and 8 are logged as errors with data attached as the throwable, and all
        // others at debug level. In every case the code is then passed to the receiver.
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", message)
        } else {
            Log.e("ProfileInstaller", message, data as Throwable?)
        }
        (value as ProfileInstallReceiver).setResultCode(code)
    }

    /**
     * Keys are lowercased with Locale.US, so getAll("Content-Type") reads the entry stored under
     * "content-type". A missing name returns the shared empty list, never null.
     */
    fun getAll(name: String): List<*> {
        @Suppress("UNCHECKED_CAST")
        var list = (value as HashMap<String, List<*>>)[name.lowercase(Locale.US)]
        if (list == null) {
            @Suppress("UNUSED_VARIABLE")
            val emptyIterator: SequenceIterator = SequenceList.EMPTY_ITERATOR
            list = ArrayBackedList.EMPTY
        }
        return list
    }

    /**
     * Returns null only when the name is absent; a present name whose items are all null gives "".
     * Null items are skipped without adding a separator, so ["a", null, "b"] joins to "a,b".
     */
    fun getJoined(name: String): String? {
        @Suppress("UNCHECKED_CAST")
        val headers = value as HashMap<String, List<String?>>
        val locale = Locale.US
        if (!headers.containsKey(name.lowercase(locale))) {
            return null
        }
        val builder = StringBuilder()
        var first = true
        for (item in headers[name.lowercase(locale)]!!) {
            if (item != null) {
                if (!first) {
                    builder.append(",")
                }
                builder.append(item)
                first = false
            }
        }
        return builder.toString()
    }

    override suspend fun execute(collector: ValueCollector) {
        // Tag 0 delegates to the wrapped holder through a forwarding collector. Any other tag
        // treats value as a suspend block and hands it a collector checked against the caller's
        // coroutine context.
        if (kind.toInt() == 0) {
            (value as GenericHolder).execute(ForwardingCollector(collector, 0))
        } else {
            val checked = CheckedCollector(collector, coroutineContext)
            try {
                @Suppress("UNCHECKED_CAST")
                (value as suspend (ValueCollector) -> Unit).invoke(checked)
            } finally {
                // Released both after the block completes and when it fails.
                checked.release()
            }
        }
    }

    /**
     * Does nothing when no view is held. Otherwise it asks the input method service to hide the
     * soft keyboard for the view's window token, with flags 0.
     */
    fun hideKeyboard() {
        val view = value as View?
        if (view != null) {
            (view.context.getSystemService("input_method") as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun refreshContent() {
        (value as HostView).content.update()
    }

    @Throws(JSONException::class)
    fun readSettings(json: JSONObject): CrashSettings {
        // A missing settings_version makes getInt throw JSONException. Only version 3 gets the
        // SettingsHolder parser; any other version is logged and handled by AppRuntimeHelper,
        // whose parseSettings ignores the JSON and returns defaults.
        val version = json.getInt("settings_version")
        val parser: SettingsParser
        if (version != 3) {
            Log.e(
                "FirebaseCrashlytics",
                "Could not determine SettingsJsonTransform for settings version " + version +
                    ". Using default settings values.",
                null
            )
            parser = AppRuntimeHelper(14)
        } else {
            parser = SettingsHolder(3)
        }
        return parser.parseSettings(value as SettingsHolder, json)
    }

    /**
     * Replaces rather than appends, so set("A", "1") followed by set("a", "2") leaves just ["2"]
     * under "a". An empty name throws IllegalArgumentException before the map is touched.
     */
    fun set(name: String, item: String) {
        @Suppress("UNCHECKED_CAST")
        val headers = value as HashMap<String, MutableList<String>>
        if (name.isEmpty()) {
            throw IllegalArgumentException()
        }
        val key = name.lowercase(Locale.US)
        headers[key] = ArrayList()
        headers[key]!!.add(item)
    }

    override fun onCancel() {
        (value as CancelableOperation).cancel()
    }

    /**
     * Completes the future only if it still holds null. When a result is already set the
     * compare-and-set fails, the exception is dropped and complete is not called.
     */
    fun setException(e: Exception?) {
        val future = value as SettableResult
        val failure = FailureHolder(e)
        if (FutureBase.ATOMIC_HELPER.casValue(future, null, failure)) {
            FutureBase.complete(future)
        }
    }

    /**
     * Compare-and-set loop that merges the new state into the cell. A pending state or INITIAL is
     * replaced outright. A ranked state is replaced only by a higher level: current level 2 with
     * new level 3 stores the new state, while new level 2 keeps the old one. A final state stays
     * as it is, and any other type throws.
     */
    fun updateState(state: SessionState) {
        val cell = value as StateCell
        var expected: Any?
        var update: Any?
        do {
            update = Shared.NULL
            expected = UnsafeAccess.UNSAFE.getObjectVolatile(cell, StateCell.STATE_OFFSET)
            if (expected === update) {
                expected = null
            }
            var current = expected as SessionState?
            if (if (current is PendingState) false else current != StateDefaults.INITIAL) {
                if (current !is RankedState) {
                    if (current !is FinalState) {
                        throw NoWhenBranchMatchedException()
                    }
                } else if (state.level > current.level) {
                    current = state
                }
            } else {
                current = state
            }
            // Null is turned back into the Shared.NULL marker on both sides, so the swap compares
            // against what is actually stored. The loop retries whenever another thread changed
            // the cell between the read and the swap.
            if (expected == null) {
                expected = update
            }
            if (current != null) {
                update = current
            }
        } while (!cell.compareAndSet(expected, update))
    }

    override fun toString(): String {
        when (kind.toInt()) {
            // Entries are copied and sorted with EntryComparator, so the output follows the
            // comparator rather than the map's iteration order, as in {a=1, b=2}. An IOException
            // from the text conversion becomes an AssertionError. Other tags fall back to the
            // default Object toString.
            10 -> {
                val entries = ArrayList<Any?>((value as HashMap<*, *>).entries)
                @Suppress("UNCHECKED_CAST")
                Collections.sort(entries, EntryComparator(4) as Comparator<Any?>)
                val builder = StringBuilder("{")
                val separator = '='.toString()
                val iterator = entries.iterator()
                try {
                    if (iterator.hasNext()) {
                        val entry = iterator.next() as Map.Entry<*, *>
                        builder.append(TextUtil.toText(entry.key))
                        builder.append(separator)
                        builder.append(TextUtil.toText(entry.value))
                        while (iterator.hasNext()) {
                            builder.append(", ")
                            val next = iterator.next() as Map.Entry<*, *>
                            builder.append(TextUtil.toText(next.key))
                            builder.append(separator)
                            builder.append(TextUtil.toText(next.value))
                        }
                    }
                } catch (e: IOException) {
                    throw AssertionError(e)
                }
                return builder.append('}').toString()
            }
            else -> return super.toString()
        }
    }
}
