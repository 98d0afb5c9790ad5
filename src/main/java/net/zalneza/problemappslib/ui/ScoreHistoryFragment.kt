/*
 * Shows a score history chart for a day window picked from a spinner. onCreate reads the window
 * lengths from an int array resource, and onViewCreated binds the views and restores the saved
 * spinner position, so that array must exist before the view is built. Each resume, spinner
 * selection or setSelectedDays call goes through refreshData. It cancels any earlier load, reads
 * the history for the window off the main thread, then fills the chart and toggles the empty,
 * loading and chart views.
 */
package net.zalneza.problemappslib.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import app.base.BusFragment
import app.packs.AppHolder
import packs.ArrayIds
import app.packs.LayoutIds
import app.packs.StringIds
import app.packs.ViewIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.zalneza.problemappslib.views.ScoreHistoryView
import java.util.Calendar

class ScoreHistoryFragment : BusFragment(), AdapterView.OnItemSelectedListener {

    private lateinit var levelSpinner: Spinner
    private lateinit var scoreHistoryView: ScoreHistoryView
    private lateinit var summaryText: TextView
    private lateinit var historyContainer: View
    private lateinit var emptyView: View
    private lateinit var loadingView: View
    /**
     * Indexed by spinner position; each value is a day count, where 0 means no lower time bound.
     */
    private var levelValues: IntArray? = null
    /**
     * Read inside the IO block of refreshData, so it must be set before that call.
     */
    private var selectedDays = 0
    private var refreshJob: Job? = null

    override fun onResume() {
        super.onResume()
        refreshData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LayoutIds.SCORE_HISTORY, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyView = view.findViewById(ViewIds.EMPTY_VIEW)
        loadingView = view.findViewById(ViewIds.LOADING_VIEW)
        historyContainer = view.findViewById(ViewIds.HISTORY_CONTAINER)
        summaryText = view.findViewById(ViewIds.SUMMARY_TEXT)
        levelSpinner = view.findViewById(ViewIds.LEVEL_SPINNER)
        scoreHistoryView = view.findViewById(ViewIds.SCORE_HISTORY_VIEW)
        scoreHistoryView.setLevelFormatter { level ->
            AppHolder.getInstance().formatEloLevel(level, null)
        }

        // preselect level
        val currentLevel = AppHolder.getInstance().preferences.selectedScoreHistoryDateFilter
        // Relies on onCreate having filled levelValues; a stored index outside the array throws.
        // No refresh happens here because onResume follows and loads the data.
        val currentLevelDays = levelValues!![currentLevel]
        selectedDays = currentLevelDays
        levelSpinner.setSelection(currentLevel)
        levelSpinner.onItemSelectedListener = this
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The identity check means only this spinner changes the filter.
        if (parent === levelSpinner) {
            // Stored so the same window is preselected the next time the view is created.
            AppHolder.getInstance().preferences.selectedScoreHistoryDateFilter = position
            val days = levelValues!![position]
            setSelectedDays(days)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        levelValues = resources.getIntArray(ArrayIds.LEVEL_VALUES)
    }

    /**
     * Reloads for the given window without moving the spinner or touching the stored preference.
     */
    fun setSelectedDays(days: Int) {
        this.selectedDays = days
        refreshData()
    }

    fun refreshData(): Job {
        // A load still running is cancelled, so an older window can't overwrite a newer one.
        refreshJob?.cancel()
        refreshJob = lifecycleScope.launch {
            // lifecycleScope runs this block on the main thread, and withContext returns there
            // before any view is touched.
            loadingView.visibility = View.VISIBLE

            // load score history on a background thread
            val scoreHistory = withContext(Dispatchers.IO) {
                val currentTime = Calendar.getInstance().timeInMillis
                // A value of 0 gives start 0, so the whole history up to now is loaded.
                val startTime = if (selectedDays > 0) {
                    val startTimeCalendar = Calendar.getInstance()
                    // Truncates today to local midnight, so a one-day window covers only today.
                    startTimeCalendar[Calendar.HOUR_OF_DAY] = 0
                    startTimeCalendar.clear(Calendar.MINUTE)
                    startTimeCalendar.clear(Calendar.SECOND)
                    startTimeCalendar.clear(Calendar.MILLISECOND)
                    if (selectedDays > 1) {
                        // For 7 days this is midnight minus 7 × 86,400,000 = 604,800,000 ms,
                        // covering today plus the seven days before. The 24L makes the product a
                        // Long, so large day counts can't overflow Int.
                        startTimeCalendar.timeInMillis - selectedDays * 24L * 60L * 60L * 1000L
                    }
                    else {
                        startTimeCalendar.timeInMillis
                    }
                }
                else {
                    0L
                }
                AppHolder.getInstance().repository.getHistoryBetween(startTime, currentTime)
            }

            // fill score history view
            scoreHistoryView.setHistory(scoreHistory)

            // show or hide empty view
            val hasScores = scoreHistory.points.size > 0
            // An empty result hides the chart and shows the empty view instead.
            emptyView.visibility = if (hasScores) View.GONE else View.VISIBLE
            historyContainer.visibility = if (hasScores) View.VISIBLE else View.GONE
            loadingView.visibility = View.GONE

            // update summary
            summaryText.text = getString(StringIds.SUMMARY, scoreHistory.points.size - 1)
        }
        // The job was assigned just above and can't be null here; returning it lets callers join
        // or cancel the load.
        return refreshJob!!
    }

    companion object {

        fun newInstance(): ScoreHistoryFragment {
            return ScoreHistoryFragment()
        }
    }
}
