/*
 * Edits one note received in the intent extras and hands the edited copy back to the caller.
 * setViews fills the title and body fields, tints the note background with the note's color and
 * wires the toolbar and color swatches to onClick. Swatch clicks go through selectNoteColor to
 * onNoteColorSelected, which stores the color and retints the background. Leaving through the
 * toolbar back or the system back calls setResult, which returns a rebuilt note under
 * "UserNoteResult".
 */
package com.garrovan.secretfoldervault.view.activity

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.garrovan.secretfoldervault.R
import com.garrovan.secretfoldervault.databinding.ActivityNoteBinding
import com.garrovan.secretfoldervault.listener.OnNoteColorListener
import com.garrovan.secretfoldervault.model.UserNote
import com.garrovan.secretfoldervault.util.changeTint
import com.garrovan.secretfoldervault.util.drawableFromResource
import com.garrovan.secretfoldervault.util.hideKeyboard
import com.garrovan.secretfoldervault.util.setDrawableTinted
import com.garrovan.secretfoldervault.util.toDate
import com.garrovan.secretfoldervault.util.toEditable

class NoteActivity : AppCompatActivity(), View.OnClickListener, OnNoteColorListener {
    private lateinit var binding: ActivityNoteBinding
    private lateinit var userNote: UserNote
    /**
     * Holds the chosen color as a resource id. It is replaced by the note's own color when extras
     * are present, and again by each swatch click.
     */
    private var selectedColor: Int = R.color.colorAliceBlue

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_note)

        // setViews reads userNote, so the activity expects the "UserNote" extra whenever it is
        // started.
        if (intent.extras != null) {
            userNote = intent.getParcelableExtra("UserNote")!!
            selectedColor = userNote.color
        }
        setViews()
    }


    override fun onClick(v: View?) {
        when (v) {
            binding.toolbar.action -> toggleColorPicker()

            binding.toolbar.back -> {
                // The toolbar back reports the note only when both the title and the body have
                // text. For example, a title with an empty body finishes without setting a result.
                if (binding.noteBody.text.isNotEmpty() && binding.noteTitle.text.isNotEmpty()) {
                    setResult()
                }
                finish()
            }
            binding.colors.yellow -> selectNoteColor(
                binding.colors.yellow,
                this,
                R.color.colorCrayolaYellow
            )
            binding.colors.green -> selectNoteColor(
                binding.colors.green,
                this,
                R.color.colorTeaGreen
            )
            binding.colors.lightBlue -> selectNoteColor(
                binding.colors.lightBlue,
                this,
                R.color.colorAliceBlue
            )
            binding.colors.purple -> selectNoteColor(
                binding.colors.purple,
                this,
                R.color.colorWisteriaPurple
            )
            binding.colors.blue -> selectNoteColor(
                binding.colors.blue,
                this,
                R.color.colorCornflowerBlue
            )
            binding.colors.blueGreen -> selectNoteColor(
                binding.colors.blueGreen,
                this,
                R.color.colorMiddleBlueGreen
            )
        }
    }

    override fun onBackPressed() {
        // The system back always reports the note, even with empty fields. The result is set
        // before super finishes the activity.
        setResult()
        super.onBackPressed()
    }

    override fun onNoteColorSelected(color: Int) {
        selectedColor = color
        // selectedColor is the value that setResult will save.
        binding.note.background = R.drawable.background_note_item.drawableFromResource()
            ?.changeTint(color)
    }

    // Clears focus and hides the keyboard when touching outside the focused text field
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val currentFocusView = currentFocus
            if (currentFocusView is EditText) {
                val outRect = Rect()
                currentFocusView.getGlobalVisibleRect(outRect)
                // The raw touch point is compared with the field's global visible rectangle. A tap
                // inside the field keeps focus, and every event still reaches super.
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    currentFocusView.clearFocus()
                    currentFocusView.hideKeyboard()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun setViews() {
        binding.toolbar.action.run {
            setImageDrawable(R.drawable.ic_color_pick.drawableFromResource())
            background = R.drawable.background_button_color_picker.drawableFromResource()
            setOnClickListener(this@NoteActivity)
        }

        // The first tint comes from the incoming note's color, which matches selectedColor.
        binding.note.background = R.drawable.background_note_item.drawableFromResource()
            ?.changeTint(userNote.color)

        binding.toolbar.back.setOnClickListener(this)

        binding.noteTitle.text = if (userNote.title.isNotEmpty()) userNote.title.toEditable()
        else "".toEditable()

        binding.noteBody.text = if (userNote.content.isNotEmpty()) userNote.content.toEditable()
        else "".toEditable()
        setColorView()
    }

    private fun setColorView() {
        binding.colors.run {
            // Each swatch gets the same icon tinted with its own color and sends its clicks to
            // onClick.
            yellow.setDrawableTinted(R.drawable.ic_note_color, R.color.color_note_yellow)
                .setOnClickListener(this@NoteActivity)
            green.setDrawableTinted(R.drawable.ic_note_color, R.color.color_note_tea_green)
                .setOnClickListener(this@NoteActivity)
            lightBlue.setDrawableTinted(R.drawable.ic_note_color, R.color.color_note_alice_blue)
                .setOnClickListener(this@NoteActivity)
            purple.setDrawableTinted(R.drawable.ic_note_color, R.color.color_note_wisteria_purple)
                .setOnClickListener(this@NoteActivity)
            blue.setDrawableTinted(R.drawable.ic_note_color, R.color.color_note_cornflower_blue)
                .setOnClickListener(this@NoteActivity)
            blueGreen.setDrawableTinted(R.drawable.ic_note_color, R.color.color_note_middle_blue_green)
                .setOnClickListener(this@NoteActivity)
        }

    }

    private fun setResult() {
        // Builds a new note that keeps the original id and takes the current title, the body, the
        // current time converted by toDate, and selectedColor.
        userNote = UserNote(
            userNote.id, binding.noteTitle.text.toString(), binding.noteBody.text.toString(),
            System.currentTimeMillis().toDate(), selectedColor
        )
        // This two-argument call resolves to the Activity's own setResult, not to this private
        // no-argument method.
        setResult(RESULT_OK, Intent().putExtra("UserNoteResult", userNote))
    }

    private fun toggleColorPicker() {
        // The button's activated state is the toggle. The first click shows the color row and the
        // next click hides it.
        binding.toolbar.action.isActivated = !binding.toolbar.action.isActivated
        binding.colors.root.visibility =
            if (binding.toolbar.action.isActivated) View.VISIBLE else View.GONE
    }

    private fun selectNoteColor(
        view: View,
        onNoteColorListener: OnNoteColorListener,
        color: Int
    ): View {
        // Any exception thrown while applying the color is caught and printed to standard output,
        // so a swatch click does not crash the activity. The view is returned as it was passed.
        try {
            onNoteColorListener.onNoteColorSelected(color)
        } catch (e: Exception) {
            println("Null drawable : $e")
        }
        return view
    }
}
