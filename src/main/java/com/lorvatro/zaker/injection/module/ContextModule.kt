package com.lorvatro.zaker.injection.module

import dagger.Module

/**
 * Module of the presenters' context; the component receives the view itself through its builder.
 */
@Module
object ContextModule
