/*
 * Keeps a permission row's icon, title and message views, looked up once at creation so binding
 * does not search the layout again.
 */
package permission.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melvirio.mcare.uemc.R

class PermissionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val icon: ImageView = itemView.findViewById(R.id.ivPermission)
    val title: TextView = itemView.findViewById(R.id.tvTitle)
    val message: TextView = itemView.findViewById(R.id.tvMessage)

}
