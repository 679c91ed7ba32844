/*
 * Builds the content URI for inventory categories under a fixed provider authority, appending the
 * account's name and type as query parameters so a content resolver query can be scoped to one
 * account.
 */
package com.bratalor.util.inventory

import android.accounts.Account
import android.net.Uri
import android.provider.BaseColumns

/**
 * Describes the content URI needed to access the inventory categories.
 */
class CategoryContract {

    class Category : BaseColumns {

        companion object {

            private val AUTHORITY = "com.clover.inventory"

            private val AUTHORITY_URI = Uri.parse("content://$AUTHORITY")

            private val CONTENT_DIRECTORY = "category"

            private val CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, CONTENT_DIRECTORY)

            private val ACCOUNT_NAME_PARAM = "account_name"

            private val ACCOUNT_TYPE_PARAM = "account_type"

            /**
             * For an account named a of type t this yields the category URI with
             * ?account_name=a&account_type=t appended.
             */
            fun contentUriWithAccount(account: Account): Uri {
                val builder = CONTENT_URI.buildUpon()
                builder.appendQueryParameter(ACCOUNT_NAME_PARAM, account.name)
                builder.appendQueryParameter(ACCOUNT_TYPE_PARAM, account.type)
                return builder.build()
            }
        }
    }
}
