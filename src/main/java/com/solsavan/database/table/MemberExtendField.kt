package com.solsavan.database.table

/**
 * An extra field of a member's card: fieldType "VARCHAR" or "DATE", isEdit "Y"/"N".
 */
class MemberExtendField(var name: String?, var value: String?, var fieldType: String?, var isEdit: String?)
