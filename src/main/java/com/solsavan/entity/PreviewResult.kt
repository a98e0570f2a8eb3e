/*
 * A code and a url, both nullable strings.
 */
package com.solsavan.entity

class PreviewResult(var code: String?, var url: String?)
