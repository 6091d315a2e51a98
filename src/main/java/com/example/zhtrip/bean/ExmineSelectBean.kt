/*
 * Pairs a display name with an id; toString yields just the name.
 */
package com.example.zhtrip.bean

/**
 * 审核选择项Bean
 */
data class ExmineSelectBean(val name: String, val id:String)
{
    override fun toString(): String {
        return name
    }
}
