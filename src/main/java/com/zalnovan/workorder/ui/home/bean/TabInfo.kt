/*
 * Mutable holder for one tab's id, name, icon, link, two integer flags and local page name.
 */
package com.zalnovan.workorder.ui.home.bean

class TabInfo(
     var id:String,
     var serviceName:String,
      var icon:String,
      var url:String,
     var isMore:Int,//是否更多
     var isExtraNet:Int,//是否外网
      var htmlName:String//本地的html的名字

){

}
