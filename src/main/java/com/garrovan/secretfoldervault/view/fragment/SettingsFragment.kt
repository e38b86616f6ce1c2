/*
 * Builds the settings screen: a premium button and five link rows, each a shared row layout with
 * an icon and a name. The premium button is visible only while the stored purchase flag is false.
 * The premium screen is opened for a result so the button can be re-checked when the user returns.
 * The other rows start external intents, such as web links, an email, or a share chooser.
 */
package com.garrovan.secretfoldervault.view.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.garrovan.secretfoldervault.R
import com.garrovan.secretfoldervault.constants.AppConstants
import com.garrovan.secretfoldervault.databinding.FragmentSettingsBinding
import com.garrovan.secretfoldervault.util.ScreenRouting
import com.garrovan.secretfoldervault.util.UserPrefsManager
import com.garrovan.secretfoldervault.util.drawableFromResource
import com.garrovan.secretfoldervault.util.stringFromResource

class SettingsFragment : Fragment(), View.OnClickListener {

    private lateinit var binding: FragmentSettingsBinding

    companion object {
        fun newInstance(): SettingsFragment {
            return SettingsFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings, container, false)
        // The labels and listeners are set first, then the premium button's visibility is decided
        // from the stored flag.
        setViews()
        checkPremiumButton()
        return binding.root
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 200 with RESULT_OK re-checks the button. A cancelled premium screen
        // leaves it as it was.
        when (requestCode) {
            200 -> {
                if (resultCode == Activity.RESULT_OK) {
                    checkPremiumButton()
                }
            }
        }
    }

    override fun onClick(view: View?) {
        // Each row is matched by its item view, which is the view that setViews registers for
        // clicks.
        when (view) {
            binding.premium -> {
                // Opened for a result under code 200, so that onActivityResult can hide the button
                // after a purchase.
                startActivityForResult(
                        ScreenRouting.getPremiumIntent(requireContext()).putExtra("PREMIUM_FOR_RESULT", true),
                        200)
            }
            binding.aboutUs.item -> {
                startActivity(ScreenRouting.getUrlIntent(AppConstants.ABOUT_US_LINK))
            }
            binding.contactUs.item -> {
                startActivity(ScreenRouting.getEmailIntent(AppConstants.CONTACT_US))
            }
            binding.shareApp.item -> {
                // The store intent is wrapped in a chooser titled "Share With", so the user picks
                // which app to share through.
                startActivity(Intent.createChooser(ScreenRouting.getPlayStoreIntent(requireContext()), "Share With"))
            }
            binding.privacyPolicy.item -> {
                startActivity(ScreenRouting.getUrlIntent(AppConstants.PRIVACY_POLICY_LINK))
            }
            binding.termsOfUse.item -> {
                startActivity(ScreenRouting.getUrlIntent(AppConstants.TERMS_OF_USE_LINK))
            }
        }
    }

    private fun checkPremiumButton() {
        // GONE removes the button from the layout entirely once the purchase flag is true, rather
        // than leaving an empty gap.
        binding.premium.visibility = if (UserPrefsManager.isPremiumPurchased(requireContext())) View.GONE else View.VISIBLE
    }

    private fun setViews() {
        binding.apply {
            toolbar.apply {
                // INVISIBLE hides the unused toolbar action but keeps its space in the layout.
                action.visibility = View.INVISIBLE
                title.text = stringFromResource(R.string.settings)
            }

            premium.setOnClickListener(this@SettingsFragment)

            // All five rows share this fragment as their listener, and onClick tells them apart by
            // view.
            aboutUs.item.setOnClickListener(this@SettingsFragment)
            contactUs.item.setOnClickListener(this@SettingsFragment)
            shareApp.item.setOnClickListener(this@SettingsFragment)
            privacyPolicy.item.setOnClickListener(this@SettingsFragment)
            termsOfUse.item.setOnClickListener(this@SettingsFragment)

            // The rows reuse one layout, so each gets its own icon and label here.
            aboutUs.apply {
                icon.setImageDrawable(drawableFromResource(R.drawable.ic_info))
                name.text = stringFromResource(R.string.about_us)
            }

            contactUs.apply {
                icon.setImageDrawable(drawableFromResource(R.drawable.ic_contact))
                name.text = stringFromResource(R.string.contact_us)
            }

            shareApp.apply {
                icon.setImageDrawable(drawableFromResource(R.drawable.ic_share))
                name.text = stringFromResource(R.string.share_app)
            }

            privacyPolicy.apply {
                icon.setImageDrawable(drawableFromResource(R.drawable.ic_privacy))
                name.text = stringFromResource(R.string.privacy_policy)
            }

            termsOfUse.apply {
                icon.setImageDrawable(drawableFromResource(R.drawable.ic_terms))
                name.text = stringFromResource(R.string.terms_of_use)
            }
        }
    }

}
