/*
 * Sends a text problem report for a sku and number to a server by HTTP POST, and records each
 * accepted pair in default shared preferences so that it is not sent again. reportAsync launches
 * sendReport on the application scope, with a flag that skips a new report while one is running.
 * It saves the pair on success and shows a toast in either case. sendReport returns true at once
 * for a pair that is already recorded.
 */
package app.packs

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.preference.PreferenceManager
import app.core2.BaseApplication
import app.core2.CrashReporter
import app.store2.StoreHelper
import app.util.formatString
import app.util.logTag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

class ProblemReporter(val context: Context) {
    private val preferences = PreferenceManager.getDefaultSharedPreferences(context)
    var reportRunning: Boolean = false

    fun saveProblem(sku: String, num: Int) {
        if (!isProblemReported(sku, num)) {
            val s = preferences.getString("rp_problems_reported", "")!!
            // Entries are kept as one comma-separated string of sku#num pairs; for example, stored
            // "a#1" plus sku "b" and num 2 becomes "a#1,b#2".
            val news = "$s${if (s.length > 0) "," else ""}$sku#$num"
            preferences.edit().putString("rp_problems_reported", news).apply()
        }
    }

    fun isProblemReported(sku: String, num: Int): Boolean {
        val snum = num.toString()
        // An empty stored string splits to one empty entry, which dropLastWhile removes, so
        // nothing matches and the result is false. Each entry is compared as strings against the
        // sku and the decimal form of num.
        val problems = preferences.getString("rp_problems_reported", "")!!.split(',').dropLastWhile { it.isEmpty() }
        for (p in problems)
            if (!p.isEmpty()) {
                val sp = p.split('#').dropLastWhile { it.isEmpty() }
                if (sku == sp[0] && snum == sp[1])
                    return true
            }
        return false
    }

    suspend fun sendReport(sku: String, num: Int, str: String): Boolean {
        if (isProblemReported(sku, num))
            return true
        val vc = StoreHelper.INSTANCE.getVersionCode(BaseApplication.instance)
        val client = OkHttpClient()
        val url = AppHolder.getInstance().getProblemReportUrl() + "?" + formatString("sku=%s&num=%d&appver=%d", sku, num, vc)
        var resp: Response? = null

        try {
            val rb = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), str)
            val request = Request.Builder().url(url).post(rb).build()
            // The blocking execute call runs on the IO dispatcher; any exception from building or
            // sending the request is passed to CrashReporter and gives false.
            withContext(Dispatchers.IO)
            {
                resp = client.newCall(request).execute()
            }
        } catch (e: Exception) {
            CrashReporter.INSTANCE.report(e)
            return false
        }
        try {
            if (resp != null && resp!!.isSuccessful())
                return true
            Log.e(logTag(), "Server error: ${resp?.code()}")
        } catch (e: Exception) {
            CrashReporter.INSTANCE.report(e)
            return false
        } finally {
            // The response is closed on success, on a server error and on an exception.
            resp?.close()
        }
        return false
    }

    fun reportAsync(sku: String, num: Int, str: String): Job {
        return BaseApplication.scope.launch {
            if (reportRunning) {
                Log.e(logTag(), "report already running")
                return@launch
            }
            // The flag is cleared only after sendReport returns.
            reportRunning = true
            val r = sendReport(sku, num, str)
            reportRunning = false
            if (r) {
                saveProblem(sku, num)
                Toast.makeText(context, Str.report_result, Toast.LENGTH_SHORT).show()
            }
            else {
                Toast.makeText(context, Str.report_result, Toast.LENGTH_SHORT).show()
            }
        }
    }

}
