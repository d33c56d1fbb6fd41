/*
 * Shows the configured permission groups in a list, then moves on to the next screen when the user
 * confirms or presses back. If the shared PermissionConfig instance holds any permissions, they
 * are requested first. onCreate builds the list once, and both the confirm button and back lead to
 * requestPermissions, which reads the config again.
 */
package com.melvirio.mcare.view.notice

import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import permission.ui.PermissionAdapter
import app.permission3.BaseActivity
import app.permission3.PermissionRequester
import com.melvirio.mcare.uemc.R
import app.permission3.PermissionConfig
import app.permission.model.PermissionItem
import app.permission.model.PermissionType
import navigation.IntentHelper
import app.permission.PermissionListener
import util.DevicePreferences
import util.Logger

class MCareNewPerNoticeActivity : BaseActivity() {
    /**
     * The view lookup waits until first access, which comes after setContentView in onCreate; an
     * earlier access would find no view.
     */
    private val recyclerViewLazy = lazy { findViewById<RecyclerView>(R.id.recyclerViewPer) }
    private val recyclerView: RecyclerView
        get() = recyclerViewLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mcare_new_per_notice)
        val layoutManager = LinearLayoutManager(this)
        // 권한 목록을 RecyclerView에 출력한다.
        val filePermissionItems = PermissionConfig.instance.permissionGroups
        val permissionItems: Array<PermissionItem>
        // From Android Q onward, groups whose image is the storage icon are dropped. The match is
        // by icon resource, so any other group sharing that icon is dropped as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val filtered: MutableList<PermissionItem> = ArrayList()
            for (item in filePermissionItems) {
                if (item.image != PermissionType.STORAGE.iconRes) {
                    filtered.add(item)
                }
            }
            permissionItems = filtered.toTypedArray()
        } else {
            permissionItems = filePermissionItems
        }

        recyclerView.adapter = PermissionAdapter(permissionItems)
        recyclerView.layoutManager = layoutManager
        findViewById<LinearLayout>(R.id.permission_confirm_button)
            .setOnClickListener {
                requestPermissions()
            }
    }

    /**
     * Back does not call super, so it never closes this screen directly and runs the same flow as
     * the confirm button instead.
     */
    override fun onBackPressed() {
        requestPermissions()

    }

    private fun requestPermissions() {
        val config = PermissionConfig.instance
        // With no permissions configured, the next screen starts right away and the notice flag is
        // left unchanged.
        if(config.permissions.isEmpty()) {
            startActivity(IntentHelper.createNextIntent(this))
        } else {
            Logger.error(MCareNewPerNoticeActivity::class.java, "권한 동의 팝업 시작.")
            // Both callbacks start the next screen, so the flow continues whether permissions are
            // granted or denied; only the denied path shows a toast first.
            val permissionListener: PermissionListener = object : PermissionListener {
                override fun onPermissionDenied(deniedPermissions: List<String>) {
                    Log.d("Test", "deniedPermissions " + deniedPermissions)
                    Toast.makeText(
                        this@MCareNewPerNoticeActivity,
                        R.string.permission_denied_popup,
                        Toast.LENGTH_SHORT
                    ).show()
                    startActivity(IntentHelper.createNextIntent(this@MCareNewPerNoticeActivity))
                }
                override fun onPermissionGranted() {
                    startActivity(IntentHelper.createNextIntent(this@MCareNewPerNoticeActivity))
                }
            }
            PermissionRequester(this, permissionListener)
            val prefs = DevicePreferences.getInstance(this)
            // The notice flag is cleared right after the requester is constructed, without waiting
            // for either callback.
            prefs.setShowPermissionNotice(false)
        }
    }
}
