/*
 * Holds one service site's details, including its distance, contact person and coordinates.
 */
package com.example.zhtrip.bean

data class ServerSiteBeanData(
        val address: String,
        val departmentId: Int,
        val distance: Double,
        val headName: String,
        val headPhone: String,
        val id: Int,
        val insertTime: String,
        val lonLat: String,
        val name: String,
        val state: Int,
        val type: Int
)
{
    /**
     * Returning only name makes list views show the site name.
     */
    override fun toString(): String {
        return name
    }
}
