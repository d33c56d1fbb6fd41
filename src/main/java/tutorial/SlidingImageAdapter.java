/*
 * Supplies ViewPager pages built on demand from a list of drawable resource ids, one ImageView per
 * position. The pager adds each page in instantiateItem and removes it in destroyItem. Pages are
 * matched by identity because the page object is the view itself.
 */
package tutorial;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * The tutorial's pages: one full-screen image each.
 */
public class SlidingImageAdapter extends PagerAdapter {

    private final Context context;
    private final List<Integer> imageIds;

    public SlidingImageAdapter(Context context, List<Integer> imageIds) {
        this.context = context;
        // The list is held by reference and getCount reads it live, so changing it requires
        // notifyDataSetChanged on the adapter.
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        return imageIds.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        // FIT_CENTER keeps the whole image visible at its own aspect ratio within the page.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setImageResource(imageIds.get(position));
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
