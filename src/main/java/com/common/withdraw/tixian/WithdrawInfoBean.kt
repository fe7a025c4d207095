/*
 * Mutable fields of one withdrawal; txType starts at 1 and isBig at false.
 */
package com.common.withdraw.tixian

/** What a withdrawal submits. */
class WithdrawInfoBean {
    var id: String? = null
    var money: Float? = null
    var txType: Int = 1
    var isBig: Boolean = false
    var bigVerifyContent: String = ""
}
