/*
 * View binding for one term's text screen. inflate creates the layout and passes its root to bind,
 * which looks up five child views by id and either builds the binding from all of them or throws.
 * The fields are set once, in the private constructor, so a binding always holds non-null views of
 * the exact types that bind casts to.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvirio.mcare.uemc.R;

/**
 * Holds the views of one term's text screen (layout activity_lhtos_contents). Every view is
 * required.
 */
public final class ActivityLhtosContentsBinding implements ViewBinding {
  /**
   * The layout's root, cast to LinearLayout in bind. A root of any other type throws
   * ClassCastException there.
   */
  private final LinearLayout rootView;

  public final WebView webView;

  public final TextView txtTitle;

  public final Button btnTop;

  public final ImageView btnClose;

  public final Button btnConfirm;

  private ActivityLhtosContentsBinding(LinearLayout rootView, WebView webView, TextView txtTitle,
      Button btnTop, ImageView btnClose, Button btnConfirm) {
    this.rootView = rootView;
    this.webView = webView;
    this.txtTitle = txtTitle;
    this.btnTop = btnTop;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityLhtosContentsBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent, so the root element's layout attributes get no parent to apply
    // them.
    return inflate(inflater, null, false);
  }

  public static ActivityLhtosContentsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Always inflates unattached and adds the root itself, so a given parent still supplies the
    // layout params. attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_lhtos_contents, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first id missing under rootView.
   */
  public static ActivityLhtosContentsBinding bind(View rootView) {
    int id;
    // Labelled block: any lookup that fails breaks out with id holding the missing view's id, so
    // the constructor is skipped.
    missingId: {
      id = R.id.webView;
      // findChildViewById searches the root's descendants. A view of the wrong type fails with
      // ClassCastException, not with the missing-id message.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.btnTop;
      Button btnTop = ViewBindings.findChildViewById(rootView, id);
      if (btnTop == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      return new ActivityLhtosContentsBinding((LinearLayout) rootView, webView, txtTitle, btnTop,
          btnClose, btnConfirm);
    }
    // Reached only after a break. getResourceName gives the package:id/name form of the first view
    // missing in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
