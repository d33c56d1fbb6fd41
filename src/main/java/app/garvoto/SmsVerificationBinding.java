package app.garvoto;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvirio.mcare.new_framework.util.SMSVerification.CustomRadioButton;
import com.melvirio.mcare.new_framework.util.SMSVerification.CustomText;

import res.LayoutIds;
import res.ViewIds;

import viewbinding.ViewBindings;

/**
 * Holds every view of the SMS verification layout. Every view is required, so binding fails if any
 * id is absent.
 */
public final class SmsVerificationBinding {
  private final FrameLayout rootView;

  public final Button button;

  public final ScrollView scrollView;

  public final TextView titleTextView;

  public final TextView subtitleTextView;

  public final TextView detailTextView;

  public final TextView textView;

  public final TextView hintTextView;

  public final LinearLayout topLayout;

  public final ImageView imageView;

  public final Button submitButton;

  public final LinearLayout bottomLayout;

  public final CustomText phoneInput;

  public final TextView phoneErrorText;

  public final CustomText codeInput;

  public final TextView codeErrorText;

  public final CustomText nameInput;

  public final TextView nameErrorText;

  public final TextView noticeText;

  public final CustomRadioButton radioOption1;

  public final CustomRadioButton radioOption2;

  public final CustomRadioButton radioOption3;

  public final CustomRadioButton radioOption4;

  public final CustomRadioButton radioOption5;

  public final CustomRadioButton radioOption6;

  public final CustomRadioButton radioOption7;

  public final CustomRadioButton radioOption8;

  public final RadioGroup radioGroup1;

  public final View divider1;

  public final RadioGroup radioGroup2;

  public final RadioGroup radioGroup3;

  public final View divider2;

  /**
   * This is the same object as rootView, exposed as a field.
   */
  public final FrameLayout rootLayout;

  private SmsVerificationBinding(FrameLayout rootView, Button button,
      ScrollView scrollView, TextView titleTextView,
      TextView subtitleTextView, TextView detailTextView,
      TextView textView, TextView hintTextView, LinearLayout topLayout,
      ImageView imageView, Button submitButton,
      LinearLayout bottomLayout, CustomText phoneInput,
      TextView phoneErrorText, CustomText codeInput,
      TextView codeErrorText, CustomText nameInput,
      TextView nameErrorText, TextView noticeText,
      CustomRadioButton radioOption1, CustomRadioButton radioOption2,
      CustomRadioButton radioOption3, CustomRadioButton radioOption4,
      CustomRadioButton radioOption5, CustomRadioButton radioOption6,
      CustomRadioButton radioOption7, CustomRadioButton radioOption8,
      RadioGroup radioGroup1, View divider1, RadioGroup radioGroup2,
      RadioGroup radioGroup3, View divider2, FrameLayout rootLayout) {
    // There are no null checks here; bind passes only views it has already found.
    this.rootView = rootView;
    this.button = button;
    this.scrollView = scrollView;
    this.titleTextView = titleTextView;
    this.subtitleTextView = subtitleTextView;
    this.detailTextView = detailTextView;
    this.textView = textView;
    this.hintTextView = hintTextView;
    this.topLayout = topLayout;
    this.imageView = imageView;
    this.submitButton = submitButton;
    this.bottomLayout = bottomLayout;
    this.phoneInput = phoneInput;
    this.phoneErrorText = phoneErrorText;
    this.codeInput = codeInput;
    this.codeErrorText = codeErrorText;
    this.nameInput = nameInput;
    this.nameErrorText = nameErrorText;
    this.noticeText = noticeText;
    this.radioOption1 = radioOption1;
    this.radioOption2 = radioOption2;
    this.radioOption3 = radioOption3;
    this.radioOption4 = radioOption4;
    this.radioOption5 = radioOption5;
    this.radioOption6 = radioOption6;
    this.radioOption7 = radioOption7;
    this.radioOption8 = radioOption8;
    this.radioGroup1 = radioGroup1;
    this.divider1 = divider1;
    this.radioGroup2 = radioGroup2;
    this.radioGroup3 = radioGroup3;
    this.divider2 = divider2;
    this.rootLayout = rootLayout;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static SmsVerificationBinding inflate(LayoutInflater inflater) {
    // With no parent, the layout parameters declared on the root are not resolved against a
    // parent.
    return inflate(inflater, null, false);
  }

  public static SmsVerificationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout parameters here. Attaching is done explicitly below, so bind
    // always gets the inflated layout root.
    View root = inflater.inflate(LayoutIds.sms_verification, parent, false);
    // A true flag with a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds views found under rootView. Throws NullPointerException naming the first missing id, and
   * ClassCastException if rootView is not a FrameLayout.
   */
  public static SmsVerificationBinding bind(View rootView) {
    // Each lookup keeps its id so that a missing view can be named in the exception below.
    int id;
    // Any failed lookup breaks out of this block, skips construction and falls through to the
    // throw.
    missingId: {
      // The lookup order only decides which id is reported when several views are absent.
      id = ViewIds.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = ViewIds.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = ViewIds.subtitleTextView;
      TextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = ViewIds.detailTextView;
      TextView detailTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailTextView == null) {
        break missingId;
      }

      id = ViewIds.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = ViewIds.hintTextView;
      TextView hintTextView = ViewBindings.findChildViewById(rootView, id);
      if (hintTextView == null) {
        break missingId;
      }

      id = ViewIds.topLayout;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = ViewIds.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = ViewIds.bottomLayout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = ViewIds.phoneInput;
      CustomText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = ViewIds.phoneErrorText;
      TextView phoneErrorText = ViewBindings.findChildViewById(rootView, id);
      if (phoneErrorText == null) {
        break missingId;
      }

      id = ViewIds.codeInput;
      CustomText codeInput = ViewBindings.findChildViewById(rootView, id);
      if (codeInput == null) {
        break missingId;
      }

      id = ViewIds.codeErrorText;
      TextView codeErrorText = ViewBindings.findChildViewById(rootView, id);
      if (codeErrorText == null) {
        break missingId;
      }

      id = ViewIds.nameInput;
      CustomText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = ViewIds.nameErrorText;
      TextView nameErrorText = ViewBindings.findChildViewById(rootView, id);
      if (nameErrorText == null) {
        break missingId;
      }

      id = ViewIds.noticeText;
      TextView noticeText = ViewBindings.findChildViewById(rootView, id);
      if (noticeText == null) {
        break missingId;
      }

      id = ViewIds.radioOption1;
      CustomRadioButton radioOption1 = ViewBindings.findChildViewById(rootView, id);
      if (radioOption1 == null) {
        break missingId;
      }

      id = ViewIds.radioOption2;
      CustomRadioButton radioOption2 = ViewBindings.findChildViewById(rootView, id);
      if (radioOption2 == null) {
        break missingId;
      }

      id = ViewIds.radioOption3;
      CustomRadioButton radioOption3 = ViewBindings.findChildViewById(rootView, id);
      if (radioOption3 == null) {
        break missingId;
      }

      id = ViewIds.radioOption4;
      CustomRadioButton radioOption4 = ViewBindings.findChildViewById(rootView, id);
      if (radioOption4 == null) {
        break missingId;
      }

      id = ViewIds.radioOption5;
      CustomRadioButton radioOption5 = ViewBindings.findChildViewById(rootView, id);
      if (radioOption5 == null) {
        break missingId;
      }

      id = ViewIds.radioOption6;
      CustomRadioButton radioOption6 = ViewBindings.findChildViewById(rootView, id);
      if (radioOption6 == null) {
        break missingId;
      }

      id = ViewIds.radioOption7;
      CustomRadioButton radioOption7 = ViewBindings.findChildViewById(rootView, id);
      if (radioOption7 == null) {
        break missingId;
      }

      id = ViewIds.radioOption8;
      CustomRadioButton radioOption8 = ViewBindings.findChildViewById(rootView, id);
      if (radioOption8 == null) {
        break missingId;
      }

      // Each view is cast to the declared type, so an id bound to a different widget class fails
      // with ClassCastException.
      id = ViewIds.radioGroup1;
      RadioGroup radioGroup1 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup1 == null) {
        break missingId;
      }

      id = ViewIds.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = ViewIds.radioGroup2;
      RadioGroup radioGroup2 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup2 == null) {
        break missingId;
      }

      id = ViewIds.radioGroup3;
      RadioGroup radioGroup3 = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup3 == null) {
        break missingId;
      }

      id = ViewIds.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      // The root itself is used here, not a child lookup.
      FrameLayout rootLayout = (FrameLayout) rootView;

      // Arguments must follow the constructor's parameter order. Many share a type, so a swap
      // would compile and bind the wrong view.
      return new SmsVerificationBinding((FrameLayout) rootView, button, scrollView, titleTextView,
          subtitleTextView, detailTextView, textView, hintTextView, topLayout, imageView,
          submitButton, bottomLayout, phoneInput, phoneErrorText, codeInput, codeErrorText,
          nameInput, nameErrorText, noticeText, radioOption1, radioOption2, radioOption3,
          radioOption4, radioOption5, radioOption6, radioOption7, radioOption8, radioGroup1,
          divider1, radioGroup2, radioGroup3, divider2, rootLayout);
    }
    // This is reached only after a null lookup, with id still holding the failing lookup's id.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here surfaces a layout and binding mismatch at bind time instead of at first use of
    // a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
