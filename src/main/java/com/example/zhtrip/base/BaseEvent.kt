package com.example.zhtrip.base

/**
 * EventBus事件
 */
class BaseEvent(val code: Int, val data: Any? = null)
