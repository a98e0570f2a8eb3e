/*
 * Two raw Gson JsonArrays, publicPackList and workSpaceList, not mapped to typed classes.
 */
package com.solsavan.entity

import com.google.gson.JsonArray

class MxmCommonAppWorkResult(var publicPackList: JsonArray?, var workSpaceList: JsonArray?)
