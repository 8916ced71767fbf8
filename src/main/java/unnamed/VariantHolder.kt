/*
 * Wraps one value with a one-byte kind tag, and each method casts that value to the one type it
 * works on. Kind 14 holds the loading screen and is the licence checker's callback: postSuccess
 * and postFailure post a LoadingTask to the screen's handler. Kind 8 holds the converter and is
 * the action of the uninstall dialog's positive button. A caller may only invoke the methods that
 * match how the instance was built, since any other call fails with a ClassCastException. The
 * library kinds that were merged into this class are kept out of the build in
 * outside/unnamed/VariantHolder.kt.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.easy.currency.pro.LoadingScreen

class VariantHolder : ScreenCallback, Runnable {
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

    constructor(o: Any?, b: Byte) {
        kind = b
        // Stores the object exactly as given, so every value not built by the other constructors
        // enters here together with its tag.
        value = o
    }

    override fun postSuccess() {
        val screen = value as LoadingScreen
        // Nothing is posted once the screen is finishing. Otherwise a LoadingTask with code 0 goes
        // to its handler; postFailure does the same with code 1.
        if (screen.isFinishing) {
            return
        }
        screen.handler.post(LoadingTask(this, 0))
    }

    override fun postFailure() {
        val screen = value as LoadingScreen
        if (screen.isFinishing) {
            return
        }
        screen.handler.post(LoadingTask(this, 1))
    }

    /** Kind 8: asks the system to uninstall the free edition, which the converter found installed. */
    override fun run() {
        val activity = value as Activity
        activity.startActivity(Intent(Intent.ACTION_DELETE, Uri.parse("package:com.easy.currency.extra.androary")))
    }
}
