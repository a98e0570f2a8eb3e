/*
 * Holds one saved favorites entry and makes it usable as a row in a multi-type list. The init
 * block turns the contentType string into an integer view type, and getItemType returns that
 * integer so the adapter can choose a layout for each kind of content. The fields isChecked, state
 * and progress are mutable, so an existing entry can be updated without rebuilding it.
 */
package com.lanlatec.im.activity.collection.model

import com.solsavan.entity.CollectContent
import com.solsavan.entity.MemEntity

import cor.com.module.entity.IEntity
import cor.com.module.widget.recycleview.adapter.entity.MultiItemEntity

data class Collection(
        val  favoritesId: String,
        val  time:String,
        val  contentType:String,
        val  sender:MemEntity,
        val  source:String,
        var isChecked:Boolean,
        val  collectContent: CollectContent,
        val  localPath:String,
        var state:String,
        var progress:String,
        var mItemType:Int = 0)
    :MultiItemEntity, IEntity {
    /**
     * Returns the code that init computed, one of 1 to 7.
     */
    override fun getItemType(): Int {
        return mItemType
    }
    /**
     * This runs on every construction, including copy(), so any mItemType passed in is replaced.
     */
    init {
        mItemType = convertItemType(contentType)
    }

    /**
     * Each string key has a matching integer code from 1 to 7, and convertItemType links them. The
     * default of 0 never survives init.
     */
    companion object {
        val COLLECTION_IMAGE = "img"
        val COLLECTION_AUDIO = "audio"
        val COLLECTION_TEXT = "text"
        val COLLECTION_VIDEO = "video"
        val COLLECTION_FILE = "file"
        val COLLECTION_LOCATION = "location"
        val COLLECTION_LINK = "link"

        val TYPE_COLLECTION_IMAGE : Int = 1
        val TYPE_COLLECTION_AUDIO : Int = 2
        val TYPE_COLLECTION_TEXT : Int = 3
        val TYPE_COLLECTION_VIDEO : Int = 4
        val TYPE_COLLECTION_FILE : Int = 5
        val TYPE_COLLECTION_LOCATION : Int = 6
        val TYPE_COLLECTION_LINK : Int = 7
    }

    // Unknown content types are shown as text
    private fun convertItemType(contentType: String):Int{
        // Matches are exact and case-sensitive, so "IMG" falls through to TYPE_COLLECTION_TEXT
        // (3).
        if (contentType == COLLECTION_IMAGE){
            return TYPE_COLLECTION_IMAGE
        }
        if(contentType == COLLECTION_AUDIO){
            return TYPE_COLLECTION_AUDIO
        }
        if(contentType == COLLECTION_TEXT){
            return TYPE_COLLECTION_TEXT
        }
        if(contentType == COLLECTION_VIDEO){
            return TYPE_COLLECTION_VIDEO
        }
        if(contentType == COLLECTION_FILE){
            return TYPE_COLLECTION_FILE
        }
        if (contentType == COLLECTION_LOCATION){
            return TYPE_COLLECTION_LOCATION
        }
        if(contentType == COLLECTION_LINK){
            return TYPE_COLLECTION_LINK
        }

        return TYPE_COLLECTION_TEXT
    }
}
