package com.belrofen.module_user.repository.entity

/**
 * Newest app version, the payload of getNewApp; the three texts feed NewAppDialog.setData.
 */
class NewApp {
    var currentVersion: String? = null
    var downUrl: String? = null
    var updateContent: String? = null
}
