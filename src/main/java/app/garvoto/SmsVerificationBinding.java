/*
 * Holds typed references to the views of the sms_verification layout so callers reach them without
 * repeated lookups. Instances come only from bind, either on an existing root view or through
 * inflate, which first inflates the layout and may add it to a parent. bind looks up each required
 * child in a fixed order and throws a NullPointerException naming the first one not found, so a
 * finished binding has no null view fields. The root must be a FrameLayout and is exposed both
 * through getRoot and the rootLayout field.
 */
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

import com.melvirio.mcare.uemc.R;

import androidx.viewbinding.ViewBindings;

/**
 * All fields are final and set once in the private constructor, so the references stay fixed for
 * the life of the binding.
 */
public final class SmsVerificationBinding {
  /**
   * Private and returned by getRoot; it is the same FrameLayout object stored in rootLayout.
   */
  private final FrameLayout rootView;

  /**
   * Bound from the id named button; several fields below carry names that differ from their ids,
   * so check bind before renaming either side.
   */
  public final Button button;

  public final ScrollView scrollView;

  public final TextView titleTextView;

  public final TextView subtitleTextView;

  public final TextView detailTextView;

  public final TextView textView;

  public final TextView hintTextView;

  public final LinearLayout topLayout;

  /**
   * Found by the verification_button_close id, not by an id matching the field name.
   */
  public final ImageView imageView;

  /**
   * Found by the verification_button_number id.
   */
  public final Button submitButton;

  /**
   * Found by the verification_contents id.
   */
  public final LinearLayout bottomLayout;

  /**
   * The three CustomText fields are cast to that type at lookup, so the layout must declare these
   * ids on CustomText views or bind fails with ClassCastException.
   */
  public final CustomText verificationEdittextPhone;

  public final TextView phoneErrorText;

  public final CustomText verificationEdittextBirth;

  public final TextView codeErrorText;

  public final CustomText verificationEdittextName;

  public final TextView nameErrorText;

  public final TextView noticeText;

  /**
   * Each radio button is looked up on its own from the root rather than through its RadioGroup, so
   * moving one between groups needs no change here as long as it stays under the root.
   */
  public final CustomRadioButton verificationRadioButtonFemale;

  public final CustomRadioButton verificationRadioButtonForeign;

  public final CustomRadioButton verificationRadioButtonKT;

  public final CustomRadioButton verificationRadioButtonLGT;

  public final CustomRadioButton verificationRadioButtonLocal;

  public final CustomRadioButton verificationRadioButtonMale;

  public final CustomRadioButton verificationRadioButtonSKT;

  public final CustomRadioButton verificationRadioButtonSelect;

  public final RadioGroup verificationRadioGroupGender;

  /**
   * Typed as plain View, so any view class carrying this id satisfies the lookup.
   */
  public final View divider1;

  public final RadioGroup verificationRadioGroupLocal;

  public final RadioGroup verificationRadioGroupTelecom;

  public final View divider2;

  /**
   * Holds the code-entry view that is added once the ID check succeeds.
   */
  public final LinearLayout insertView;

  /**
   * Holds the root cast to FrameLayout a second time; it and rootView refer to the same object.
   */
  public final FrameLayout rootLayout;

  /**
   * Private so instances come only from bind, after every lookup has succeeded; the parameter
   * order must match the argument order in bind, and many adjacent parameters share a type, so a
   * swap would still compile.
   */
  private SmsVerificationBinding(FrameLayout rootView, Button button,
      ScrollView scrollView, TextView titleTextView,
      TextView subtitleTextView, TextView detailTextView,
      TextView textView, TextView hintTextView, LinearLayout topLayout,
      ImageView imageView, Button submitButton,
      LinearLayout bottomLayout, CustomText verificationEdittextPhone,
      TextView phoneErrorText, CustomText verificationEdittextBirth,
      TextView codeErrorText, CustomText verificationEdittextName,
      TextView nameErrorText, TextView noticeText,
      CustomRadioButton verificationRadioButtonFemale, CustomRadioButton verificationRadioButtonForeign,
      CustomRadioButton verificationRadioButtonKT, CustomRadioButton verificationRadioButtonLGT,
      CustomRadioButton verificationRadioButtonLocal, CustomRadioButton verificationRadioButtonMale,
      CustomRadioButton verificationRadioButtonSKT, CustomRadioButton verificationRadioButtonSelect,
      RadioGroup verificationRadioGroupGender, View divider1, RadioGroup verificationRadioGroupLocal,
      RadioGroup verificationRadioGroupTelecom, View divider2, LinearLayout insertView,
      FrameLayout rootLayout) {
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
    this.verificationEdittextPhone = verificationEdittextPhone;
    this.phoneErrorText = phoneErrorText;
    this.verificationEdittextBirth = verificationEdittextBirth;
    this.codeErrorText = codeErrorText;
    this.verificationEdittextName = verificationEdittextName;
    this.nameErrorText = nameErrorText;
    this.noticeText = noticeText;
    this.verificationRadioButtonFemale = verificationRadioButtonFemale;
    this.verificationRadioButtonForeign = verificationRadioButtonForeign;
    this.verificationRadioButtonKT = verificationRadioButtonKT;
    this.verificationRadioButtonLGT = verificationRadioButtonLGT;
    this.verificationRadioButtonLocal = verificationRadioButtonLocal;
    this.verificationRadioButtonMale = verificationRadioButtonMale;
    this.verificationRadioButtonSKT = verificationRadioButtonSKT;
    this.verificationRadioButtonSelect = verificationRadioButtonSelect;
    this.verificationRadioGroupGender = verificationRadioGroupGender;
    this.divider1 = divider1;
    this.verificationRadioGroupLocal = verificationRadioGroupLocal;
    this.verificationRadioGroupTelecom = verificationRadioGroupTelecom;
    this.divider2 = divider2;
    this.insertView = insertView;
    this.rootLayout = rootLayout;
  }

  /**
   * Returns the inflated root; after inflate with attachToParent true it is already a child of
   * that parent.
   */
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Leaves the view with no parent, so the caller must add getRoot() to a container itself.
   */
  public static SmsVerificationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SmsVerificationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that inflate returns the layout's own root rather than
    // the parent; a non-null parent still supplies the layout parameters for that root.
    View root = inflater.inflate(R.layout.sms_verification, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the FrameLayout root of this layout and contain every listed id; otherwise
   * this throws instead of returning null.
   */
  public static SmsVerificationBinding bind(View rootView) {
    // Each lookup keeps its id so that a missing view can be named in the exception below.
    int id;
    // Every break leaves this block with id still holding the id just looked up, and the only
    // normal exit is the return at its end, so the statements after the block run only for a
    // missing view.
    missingId: {
      id = R.id.button;
      // A null result means no view with this id was found under rootView; a view of another class
      // throws ClassCastException at this assignment instead.
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.subtitleTextView;
      TextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      id = R.id.detailTextView;
      TextView detailTextView = ViewBindings.findChildViewById(rootView, id);
      if (detailTextView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.hintTextView;
      TextView hintTextView = ViewBindings.findChildViewById(rootView, id);
      if (hintTextView == null) {
        break missingId;
      }

      id = R.id.topLayout;
      LinearLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.verification_button_close;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.verification_button_number;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.verification_contents;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.verification_edittext_phone;
      // For example, if the layout lacks verification_edittext_phone, the eleven lookups above
      // succeed, this returns null, and the exception below names that entry.
      CustomText verificationEdittextPhone = ViewBindings.findChildViewById(rootView, id);
      if (verificationEdittextPhone == null) {
        break missingId;
      }

      id = R.id.phoneErrorText;
      TextView phoneErrorText = ViewBindings.findChildViewById(rootView, id);
      if (phoneErrorText == null) {
        break missingId;
      }

      id = R.id.verification_edittext_birth;
      CustomText verificationEdittextBirth = ViewBindings.findChildViewById(rootView, id);
      if (verificationEdittextBirth == null) {
        break missingId;
      }

      id = R.id.codeErrorText;
      TextView codeErrorText = ViewBindings.findChildViewById(rootView, id);
      if (codeErrorText == null) {
        break missingId;
      }

      id = R.id.verification_edittext_name;
      CustomText verificationEdittextName = ViewBindings.findChildViewById(rootView, id);
      if (verificationEdittextName == null) {
        break missingId;
      }

      id = R.id.nameErrorText;
      TextView nameErrorText = ViewBindings.findChildViewById(rootView, id);
      if (nameErrorText == null) {
        break missingId;
      }

      id = R.id.noticeText;
      TextView noticeText = ViewBindings.findChildViewById(rootView, id);
      if (noticeText == null) {
        break missingId;
      }

      id = R.id.verification_radioButton_female;
      CustomRadioButton verificationRadioButtonFemale = ViewBindings.findChildViewById(rootView, id);
      if (verificationRadioButtonFemale == null) {
        break missingId;
      }

      id = R.id.verification_radioButton_foreign;
      CustomRadioButton verificationRadioButtonForeign = ViewBindings.findChildViewById(rootView, id);
      if (verificationRadioButtonForeign == null) {
        break missingId;
      }

      id = R.id.verification_radioButton_KT;
      CustomRadioButton verificationRadioButtonKT = ViewBindings.findChildViewById(rootView, id);
      if (verificationRadioButtonKT == null) {
        break missingId;
      }

      id = R.id.verification_radioButton_LGT;
      CustomRadioButton verificationRadioButtonLGT = ViewBindings.findChildViewById(rootView, id);
      if (verificationRadioButtonLGT == null) {
        break missingId;
      }

      id = R.id.verification_radioButton_local;
      CustomRadioButton verificationRadioButtonLocal = ViewBindings.findChildViewById(rootView, id);
      if (verificationRadioButtonLocal == null) {
        break missingId;
      }

      id = R.id.verification_radioButton_male;
      CustomRadioButton verificationRadioButtonMale = ViewBindings.findChildViewById(rootView, id);
      if (verificationRadioButtonMale == null) {
        break missingId;
      }

      id = R.id.verification_radioButton_SKT;
      CustomRadioButton verificationRadioButtonSKT = ViewBindings.findChildViewById(rootView, id);
      if (verificationRadioButtonSKT == null) {
        break missingId;
      }

      id = R.id.verification_radioButton_select;
      CustomRadioButton verificationRadioButtonSelect = ViewBindings.findChildViewById(rootView, id);
      if (verificationRadioButtonSelect == null) {
        break missingId;
      }

      id = R.id.verification_radioGroup_gender;
      RadioGroup verificationRadioGroupGender = ViewBindings.findChildViewById(rootView, id);
      if (verificationRadioGroupGender == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.verification_radioGroup_local;
      RadioGroup verificationRadioGroupLocal = ViewBindings.findChildViewById(rootView, id);
      if (verificationRadioGroupLocal == null) {
        break missingId;
      }

      id = R.id.verification_radioGroup_telecom;
      RadioGroup verificationRadioGroupTelecom = ViewBindings.findChildViewById(rootView, id);
      if (verificationRadioGroupTelecom == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.verification_insert_view;
      LinearLayout insertView = ViewBindings.findChildViewById(rootView, id);
      if (insertView == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after all child lookups
      // have passed.
      FrameLayout rootLayout = (FrameLayout) rootView;

      // Passes the same root object twice, once as rootView and once as rootLayout.
      return new SmsVerificationBinding((FrameLayout) rootView, button, scrollView, titleTextView,
          subtitleTextView, detailTextView, textView, hintTextView, topLayout, imageView,
          submitButton, bottomLayout, verificationEdittextPhone, phoneErrorText, verificationEdittextBirth, codeErrorText,
          verificationEdittextName, nameErrorText, noticeText, verificationRadioButtonFemale, verificationRadioButtonForeign, verificationRadioButtonKT,
          verificationRadioButtonLGT, verificationRadioButtonLocal, verificationRadioButtonMale, verificationRadioButtonSKT, verificationRadioButtonSelect, verificationRadioGroupGender,
          divider1, verificationRadioGroupLocal, verificationRadioGroupTelecom, divider2, insertView, rootLayout);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message names
    // the layout entry rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // For the case traced above, the message ends in id/verification_edittext_phone.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
