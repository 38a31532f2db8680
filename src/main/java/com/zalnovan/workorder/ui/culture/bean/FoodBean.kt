/*
 * Declares a class with no fields or methods.
 */
package com.zalnovan.workorder.ui.culture.bean

class FoodBean { }
