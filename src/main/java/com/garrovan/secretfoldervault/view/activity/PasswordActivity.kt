/*
 * Lets the user edit one UserPassword record passed in through the "UserPassword" intent extra.
 * onCreate inflates the data-bound layout, reads that record and calls setViews, which fills the
 * website, username and password fields and wires the click listener. On done, setResult builds a
 * new record with the incoming id and returns it as "UserPasswordResult" with RESULT_OK. This
 * happens only when all three fields are non-empty; either way the activity then finishes. Touches
 * outside a focused EditText clear its focus and hide the keyboard.
 */
package com.garrovan.secretfoldervault.view.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.garrovan.secretfoldervault.R
import com.garrovan.secretfoldervault.databinding.ActivityPasswordBinding
import com.garrovan.secretfoldervault.model.UserPassword
import com.garrovan.secretfoldervault.util.stringFromResource
import com.garrovan.secretfoldervault.util.toEditable
import com.garrovan.secretfoldervault.util.hideKeyboard

class PasswordActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var binding: ActivityPasswordBinding
    /**
     * Assigned from the launching intent, then replaced in setResult by a copy that keeps the same
     * id.
     */
    private lateinit var userPassword: UserPassword

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_password)
        // userPassword is assigned only inside this branch, but setViews reads it unconditionally,
        // so the launching intent must carry the "UserPassword" extra or the lateinit access
        // throws.
        if (intent.extras != null) {
            userPassword = intent.getParcelableExtra("UserPassword") as UserPassword
        }
        setViews()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Touching outside the focused input clears its focus and hides the keyboard
        if (ev != null) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    val v = currentFocus
                    if (v is EditText) {
                        val outRect = Rect()
                        v.getGlobalVisibleRect(outRect)
                        // rawX and rawY are screen coordinates, matching the global rectangle from
                        // getGlobalVisibleRect.
                        if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                            v.clearFocus()
                            hideKeyboard(v)
                        }
                    }
                }
            }
        }
        // The event is always passed on, so the touched view still receives it after focus is
        // cleared.
        return super.dispatchTouchEvent(ev)
    }

    override fun onClick(v: View?) {
        when (v) {
            binding.done -> {
                // If any field is empty, no result is set and the caller receives the default
                // RESULT_CANCELED.
                if (binding.website.input.text.isNotEmpty() && binding.username.input.text.isNotEmpty() && binding.password.input.text.isNotEmpty()) {
                    setResult()
                }
                finish()
            }
            binding.toolbar.back -> {
                finish()
            }
        }
    }

    private fun setViews() {
        binding.done.setOnClickListener(this)
        binding.toolbar.back.setOnClickListener(this)

        binding.website.header.text = stringFromResource(R.string.header_website)
        binding.website.input.hint = stringFromResource(R.string.hint_website)
        binding.website.input.text =
            if (userPassword.websiteUrl.isNotEmpty()) userPassword.websiteUrl.toEditable() else "".toEditable()

        binding.username.header.text = stringFromResource(R.string.header_username)
        binding.username.input.hint = stringFromResource(R.string.hint_username)
        binding.username.input.text =
            if (userPassword.username.isNotEmpty()) userPassword.username.toEditable() else "".toEditable()

        binding.password.header.text = stringFromResource(R.string.header_password)
        binding.password.input.hint = stringFromResource(R.string.hint_password)
        binding.password.input.text =
            if (userPassword.password.isNotEmpty()) userPassword.password.toEditable() else "".toEditable()
    }

    private fun setResult() {
        val website = binding.website.input.text.toString()
        val username = binding.username.input.text.toString()
        val password = binding.password.input.text.toString()
        userPassword = UserPassword(userPassword.id, website, username, password)
        // The qualified call resolves to the framework's setResult(Int, Intent) overload, not this
        // no-argument method, so there is no recursion.
        this.setResult(
            Activity.RESULT_OK, Intent().putExtra(
                "UserPasswordResult",
                userPassword
            )
        )
    }
}
