/*
 * Holds the fragment, item and row position captured at click time, and turns a successful like
 * response into a toast, a local count and state change, and a single-row redraw.
 */
package com.zalnovan.workorder.ui.culture.ui

import com.zalnovan.utilslibrary.base.RequestCallback
import com.zalnovan.workorder.ui.culture.bean.DynamicList

// Updates the like count and state of the item locally once the request succeeded.
internal class LikeCallback(
        private val fragment: CultureFragment,
        private val item: DynamicList?,
        private val position: Int
) : RequestCallback<Any> {
    override fun onSuccess(data: Any?, msg: String) {
        fragment.showToast(msg)
        // A null likeCount stays null in both branches.
        if (item?.type == "0") {
            item.let { it.likeCount = it.likeCount?.minus(1) }
        } else {
            item?.let { it.likeCount = it.likeCount?.plus(1) }
        }
        // Any type other than "0", including null, becomes "0".
        item?.let { it.type = if (it.type == "0") "1" else "0" }
        // The non-null payload asks the adapter for a partial rebind of that row instead of a full
        // one.
        fragment.adapter?.notifyItemChanged(position, Any())
    }
}
