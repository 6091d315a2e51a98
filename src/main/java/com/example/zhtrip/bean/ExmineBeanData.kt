/*
 * Holds one audit record and turns its numeric order type and audit state codes into Chinese
 * display labels through two computed properties.
 */
package com.example.zhtrip.bean

/**
 * 审核记录Bean
 */

data class ExmineBeanData(
        val auditState: Int,
        val insertTime: String,
        val orderType: Int,
        val price: Double
)
{

    /**
     * Recomputed on each read: codes 1 to 5 map to expense categories, so orderType 2 yields the
     * fuel fee label.
     */
    val orderTypeStr : String
        get() {
            var result = ""
            // Any code outside 1 to 5 matches no branch and leaves the result empty.
            when(orderType)
            {
                1->{
                    result = "车辆维护申请"
                }
                2->{
                    result = "油费申请"
                }
                3->{
                    result = "过路费申请"
                }
                4->{
                    result = "停车费申请"
                }
                5->{
                    result = "保险费申请"
                }
            }
            return result
        }
    val stateStr: String
        get() {
            var result = ""
            // Code 1 is pending, 2 is approved and 3 is rejected; any other value returns an empty
            // string.
            when(auditState)
            {
                1->{
                    result = "待审核"
                }
                2->{
                    result = "审核通过"
                }
                3->{
                    result = "审核拒绝"
                }
            }
            return result
        }

}
