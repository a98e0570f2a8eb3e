/*
 * Version, download and description strings plus a non-null isForcedUpgrade flag.
 */
package com.solsavan.entity

class MxmCheckVersionResult(var version: String?, var download: String?, var description: String?,
                            var isForcedUpgrade: Boolean)
