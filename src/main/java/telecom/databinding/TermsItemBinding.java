/*
 * Finds and holds the four child views of one terms row plus its LinearLayout root, so callers use
 * fields instead of repeated lookups. inflate creates the row and delegates to bind, which checks
 * the ids in a fixed order and stops at the first one that is absent.
 */
package telecom.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvirio.mcare.uemc.R;

/**
 * Holds the views of one terms row (layout terms_item). Every view is required.
 */
public final class TermsItemBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout llInfoAgreePopupTitle;

  public final CheckBox cbInfoAgreePopupTitle;

  public final TextView tvInfoAgreePopupTitle;

  public final TextView tvInfoAgreeView;

  /**
   * Private, so instances come only from bind after every view has been found.
   */
  private TermsItemBinding(LinearLayout rootView, LinearLayout llInfoAgreePopupTitle,
      CheckBox cbInfoAgreePopupTitle, TextView tvInfoAgreePopupTitle, TextView tvInfoAgreeView) {
    this.rootView = rootView;
    this.llInfoAgreePopupTitle = llInfoAgreePopupTitle;
    this.cbInfoAgreePopupTitle = cbInfoAgreePopupTitle;
    this.tvInfoAgreePopupTitle = tvInfoAgreePopupTitle;
    this.tvInfoAgreeView = tvInfoAgreeView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static TermsItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The row is inflated with attach false and added afterwards, so the root passed to bind is
    // the row rather than parent. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.terms_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first id missing under rootView.
   */
  public static TermsItemBinding bind(View rootView) {
    int id;
    // Any null lookup breaks out of the labelled block with id still holding the failed id. For
    // example, a missing checkbox leaves id at cb_info_agree_popup_title.
    missingId: {
      id = R.id.ll_info_agree_popup_title;
      LinearLayout llInfoAgreePopupTitle = ViewBindings.findChildViewById(rootView, id);
      if (llInfoAgreePopupTitle == null) {
        break missingId;
      }

      id = R.id.cb_info_agree_popup_title;
      CheckBox cbInfoAgreePopupTitle = ViewBindings.findChildViewById(rootView, id);
      if (cbInfoAgreePopupTitle == null) {
        break missingId;
      }

      id = R.id.tv_info_agree_popup_title;
      TextView tvInfoAgreePopupTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoAgreePopupTitle == null) {
        break missingId;
      }

      id = R.id.tv_info_agree_view;
      TextView tvInfoAgreeView = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoAgreeView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a row whose root is another view type throws
      // ClassCastException even after every lookup succeeded.
      return new TermsItemBinding((LinearLayout) rootView, llInfoAgreePopupTitle,
          cbInfoAgreePopupTitle, tvInfoAgreePopupTitle, tvInfoAgreeView);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
