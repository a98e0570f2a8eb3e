/*
 * An id and a type, the items of MxmSaveCommonAppEntity's functionList.
 */
package com.solsavan.entity

class MxmSaveCommonItemEntity(var id: String?, var type: String?)
