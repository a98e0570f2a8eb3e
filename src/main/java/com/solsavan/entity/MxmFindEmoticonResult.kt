/*
 * Holds a list of untyped items whose element type is Any.
 */
package com.solsavan.entity

class MxmFindEmoticonResult(var list: List<Any>?)
