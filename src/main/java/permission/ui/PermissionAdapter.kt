/*
 * Shows a fixed array of permission items in a RecyclerView, with each item's own viewType
 * choosing its layout. getItemViewType reports that type, onCreateViewHolder inflates the matching
 * holder, and onBindViewHolder fills it from the same array index.
 */
package permission.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.permission.model.PermissionItem
import com.melvirio.mcare.uemc.R

class PermissionAdapter(private val permissionLists: Array<PermissionItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemViewType(position: Int): Int {
        // This value comes back to onCreateViewHolder, so viewType 1 gets a title holder and any
        // other value a permission row.
        return permissionLists[position].viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = permissionLists[position]
        // A note row shows its text in the title view; any other holder type is ignored.
        when (holder) {
            is PermissionViewHolder -> {
                // Icon, title and message are set on every bind, so a recycled holder never keeps
                // an earlier row's content.
                holder.icon.setImageResource(data.image)
                holder.title.setText(data.title)
                holder.message.setText(data.msg)
            }
            is TitleViewHolder -> (holder.itemView as TextView).text = data.title
            else -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // View type 1 is a section title; any other type is a permission row.
        if (viewType == 1) {
            // Passing false for attachToRoot lets RecyclerView add the view itself while still
            // applying the parent's layout params.
            val itemView: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.permission_title, parent, false)
            holder = TitleViewHolder(itemView)
        } else {
            val itemView: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.permission_list, parent, false)
            holder = PermissionViewHolder(itemView)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return permissionLists.size
    }

}
