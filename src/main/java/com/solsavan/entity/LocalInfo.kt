/*
 * Latitude, longitude, address and name, all strings, each null by default.
 */
package com.solsavan.entity

class LocalInfo(var latitude: String? = null, var longitude: String? = null, var address: String? = null,
                var name: String? = null)
