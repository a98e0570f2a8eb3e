/*
 * Wraps favorite IDs in one data object; generated equals compares the array by reference.
 */
package com.solsavan.entity

data class DeleteCollectionEntity(var favoritesIds:IntArray)
