/*
 * Wraps the chosen path strings in a List, which this type exposes read-only.
 */
package com.selvono.access.entity

data class FileResult(var filePaths: List<String>)
