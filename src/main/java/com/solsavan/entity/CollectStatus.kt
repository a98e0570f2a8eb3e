/*
 * Wraps a non-null CollectContent with a name and type; @JvmOverloads lets Java omit the trailing
 * three, which default to null.
 */
package com.solsavan.entity

class CollectStatus @JvmOverloads constructor(var content: CollectContent, var name: String?, var type: String?,
                                               var source: String? = null, var userId: String? = null,
                                               var userName: String? = null)
