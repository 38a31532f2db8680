/*
 * Inflates the placeholder view shown for empty lists from the application context, as a full or
 * small layout; the text is replaced only when a non-empty string is passed.
 */
package com.zalnovan.shaoshanintegral.utils

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.zalnovan.utilslibrary.R
import com.zalnovan.utilslibrary.app.MainApp

object EmptyViewUtils {
    fun getEmptyView(s:String=""):View{
        val view=LayoutInflater.from(MainApp.mContext).inflate(R.layout.search_null_layout,null)
        // An empty argument keeps the layout's own text.
        if(!TextUtils.isEmpty(s)){
            val text=view.findViewById<TextView>(R.id.text)
            text.text=s
        }
        return view
    }
    fun getEmptyViewSmall(s:String=""):View{
        val view=LayoutInflater.from(MainApp.mContext).inflate(R.layout.search_null_layout_small,null)
        if(!TextUtils.isEmpty(s)){
            val text=view.findViewById<TextView>(R.id.text)
            text.text=s
        }
        return view
    }
}
