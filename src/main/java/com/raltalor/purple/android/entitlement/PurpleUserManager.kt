package com.raltalor.purple.android.entitlement

import users.UserStore

/**
 * Access to the stored user; nothing calls a member of it yet.
 */
class PurpleUserManager(private val userStore: UserStore)
