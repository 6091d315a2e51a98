/*
 * A do-nothing action, usable wherever a no-argument callback is required.
 */
package com.example.zhtrip.ui.main

/**
 * emptyAck
 */
object EmptyAction: ()->Unit {

    override fun invoke() {

    }
}
