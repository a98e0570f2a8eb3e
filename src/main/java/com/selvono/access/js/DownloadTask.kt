/*
 * Downloads the file at url into the downFile directory under fileName and reports each outcome to
 * the page through corNative.callBackHtml, using the callback name and DownLoadResultEntity JSON
 * built with corNative.mGson. setFileSubPackage builds the remote and local paths and rejects
 * names that resolve outside that directory. getNetResponseBody fetches the body through the
 * workspace controller. The listener turns loading events into status 2 with a percentage, success
 * into status 0 with 100, and failure into an empty DownLoadResult.
 */
package com.selvono.access.js

import com.selvono.access.entity.DownLoadResult
import com.selvono.access.entity.DownLoadResultEntity
import com.solsavan.engine.LogicEngine
import com.solsavan.entity.FileSubPackage
import com.solsavan.networkutil.interfaces.SingNetFileTransferListener
import com.solsavan.networkutil.process.SingDownNetWorkTask

import cor.com.module.util.FilePathUtils
import cor.com.module.util.LogUtil

import java.io.File
import java.io.IOException

import okhttp3.ResponseBody

class DownloadTask:SingDownNetWorkTask{
    private var corNative:CorNative;
    private var url:String;
    private var fileName:String;
    private var callback:String

    constructor(corNative:CorNative,url:String,fileName:String,callback:String){
        this.corNative=corNative;
        this.url=url;
        this.fileName=fileName;
        this.callback=callback
    }
    override fun setFileSubPackage(): FileSubPackage {
        val fsp = FileSubPackage()
        fsp.netPath = url
        val baseDir = FilePathUtils.getSDIntance().mkdirsSubFile("/downFile")
        val localPath = String.format("%s%s%s",
            baseDir
            ,"/",fileName)
        // Runs before localPath is stored: a fileName such as ../x resolves to the parent of the
        // download directory, fails the prefix check and throws instead of being used.
        requireInsideDir(baseDir, localPath)
        fsp.localPath = localPath

        return fsp
    }

    private fun requireInsideDir(baseDir: String, localPath: String) {
        val base = File(baseDir).canonicalFile
        val target = File(localPath).canonicalFile
        // Canonical paths have .. segments resolved first. The added separator stops a sibling
        // such as downFile2 from passing as a prefix of downFile, and a name that resolves to the
        // directory itself also fails.
        if (!target.path.startsWith(base.path + File.separator)) {
            throw IllegalArgumentException("Invalid file name: " + fileName)
        }
    }

    override fun setSingNetFileTransferListener(): SingNetFileTransferListener? {
        return object : SingNetFileTransferListener {
            /**
             * Time of the last progress report; starting at 0 lets the first loading event through
             * the 500 ms throttle.
             */
            var callTime:Long = 0;

            override fun onFileTransferLoading(packages: FileSubPackage) {
                // Report progress at most every 500 ms
                if(System.currentTimeMillis()-callTime<500){
                    return
                }
                callTime = System.currentTimeMillis();
                // Integer percentage, e.g. pos 250 of end 1000 gives 25.
                val progress = packages.pos * 100 / packages.end;
                var info = DownLoadResult(2,progress.toInt(),packages.end,packages.localPath);
                corNative.callBackHtml(callback, corNative.mGson.toJson(
                    DownLoadResultEntity(true,"",info)
                ));
            }

            override fun onFileTransferSuccess(packages: FileSubPackage) {
                LogUtil.d("html 下载完成 》》》 " + packages.toString());
                var info = DownLoadResult(0,100,packages.end,packages.localPath)
                corNative.callBackHtml(callback, corNative.mGson.toJson(
                    DownLoadResultEntity(true,"",info)
                ));
            }

            override fun onFileTransferFailed(packages: FileSubPackage) {
                LogUtil.d("html 下载失败 》》》 " + packages.toString());
                corNative.callBackHtml(callback, corNative.mGson.toJson(DownLoadResultEntity(false,"",
                    DownLoadResult())));
            }
        }
    }

    override fun getNetResponseBody(): ResponseBody? {
        try {
            return LogicEngine.getInstance().workspaceController.downloads(url);
        }catch (e : IOException){
            e.printStackTrace()
        }
        return null
    }
}
