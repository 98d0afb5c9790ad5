package app.util

import android.content.res.Resources
import app.log.LogTags
import java.util.Locale

/** The colour of a colour resource, resolved without a theme. */
fun Resources.getColorCompat(id: Int): Int = getColor(id, null)

/** The log tag of the calling object: its class's simple name. */
fun Any.logTag(): String = LogTags.tagFor(this)

/** String.format with a fixed locale, so numbers in URLs and keys never use local digits. */
fun formatString(format: String, vararg args: Any?): String = String.format(Locale.US, format, *args)
