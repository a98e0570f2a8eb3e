/*
 * Holds one nullable userId string and nothing else.
 */
package com.solsavan.entity

class RequestTaskNumParam(var userId: String?)
