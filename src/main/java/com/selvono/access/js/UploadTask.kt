/*
 * Uploads one local file as a multipart form through the workspace controller. setFileSubPackage
 * describes the whole file as a single range from 0 to its length. setRequestBody reads that
 * description back from the inherited mFileSubPackage and builds the form. uploadFile posts the
 * form with the header map and returns the response text, or null. A null at any step stops the
 * upload without a network call.
 */
package com.selvono.access.js

import com.solsavan.engine.LogicEngine
import com.solsavan.entity.FileSubPackage
import com.solsavan.networkutil.interfaces.SingNetFileTransferListener
import com.solsavan.networkutil.process.SingUploadNetWorkTask
import java.io.File
import java.io.IOException
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

internal class UploadTask
(private val localPath: String,
 private val name: String,
 private val parameterMap: Map<String, String>?,
 private val url: String,
 private val contentName: String,
 private val headerMap: Map<String, String>,
 private val singNetFileTransferListener: SingNetFileTransferListener
):SingUploadNetWorkTask() {

    override fun setFileSubPackage(): FileSubPackage? {
        val fsp = FileSubPackage()
        val file = File(localPath)
        fsp.start = 0L
        // length() returns 0 for a file that does not exist, so a missing file gives an empty
        // range here.
        fsp.end = file.length()
        fsp.pos = 0L
        fsp.localPath = localPath
        fsp.name = name
        fsp.parameter= parameterMap
        fsp.netPath = url
        return fsp
    }

    override fun setRequestBody(): RequestBody? {
        // Returning null here or below makes uploadFile return null straight away.
        if (mFileSubPackage==null){
            return null
        }
        val param=mFileSubPackage.parameter
        val path=mFileSubPackage.localPath
        val file = File(path)
        if (!file.exists()){
            return null
        }
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        // Extra parameters go in as plain text fields ahead of the file part. A null or empty map
        // adds none.
        if (param!=null&&!param.isEmpty()) {
            for ((key, value) in param) {
                builder.addFormDataPart(key, value)
            }
        }
        // The file part is named contentName and carries the package name as its filename. Its
        // body is the file's bytes typed as octet-stream.
        builder.addFormDataPart(contentName, mFileSubPackage.name, RequestBody.create(MediaType.parse("application/octet-stream"), file))
        val formBody:MultipartBody=builder.build()

        return formBody
    }

    override fun uploadFile(requestBody: RequestBody?): String? {
        if (requestBody == null) {
            return null
        }
        try {
            return LogicEngine.getInstance().workspaceController.uploadFile(url, headerMap, requestBody)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }

    override fun setSingNetFileTransferListener(): SingNetFileTransferListener {
        return singNetFileTransferListener
    }
}
