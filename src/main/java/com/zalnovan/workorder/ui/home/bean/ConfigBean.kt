/*
 * Both strings are nullable, so either may be absent; the data class adds equality and copy().
 */
package com.zalnovan.workorder.ui.home.bean

data class ConfigBean(var photograph: String?, var question: String?)
