/*
 * An appkey and a list of MxmSaveCommonItemEntity, both null by default.
 */
package com.solsavan.entity

class MxmSaveCommonAppEntity(var appkey: String? = null, var functionList: List<MxmSaveCommonItemEntity>? = null)
