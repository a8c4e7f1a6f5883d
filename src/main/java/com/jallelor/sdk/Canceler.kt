package com.jallelor.sdk

/** Who or what cancelled a claim, carried by the SendClaimCanceled message. */
interface Canceler
