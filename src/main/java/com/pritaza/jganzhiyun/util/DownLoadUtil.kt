/*
 * Downloads a file through ApiSource and writes it to disk on a single-thread pool, reporting to
 * one DownloadListener. downloadFile stores the listener, clears the cancel flag and enqueues the
 * request. A successful response hands the body to writeFile2Disk on mPool, which creates the
 * directory and file, copies the stream and reports start, progress, finish or failure.
 * cancelWrite sets the shared flag, shuts the pool down and reports the cancel, and a later
 * response replaces the shut-down pool. Since this is an object, every call shares mListener,
 * mCancel, mPool and mFile, so a new download replaces the listener of a running one.
 */
package com.pritaza.jganzhiyun.util

import com.pritaza.jganzhiyun.module.new_work.DownloadListener
import com.pritaza.jganzhiyun.module.new_work.api.ApiSource

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicBoolean

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object DownLoadUtil {
    private val TAG = DownLoadUtil.javaClass.simpleName
    /**
     * Set by each downloadFile call and read from both the Retrofit callback and the pool thread.
     */
    private var mListener: DownloadListener? = null
    private val mApiSource: ApiSource by lazy { ApiSource.getInstance() }
    /**
     * Set by cancelWrite and cleared at the start of each download; checked before writing starts
     * and when the copy fails.
     */
    private val mCancel = AtomicBoolean(false)
    /**
     * Replaced in onResponse after cancelWrite has shut it down, because a shut-down executor
     * rejects new tasks.
     */
    private var mPool: ThreadPoolExecutor = ThreadPoolManager.getInstance().singleThreadPool
    private var mFile:File? = null

    @Synchronized
    fun cancelWrite() {
        mCancel.set(true)
        // shutdownNow interrupts the running write task; if the copy then fails, the catch in
        // writeFile2Disk stays silent because the flag is already set.
        mPool.shutdownNow()
        mListener?.onCancel()
        MyLog.i(TAG, " downloadFile  cancelWriteApk ")
    }


    fun downloadFile(
        file:File,
        fileUrl: String,
        filename:String,
        listener: DownloadListener
    ) {
        mListener = listener
        mCancel.set(false)
        mApiSource.downloadFile(fileUrl).enqueue(object : Callback<ResponseBody> {


            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                // A response that arrives after cancelWrite is closed without writing anything.
                if (mCancel.get()) {
                    response.body()?.close()
                    return
                }
                if (response.isSuccessful) {
                    MyLog.i(TAG, "downloadFile  onResponse  length --- " + response.body()?.contentLength())
                    if (response.body() != null) {
                        if (mPool.isShutdown || mPool.isTerminating) {
                            mPool = ThreadPoolManager.getInstance().singleThreadPool
                        }
                        // The body is read on the pool thread, not on the callback thread.
                        mPool.execute { writeFile2Disk(response.body()!!,file,filename) }

                    } else
                        mListener?.onFailure("数据错误")
                } else
                    mListener?.onFailure(response.message())
            }

            // Network errors report only a fixed message; the Throwable is not passed on.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                mListener?.onFailure("下载失败")

            }

        })
    }

    /**
     * file is the target directory, created with its parents when missing. An existing file with
     * fileName is overwritten.
     */
    fun writeFile2Disk(response: ResponseBody, file: File,fileName:String) {
        try {
            // mkdirs returns false on failure, which ends the write with a failure message before
            // onStart.
            if (!file.exists()) {
                val dirsMade = file.mkdirs()
                MyLog.i(TAG, " dir " + dirsMade + " " + file.path + " --- " + file.absolutePath)
                if (!dirsMade) {
                    mListener?.onFailure("创建目录失败")
                    return
                }
            }
            // Path of the target file, shared with the copy loop below and passed to onFinish.
            mFile = File(file.path + File.separator + fileName)

            if (!mFile!!.exists()) {
                val createFile = mFile!!.createNewFile()
                MyLog.i(TAG, " file " + createFile + " " + mFile!!.path + " --- " + mFile!!.absolutePath)
                if (!createFile) {
                    mListener?.onFailure("创建文件失败")
                    return
                }

            }
        } catch (e: Exception) {
            mListener?.onFailure("创建失败")
            e.printStackTrace()
            return
        }

        mListener?.onStart()
        var inputStream: InputStream?
        var outputStream: OutputStream? = null
        inputStream = response.byteStream()
        // contentLength is -1 when the size is unknown; any value of 0 or less turns progress
        // reporting off.
        val remoteFileSize = response.contentLength()
        var localFileSize: Long = 0
        try {

            outputStream = FileOutputStream(mFile)
            val buffer = ByteArray(1024)

            var len = inputStream.read(buffer)

            while (len != -1) {
                outputStream.write(buffer, 0, len)

                localFileSize += len
                // Without a known size the loop only copies, and onFinish is sent once after the
                // loop ends.
                if (remoteFileSize <= 0) {
                    len = inputStream.read(buffer)
                    continue
                }
                // Whole-number division happens before the conversion: 1024 of 3000 bytes gives
                // 102400 / 3000 = 34, so progress is always a whole number.
                val progressResult = (100 * localFileSize / remoteFileSize).toFloat()

                // Several chunks can land on the same multiple of ten and log it more than once.
                if (progressResult % 10 == 0f) {
                    MyLog.e(TAG, "当前进度 : " + progressResult)
                }
                mListener?.onProgress(progressResult)
                // 100 is reached only when localFileSize reaches remoteFileSize, so with an exact
                // length onFinish comes once, on the last chunk.
                if (progressResult==100.0f){
                    mListener?.onFinish(response,mFile?.path.toString())
                }
                len = inputStream.read(buffer)
            }
            if (remoteFileSize <= 0) {
                mListener?.onFinish(response, mFile?.path.toString())
            }

        } catch (e: Exception) {
            // Errors after cancelWrite are not reported as failures, since onCancel was already
            // sent.
            if (!mCancel.get()) mListener?.onFailure("写入失败")
            e.printStackTrace()
        } finally {
            outputStream?.close()
            inputStream?.close()
        }
    }
}
