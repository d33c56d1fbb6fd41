/*
 * Shows an HTML document from the launching intent's extras in a WebView, under the title given in
 * the same extras, with buttons to scroll to the top, close, or confirm. Confirm sends the
 * received index back to the caller with result code 1818 and closes the screen. The index is read
 * once in onCreate and captured by the confirm listener.
 */
package com.melvirio.common.ui.telecom.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import databinding.ActivityLhtosContentsBinding
import com.melvirio.mcare.uemc.R

class LHToSContentsActivity : AppCompatActivity() {

    private lateinit var binding : ActivityLhtosContentsBinding

    private fun scrollToTop(view: View) {
        binding.webView.scrollY = 0
    }

    private fun closeActivity(view: View) {
        finish()
    }

    private fun returnSelectedIndex(button: Button, index: Int, view: View) {
        button.setBackgroundResource(R.drawable.buttonSelected)
        val intent = Intent()
        // The index goes back as a String, not an Int, so the caller must read it with
        // getString("index").
        intent.putExtra("index", index.toString())
        setResult(1818, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /* 상태바 색상 변경 */
        window.statusBarColor = ContextCompat.getColor(this, R.color.statusBar)

        binding = ActivityLhtosContentsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Stays 0 when the intent carries no extras, so confirm then returns "0".
        var index = 0

        intent?.extras?.let { bundle ->
            index = bundle.getInt("index")
            binding.txtTitle.text = bundle.getString("title")

            // A missing "contents" extra loads an empty page instead of failing.
            binding.webView.loadDataWithBaseURL(
                null,
                bundle.getString("contents") ?: "",
                "text/html; charset=utf-8",
                "utf-8",
                null
            )
        }

        binding.btnTop.setOnClickListener(this::scrollToTop)
        binding.btnClose.setOnClickListener(this::closeActivity)
        binding.btnConfirm.setOnClickListener { view ->
            returnSelectedIndex(binding.btnConfirm, index, view)
        }
    }

}
