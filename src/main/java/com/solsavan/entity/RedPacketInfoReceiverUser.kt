/*
 * Holds a receiver's id and name, and is Java-serializable as a data class.
 */
package com.solsavan.entity

import java.io.Serializable

data class RedPacketInfoReceiverUser(
    val id:String,
	val name:String
) : Serializable
