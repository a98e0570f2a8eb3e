/*
 * publicPackList and workSpaceList kept as raw Gson JsonArrays.
 */
package com.solsavan.entity

import com.google.gson.JsonArray

class MxmWorkSpaceResult(var publicPackList: JsonArray?, var workSpaceList: JsonArray?)
