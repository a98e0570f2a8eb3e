/*
 * Bundles five mutable, non-nullable configuration objects into one result, each with its own type
 * and property.
 */
package com.solsavan.entity

class MxmInitResult(
    var messageShareVo: MxmMessageShareVo,
    var securityWatermarkVo: MxmSecurityWatermarkVo,
    var passwordLevelVo: MxmPasswordLevelVo,
    var advertiseVo: MxmAdvertiseVo,
    var groupHeaderConfigVo: GroupHeaderConfigVo
)
