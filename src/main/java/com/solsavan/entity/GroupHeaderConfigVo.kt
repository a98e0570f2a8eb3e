/*
 * An empty class with no fields or members of its own.
 */
package com.solsavan.entity

class GroupHeaderConfigVo
