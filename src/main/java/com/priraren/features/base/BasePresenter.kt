/*
 * Gives feature presenters shared access to the API client and the three age-verification DAOs;
 * Koin resolves each one lazily on first access.
 */
package com.priraren.features.base

import com.priraren.data.api.Api
import com.priraren.data.db.AgeVerifiedDao
import com.priraren.data.db.AgeVerifyDao
import com.priraren.data.db.AgeVerifyItemsDao
import org.koin.core.component.inject

open class BasePresenter : com.bratalor.base.BasePresenter() {

    val api: Api by inject()
    val ageVerifiedDao: AgeVerifiedDao by inject()
    val ageVerifyDao: AgeVerifyDao by inject()
    val ageVerifyItemsDao: AgeVerifyItemsDao by inject()

}
