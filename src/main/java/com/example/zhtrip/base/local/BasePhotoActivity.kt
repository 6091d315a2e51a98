/*
 * Lets a screen pick one image from the system picker, uploads its bytes and passes the returned
 * URL to getPhoneUrl.
 */
package com.example.zhtrip.base.local

import android.content.Intent
import com.example.zhtrip.base.MyBaseActivity
import com.example.zhtrip.netUtls.Api
import com.example.zhtrip.netUtls.post
import com.google.gson.JsonParser

/**
 * 选图上传基类：系统相册选图，上传后回调 getPhoneUrl
 */
abstract class BasePhotoActivity : MyBaseActivity() {
    fun showSelectPhone() {
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Only this screen's own picker result that carries a URI goes on.
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK || uri == null) return
        // The whole image is read into memory before upload.
        val bytes = contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return
        post(this, Api.uploadImg, bytes) { body ->
            val url = body?.let { JsonParser.parseString(it).asJsonObject["data"]?.asString }
            if (url == null) showToast("上传失败") else getPhoneUrl(url, REQUEST_PHOTO, uri.toString())
        }
    }

    /**
     * Subclasses override either overload. This one forwards to the two-argument form and drops
     * the picked URI.
     */
    open fun getPhoneUrl(url: String, type: Int, path: String) {
        getPhoneUrl(url, type)
    }

    open fun getPhoneUrl(url: String, type: Int) {
    }

    companion object {
        const val REQUEST_PHOTO = 1
    }
}
