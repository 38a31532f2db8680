// Stand-in for a Baidu map SDK internal (com.baidu.mapsdkplatform.comapi.map.c): the base map a map surface draws.
package com.baidu.mapsdkplatform.comapi.map;

public class c {
}
