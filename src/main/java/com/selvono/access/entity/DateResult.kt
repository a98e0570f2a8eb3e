/*
 * Holds five date and time parts as strings, each with a default so callers may set only some.
 */
package com.selvono.access.entity

data class DateResult(var year:String="",var month:String="",var date:String="",var hour:String="",var minute:String="")
