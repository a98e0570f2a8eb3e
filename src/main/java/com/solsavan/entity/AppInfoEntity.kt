/*
 * Holds an app's detail text as one nullable, mutable string.
 */
package com.solsavan.entity

class AppInfoEntity(var detail: String?)
