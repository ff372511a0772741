/*
 * Portrait barcode-scanning screen that returns the scanned text to its caller. onCreated requests
 * storage and camera permission. When both are granted, it adds the scanner view to content_frame
 * and starts the camera; on a denial it shows a toast and finishes. The camera starts only while
 * hasPermission is set and stops in onPause, and hasPermission is saved so it survives recreation.
 */
package com.belrofen.module_core.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.widget.FrameLayout

import androidx.appcompat.widget.Toolbar

import com.google.zxing.Result
import com.permissionx.guolindev.PermissionX
import com.belrofen.module_core.R

import me.dm7.barcodescanner.zxing.ZXingScannerView

class ScanActivity : ActivityCore(), ZXingScannerView.ResultHandler {
    private val TAG = "ScanActivity"
    lateinit var mScannerView: ZXingScannerView
    /**
     * Gates startCamera, because onResume can run before the permission callback has set this
     * flag.
     */
    var hasPermission = false

    override fun getLayoutId(): Int {
        return R.layout.activity_scan
    }

    override fun onCreated(savedInstanceState: Bundle?) {
        savedInstanceState?.run {
            // Restoring the flag lets onResume start the camera after recreation without waiting
            // for the permission callback.
            hasPermission = getBoolean("HAS_PERMISSION")
        }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setPaddingOfStatusBar(findViewById<Toolbar>(R.id.toolBar))
        setSupportActionBar(findViewById<Toolbar>(R.id.toolBar))
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
        }
        mScannerView = ZXingScannerView(this)
        PermissionX.init(this)
            .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            .onForwardToSettings { scope, deniedList ->
                scope.showForwardToSettingsDialog(deniedList, "请允许应用获取以下权限", "允许", "拒绝")
            }
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    Log.d(TAG, "onGranted")
                    hasPermission = true
                    findViewById<FrameLayout>(R.id.content_frame).addView(mScannerView)
                    startCamera()
                } else {
                    showToast("未获取相关权限")
                    finish()
                }
            }
        Log.d(TAG, "onCreated")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun handleResult(rawResult: Result?) {
        val intent = Intent()
        // A null result is sent back as an empty string, so the caller receives a barcode extra
        // with RESULT_OK.
        intent.putExtra("barcode", rawResult?.text ?: "")
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume")
        startCamera()
    }

    private fun startCamera() {
        if (hasPermission) {
            mScannerView.setResultHandler(this)
            mScannerView.startCamera()
        }
    }

    override fun onPause() {
        super.onPause()
        Log.d(TAG, "onPause")
        // Stops the camera on every pause. mScannerView is assigned in onCreated, which runs
        // during onCreate, so it is initialised by this point.
        mScannerView.stopCamera()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("HAS_PERMISSION", hasPermission)
        super.onSaveInstanceState(outState)
    }
}
