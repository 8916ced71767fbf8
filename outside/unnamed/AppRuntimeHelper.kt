/*
 * Gathers small runtime helpers. The static ones build a file-backed shared store, produce default
 * crash settings, list this app's processes and create parent directories. The instance ones copy
 * byte ranges, find the current process, lock a file with retry and run cleanup actions. The
 * interface methods get, provideExecutor and parseSettings either branch on the variant byte or
 * ignore it. Besides the preset instances in the companion the class holds no state, so the
 * helpers can be called in any order.
 */
package unnamed

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileLock
import java.nio.file.attribute.FileAttribute
import java.util.ArrayList
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * A helper class whose behavior is determined by a variant identifier.
 */
class AppRuntimeHelper(@JvmField val variant: Byte) : ContextKey, ByteCopier, ExecutorFactory, ValueProvider,
    SettingsParser, ResultContinuation, TaskStep, InstallDiagnostics {

    companion object {
        // Also serves as the context key looked up in lockWithRetry.
        @JvmField
        val variantOne = AppRuntimeHelper(1)

        @JvmField
        val variantTwo = AppRuntimeHelper(2)

        @JvmField
        val variantThree = AppRuntimeHelper(3)

        @JvmField
        val variantFive = AppRuntimeHelper(5)

        @JvmField
        val variantSix = AppRuntimeHelper(6)

        @JvmField
        val variantSeven = AppRuntimeHelper(7)

        @JvmField
        val variantEight = AppRuntimeHelper(8)

        @JvmField
        val variantNine = AppRuntimeHelper(9)

        /**
         * Creates the shared store, falling back to the local coordinator when the
         * shared counter library cannot be loaded.
         */
        @JvmStatic
        fun setupSQLiteConnection(
            context: StoreSerializer?,
            path: VariantHolder?,
            providerType: ScopeHandle?,
            initialState: FileSource?
        ): SharedStore {
            // One empty list is shared by the init task on every path.
            val emptyList = emptyList<Any?>()

            // Both failure cases build the same store with the local coordinator. Only a
            // successful load reaches the process coordinator, which is given providerType.
            try {
                System.loadLibrary("datastore_shared_counter")
            } catch (error: UnsatisfiedLinkError) {
                val coroutineContext = FileStorage(context, Coordinators.LOCAL, initialState)
                val tasks = listOf(InitTask(emptyList, null, 3))
                return SharedStore(coroutineContext, tasks, path, providerType)
            } catch (error: SecurityException) {
                val coroutineContext = FileStorage(context, Coordinators.LOCAL, initialState)
                val tasks = listOf(InitTask(emptyList, null, 3))
                return SharedStore(coroutineContext, tasks, path, providerType)
            }

            val coroutineContext = FileStorage(context, ProcessCoordinator(providerType, 1), initialState)
            return SharedStore(coroutineContext, listOf(InitTask(emptyList, null, 3)), path, providerType)
        }

        @JvmStatic
        fun defaultSettings(qs: SettingsHolder?): CrashSettings {
            val sessionLimits = SessionLimits(8)
            val featureFlags = FeatureFlags(true, false, false)
            // Ignores its argument and returns fixed values. The expiry is one hour (3,600,000 ms)
            // after the current clock, so two calls return different expiry times.
            val expiresAt = System.currentTimeMillis() + 3600000L
            val toggles = ToggleSettings(false)
            return CrashSettings(expiresAt, sessionLimits, featureFlags, 10.0, 1.2, 60, toggles)
        }

        /**
         * Retrieves the running processes that share this application's uid.
         *
         * @param context Application context
         * @return List of process details, or null when a process has no name
         */
        @JvmStatic
        fun getAppProcesses(context: Context): ArrayList<ProcessDetails>? {
            val myUid = context.applicationInfo.uid
            val myProcessName = context.applicationInfo.processName
            // A missing ActivityManager or a null process list both become an empty list.
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            val processInfoList: List<ActivityManager.RunningAppProcessInfo?> =
                activityManager?.runningAppProcesses ?: emptyList()

            // Only processes running under this app's uid are kept.
            val sameUid = processInfoList
                .filterNotNull()
                .filter { info -> info.uid == myUid }
            val result = ArrayList<ProcessDetails>(sameUid.size)
            for (info in sameUid) {
                val builder = ProcessDetailsBuilder()
                val processName = info.processName
                if (processName == null) {
                    Failures.throwNullPointer("Null processName")
                    return null
                }
                builder.processName = processName
                builder.pid = info.pid
                // Bits 1, 2 and 4 are ORed into setFlags as the fields are filled. Bit 1 is held
                // in a local and stored together with bit 2, so every built record carries all
                // three bits.
                val flags = (builder.setFlags.toInt() or 1).toByte()
                builder.importance = info.importance
                builder.setFlags = (flags.toInt() or 2).toByte()
                // True only for the process whose name equals the application's configured
                // processName.
                builder.defaultProcess = processName == myProcessName
                builder.setFlags = (builder.setFlags.toInt() or 4).toByte()
                result.add(builder.build())
            }
            return result
        }

        @JvmStatic
        fun ensureParentDirectory(file: File) {
            // Nothing to do for a path with no parent.
            val parentDirectory = file.parentFile ?: return

            // A plain file with the directory's name is in the way: remove it.
            if (parentDirectory.exists() &&
                !parentDirectory.isDirectory &&
                parentDirectory.name == "firebaseSessions" &&
                !parentDirectory.delete()
            ) {
                FileErrors.report(parentDirectory, "Failed to delete conflicting file: ")
                return
            }

            if (!parentDirectory.isDirectory) {
                // On SDK 26 and above the directory is created through the Path API, and any
                // failure is rethrown as IOException naming the directory. Older releases use
                // mkdirs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        FilesCompat.createDirectories(parentDirectory.toPath(), arrayOf<FileAttribute<*>>())
                        return
                    } catch (thrown: Exception) {
                        throw IOException("Failed to create directory: $parentDirectory", thrown)
                    }
                }

                // Another thread may have created the directory in the meantime.
                if (!parentDirectory.mkdirs() && !parentDirectory.isDirectory) {
                    FileErrors.report(parentDirectory, "Failed to create directory: ")
                }
            }
        }
    }

    /**
     * Every settings version routed here gets the defaults; the JSON is never read.
     */
    override fun parseSettings(qs: SettingsHolder?, obj: JSONObject?): CrashSettings {
        return defaultSettings(qs)
    }

    /**
     * Copies length bytes starting at startIndex into a new array, so length 0 gives an empty
     * array. A range past either end makes System.arraycopy throw IndexOutOfBoundsException.
     */
    override fun copyBytes(sourceArray: ByteArray, startIndex: Int, length: Int): ByteArray {
        val byteArray = ByteArray(length)
        System.arraycopy(sourceArray, startIndex, byteArray, 0, length)
        return byteArray
    }

    /**
     * Looks up this pid among the app's processes. If none matches, it builds a record itself with
     * importance 0 and defaultProcess false. The name comes from Process.myProcessName above SDK
     * 33, from Application.getProcessName from SDK 28, and is otherwise an empty string.
     */
    fun currentProcess(context: Context): ProcessDetails {
        val myPid = android.os.Process.myPid()
        val processes = getAppProcesses(context)!!
        var match: ProcessDetails? = null
        for (process in processes) {
            if ((process as ProcessDetailsValue).pid == myPid) {
                match = process
                break
            }
        }
        if (match == null) {
            val sdk = Build.VERSION.SDK_INT
            val processName: String = if (sdk > 33) {
                android.os.Process.myProcessName()
            } else if (sdk >= 28) {
                Application.getProcessName() ?: ""
            } else {
                ""
            }
            val builder = ProcessDetailsBuilder()
            builder.processName = processName
            builder.pid = myPid
            val flags = (builder.setFlags.toInt() or 1).toByte()
            builder.importance = 0
            builder.defaultProcess = false
            // All three bits are set at once here, since every field was filled above.
            builder.setFlags = ((flags.toInt() or 2) or 4).toByte()
            return builder.build()
        }
        return match
    }

    override fun onDiagnostic() {
        // No-op.
    }

    /**
     * Variant 17 supplies a new serial executor over a fresh single thread on every call. Every
     * other variant returns the shared empty value.
     */
    override fun get(): Any {
        return when (variant) {
            17.toByte() -> SerialExecutor(Executors.newSingleThreadExecutor())
            else -> EmptyValue.INSTANCE
        }
    }

    override fun onResult(code: Int, data: Any?) {
        // No-op.
    }

    /**
     * Locks the whole file, retrying with a doubling delay while the lock
     * would deadlock, until the delay exceeds one minute.
     */
    suspend fun lockWithRetry(stream: FileOutputStream): FileLock {
        // Only an IOException whose message contains the deadlock text is retried; any other
        // IOException propagates. The waits run 10, 20, 40 and so on up to 40960 ms. Once the
        // delay doubles to 81920 the loop ends, and one last lock attempt is made whose exception
        // is not caught.
        var delayMillis = 10L
        while (delayMillis <= 60000L) {
            try {
                return stream.channel.lock(0L, Long.MAX_VALUE, false)
            } catch (e: IOException) {
                val message = e.message
                if (message == null || !message.contains("Resource deadlock would occur")) {
                    throw e
                }
                if (delayMillis > 0L) {
                    // Suspends on a cancellable waiter. The delay scheduler is taken from the
                    // coroutine context under the variantOne key, with FallbackScheduler used when
                    // none is present, and it resumes the waiter after delayMillis.
                    suspendCoroutineUninterceptedOrReturn<Unit> { continuation ->
                        val waiter = CancellableWaiter(1, continuation.intercepted())
                        waiter.initCancellability()
                        if (delayMillis < Long.MAX_VALUE) {
                            var scheduler = waiter.context.get(variantOne) as? DelayScheduler
                            if (scheduler == null) {
                                scheduler = FallbackScheduler.INSTANCE
                            }
                            scheduler.scheduleResume(delayMillis, waiter)
                        }
                        waiter.getResult()
                    }
                }
                delayMillis *= 2L
            }
        }
        return stream.channel.lock(0L, Long.MAX_VALUE, false)
    }

    /**
     * Variant 2 asks the lookup for the Executor qualified by BackgroundTag, and every other
     * variant for the one qualified by LightweightTag. The result is wrapped in ExecutorWrapper.
     */
    override fun provideExecutor(lookup: ComponentLookup): Any {
        return ExecutorWrapper((lookup.get(QualifiedKey(when (variant.toInt()) {
            2 -> BackgroundTag::class.java
            else -> LightweightTag::class.java
        }, Executor::class.java)) as Executor))
    }

    /**
     * Collects the cleanup actions through the runner, then runs each of them;
     * failures are gathered and the first one is rethrown with the others suppressed.
     */
    suspend fun runAllSuspend(list: List<*>?, runner: TaskRunner): Any? {
        val actions = ArrayList<Any?>()
        runner.run(CleanupCollector(list, actions, null))
        var failure: Throwable? = null
        // Every action runs even after an earlier one fails. If the second and fourth both throw,
        // the second's error is thrown with the fourth's attached as suppressed.
        for (action in actions) {
            try {
                (action as SuspendAction).invoke()
            } catch (error: Throwable) {
                if (failure == null) {
                    failure = error
                } else {
                    failure.addSuppressed(error)
                }
            }
        }
        // Returns Unit when every action succeeded.
        return if (failure == null) Unit else throw failure
    }

    /**
     * Ignores its input and returns an already-completed task holding true.
     */
    override fun continueWith(o: Any?): PendingTask {
        return Shared.completedTask(true)
    }
}
