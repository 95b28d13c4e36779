/*
 * Asks about a URL and hands over a BooleanCallback that receives the result.
 */
package com.zalravia.base.play.view

interface ResponseListener {
    fun onRequest(url: String, callback: BooleanCallback)
}
