/*
 * Holds one nullable status string, mutable after construction.
 */
package com.solsavan.entity

class DeciceStatusResult(var status: String?)
