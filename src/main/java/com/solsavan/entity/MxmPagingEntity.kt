/*
 * Paging values: page 1 and limit 20 unless the caller gives others.
 */
package com.solsavan.entity

class MxmPagingEntity(var page: Int = 1, var limit: Int = 20)
