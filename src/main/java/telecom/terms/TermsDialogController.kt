/*
 * Builds a bottom-sheet dialog that lists terms, fetches them through TermsViewModel and reports
 * confirmation to TermsConfirmListener. show must be called first: it creates the dialog, looks up
 * its views, then wires listeners and starts the fetch with the given token. The shared
 * TermsAdapter holds the items. Its onAgreeStateChanged callback drives the agree-all checkbox and
 * the confirm button, and agree-all pushes its own state back into every item.
 * openContentsActivity and checkTerm link the list to a separate contents screen started for a
 * result.
 */
package telecom.terms

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.melvirio.common.ui.telecom.network.LHAppTermsOfServiceResContent
import com.melvirio.common.ui.telecom.view.LHToSContentsActivity
import com.melvirio.mcare.uemc.R
import telecom.api.TelecomApiService

class TermsDialogController(
    val mActivity: Activity,
    private val baseUrl: String,
    private val path: String,
    private val telecomType: String,
    private val listener: TermsConfirmListener
) {
    /**
     * Set to null on confirm, on close and on a failed fetch, so later dismiss calls do nothing.
     */
    private var dialog: BottomSheetDialog? = null
    lateinit var viewModel: TermsViewModel
    /**
     * Created once per controller, so items from an earlier show stay until a new fetch replaces
     * them.
     */
    private val adapter = TermsAdapter()

    private var recyclerView: RecyclerView? = null

    private var agreeAllLayout: LinearLayout? = null
    private var agreeAllCheckBox: CheckBox? = null
    private var confirmButton: Button? = null
    private var closeButton: ImageView? = null

    fun show(token: String) {
        dialog = null

        dialog = BottomSheetDialog(mActivity, R.style.BottomSheetDialogTheme)
        dialog?.setContentView(R.layout.terms_popup)
        dialog?.show()

        bindDialogViews()
        setupViews(token)
    }

    private fun bindDialogViews() {
        // Views are looked up only after setContentView and show, because findViewById on the
        // dialog searches its content view.
        recyclerView = dialog?.findViewById(R.id.terms_recycler_view)
        agreeAllLayout = dialog?.findViewById(R.id.ll_info_agree_popup_all_title)
        agreeAllCheckBox = dialog?.findViewById(R.id.cb_info_agree_popup_all_title)
        confirmButton = dialog?.findViewById(R.id.bt_info_agree_popup_confirm)
        closeButton = dialog?.findViewById(R.id.iv_info_agree_popup_close)
    }

    private fun setupViews(token: String) {
        // A new ViewModel and API service are built on each show so the current token is used.
        viewModel = TermsViewModel(TelecomApiService(mActivity, baseUrl, token))

        recyclerView?.layoutManager = LinearLayoutManager(mActivity)
        adapter.setListener(object : TermsAdapter.OnAgreeChangeListener {
            override fun onAgreeStateChanged(allChecked: Boolean, requiredChecked: Boolean) {
                agreeAllCheckBox?.isChecked = allChecked
                // Enablement follows the required items only; optional terms may stay unchecked.
                confirmButton?.isEnabled = requiredChecked
                updateConfirmButton(requiredChecked)
            }

            override fun onDetailClicked(
                position: Int,
                infoAgree: LHAppTermsOfServiceResContent
            ) {
                openContentsActivity(mActivity, position, infoAgree.title, infoAgree.content)
            }
        })

        confirmButton?.setOnClickListener {
            dialog?.dismiss()
            dialog = null
            listener.onConfirm()
        }
        closeButton?.setOnClickListener {
            dialog?.dismiss()
            dialog = null
        }

        recyclerView?.adapter = adapter

        agreeAllLayout?.setOnClickListener {
            // Flips the box first, then copies its new state into every item; the full rebind
            // makes each bind report the flags again through onAgreeStateChanged.
            agreeAllCheckBox?.isChecked = !agreeAllCheckBox!!.isChecked
            applyAgreeAllToItems()
            adapter.notifyDataSetChanged()
        }

        agreeAllCheckBox?.isClickable = false
        fetchTerms(token)
    }

    private fun fetchTerms(token: String) {
        viewModel.fetchTermsList(
            mActivity,
            path,
            telecomType,
            token
        ) { success: Boolean, result: ArrayList<LHAppTermsOfServiceResContent>?, message: String? ->
            if (success && result != null) {
                // The callback arrives on an IO thread, so adapter and view changes are posted to
                // the main looper. The fetched list replaces what an earlier show listed.
                Handler(Looper.getMainLooper()).post {
                    with(adapter) {
                        getItems().clear()
                        getItems().addAll(result)
                        notifyDataSetChanged()
                    }
                }
            } else {
                Handler(Looper.getMainLooper()).post {
                    var toastMsg = message

                    if (message.isNullOrEmpty()) {
                        // Replaces a null or empty message from the ViewModel with a fixed network
                        // message.
                        toastMsg = "네트워크를 확인해주세요."
                    }
                    Toast.makeText(mActivity, toastMsg, Toast.LENGTH_LONG).show()

                    // A failed fetch closes the dialog, so show must be called again to retry.
                    dialog?.dismiss()
                    dialog = null
                }
            }
        }
    }

    private fun applyAgreeAllToItems() {
        // Copies the agree-all state into each item without notifying; the click handler refreshes
        // the list afterwards.
        adapter.getItems().forEach { it.isChecked = agreeAllCheckBox?.isChecked!! }
    }

    fun updateConfirmButton(enable: Boolean) {
        if (enable)
            confirmButton?.setBackgroundResource(R.drawable.button_background_enabled)
        else
            confirmButton?.setBackgroundResource(R.drawable.button_background_disabled)
    }

    /**
     * Ticks the term at index, as the contents screen's confirm asks (result code 1818).
     */
    fun checkTerm(index: Int) {
        // getOrNull leaves the list untouched when index is out of range.
        adapter.getItems().getOrNull(index)?.isChecked = true
        adapter.notifyItemChanged(index)
    }

    fun openContentsActivity(activity: Activity, index: Int, title: String, content: String) {
        val intent = Intent(activity, LHToSContentsActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
        intent.putExtra("index", index)
        intent.putExtra("title", title)
        intent.putExtra("contents", content)
        // Passes the list index with the title and contents, and the same index is what checkTerm
        // expects.
        activity.startActivityForResult(intent, 1818)
    }
}
