/*
 * Builds a Handler bound to the main looper that prefers asynchronous messages, and wraps it in a
 * HandlerDispatcher exposed as a Java static field. createMainHandler picks how to create the
 * Handler by API level and async flag. If anything throws while building the dispatcher, the field
 * is left null.
 */
@file:JvmName("MainThreadHandler")

package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

@Volatile
private var choreographer: Choreographer? = null

@JvmField
val mainDispatcher: HandlerDispatcher? = try {
    HandlerContext(createMainHandler(Looper.getMainLooper(), true))
} catch (e: Throwable) {
    null
}

fun createMainHandler(looper: Looper, async: Boolean): Handler {
    if (async) {
        if (Build.VERSION.SDK_INT >= 28) {
            // On API 28 and newer, the static createAsync factory is called by reflection with the
            // given looper.
            return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
        } else {
            // Below API 28 the async Handler constructor is looked up by reflection;
            // a plain Handler is used when it is not available.
            val constructor = try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )
            } catch (ignored: NoSuchMethodException) {
                return Handler(looper)
            }

            return constructor.newInstance(looper, null, true)
        }
    } else {
        return Handler(looper)
    }
}
