/*
 * Drives an Android screen that shows one board problem at a time from a pack and lets the user
 * step through the pack, play moves, undo, reveal answers, bookmark problems and send notes.
 * onCreate wires the views and reads the launch extras, onStart builds a fresh ProblemNavigator
 * and restores its index, and the first start loads a problem. Every displayed problem passes
 * through setCurrentBoard, then loadBoard, then refreshState, which redraw the title, subtitle,
 * buttons and description from the shared currentGame. onStop saves the index through the
 * application's FlagStore and the navigator.
 */
package app.calvidor.ui

import android.app.AlertDialog
import android.database.sqlite.SQLiteException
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
import app.model.Bookmark
import app.game.GameActivity
import app.core2.CrashReporter
import app.packs.AppHolder
import app.packs.ProblemReporter
import app.packs.ProductCatalog
import app.puzzle.navigation.ProblemNavigator
import app.puzzle.navigation.PackProblemNavigator
import app.board.PlayerUtils
import rules.ModeAttribute
import rules.NameAttribute
import rules.TreeNode
import app.storage.BookmarkDatabase
import app.calvidor.AttrIds
import app.calvidor.ColorIds
import app.calvidor.DrawableIds
import app.calvidor.FlagStore
import app.calvidor.LayoutIds
import app.calvidor.MenuIds
import app.calvidor.PackCursor
import app.calvidor.StringIds
import app.calvidor.CalvidorGame
import app.calvidor.ViewIds
import app.util.getColorCompat
import app.util.logTag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.random.Random

abstract class BaseCalvidorBoardActivity : GameActivity(), View.OnClickListener {

    companion object {

        /**
         * Held in the companion, so it is shared by every instance and survives activity
         * recreation; onCreate clears it only on a fresh launch, letting a recreated activity
         * redisplay the same game.
         */
        var currentGame: CalvidorGame? = null
            private set

        /** The current board, for the subclasses written in Java. */
        @JvmField
        val boardAccess = BoardAccess()
    }

    class BoardAccess {
        fun getBoard(): CalvidorGame? = currentGame
    }

    /**
     * Created anew in every onStart; most methods use it with !!, so they assume onStart has run
     * without failing.
     */
    var problemCursor: ProblemNavigator<CalvidorGame>? = null
        private set
    /**
     * Index restored from saved state or the launch intent and handed to the navigator in onStart;
     * it also follows every move between problems.
     */
    private var lastCalvidorIndex: Int = 0
    /**
     * Set once per loaded problem when a solved board has been recorded, so the solved flag is
     * written a single time however often refreshState runs.
     */
    private var progressSaved: Boolean = false
    /**
     * True from onCreate until the first onStart loads a board, so later restarts keep the board
     * already shown.
     */
    private var needsInitialLoad: Boolean = false
    private var bookmarked: Boolean = false
    /**
     * True only when none of the three pack-selecting extras was passed; it shows the info panel
     * and is passed to PackCursor.
     */
    private var standalonePack: Boolean = false
    private var startIndex: Int = 0
    var packName: String? = null
    private var windowTitle: String = ""
    private var subtitle: String? = null
    private var infoPanel: View? = null
    private var descriptionView: TextView? = null
    private var boardBackground: View? = null
    private var sessionListener: ProblemReporter? = null
    private var progressStore: FlagStore? = null

    open val isUndoAllowed: Boolean = true

    open val isHintsAllowed: Boolean = false

    protected abstract val isProblemSolveMode: Boolean

    protected fun getDescriptionView(): TextView? {
        return descriptionView
    }

    /**
     * One-based: navigator index 4 is shown as "5".
     */
    protected open val currentBoardNumber: String
        get() = (problemCursor!!.index + 1).toString()

    /**
     * Ignores a null game or a missing navigator, and passes false so that loadBoard calls
     * refreshState with true.
     */
    fun setCurrentBoard(game: CalvidorGame?) {
        if (problemCursor != null && game != null) {
            currentGame = game
            loadBoard(false)
        }
    }

    protected fun getInfoPanel(): View? {
        return infoPanel
    }

    val problemRepository: ProductCatalog
        get() = AppHolder.instance.getCatalog()

    protected open fun isStandalonePack(): Boolean {
        return standalonePack
    }

    val bookmarkDatabase: BookmarkDatabase?
        get() = AppHolder.instance.getBookmarkDatabase()

    /**
     * Day or night colour comes from isNightTheme; it runs again whenever preferences are
     * reloaded.
     */
    protected fun updateBoardBackground() {
        if (boardBackground != null) {
            boardBackground!!.setBackgroundColor(if (isNightTheme)
                resources.getColorCompat(ColorIds.COLOR_NIGHT)
            else
                resources.getColorCompat(ColorIds.COLOR_DAY))
        }
    }

    protected fun setDescriptionView(view: TextView?) {
        descriptionView = view
    }

    protected fun setInfoPanel(view: View?) {
        infoPanel = view
    }

    override fun loadPreferences() {
        super.loadPreferences()
        updateBoardBackground()
    }

    protected open fun onBoardReady(alreadyResolved: Boolean) {}

    /**
     * In the status check below, any status above -2 counts as started: at most 0 shows the wrong
     * icon and text, above 0 shows the correct ones and records the solved flag; -2 or lower shows
     * the theme's neutral icon and the colour subtitle.
     */
    protected open fun refreshState(alreadyResolved: Boolean) {
        val game = currentGame
        if (problemCursor == null || game == null) {
            return
        }

        val act = supportActionBar
        val status = game.getStatus()

        if (status > -2) {
            onBoardReady(alreadyResolved)

            if (status <= 0) {
                setSubtitleRes(DrawableIds.STATUS_WRONG)
                act?.setSubtitle(getString(StringIds.STRING_WRONG))
            } else {
                setSubtitleRes(DrawableIds.STATUS_RIGHT)
                act?.setSubtitle(getString(StringIds.STRING_CORRECT))

                if (!progressSaved) {
                    // The flag is stored under the pack name at the navigator's index, and only
                    // outside problem-solve mode and when the application supplies a FlagStore.
                    var flagIndex = problemCursor!!.index
                    if (progressStore != null && !isProblemSolveMode) {
                        if (packName != null && packName!!.startsWith("daily_")) {
                            flagIndex = problemCursor!!.index
                        }
                        if (packName != null) {
                            progressStore!!.setFlag(packName!!, flagIndex, true)
                        }
                    }
                    // Marked even when nothing was stored, so the branch runs once per problem.
                    progressSaved = true
                }
            }
        } else {
            val tv = TypedValue()
            theme.resolveAttribute(AttrIds.ATTR_BACKGROUND, tv, true)
            setSubtitleRes(tv.resourceId)
            act?.setSubtitle(subtitle)
        }

        // A node with a parent means at least one move has been made; at the tree root undo is
        // disabled, and so is the show-answers button.
        val canUndo = game.getGame().getCurrentNode().getParent() != null

        setViewEnabled(ViewIds.UNDO_BUTTON, canUndo && isUndoAllowed)
        setViewEnabled(ViewIds.SHOW_ANSWERS_BUTTON, canUndo)

        updateTitle()

        val view = getDescriptionView()

        // Only a property of exactly this class counts, not one of its subclasses
        val title = game.getGame().getCurrentNode().getAttributes()
            .firstOrNull { it::class == NameAttribute::class } as? NameAttribute

        // Falls back to an empty text when the current node has no name attribute; the description
        // view must have been set in onCreate.
        view!!.text = title?.name ?: ""

        getBoardView().invalidate()

    }

    /**
     * Freezes the board while the automatic reply is pending; resetBoardState undoes this after
     * the reply is played.
     */
    protected fun resetBoard() {
        getBoardView().lockInput()

        if (problemCursor != null && problemCursor!!.hasPrevious()) {
            setViewEnabled(ViewIds.PREVIOUS_BUTTON, false)
            setViewEnabled(ViewIds.SHOW_ANSWERS_BUTTON, false)
        }

        setViewEnabled(ViewIds.NEXT_BUTTON, false)
        setViewEnabled(ViewIds.UNDO_BUTTON, false)
    }

    protected fun setSessionListenerRef(listener: ProblemReporter) {
        sessionListener = listener
    }

    fun getSessionListener(): ProblemReporter? = sessionListener

    /**
     * With intent data, the pack is read from a file URI, or, when the folder extra is given, from
     * the named file inside a tree URI; otherwise it comes from the catalog by packName. Any
     * exception thrown here is caught by onStart, which closes the activity.
     */
    protected open fun createPackCursor(): ProblemNavigator<CalvidorGame> {
        val uri = intent.data

        if (uri != null) {
            val puzzleSet = intent.getStringExtra("net.zalneza.android.go.BTBA_G")
            val source: DocumentFile?

            if (puzzleSet != null) {
                // The pack is a file inside the selected folder
                source = DocumentFile.fromTreeUri(this, uri)!!.findFile(puzzleSet)
                if (packName == null) {
                    packName = intent.getStringExtra("net.zalneza.android.go.BTBA_H")
                }
            } else {
                source = DocumentFile.fromSingleUri(this, uri)
            }

            return PackCursor(this, packName ?: "", source, isStandalonePack(), startIndex)
        }

        val product = problemRepository.findByKey(packName)
        // A negative start index, the default when the extra is missing, falls back to the
        // product's position in the application's list.
        val i = if (startIndex >= 0) startIndex else AppHolder.instance.indexOfProduct(product)
        return PackProblemNavigator(
            AppHolder.instance.getItems(),
            AppHolder.instance.getPacks(),
            product!!.id,
            i
        )
    }

    /**
     * Writes to the database on the IO dispatcher and updates the field, toast and menu title back
     * on the lifecycle scope. An SQLiteException yields false, so bookmarked stays as it was and
     * no toast appears.
     */
    fun setBookmarkStatusAsync(packId: Int, index: Int, newStatus: Boolean) = getLifecycleScope().launch {
        val ok = withContext(Dispatchers.IO) {
            try {
                if (newStatus) {
                    bookmarkDatabase!!.addBookmark(Bookmark(System.currentTimeMillis(), packId, index, "", "", 0))
                } else {
                    bookmarkDatabase!!.deleteBookmark(packId, index)
                }
            } catch (e: SQLiteException) {
                e.printStackTrace()
                false
            }
        }

        if (ok) {
            bookmarked = newStatus
            Toast.makeText(
                this@BaseCalvidorBoardActivity,
                if (newStatus) StringIds.STRING_BOOKMARK_ADDED else StringIds.STRING_BOOKMARK_REMOVED,
                Toast.LENGTH_SHORT
            ).show()
            updateTitle()
        }
    }

    /**
     * The lookup runs on the IO dispatcher; a null result, meaning no database, leaves the current
     * state untouched.
     */
    fun refreshBookmarkStatusAsync(packId: Int, index: Int) = getLifecycleScope().launch {
        val result = withContext(Dispatchers.IO) {
            bookmarkDatabase?.hasBookmark(packId, index)
        }

        val currentProduct = problemRepository.findByKey(packName)
        if (currentProduct == null || problemCursor == null) {
            return@launch
        }

        // Ignore the answer if another problem was shown in the meantime
        if (packId != currentProduct.id || index != problemCursor!!.index) {
            return@launch
        }

        if (result != null) {
            bookmarked = result
            updateTitle()
        }
    }

    /**
     * A negative position steps one problem forward or backward, while zero or more jumps straight
     * to that index. A board with status -2 is moved to -1 and onBoardReady(true) runs before
     * leaving it. A failed load shows a toast and keeps the old board, but the stored index still
     * follows the navigator.
     */
    protected open fun moveToProblem(forward: Boolean, position: Int) {
        if (currentGame != null && currentGame!!.getStatus() == -2) {
            currentGame!!.setStatus(-1)
            onBoardReady(true)
        }
        try {
            if (position < 0) {
                val next = if (forward) problemCursor!!.next() else problemCursor!!.previous()
                setCurrentBoard(next)
            } else {
                setCurrentBoard(problemCursor!!.seekTo(position))
            }
        } catch (e: Exception) {
            Toast.makeText(this, StringIds.STRING_LOAD_ERROR, Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }
        lastCalvidorIndex = problemCursor!!.index
    }

    protected fun moveToPosition(position: Int) {
        moveToProblem(false, position)
    }

    protected open fun loadInitialProblem() {
        moveToPosition(lastCalvidorIndex)
    }

    /**
     * Clears the solved-flag guard, chooses the colour orientation, pushes the game into the board
     * view, sets titles and panels, then refreshes state and buttons. The bookmark lookup comes
     * last and finishes asynchronously.
     */
    protected fun loadBoard(alreadyResolved: Boolean) {
        progressSaved = false

        // Preference "white" reverses the colours, "random" flips a coin, and any other value
        // keeps black.
        var reverseColors = calvidorColor == "white"
        if (!reverseColors && calvidorColor == "random") {
            reverseColors = Random.nextBoolean()
        }

        val colorRes = if (reverseColors) StringIds.STRING_WHITE else StringIds.STRING_BLACK
        val colorText = getString(colorRes)

        getBoardView().setReverseColors(reverseColors)
        getBoardView().setGame(currentGame!!.getGame(), true)

        subtitle = getString(StringIds.STRING_SUBTITLE_FORMAT, colorText)
        windowTitle = getString(StringIds.STRING_TITLE_FORMAT, currentBoardNumber)
        updateWindowTitle()

        supportActionBar!!.setSubtitle(subtitle)
        getInfoPanel()!!.visibility = if (!isStandalonePack()) View.GONE else View.VISIBLE

        // Inverted on purpose: loadBoard(true) from onStart gives refreshState(false), while a new
        // problem via setCurrentBoard gives refreshState(true).
        refreshState(!alreadyResolved)

        updateButtonStates()

        if (packName != null && problemCursor != null) {
            val product = problemRepository?.findByKey(packName)
            if (product != null) {
                refreshBookmarkStatusAsync(product.id, problemCursor!!.index)
            }
        }
    }

    protected fun setViewEnabled(id: Int, enabled: Boolean) {
        val view = findViewById<View?>(id)
        if (view != null) view.isEnabled = enabled
    }

    protected fun setViewVisible(id: Int, visible: Boolean) {
        val view = findViewById<View?>(id)
        if (view != null) view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    protected fun setSubtitleRes(res: Int) {
        // Despite the name, the resource becomes the action bar icon; the text subtitle is set
        // separately.
        supportActionBar!!.setIcon(res)
    }

    protected open fun updateWindowTitle() {
        title = windowTitle
    }

    protected fun refreshCurrentState() {
        refreshState(true)
    }

    protected fun moveByStep(forward: Boolean) {
        moveToProblem(forward, -1)
    }

    protected open fun moveToNext() {
        moveByStep(true)
    }

    protected open fun undoMove() {
        currentGame!!.undo()
    }

    /**
     * Changes only the bookmark menu item's label, not the window title; it does nothing before
     * the options menu exists.
     */
    private fun updateTitle() {
        val menu = optionsMenu ?: return
        val item = menu.findItem(ViewIds.BOOKMARK_MENU)
        if (item != null) {
            item.setTitle(if (bookmarked) StringIds.STRING_REMOVE_BOOKMARK else StringIds.STRING_ADD_BOOKMARK)
        }
    }

    private fun updateButtonStates() {
        if (problemCursor == null || currentGame == null) return
        setViewEnabled(ViewIds.PREVIOUS_BUTTON, problemCursor!!.hasPrevious())
        setViewEnabled(ViewIds.NEXT_BUTTON, problemCursor!!.hasNext())
    }

    /**
     * The colour is read before place so it reflects the side to move at the moment of the tap.
     * When a successful move solves the problem and answers are hidden, input is locked and the
     * reply follows 300 ms later.
     */
    override fun onPointSelected(x: Int, y: Int) {
        val game = currentGame ?: return

        val color = PlayerUtils.opponent(game.getGame().getToPlay())
        val placed = game.place(x, y)

        refreshState(true)

        if (placed) {
            getController().invalidateAll()
            getBoardView().setLastMove(game.getGame().getLastMove(), color)
            if (!getBoardView().getShowAnswers() && game.isSolved()) {
                resetBoard()
                playDelayedMoveAsync(300)
            }
        }
    }

    fun playDelayedMoveAsync(durationMs: Long) = getLifecycleScope().launch {
        delay(durationMs)
        playPendingMove()
    }

    /**
     * The reply's coordinates come from the tree's ModeAttribute (getMin as x, getMax as y); with
     * no tree only a warning is logged, yet the board is still unlocked and refreshed either way.
     */
    protected fun playPendingMove() {
        val enemyColor = PlayerUtils.opponent(currentGame!!.getGame().getToPlay())
        val tree: TreeNode? = currentGame!!.getTree()

        if (tree != null) {
            val mode = tree.getAttributes().firstOrNull { it::class == ModeAttribute::class } as? ModeAttribute
            currentGame!!.getGame().playAt(mode!!.getMin().toInt(), mode.getMax().toInt(), false)
            getBoardView().setLastMove(currentGame!!.getGame().getLastMove(), enemyColor)
        } else {
            Log.w(logTag(), "No valid moves found.")
        }

        resetBoardState()
        refreshState(true)
    }

    /**
     * Toggles the stored state for the current pack and index; the packName lookup must succeed,
     * which the menu guarantees by removing the item when packName is null.
     */
    private fun bookmarkCurrent() {
        setBookmarkStatusAsync(problemRepository.findByKey(packName)!!.id, problemCursor!!.index, !bookmarked)
    }

    /**
     * Counterpart of resetBoard: unlocks input, re-enables show answers outside problem-solve
     * mode, and sets previous and next from the navigator.
     */
    protected fun resetBoardState() {
        getBoardView().unlockInput()
        if (!isProblemSolveMode) {
            setViewEnabled(ViewIds.SHOW_ANSWERS_BUTTON, true)
        }
        updateButtonStates()
    }

    /**
     * Only the show-answers button flips the flag on the game and refreshes state; the toggle
     * flips the board view's flag alone.
     */
    override fun onClick(view: View) {
        val id = view.getId()
        if (id == ViewIds.PREVIOUS_BUTTON) {
            if (problemCursor!!.hasPrevious()) {
                moveToProblem(false, -1)
            }
        } else if (id == ViewIds.NEXT_BUTTON) {
            if (problemCursor != null) {
                moveToNext()
            }
        } else if (id == ViewIds.SHOW_ANSWERS_BUTTON) {
            if (currentGame != null) {
                currentGame!!.setShowAnswers(!getBoardView().getShowAnswers())
                refreshState(true)
            }
        } else if (id == ViewIds.SHOW_ANSWERS_TOGGLE) {
            getBoardView().setShowAnswers(!getBoardView().getShowAnswers())
        } else if (id == ViewIds.UNDO_BUTTON) {
            if (problemCursor != null) {
                undoMove()
                refreshState(true)
            }
        }
    }

    /**
     * Indices below zero are not stored, and nothing is written when the application does not
     * implement FlagStore.
     */
    protected open fun saveProgress() {
        val cursor = problemCursor
        if (cursor != null) {
            val index = cursor.index
            if (index >= 0) {
                progressStore?.saveLastIndex(packName, index)
            }
        }
    }

    protected fun showNoteDialog() {
        val dialogView = LayoutInflater.from(this).inflate(LayoutIds.LAYOUT_NOTE_DIALOG, null)
        val noteEditText = dialogView.findViewById<EditText>(ViewIds.NOTE_EDIT_TEXT)

        AlertDialog.Builder(this)
            .setTitle(StringIds.STRING_NOTE_TITLE)
            .setView(dialogView)
            .setPositiveButton(StringIds.STRING_SAVE) { _, _ -> saveTextNote(noteEditText) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * The note is sent with the problem's catalog key, looked up by the game's id, and the game's
     * number.
     */
    private fun saveTextNote(noteEditText: EditText) {
        val number = currentGame!!.getNumber()
        val problemId = problemRepository.findById(currentGame!!.getId()).getKey()

        getSessionListener()!!.reportAsync(problemId, number, noteEditText.getText().toString())
    }

    /**
     * The window background is removed and the board background set here. In problem-solve mode
     * the previous, show-answers and toggle views are hidden. A saved bundle restores the index; a
     * fresh launch takes it from the intent and clears the shared game.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.LAYOUT_BOARD)
        window?.setBackgroundDrawable(null)

        needsInitialLoad = true

        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        setInfoPanel(findViewById(ViewIds.INFO_PANEL))
        setDescriptionView(findViewById(ViewIds.DESCRIPTION_VIEW))
        boardBackground = findViewById(ViewIds.BOARD_BACKGROUND)

        val prev = findViewById<View>(ViewIds.PREVIOUS_BUTTON)
        val undo = findViewById<View>(ViewIds.UNDO_BUTTON)
        val answers = findViewById<View>(ViewIds.SHOW_ANSWERS_BUTTON)
        val answersToggle = findViewById<View>(ViewIds.SHOW_ANSWERS_TOGGLE)
        val next = findViewById<View>(ViewIds.NEXT_BUTTON)

        prev.setOnClickListener(this)
        undo.setOnClickListener(this)
        answers.setOnClickListener(this)
        answersToggle.setOnClickListener(this)
        next.setOnClickListener(this)

        updateBoardBackground()

        if (isProblemSolveMode) {
            setViewVisible(ViewIds.SHOW_ANSWERS_TOGGLE, false)
            setViewVisible(ViewIds.PREVIOUS_BUTTON, false)
            setViewVisible(ViewIds.SHOW_ANSWERS_BUTTON, false)
        }

        val app = application
        if (app is FlagStore) {
            progressStore = app
        }

        startIndex = intent.getIntExtra("net.lrstudio.android.go.BTBA_E", -1)
        packName = intent.getStringExtra("net.lrstudio.android.go.BTBA_B")

        // Any one of the flag extra, a pack name or the third extra marks the pack as
        // non-standalone.
        if (intent.getBooleanExtra("net.lrstudio.android.go.BTBA_A", false) || packName != null
            || intent.hasExtra("net.lrstudio.android.go.BTBA_C")) {
            standalonePack = false
        } else {
            standalonePack = true
        }

        if (savedInstanceState != null) {
            lastCalvidorIndex = savedInstanceState.getInt("last_calvidor")
        } else {
            lastCalvidorIndex = intent.getIntExtra("net.lrstudio.android.go.BTBA_F", 0)
            currentGame = null
        }

        sessionListener = ProblemReporter(this)
    }

    /**
     * Chooses the menu for the mode, then removes notes for Japanese, Korean or Chinese locales or
     * an app key shorter than five characters, and removes bookmarks without a pack name, without
     * a database, or with a start index from 0 to 10. Hints stay only when isHintsAllowed.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(if (isProblemSolveMode) MenuIds.MENU_PROBLEM else MenuIds.MENU_STANDALONE, menu)

        val lang = resources.configuration.locale.language
        val cjkLanguage = lang == "ja" || lang == "ko" || lang == "zh"
        val noNotes = AppHolder.instance.getAppKey().length < 5

        if (cjkLanguage || noNotes) {
            menu.removeItem(ViewIds.ADD_NOTE_MENU)
        }

        if (packName == null || bookmarkDatabase == null || startIndex in 0..10) {
            menu.removeItem(ViewIds.BOOKMARK_MENU)
        }

        if (!isHintsAllowed) {
            menu.removeItem(ViewIds.HINTS_MENU)
        }

        // Runs now so the bookmark label and status reflect the current problem once the menu
        // exists.
        refreshState(true)
        updateButtonStates()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Settings open for a result with request code 501; unknown items go to the
            // superclass.
            ViewIds.SETTINGS_MENU -> startActivityForResult(AppHolder.instance.getSettingsIntent(this), 501)
            ViewIds.ADD_NOTE_MENU -> showNoteDialog()
            ViewIds.BOOKMARK_MENU -> bookmarkCurrent()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Only the index is saved; the game itself lives on in the companion field.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (problemCursor != null) {
            outState.putInt("last_calvidor", problemCursor!!.index)
        }
    }

    /**
     * The navigator is rebuilt on every start; any failure shows a toast, is reported to
     * CrashReporter and finishes the activity before a board loads.
     */
    override fun onStart() {
        super.onStart()

        try {
            problemCursor = createPackCursor()
            problemCursor!!.restore(lastCalvidorIndex)
        } catch (e: Exception) {
            Toast.makeText(this, "Error while loading pack: " + e.message, Toast.LENGTH_SHORT).show()
            e.printStackTrace()
            CrashReporter.INSTANCE.report(e)
            finish()
            return
        }

        // On the first start, a surviving shared game is redrawn with loadBoard(true); otherwise
        // the problem at lastCalvidorIndex is loaded through moveToPosition.
        if (needsInitialLoad) {
            if (currentGame != null) {
                loadBoard(true)
            } else {
                loadInitialProblem()
            }
            needsInitialLoad = false
        }
    }

    /**
     * Progress is saved before the navigator's own save, and both are skipped when onStart never
     * created a navigator.
     */
    override fun onStop() {
        super.onStop()
        if (problemCursor != null) {
            saveProgress()
            problemCursor!!.save()
        }
    }

}
