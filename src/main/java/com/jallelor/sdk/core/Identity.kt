package com.jallelor.sdk.core

/**
 * What an outcome (state.Outcome3.Wrapped) carries as its source.
 */
interface Identity
