/*
 * Id, email, phone, telephone, imageAddress and a list of MemberExtendField rows, all nullable.
 */
package com.solsavan.entity

import com.solsavan.database.table.MemberExtendField

class MxmUpdateEmpInfoEntity(var id: String?, var email: String?, var phone: String?, var telephone: String?,
                             var imageAddress: String?, var netMemberExtendField: List<MemberExtendField>?)
