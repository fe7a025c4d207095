/*
 * The outer class only namespaces Result, which carries the home data. Fields are nullable and
 * start null, except MyList's type 1, name "" and isClick false. Callers have to check any value
 * the data left unset.
 */
package com.garrilix.common.bean

/** Home page data: the user, the withdraw task and the red-paper groups. */
class DDHLMainModel {
    class Result {
        var uid: String? = null
        var userName: String? = null
        var userMoney: Double? = null
        var userPic: String? = null
        var kefuUrl: String? = null
        var hbTxTask: HbTxTask? = null
        var list: MutableList<MyList>? = null
        var cpadSwitchMrscjrsy: Int? = null
        var cpFrequencyFromGroup: Int? = null

        class HbTxTask {
            var lqNum: Int? = null
            var totalNum: Int? = null
        }

        class MyList {
            var type: Int = 1
            var name: String = ""
            var isClick: Boolean = false
            var people_num: Int? = null
            var desc: String? = null
        }
    }
}
