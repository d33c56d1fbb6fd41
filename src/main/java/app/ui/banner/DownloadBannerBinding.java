/*
 * Keeps typed references to the views of the download_banner layout so callers need not look them
 * up again. Both inflate paths build the view tree and hand it to bind. bind looks up each
 * required child by id in a fixed order and throws with the resource name of the first one it
 * cannot find. The root view must be a RelativeLayout, because bind casts it.
 */
package app.ui.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.navercorp.nid.oauth.view.DownloadBanner;

import com.melvirio.mcare.uemc.R;

public final class DownloadBannerBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DownloadBanner banner;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final WebView webView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout leftLayout;

  @NonNull
  public final LinearLayout rightLayout;

  private DownloadBannerBinding(@NonNull RelativeLayout rootView, @NonNull DownloadBanner banner,
      @NonNull ProgressBar progressBar, @NonNull WebView webView, @NonNull ImageView imageView,
      @NonNull LinearLayout leftLayout, @NonNull LinearLayout rightLayout) {
    this.rootView = rootView;
    this.banner = banner;
    this.progressBar = progressBar;
    this.webView = webView;
    this.imageView = imageView;
    this.leftLayout = leftLayout;
    this.rightLayout = rightLayout;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root's XML layout params are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and attaches afterwards, so the root returned is the inflated view
    // itself and not the parent. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.download_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadBannerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the view that was
    // not found. The block returns only when all six children exist.
    missingId: {
      id = R.id.banner;
      DownloadBanner banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.leftLayout;
      LinearLayout leftLayout = ViewBindings.findChildViewById(rootView, id);
      if (leftLayout == null) {
        break missingId;
      }

      id = R.id.rightLayout;
      LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      // The cast succeeds only if the layout's root is a RelativeLayout; any other root type
      // throws ClassCastException here.
      return new DownloadBannerBinding((RelativeLayout) rootView, banner, progressBar, webView,
          imageView, leftLayout, rightLayout);
    }
    // Reached only through a break. getResourceName turns the numeric id into its readable name,
    // such as package:id/webView, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
