/*
 * Holds one row's data for IMExtensionAdapter; a count above zero shows the badge and summary.
 */
package com.selvono.xsimple.extension.item

data class ExtensionListItem(var iconUrl: String
                             , var title: String
                             , var summary: String
                             , var time: String
                             , var count: Int
                             , var code: String
)
