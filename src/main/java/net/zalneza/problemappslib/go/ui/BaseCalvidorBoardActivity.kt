/*
 * Drives a go problem board screen. onCreate reads the launch intent and saved state into packId,
 * randomMode, initialMoveIndex and lastCalvidor. onStart builds a TsumegoPack, either from a
 * document URI or from the problem repository, and starts it at lastCalvidor; onStop saves
 * progress and closes the pack. Problems flow from the pack through loadPosition and setGame into
 * the shared companion game, and loadGame and updateStatus draw that game onto the board, action
 * bar, comment text and navigation buttons. Marks are read and written on a background dispatcher,
 * and the result is applied back to the menu title.
 */
package net.zalneza.problemappslib.go.ui

import android.app.AlertDialog
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.documentfile.provider.DocumentFile
import colors.tsumegoColorOf
import content.NoteStore
import content.ProblemRepository
import content.services
import gametree.CommentNode
import gametree.MoveProperty
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.random.Random
import net.zalneza.gogame.android.activities.BaseBoardActivity
import packs.IdTsumegoPack
import packs.TsumegoPack
import records.MarkRecord
import reporting.CrashLogger
import storage.SqlDatabase
import calvidor.ProgressListener
import calvidor.R
import calvidor.CalvidorGame
import calvidor.UriCalvidorPack
import utils.LogTags
import utils.getColorCompat

/**
 * Hosts one calvidor pack at a time: the pack is built in onStart and closed in onStop, and the
 * game being played is held in the companion object.
 */
abstract class BaseCalvidorBoardActivity : BaseBoardActivity(), View.OnClickListener {

    /**
     * Guards updateStatus so that a solved game is reported to the progress listener only once.
     * loadGame clears it for each newly shown game.
     */
    protected var progressSaved = false
    lateinit var noteStore: NoteStore

    private val hintsAllowed = true
    var packId: String? = null
    var calvidorPack: TsumegoPack? = null
        private set
    /**
     * Index the pack is started at in onStart. onCreate sets it from the saved state, or from an
     * intent extra defaulting to 0, and every loadPosition call updates it.
     */
    private var lastCalvidor = 0
    /**
     * Read from the intent with -1 as the default. A negative value makes createCalvidorPack ask
     * services for the pack's last index, and a value in 0..10 removes the mark menu item.
     */
    private var initialMoveIndex = 0
    /**
     * True only when the intent has no pack id, the boolean extra is false and the other flag
     * extra is absent. It controls progressView visibility and is passed to UriCalvidorPack.
     */
    protected var randomMode = false
    private var progressListener: ProgressListener? = null
    private var extraMenuEnabled = false

    lateinit var progressView: View
    lateinit var commentView: TextView
    /**
     * Tracks whether the current problem is marked in the mark database. checkMoveAt and
     * toggleMarkAt set it, and updateMenuTitle reads it.
     */
    private var answersVisible = false
    /**
     * The "to play" title built in loadGame. updateStatus shows it again whenever the status is -2
     * or lower.
     */
    private var statusTitle: String? = null
    private var subtitle: String = ""
    private var boardContainer: View? = null
    /**
     * Set in onCreate so that only the first onStart after creation loads a problem. Later onStart
     * calls rebuild the pack without reloading the board.
     */
    private var pendingInitialLoad = false

    /**
     * Fetched from services on every access and may be null, which disables marking.
     */
    val database: SqlDatabase?
        get() = services.markDatabase()

    /**
     * One-based number shown in the subtitle: a pack index of 4 gives "5". Throws if the pack is
     * null.
     */
    open val problemNumber: String
        get() = (calvidorPack!!.currentIndex() + 1).toString()

    val problemRepo: ProblemRepository?
        get() = services.problemRepository()

    override fun onStart() {
        super.onStart()

        // If building or starting the pack fails, the error is shown and logged and the activity
        // finishes, returning before the pending load runs.
        try {
            calvidorPack = createCalvidorPack()
            // Each onStart rebuilds the pack, and it resumes at lastCalvidor, which loadPosition
            // and the saved state keep current.
            calvidorPack!!.start(lastCalvidor)
        } catch (ex: Exception) {
            Toast.makeText(this, "Error while loading pack: ${ex.message}", Toast.LENGTH_SHORT).show()
            ex.printStackTrace()
            CrashLogger.logException(ex)
            finish()
            return
        }

        // If a game is already held in the companion, it is redrawn without animation; otherwise
        // the problem at lastCalvidor is loaded from the pack.
        if (pendingInitialLoad) {
            if (game != null) loadGame(true) else loadCurrentProblem()
            pendingInitialLoad = false
        }
    }

    /**
     * Called by onStart each time the activity starts. Subclasses may override it to supply a
     * different pack.
     */
    open fun createCalvidorPack(): TsumegoPack {
        // First check if it was started via a "view" intent
        val uri: Uri? = intent.data
        if (uri != null) {
            val importString: String? = intent.getStringExtra("net.zalneza.android.go.BTBA_G")
            var importedFrom: DocumentFile? = null
            // With the import-name extra, the URI is treated as a tree and the named file is
            // looked up inside it. packId is taken from the intent only if it is not already set.
            // Without the extra, the URI is a single document.
            if (importString != null) {
                importedFrom = DocumentFile.fromTreeUri(this, uri)!!.findFile(importString)
                if (packId == null) packId = intent.getStringExtra("net.zalneza.android.go.BTBA_H")
            } else {
                importedFrom = DocumentFile.fromSingleUri(this, uri)
            }
            return UriCalvidorPack(this, packId, importedFrom, isRandomMode(), initialMoveIndex)
        }

        // If findPack returns null, flow!! throws, and onStart catches that and finishes the
        // activity.
        val flow = problemRepo!!.findPack(packId)

        // For example, -1 resumes at services.lastProblemIndex(flow), while 3 opens the problem
        // shown as number 4.
        val index = if (initialMoveIndex < 0) services.lastProblemIndex(flow) else initialMoveIndex

        return IdTsumegoPack(services.problemLoader(), services.progressStore(), flow!!.id(), index)
    }

    open fun isRandomMode(): Boolean {
        return randomMode
    }

    /**
     * Empty hook. updateStatus calls it whenever the status is above -2, and loadPosition calls it
     * with true when leaving a game whose status was -2.
     */
    protected open fun onSolvedStateChanged(autoExitEnabled: Boolean) {
    }

    /**
     * Shows the current game on the board, with reversed colors when the player plays white.
     * @param noAnimation
     */
    fun loadGame(noAnimation: Boolean) {
        // Cleared so the newly shown game can be reported as solved once by updateStatus.
        progressSaved = false
        // "random" flips a coin on every load, so the player's side can change between problems;
        // the board reverses its colors to match.
        val whiteRight = getPlayerColor() == "white" ||
                (getPlayerColor() == "random" && Random.nextBoolean())

        val toPlayColor = getString(if (whiteRight) R.string.white else R.string.black)

        boardView.reverseColors = whiteRight
        boardView.setTree(game!!.tree(), true)
        statusTitle = getString(R.string.status_to_play, toPlayColor)
        subtitle = getString(R.string.title_problem_number, problemNumber)
        updateTitle()
        // This title may be replaced at once by updateStatus below when the game's status is above
        // -2.
        supportActionBar!!.title = statusTitle
        progressView.visibility = if (isRandomMode()) View.VISIBLE else View.GONE
        // noAnimation true passes false as autoExitEnabled.
        updateStatus(!noAnimation)
        updateNavButtons()

        // The mark lookup runs only for repository packs with a packId. It is asynchronous, so the
        // menu title changes later.
        if (packId != null && calvidorPack != null && problemRepo != null) {
            val flow = problemRepo!!.findPack(packId)

            if (flow != null) {
                checkMoveAt(flow.id(), calvidorPack!!.currentIndex())
            }
        }
    }

    /**
     * Loads whether the problem at the given position is marked and updates the menu.
     * @param flowId the flow id
     * @param calvidorIndex the calvidor index in the flow
     */
    private fun checkMoveAt(flowId: Int, calvidorIndex: Int) = lifecycleScope.launch {
        // Stays null when there is no database, which leaves answersVisible unchanged.
        var marked: Boolean? = null

        withContext(Dispatchers.Default) {
            marked = database?.isMarked(flowId, calvidorIndex)
        }

        // Checked after the background read: if the user has moved to another problem in the
        // meantime, the result is dropped rather than applied to the wrong problem.
        val flow = problemRepo!!.findPack(packId)

        if (flow != null && calvidorPack != null) {
            // Make sure the flow hasn't changed.
            if (marked != null && flowId == flow.id() && calvidorIndex == calvidorPack!!.currentIndex()) {
                answersVisible = marked!!
                updateMenuTitle()
            }
        }
    }

    /**
     * Sets or removes the mark of the problem at the given position and updates the menu on success.
     * @param flowId the flow id
     * @param calvidorIndex the calvidor index in the flow
     */
    private fun toggleMarkAt(flowId: Int, calvidorIndex: Int, answersVisible: Boolean) = lifecycleScope.launch {
        var success = false

        withContext(Dispatchers.Default) {
            try {
                success = if (answersVisible) {
                    database!!.addMark(MarkRecord(flowId = flowId, problemIndex = calvidorIndex))
                } else {
                    database!!.removeMark(flowId, calvidorIndex)
                }
            } catch (e: SQLiteException) {
                e.printStackTrace()
                success = false
            }
        }

        if (success) {
            // The parameter shadows the field, so the qualified name is needed to write the field.
            this@BaseCalvidorBoardActivity.answersVisible = answersVisible
            Toast.makeText(
                this@BaseCalvidorBoardActivity,
                if (answersVisible) R.string.problem_marked else R.string.problem_unmarked,
                Toast.LENGTH_SHORT
            ).show()
            updateMenuTitle()
        }
    }

    /**
     * On OK, the note is saved under the current game's pack id and the repository number of its
     * problem; cancel discards the text. game and the problem lookup are unwrapped when OK is
     * pressed.
     */
    fun showNoteDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_note, null)
        val editText = view.findViewById<EditText>(R.id.note_text)
        AlertDialog.Builder(this)
            .setTitle(R.string.note_dialog_title)
            .setView(view)
            .setPositiveButton(R.string.note_dialog_ok) { _, _ ->
                val packId = game!!.packId()
                val problemNumber = problemRepo!!.getProblem(game!!.problemId())!!.number()
                val note = editText.text.toString()
                noteStore.saveNote(problemNumber, packId, note)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Does nothing if the id is not found in the current layout; setViewVisible behaves the same
     * way.
     */
    protected fun setViewEnabled(id: Int, enabled: Boolean) {
        val view = findViewById<View>(id)
        view?.isEnabled = enabled
    }

    protected fun setViewVisible(id: Int, visible: Boolean) {
        val view = findViewById<View>(id)
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setActionBarIcon(id: Int) {
        supportActionBar!!.setIcon(id)
    }

    /**
     * Does nothing while boardContainer is unset. Otherwise it picks the night or day board color.
     */
    protected fun updateBackground() {
        boardContainer?.setBackgroundColor(
            getColorCompat(
                resources,
                if (isNightTheme) R.color.board_background_night else R.color.board_background)
        )
    }

    override fun applyPreferences() {
        super.applyPreferences()
        updateBackground()
    }

    /**
     * A null game or a missing pack leaves the current game and board untouched. Otherwise the
     * game replaces the shared companion game and is drawn with animation.
     */
    fun setGame(game: CalvidorGame?) {
        if (calvidorPack != null && game != null) {
            BaseCalvidorBoardActivity.game = game
            loadGame(false)
        }
    }

    /**
     * Loads the next or the previous problem of the pack.
     */
    protected fun navigateProblem(forward: Boolean) {
        loadPosition(forward, -1)
    }

    /**
     * loadPosition ignores the first argument when the index is 0 or more.
     */
    protected fun loadProblem(index: Int) {
        loadPosition(false, index)
    }

    protected open fun loadCurrentProblem() {
        loadProblem(lastCalvidor)
    }

    protected open fun navigateNext() {
        navigateProblem(true)
    }

    /**
     * Runs on lifecycleScope, so the delayed refresh is cancelled if that scope ends first. The
     * Job is returned so the caller can cancel it.
     */
    fun refreshBoardAfterDelay(delayMillis: Long): Job = lifecycleScope.launch {
        delay(delayMillis)
        refreshBoard()
    }

    /**
     * Disables the navigation buttons until the board is refreshed.
     */
    fun clearBoardMarks() {
        boardView.clearMarks()
        val pack = calvidorPack
        // Back and tree buttons are disabled only when a previous problem exists. refreshBoardView
        // and updateStatus enable them again after the response.
        if (pack != null && pack.hasPrevious()) {
            setViewEnabled(R.id.back_button, false)
            setViewEnabled(R.id.show_tree_button, false)
        }
        setViewEnabled(R.id.forward_button, false)
        setViewEnabled(R.id.retry_button, false)
    }

    /**
     * Plays the game's response move from responseNode, redraws the stones, and re-enables the
     * buttons that clearBoardMarks disabled.
     */
    private fun refreshBoard() {
        // Captured before playMove, so setStones receives the color from before the response.
        val color = tsumegoColorOf(game!!.tree().currentColor())
        val cursor = game!!.responseNode()

        if (cursor != null) {
            // Matches the exact class, so instances of MoveProperty subclasses are not picked.
            val move = cursor.properties().firstOrNull { it::class == MoveProperty::class } as? MoveProperty
            playMove(move!!.x(), move.y())
            val trees = game!!.tree().stones()
            boardView.setStones(trees, color)
        } else {
            Log.w(LogTags.of(this), "No valid moves found.")
        }

        refreshBoardView()
        updateStatusAndBoard()
    }

    /**
     * Skipped when there is no pack, or when the pack's index is negative, as in -1. The listener
     * is optional.
     */
    protected open fun saveProgress() {
        val currentIndex = calvidorPack?.currentIndex() ?: return
        if (currentIndex < 0) return

        progressListener?.saveLastIndex(packId, currentIndex)
    }

    protected open fun retryGame() {
        game!!.retry()
    }

    /**
     * A game left at status -2 is set to -1, and onSolvedStateChanged(true) is called before the
     * next problem replaces it.
     */
    protected open fun loadPosition(useStartIndex: Boolean, currentIndex: Int) {
        if (game != null) {
            if (game!!.status() == -2) {
                game!!.setStatus(-1)
                onSolvedStateChanged(true)
            }
        }

        try {
            // -1 steps relative to the pack's current position, while 0 or more jumps straight to
            // that index. A failure from the pack shows a toast and keeps the old game.
            if (currentIndex < 0) {
                val g = if (useStartIndex) calvidorPack!!.next() else calvidorPack!!.previous()
                setGame(g as CalvidorGame?)
            } else {
                val g = calvidorPack!!.getProblem(currentIndex)
                setGame(g as CalvidorGame?)
            }
        } catch (ex: Exception) {
            Toast.makeText(this, R.string.problem_load_error, Toast.LENGTH_SHORT).show()
            ex.printStackTrace()
        }

        // Runs even when loading failed, so lastCalvidor always follows the pack's own index.
        lastCalvidor = calvidorPack!!.currentIndex()
    }

    protected open fun updateTitle() {
        setTitle(subtitle)
    }

    /**
     * A status above 0 counts as correct, -1 and 0 count as wrong, and -2 or lower shows the
     * theme's default icon and the "to play" title.
     */
    open fun updateStatus(autoExitEnabled: Boolean) {
        if (calvidorPack == null || game == null) return

        val ab = supportActionBar
        val status = game!!.status()

        if (status > -2) {
            onSolvedStateChanged(autoExitEnabled)

            if (status <= 0) {
                setActionBarIcon(R.drawable.ic_wrong)
                ab?.title = getString(R.string.status_wrong)
            } else {
                setActionBarIcon(R.drawable.ic_correct)
                ab?.title = getString(R.string.status_correct)

                // Reports the solve once per loaded game, and only outside solver mode when a
                // listener and a packId exist. progressSaved is set even when nothing was
                // reported.
                if (!progressSaved) {
                    var index = calvidorPack!!.currentIndex()
                    if (progressListener != null && !isSolverMode()) {
                        if (packId != null && packId!!.startsWith("daily_")) {
                            index = calvidorPack!!.currentIndex()
                        }

                        if (packId != null) progressListener!!.markSolved(packId!!, index, true)
                    }

                    progressSaved = true
                }
            }
        } else {
            val colorAccentValue = TypedValue()
            getTheme().resolveAttribute(R.attr.defaultStatusIcon, colorAccentValue, true)
            setActionBarIcon(colorAccentValue.resourceId)
            ab?.title = statusTitle
        }

        // Any node below the root counts as branches. Retry needs this plus allowsHints; the tree
        // button needs only this.
        val hasBranches = game!!.tree().currentNode().parent() != null
        setViewEnabled(R.id.retry_button, hasBranches && allowsHints())
        setViewEnabled(R.id.show_tree_button, hasBranches)
        updateMenuTitle()

        // Shows the text of the current node's first CommentNode, or empty text when it has none.
        commentView.text = (game!!.tree().currentNode()
            .properties()
            .firstOrNull { it::class == CommentNode::class } as? CommentNode)
            ?.text() ?: ""

        boardView.invalidate()
    }

    open fun allowsHints(): Boolean {
        return hintsAllowed
    }

    open fun isExtraMenuEnabled(): Boolean {
        return extraMenuEnabled
    }

    /**
     * When true, onCreate hides the answer, back and tree buttons, the solver menu is used, and
     * solves are not reported.
     */
    abstract fun isSolverMode(): Boolean

    protected fun updateMenuTitle() {
        // menu is null before onCreateOptionsMenu has run, in which case nothing changes.
        menu?.findItem(R.id.menu_mark)?.setTitle(if (answersVisible) R.string.unmark_problem else R.string.mark_problem)
    }

    /**
     * Writes the opposite of the current mark. The pack must be in the repository;
     * onCreateOptionsMenu removes the item when packId is null.
     */
    protected fun toggleMark() =
        toggleMarkAt(problemRepo!!.findPack(packId)!!.id(), calvidorPack!!.currentIndex(), !answersVisible)

    protected fun refreshBoardView() {
        boardView.refresh()
        // Re-enables the tree button that clearBoardMarks disabled, except in solver mode, where
        // the button is hidden.
        if (!isSolverMode()) setViewEnabled(R.id.show_tree_button, true)
        updateNavButtons()
    }

    protected fun updateStatusAndBoard() {
        updateStatus(true)
    }

    /**
     * Status and board update whether or not the move was correct. A correct move plays a sound
     * and redraws the stones. Unless answers are shown, it also schedules the game's response
     * after 300 ms, with navigation disabled until then.
     */
    override fun onStonePlaced(x: Int, y: Int) {
        val currentGame = game ?: return
        // Captured before play, so setStones receives the color of the side that just moved.
        val lastTreeColor = tsumegoColorOf(currentGame.tree().currentColor())
        val correct = currentGame.play(x, y)
        updateStatusAndBoard()

        if (correct) {
            soundPlayer.playStoneSound()
            boardView.setStones(game!!.tree().stones(), lastTreeColor)

            if (!boardView.showAnswers && game!!.hasResponse()) {
                clearBoardMarks()
                refreshBoardAfterDelay(300)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calvidor_board)
        window?.setBackgroundDrawable(null)
        // Consumed by the next onStart, which runs after the views below are bound.
        pendingInitialLoad = true

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)

        progressView = findViewById(R.id.progress_view)
        commentView = findViewById(R.id.comment_text)
        boardContainer = findViewById(R.id.board_container)

        val backButton: View = findViewById(R.id.back_button)
        val retryButton: View = findViewById(R.id.retry_button)
        val showTreeButton: View = findViewById(R.id.show_tree_button)
        val showAnswersButton: View = findViewById(R.id.show_answers_button)
        val forwardButton: View = findViewById(R.id.forward_button)

        backButton.setOnClickListener(this)
        retryButton.setOnClickListener(this)
        showTreeButton.setOnClickListener(this)
        showAnswersButton.setOnClickListener(this)
        forwardButton.setOnClickListener(this)
        updateBackground()

        if (isSolverMode()) {
            setViewVisible(R.id.show_answers_button, false)
            setViewVisible(R.id.back_button, false)
            setViewVisible(R.id.show_tree_button, false)
        }

        // Progress saving and solve reporting happen only when the application implements
        // ProgressListener.
        if (application is ProgressListener) {
            progressListener = application as ProgressListener
        }

        initialMoveIndex = intent.getIntExtra("net.lrstudio.android.go.BTBA_E", -1)
        packId = intent.getStringExtra("net.lrstudio.android.go.BTBA_B")
        randomMode = !intent.getBooleanExtra("net.lrstudio.android.go.BTBA_A", false) && packId == null &&
                !intent.hasExtra("net.lrstudio.android.go.BTBA_C")

        // A fresh launch clears the shared game, so onStart loads from the pack instead of
        // redrawing a game from an earlier screen. On recreation, the game is kept.
        if (savedInstanceState != null) {
            lastCalvidor = savedInstanceState.getInt("last_calvidor")
        } else {
            lastCalvidor = intent.getIntExtra("net.lrstudio.android.go.BTBA_F", 0)
            game = null
        }

        noteStore = NoteStore(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(if (isSolverMode()) R.menu.calvidor_board_solver else R.menu.calvidor_board, menu)

        // The note item is removed for these languages, or when the note account string is shorter
        // than 5 characters. The mark item needs a packId, a database and an initialMoveIndex
        // outside 0..10.
        val language = resources.configuration.locale.language
        if (language == "ja" || language == "ko" || language == "zh" || services.noteAccount().length < 5) {
            menu.removeItem(R.id.menu_note)
        }

        if (packId == null || database == null || initialMoveIndex in 0..10) {
            menu.removeItem(R.id.menu_mark)
        }

        if (!isExtraMenuEnabled()) {
            menu.removeItem(R.id.menu_extra)
        }

        // Running updateStatus now lets updateMenuTitle reach the mark item that was just
        // inflated.
        updateStatusAndBoard()
        updateNavButtons()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            R.id.menu_settings -> {
                startActivityForResult(services.createSettingsIntent(this), 501)
            }

            R.id.menu_note -> {
                showNoteDialog()
            }

            R.id.menu_mark -> {
                toggleMark()
            }

            else -> return super.onOptionsItemSelected(item)
        }

        // Handled items return true; any other item goes to the base class.
        return true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        if (calvidorPack != null) {
            // Read back in onCreate as lastCalvidor.
            outState.putInt("last_calvidor", calvidorPack!!.currentIndex())
        }
    }

    /**
     * Progress is saved before closing because saveProgress reads the pack's index. onStart builds
     * a new pack the next time.
     */
    override fun onStop() {
        super.onStop()

        if (calvidorPack != null) {
            saveProgress()
            calvidorPack!!.close()
        }
    }

    override fun onClick(view: View) {
        val id = view.getId()

        if (id == R.id.back_button) {
            if (calvidorPack!!.hasPrevious()) navigateProblem(false)
        } else if (id == R.id.forward_button) {
            if (calvidorPack != null) navigateNext()
        } else if (id == R.id.show_tree_button) {
            // Steps the game back, passing whether answers are hidden, and then refreshes the
            // status.
            if (game != null) {
                game!!.goBack(!boardView.showAnswers)
                updateStatusAndBoard()
            }
        } else if (id == R.id.show_answers_button) {
            // Only flips the board flag. Later moves check it to decide whether the response is
            // played automatically.
            boardView.showAnswers = !boardView.showAnswers
        } else if (id == R.id.retry_button) {
            if (calvidorPack != null) {
                retryGame()
                updateStatusAndBoard()
            }
        }
    }

    /**
     * Updates only once both the pack and the game exist; before that, the buttons keep their
     * layout state.
     */
    protected fun updateNavButtons() {
        if (calvidorPack != null && game != null) {
            setViewEnabled(R.id.back_button, calvidorPack!!.hasPrevious())
            setViewEnabled(R.id.forward_button, calvidorPack!!.hasNext())
        }
    }

    /**
     * The game lives in the companion, so it outlives activity recreation and is shared by every
     * instance of this class and its subclasses. Only this class can assign it.
     */
    companion object {
        var game: CalvidorGame? = null
            private set
    }
}
