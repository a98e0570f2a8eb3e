/*
 * Holds one nullable appKey string and nothing else.
 */
package com.solsavan.entity

class MxmShareCodeEntity(var appKey: String?)
