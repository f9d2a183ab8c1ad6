/*
 * Edits one line of text passed in through intent extras, shows a live character count and hands
 * the text back as a RESULT_OK extra. The companion factories write the extras that onCreate
 * reads. The title also picks the mode: when it equals one of the collection strings, leaving with
 * changed text asks whether to drop the change. Any other title offers a keep-or-discard dialog
 * instead. Only the create-collection title makes the activity reject a blank value.
 */
package com.ixbetix.comment.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import com.ixbetix.IxbetixApp
import com.ixbetix.R
import com.ixbetix.generic.GenericActionBarActivity
import com.ixbetix.generic.utils.DialogUtils
import com.ixbetix.generic.utils.StyledTextBuilder
import com.ixbetix.generic.utils.bind
import com.ixbetix.generic.utils.consume
import com.ixbetix.generic.utils.ViewUtils2.hideKeyboard
import com.ixbetix.generic.utils.ViewUtils2.makeLongToast

class CommentEditorActivity : GenericActionBarActivity() {
    internal val commentEditText: EditText by bind(R.id.write_comment)
    private val charCount : TextView by bind(R.id.write_comment_char_count)
    /**
     * Starting text from the intent, set in onCreate. Back and home compare it, ignoring case,
     * with the current text to detect unsaved edits.
     */
    private lateinit var comment : String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_comment)
        comment = intent?.getStringExtra(EXTRA_COMMENT) ?: ""
        // A max of 0 means no limit: no LengthFilter is installed and the count uses the plural
        // string without a maximum.
        val max = intent?.getIntExtra(EXTRA_MAX, 0) ?: 0
        val hint = intent?.getStringExtra(EXTRA_HINT) ?: ""
        // The back handlers and finishActivityWithComment later compare title.toString() with
        // plain string resources, so the styled title must keep the same characters.
        title = StyledTextBuilder().appendColor(intent.getStringExtra(EXTRA_TITLE) ?: "", ResourcesCompat.getColor(resources, R.color.tuatura, theme))
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_black)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        commentEditText.hint = hint
        if (max > 0) {
            commentEditText.filters = arrayOf(InputFilter.LengthFilter(max))
        }
        // Same rule as the watcher below: non-blank text is shown at 17sp and blank text at 25sp.
        // For example, comment "Hello" with max 140 passes (5, 140) to characters_max.
        if (comment.isNotBlank()) {
            commentEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            commentEditText.setText(comment)
            // Puts the cursor after the prefilled text.
            commentEditText.setSelection(comment.length)
            if (max == 0) {
                charCount.text = resources.getQuantityString(R.plurals.characters,  comment.length,  comment.length)
            } else charCount.text = resources.getString(R.string.characters_max, comment.length, max)
        } else {
            if (max == 0) {
                charCount.text = resources.getQuantityString(R.plurals.characters,  0,  0)
            } else charCount.text = resources.getString(R.string.characters_max, 0, max)
            commentEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25f)
        }
        // Runs on every edit and uses the max captured above, so the count and text size always
        // match the current text.
        commentEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) { /* nothing */ }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) { /* nothing */ }
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                if (max == 0) {
                    charCount.text = resources.getQuantityString(R.plurals.characters,  charSequence?.length ?: 0,  charSequence?.length ?: 0)
                } else charCount.text = resources.getString(R.string.characters_max, charSequence?.length ?: 0, max)
                // A null sequence makes the comparison false, so it falls back to the larger 25sp
                // size.
                commentEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (charSequence?.isNotBlank() == true) 17f else 25f)
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_validate, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                return consume {
                    // Blank or empty text closes the editor without setting any result.
                    if (commentEditText.text.isNullOrBlank()) {
                        supportFinishAfterTransition()
                    } else {
                        // Collection mode: text that matches the original, ignoring case, closes
                        // quietly, and any change asks for confirmation first.
                        if ((title.toString().equals(getString(R.string.hint_create_collection), ignoreCase = true)
                                || title.toString().equals(getString(R.string.tile_edit_collection), ignoreCase = true)
                                || title.toString().equals(getString(R.string.tile_create_collection), ignoreCase = true))) {
                            if (comment.equals(commentEditText.text.toString(), ignoreCase = true)) {
                                supportFinishAfterTransition()
                                return@consume
                            }
                            abortModification()
                            return@consume
                        }
                        // Other titles: the first callback saves through
                        // finishActivityWithComment, and the second closes without a result.
                        DialogUtils.keepComment(this, { _, _ -> finishActivityWithComment() }, { _, _ -> supportFinishAfterTransition() })
                    }
                }
            }
            R.id.menu_validate -> consume { finishActivityWithComment() }
        }
        // Only the home branch returns directly. Every other item reaches the superclass,
        // including validate after it has done its work.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Same decisions as the home button. The quiet exits here go through the normal back handling
     * instead of supportFinishAfterTransition.
     */
    override fun onBackPressed() {
        if (commentEditText.text.isNullOrBlank()) {
            super.onBackPressed()
        } else {
            if (title != null && (title.toString().equals(getString(R.string.hint_create_collection), ignoreCase = true)
                            || title.toString().equals(getString(R.string.tile_edit_collection), ignoreCase = true)
                            || title.toString().equals(getString(R.string.tile_create_collection), ignoreCase = true))) {
                if (comment.equals(commentEditText.text.toString(), ignoreCase = true)) {
                    super.onBackPressed()
                    return
                }
                abortModification()
                return
            }
            DialogUtils.keepComment(this, { _, _ -> finishActivityWithComment() }, { _, _ -> supportFinishAfterTransition() })
        }
    }

    /**
     * The title check here is exact and case-sensitive, unlike the ignoring-case checks in the
     * back handlers. A rejected blank title leaves the activity open.
     */
    internal fun finishActivityWithComment() {
        val text = commentEditText.text.toString()
        if (title.toString() == getString(R.string.tile_create_collection)) {
            if (text.isBlank()) {
                makeLongToast(this, R.string.toast_collection_title_empty)
                return
            }
            // trim() also drops control characters that isBlank() keeps
            if (text.trim().isEmpty()) {
                makeLongToast(this, R.string.toast_collection_title_empty)
                return
            }
        }
        // The result carries the text exactly as typed, without trimming. The keyboard is hidden
        // before the transition starts.
        setResult(RESULT_OK, Intent().putExtra(EXTRA_COMMENT, commentEditText.text.toString()))
        hideKeyboard(this, commentEditText.windowToken)
        supportFinishAfterTransition()
    }

    internal fun abortModification() {
        // The create title picks the cancel-create message. The edit title or the hint-as-title
        // picks the modify message.
        val messageId: Int = if (title.toString().equals(getString (R.string.tile_create_collection), ignoreCase = true))
            R.string.dialog_cancel_create_collection else R.string.dialog_cancel_modify_collection
        // The dialog can't be dismissed outside its buttons. Yes returns RESULT_CANCELED and
        // closes, and No keeps editing.
        AlertDialog.Builder(this)
                .setMessage(messageId)
                .setPositiveButton(R.string.yes) { _, _ ->
                    setResult(Activity.RESULT_CANCELED)
                    supportFinishAfterTransition()
                }
                .setNegativeButton(R.string.no) { dialog, _ -> dialog.dismiss() }
                .setCancelable(false)
                .create()
                .show()
    }
    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_HINT = "hint"
        private const val EXTRA_COMMENT = "comment"
        private const val EXTRA_MAX = "max"
        const val COMMENT_WRITTEN = 102

        @JvmStatic
        fun createIntent(context: Context, title: String?, comment: String?): Intent {
            val intent = Intent(context, CommentEditorActivity::class.java)
            intent.putExtra(EXTRA_COMMENT, comment)
            intent.putExtra(EXTRA_MAX, 0)
            intent.putExtra(EXTRA_TITLE, title)
            return intent
        }

        @JvmStatic
        fun createIntent(context: Context, title: String, comment: String?, hint: String?, maxCharCount: Int): Intent {
            val intent = Intent(context, CommentEditorActivity::class.java)
            intent.putExtra(EXTRA_COMMENT, comment)
            intent.putExtra(EXTRA_HINT, hint)
            intent.putExtra(EXTRA_MAX, maxCharCount)
            intent.putExtra(EXTRA_TITLE, title)
            return intent
        }

        @JvmStatic
        fun createIntentNewCollection(context: Context): Intent {
            (context.applicationContext as IxbetixApp).trackScreen("/collections/creation/titre")
            val intent = Intent(context, CommentEditorActivity::class.java)
            intent.putExtra(EXTRA_COMMENT, "")
            intent.putExtra(CommentEditorActivity.EXTRA_HINT, context.getString(R.string.hint_create_collection))
            intent.putExtra(CommentEditorActivity.EXTRA_MAX, context.resources.getInteger(R.integer.collection_title_max_characters))
            intent.putExtra(CommentEditorActivity.EXTRA_TITLE, context.getString(R.string.tile_create_collection))
            return intent
        }
    }
}
