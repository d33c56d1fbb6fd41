package permission.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import res.ViewIds

/**
 * The three views are looked up once per holder, so a missing id fails at creation.
 */
class PermissionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val icon: ImageView = itemView.findViewById(ViewIds.ivPermission)
    val title: TextView = itemView.findViewById(ViewIds.tvTitle)
    val message: TextView = itemView.findViewById(ViewIds.tvMessage)

}
