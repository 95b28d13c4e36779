/*
 * Single-method callback signalled when an operation succeeds.
 */
package com.zalravia.homeactivity.mine

interface SuccessCallback {
    fun onSuccess()
}
