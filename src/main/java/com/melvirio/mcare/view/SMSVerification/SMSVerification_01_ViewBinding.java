/*
 * Binds the fields of SMSVerification_01 to the views of a form with name, resident-number,
 * telecom and phone entry fields, their labels, their validation-error texts and a next button.
 * The constructor looks up each view in the given source view, stores it on the target, and for
 * the container, input, button and title views installs a debounced listener that passes the
 * clicked view to target.onCallClick. unbind() must run at most once: it clears those target
 * fields and detaches every listener the constructor installed.
 */
package com.melvirio.mcare.view.SMSVerification;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvirio.mcare.uemc.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Keeps the target and each clicked view so that unbind() can reach the same views again and
 * remove their listeners.
 */
public class  SMSVerification_01_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind(), which is how a second unbind() call is detected.
   */
  private  SMSVerification_01 target;
  private View rootClickView, contentsClickView, scrollViewClickView;
  private View etNameClickView, etJumin1ClickView, etJumin2ClickView, etTelecomClickView;
  private View etPhoneClickView,nextButtonClickView,titleClickView;

  /**
   * Every lookup here is a required one: if the source view lacks any of these ids, the Utils call
   * throws and names the field or method in the quoted text, so a mismatched layout fails at bind
   * time instead of leaving a null field.
   */
  public  SMSVerification_01_ViewBinding( SMSVerification_01 target, View source) {
    this.target = target;
    View view;

    // 배경
    view = Utils.findRequiredView(source, R.id.id_verification_root, "field 'rootView' and method 'onCallClick'");
    // castView also checks the view's class, so the layout must declare this id as a
    // RelativeLayout or a subclass of it, or binding throws.
    target.rootView = Utils.castView(view, R.id.id_verification_root, "field 'rootView'", RelativeLayout.class);
    rootClickView = view;
    // DebouncingOnClickListener drops a click that comes right after another one it has just
    // handled, so a fast double tap reaches onCallClick once.
    rootClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener captures the constructor parameter, not the field, so it keeps a reference
        // to the target until unbind() removes the listener.
        target.onCallClick(v);
      }
    });

    // 칸?
    view = Utils.findRequiredView(source, R.id.id_verification_contents2, "field 'contents' and method 'onCallClick'");
    // The container, the scroll view and each input field all route taps to the same onCallClick,
    // which receives the tapped view and must tell them apart from it.
    target.contents = Utils.castView(view, R.id.id_verification_contents2, "field 'contents'", LinearLayout.class);
    contentsClickView = view;
    contentsClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });

    // 콘텐츠 영역?
    view = Utils.findRequiredView(source, R.id.id_verification_scrollview2, "field 'scrollView' and method 'onCallClick'");
    target.scrollView = Utils.castView(view, R.id.id_verification_scrollview2, "field 'scrollView'", ScrollView.class);
    scrollViewClickView = view;
    scrollViewClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });

    // 이름 editText?
    view = Utils.findRequiredView(source, R.id.id_verification_et_name, "field 'etName' and method 'onCallClick'");
    // Input fields get the shared click handler here as well as their target fields, so a tap on
    // an EditText reaches onCallClick in addition to whatever focus handling the widget does.
    target.etName = Utils.castView(view, R.id.id_verification_et_name, "field 'etName'", EditText.class);
    etNameClickView = view;
    etNameClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });

    // 주민번호1 editText?
    view = Utils.findRequiredView(source, R.id.id_verification_et_jumin1, "field 'etJumin1' and method 'onCallClick'");
    target.etJumin1 = Utils.castView(view, R.id.id_verification_et_jumin1, "field 'etJumin1'", EditText.class);
    etJumin1ClickView = view;
    etJumin1ClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });

    // 주민번호2 editText?
    view = Utils.findRequiredView(source, R.id.id_verification_et_jumin2, "field 'etJumin2' and method 'onCallClick'");
    target.etJumin2 = Utils.castView(view, R.id.id_verification_et_jumin2, "field 'etJumin2'", EditText.class);
    etJumin2ClickView = view;
    etJumin2ClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });

    // 사업자 editText?
    view = Utils.findRequiredView(source, R.id.id_verification_et_telecom, "field 'etTelecom' and method 'onCallClick'");
    target.etTelecom = Utils.castView(view, R.id.id_verification_et_telecom, "field 'etTelecom'", EditText.class);
    etTelecomClickView = view;
    etTelecomClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });

    // 휴대전화 editText?
    view = Utils.findRequiredView(source, R.id.id_verification_et_phone, "field 'etPhone' and method 'onCallClick'");
    target.etPhone = Utils.castView(view, R.id.id_verification_et_phone, "field 'etPhone'", EditText.class);
    etPhoneClickView = view;
    etPhoneClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });

    // 다음 버튼?
    view = Utils.findRequiredView(source, R.id.id_verification_next_button, "field 'nextButton' and method 'onCallClick'");
    // The next button is stored as a Button; a different widget type at this id makes castView
    // throw.
    target.nextButton = Utils.castView(view, R.id.id_verification_next_button, "field 'nextButton'", Button.class);
    nextButtonClickView = view;
    nextButtonClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });

    // 이름 textView?
    target.txtName = Utils.findRequiredViewAsType(source, R.id.id_verification_txt_name, "field 'txtName'", TextView.class);

    // 주민번호 textView?
    target.txtJumin = Utils.findRequiredViewAsType(source, R.id.id_verification_txt_jumin, "field 'txtJumin'", TextView.class);

    // 사업자 textView?
    target.txtTelecom = Utils.findRequiredViewAsType(source, R.id.id_verification_txt_telecom, "field 'txtTelecom'", TextView.class);

    // 휴대전화 textView?
    target.txtPhone = Utils.findRequiredViewAsType(source, R.id.id_verification_txt_phone, "field 'txtPhone'", TextView.class);

    // 이름 에러 message textView?
    target.txtNameErrorDescription = Utils.findRequiredViewAsType(source, R.id.id_verification_et_name_validate_text, "field 'txtNameErrorDescription'", TextView.class);

    // 주민번호 에러 message textView?
    target.txtJuminErrorDescription = Utils.findRequiredViewAsType(source, R.id.id_verification_et_jumin_validate_text, "field 'txtJuminErrorDescription'", TextView.class);

    // 사업자 에러 message textView?
    target.txtTelecomErrorDescription = Utils.findRequiredViewAsType(source, R.id.id_verification_et_telecom_validate_text, "field 'txtTelecomErrorDescription'", TextView.class);

    // 휴대전화 에러 message textView?
    target.txtPhoneErrorDescription = Utils.findRequiredViewAsType(source, R.id.id_verification_et_phone_validate_text, "field 'txtPhoneErrorDescription'", TextView.class);

    // 모든 에러 message textView?
    target.txtVerificationErrorDescription = Utils.findRequiredViewAsType(source, R.id.id_verification_et_total_validate_text, "field 'txtVerificationErrorDescription'", TextView.class);

    // The title view gets only a click listener; no target field is assigned, so the target can
    // reach it only through the view passed to onCallClick.
    view = Utils.findRequiredView(source, R.id.id_verification_txt_title, "method 'onCallClick'");
    titleClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SMSVerification_01 target = this.target;
    // this.target is cleared right after the check, so calling unbind() again throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the target's fields drops its references to the views after teardown.
    target.rootView = null;
    target.contents = null;
    target.scrollView = null;
    target.etName = null;
    target.etJumin1 = null;
    target.etJumin2 = null;
    target.etTelecom = null;
    target.etPhone = null;
    target.nextButton = null;
    target.txtName = null;
    target.txtJumin = null;
    target.txtTelecom = null;
    target.txtPhone = null;
    target.txtNameErrorDescription = null;
    target.txtJuminErrorDescription = null;
    target.txtTelecomErrorDescription = null;
    target.txtPhoneErrorDescription = null;
    target.txtVerificationErrorDescription = null;

    // Removing each listener also releases the target reference that the anonymous listener
    // captured; nulling the stored view then drops this binding's own reference.
    rootClickView.setOnClickListener(null);
    rootClickView = null;
    contentsClickView.setOnClickListener(null);
    contentsClickView = null;
    scrollViewClickView.setOnClickListener(null);
    scrollViewClickView = null;
    etNameClickView.setOnClickListener(null);
    etNameClickView = null;
    etJumin1ClickView.setOnClickListener(null);
    etJumin1ClickView = null;
    etJumin2ClickView.setOnClickListener(null);
    etJumin2ClickView = null;
    etTelecomClickView.setOnClickListener(null);
    etTelecomClickView = null;
    etPhoneClickView.setOnClickListener(null);
    etPhoneClickView = null;
    nextButtonClickView.setOnClickListener(null);
    nextButtonClickView = null;
    titleClickView.setOnClickListener(null);
    titleClickView = null;
  }
}
