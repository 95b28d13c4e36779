/*
 * Callback pair for a choice to agree or disagree.
 */
package com.zalravia.base.dialog

interface AgreementListener {
    fun onClickDisagree()
    fun onClickAgree()
}
