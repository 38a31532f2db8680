package com.zalnovan.workorder.ui.home.bean

/**
 * Temperatures are strings; parse them before comparing.
 */
data class WeatherBean(
        val lunar_calendar: String,//农历时间
        val solar_calendar: String,//公历时间
        val stateDetailed: String,//实时天气
        val temHigh: String,//最高温度
        val temLow: String,//最低温度
        val temNow: String,//实时温度
        val weather_pic: String,//天气图片
        val weekDay: String//星期一 以此类推
)
