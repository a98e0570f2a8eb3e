/*
 * Holds one nullable id string and nothing else.
 */
package com.solsavan.entity

class MxmFeedBackDetailEntity(var id: String?)
