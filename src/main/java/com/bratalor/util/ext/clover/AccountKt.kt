package com.bratalor.util.ext.clover

import android.accounts.Account

// The account name is pipe-separated; the second part holds the e-mail.
fun Account.email(): String = name.split(Regex("\\|"))
    .dropLastWhile { it.isEmpty() }
    .toTypedArray()[1]
    .replace("(DEV)", "")
    .replace(" ", "")
    .trim()
