/*
 * Fixed web links and the support mail address; the settings tab opens each one from its own row.
 */
package com.garrovan.secretfoldervault.constants

object AppConstants {
    const val ABOUT_US_LINK = "https://example.com/about"
    const val PRIVACY_POLICY_LINK = "https://example.com/privacy"
    const val TERMS_OF_USE_LINK = "https://example.com/terms"
    const val CONTACT_US = "support@example.com"
}
