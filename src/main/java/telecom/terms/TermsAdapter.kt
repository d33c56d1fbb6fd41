/*
 * Shows a checklist of terms rows and reports agreement state to one listener. Tapping a row's
 * title area flips that item's isChecked and rebinds it. Each bind recomputes whether all items
 * are checked and whether all required items are checked, and sends both flags through
 * onAgreeStateChanged. The detail link hands the item to onDetailClicked. Callers fill and change
 * the list through getItems, then notify the adapter themselves.
 */
package telecom.terms

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.melvirio.common.ui.telecom.network.LHAppTermsOfServiceResContent
import com.melvirio.mcare.uemc.R

class TermsAdapter : RecyclerView.Adapter<TermsViewHolder>() {

    private var listener: OnAgreeChangeListener? = null
    private val items = mutableListOf<LHAppTermsOfServiceResContent>()

    interface OnAgreeChangeListener {
        fun onAgreeStateChanged(allChecked: Boolean, requiredChecked: Boolean)
        fun onDetailClicked(position: Int, infoAgree: LHAppTermsOfServiceResContent)
    }

    fun getItems(): MutableList<LHAppTermsOfServiceResContent> = items

    fun setListener(listener: OnAgreeChangeListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TermsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.terms_item, parent, false)
        return TermsViewHolder(view)
    }

    override fun onBindViewHolder(holder: TermsViewHolder, position: Int) {
        val infoAgree = items[position]

        holder.checkBox.isChecked = infoAgree.isChecked
        holder.titleText.text = infoAgree.title

        holder.titleLayout.setOnClickListener {
            infoAgree.isChecked = !infoAgree.isChecked
            notifyItemChanged(position)
        }

        // The checkbox only mirrors isChecked, and taps reach the model through titleLayout
        // instead.
        holder.checkBox.isClickable = false
        holder.detailText.setOnClickListener {
            listener?.onDetailClicked(position, infoAgree)
        }
        holder.detailText.paintFlags = holder.detailText.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        updateAgreeAllState()
    }

    override fun getItemCount(): Int = items.size

    private fun updateAgreeAllState() {
        val allChecked = items.all { it.isChecked }
        // With no required items, all() on the empty filter is true, so the required condition
        // counts as met.
        val requiredChecked = items.filter { it.isRequired }.all { it.isChecked }
        listener?.onAgreeStateChanged(allChecked, requiredChecked)
    }
}
