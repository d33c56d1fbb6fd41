/*
 * Binds the fields of SMSVerification_02 to the views of a code-entry step: read-only texts for
 * the name, phone, telecom and a josa label, the code input, success and error message blocks, a
 * remaining-time text, and the confirm, retry, SMS-help and next controls. The constructor looks
 * up each view in the source view and puts it on the target, giving the title, contents and the
 * four controls a debounced listener that forwards the clicked view to target.onCallClick.
 * unbind() may run only once and undoes both the fields and the listeners.
 */
package com.melvirio.mcare.view.SMSVerification;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvirio.mcare.uemc.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SMSVerification_02_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(); a later unbind() sees the null and throws.
   */
  private SMSVerification_02 target;

  /**
   * Only views that got a listener are kept here, because unbind() needs them to detach it.
   */
  private View titleClickView;
  private View contentsClickView;
  private View confirmButtonClickView;
  private View retryButtonClickView;
  private View smsNoticeClickView;
  private View nextButtonClickView;
  /**
   * Each lookup is required, so a missing id in the source view throws at construction, with the
   * quoted text naming the field or method concerned.
   */
  public SMSVerification_02_ViewBinding(SMSVerification_02 target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.id_verification_02_title, "field 'title' and method 'onCallClick'");
    target.title = Utils.castView(view, R.id.id_verification_02_title, "field 'title'", TextView.class);
    titleClickView = view;
    titleClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Uses the captured constructor parameter; the reference lasts until unbind() removes this
        // listener.
        target.onCallClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.id_verification_02_contents, "field 'contents' and method 'onCallClick'");
    target.contents = Utils.castView(view, R.id.id_verification_02_contents, "field 'contents'", LinearLayout.class);
    contentsClickView = view;
    contentsClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });

    // 이름
    target.name = Utils.findRequiredViewAsType(source, R.id.id_verification_02_txt_name, "field 'name'", TextView.class);

    // 인증코드 번호 전송할 핸드폰 번호?
    target.phone = Utils.findRequiredViewAsType(source, R.id.id_verification_02_phone_txt, "field 'phone'", TextView.class);

    // 인증코드 번호 전송할 기관명?
    target.telecom = Utils.findRequiredViewAsType(source, R.id.id_verification_02_telecom_txt, "field 'telecom'", TextView.class);

    // 조사
    target.josa = Utils.findRequiredViewAsType(source, R.id.id_verification_02_josa_txt, "field 'josa'", TextView.class);

    // 인증코드 에디트텍스트
    target.etSMSNum = Utils.findRequiredViewAsType(source, R.id.id_verification_02_et_sms, "field 'etSMSNum'", EditText.class);

    // 핸드폰 인증번호 확인 버튼
    view = Utils.findRequiredView(source, R.id.id_verification_sms_confirm_button, "field 'btnConfirm' and method 'onCallClick'");
    // The confirm control is stored as a LinearLayout, not a Button, so the layout must use a
    // LinearLayout or a subclass at this id; any other class makes castView throw.
    target.btnConfirm = Utils.castView(view, R.id.id_verification_sms_confirm_button, "field 'btnConfirm'", LinearLayout.class);
    confirmButtonClickView = view;
    confirmButtonClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });

    // 인증번호 입력 후 성공 메시지
    target.successMessage = Utils.findRequiredViewAsType(source, R.id.id_verification_02_success_message, "field 'successMessage'", LinearLayout.class);

    // 인증번호 입력 후 실패 메시지
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.id_verification_02_error_message, "field 'errorMessage'", LinearLayout.class);

    // 인증번호 입력 후 실패 메시지 텍스트
    target.txtErrorMessage = Utils.findRequiredViewAsType(source, R.id.id_verification_02_error_message_text, "field 'txtErrorMessage'", TextView.class);

    // 인증코드 팝업 남은 시간
    target.validateTime = Utils.findRequiredViewAsType(source, R.id.id_verification_txt_validate_time, "field 'validateTime'", TextView.class);

    view = Utils.findRequiredView(source, R.id.id_verification_sms_retry_button, "field 'retryButton' and method 'onCallClick'");
    // Retry is also a LinearLayout acting as a tappable control through the shared onCallClick.
    target.retryButton = Utils.castView(view, R.id.id_verification_sms_retry_button, "field 'retryButton'", LinearLayout.class);
    retryButtonClickView = view;
    retryButtonClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.id_verification_02_does_not_receive_sms_button, "field 'smsNoticeButton' and method 'onCallClick'");
    // This TextView is tappable because of the listener set here.
    target.smsNoticeButton = Utils.castView(view, R.id.id_verification_02_does_not_receive_sms_button, "field 'smsNoticeButton'", TextView.class);
    smsNoticeClickView = view;
    smsNoticeClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.id_verification_02_next_button, "field 'nextButton' and method 'onCallClick'");
    target.nextButton = Utils.castView(view, R.id.id_verification_02_next_button, "field 'nextButton'", Button.class);
    nextButtonClickView = view;
    nextButtonClickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SMSVerification_02 target = this.target;
    // The target is read into a local and the field cleared before any other work, so a repeated
    // unbind() throws at the check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field the constructor set leaves the target with no reference to these views.
    target.title = null;
    target.contents = null;
    target.name = null;
    target.phone = null;
    target.telecom = null;
    target.josa = null;
    target.etSMSNum = null;
    target.btnConfirm = null;
    target.successMessage = null;
    target.errorMessage = null;
    target.txtErrorMessage = null;
    target.validateTime = null;
    target.retryButton = null;
    target.smsNoticeButton = null;
    target.nextButton = null;

    // Each of the six listeners is removed, which also releases the target reference that each
    // anonymous listener holds.
    titleClickView.setOnClickListener(null);
    titleClickView = null;
    contentsClickView.setOnClickListener(null);
    contentsClickView = null;
    confirmButtonClickView.setOnClickListener(null);
    confirmButtonClickView = null;
    retryButtonClickView.setOnClickListener(null);
    retryButtonClickView = null;
    smsNoticeClickView.setOnClickListener(null);
    smsNoticeClickView = null;
    nextButtonClickView.setOnClickListener(null);
    nextButtonClickView = null;
  }
}
