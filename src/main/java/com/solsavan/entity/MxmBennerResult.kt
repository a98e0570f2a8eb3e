/*
 * Three nullable strings, type, code and image, with no logic.
 */
package com.solsavan.entity

class MxmBennerResult(var type: String?, var code: String?, var image: String?)
