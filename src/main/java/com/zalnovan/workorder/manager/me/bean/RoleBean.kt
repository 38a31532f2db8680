/*
 * Holds a role name with a mutable checked flag.
 */
package com.zalnovan.workorder.manager.me.bean

class RoleBean(var name: String, var isCheck: Boolean)
