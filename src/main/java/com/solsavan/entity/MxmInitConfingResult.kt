/*
 * Holds a single openPrompt flag, a non-null Boolean.
 */
package com.solsavan.entity

class MxmInitConfingResult(var openPrompt: Boolean)
