/*
 * Wraps a title row; the adapter casts its root view to TextView.
 */
package permission.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
