/*
 * Id, title, colours and effect dates as strings, an int guidePicNum, a preview image,
 * androidSkinUrl and androidZipName.
 */
package com.solsavan.entity

class MxmSkinDetailResult(var id: String?, var title: String?, var bgColor: String?, var textColor: String?,
                          var effectBeginDate: String?, var effectEndDate: String?, var guidePicNum: Int,
                          var previewImage: String?, var androidSkinUrl: String?, var androidZipName: String?)
