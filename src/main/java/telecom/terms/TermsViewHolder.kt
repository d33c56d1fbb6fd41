/*
 * Holds the views of one terms row, bound once through TermsItemBinding when the holder is
 * created, so onBindViewHolder reuses them without further lookups.
 */
package telecom.terms

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import telecom.databinding.TermsItemBinding

class TermsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val binding = TermsItemBinding.bind(view)
    val titleLayout: LinearLayout = binding.llInfoAgreePopupTitle
    val checkBox: CheckBox = binding.cbInfoAgreePopupTitle
    val titleText: TextView = binding.tvInfoAgreePopupTitle
    val detailText: TextView = binding.tvInfoAgreeView
}
