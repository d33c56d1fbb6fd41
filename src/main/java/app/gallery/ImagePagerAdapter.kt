/*
 * Supplies one ViewPager page per bitmap. Each page is inflated from item_image_pager, and its
 * ImageView is filled through Glide. The inflated view itself is returned as the page key, which
 * is why isViewFromObject compares by equality and destroyItem removes the key as a View.
 */
package app.gallery

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.melvirio.mcare.uemc.R
import com.bumptech.glide.Glide

/**
 * 이미지를 ViewPager로 탐색
 */
class ImagePagerAdapter(private val mContext: Context, private val images: List<Bitmap>) : PagerAdapter() {

    /**
     * The page count is the list size, so an empty list gives a pager with no pages.
     */
    override fun getCount(): Int {
        return images.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(mContext)
        val itemView = inflater.inflate(R.layout.item_image_pager, container, false)

        val imageView = itemView.findViewById<ImageView>(R.id.iv_pager_image)
        Glide.with(mContext).load(images[position]).into(imageView)

        container.addView(itemView, 0)

        return itemView
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

}
