package com.selvono.access.entity

/**
 * Open and stateless, so equality and copying come only from each data-class subtype.
 */
open class H5ResultEntity<T>() {
    // The arguments are accepted but not stored; subclasses hold their own fields.
    constructor(status:Boolean = false, errorMsg:String = "", data:T) : this()
}
