/*
 * Mutable advertisement settings: an image address, an openUrl flag, a status and a url.
 */
package com.solsavan.entity

class MxmAdvertiseVo(var imageAddress: String, var openUrl: Boolean,
                     var status: String, var url: String)
