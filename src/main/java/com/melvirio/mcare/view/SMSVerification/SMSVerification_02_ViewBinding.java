package com.melvirio.mcare.view.SMSVerification;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.melvirio.mcare.uemc.R;

import getRsaKeyRes.ClickListener;
import getRsaKeyRes.ViewFinder;

/**
 * Binds SMSVerification_02's views from source. Every clickable view forwards to
 * target.onCallClick, so that handler tells actions apart by the view it receives.
 */
public class SMSVerification_02_ViewBinding implements Unbinder {
  private SMSVerification_02 target;

  /**
   * One field per click source, kept for the life of the binding.
   */
  private View titleClickView;
  private View contentsClickView;
  private View confirmButtonClickView;
  private View retryButtonClickView;
  private View smsNoticeClickView;
  private View nextButtonClickView;
  /**
   * The SMS code field, name, phone, telecom, josa, messages and timer get no listener. They are
   * display or input only.
   */
  public SMSVerification_02_ViewBinding(SMSVerification_02 target, View source) {
    this.target = target;

    View view;
    view = ViewFinder.findView(source, R.WebViewIds.id_verification_02_title, "field 'title' and method 'onCallClick'");
    target.title = ViewFinder.castView(view, R.WebViewIds.id_verification_02_title, "field 'title'", TextView.class);
    titleClickView = view;
    titleClickView.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });

    view = ViewFinder.findView(source, R.WebViewIds.id_verification_02_contents, "field 'contents' and method 'onCallClick'");
    target.contents = ViewFinder.castView(view, R.WebViewIds.id_verification_02_contents, "field 'contents'", LinearLayout.class);
    contentsClickView = view;
    // contents is clickable as well, so taps on the body area also reach onCallClick.
    contentsClickView.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });

    // 이름
    target.name = ViewFinder.findViewAs(source, R.WebViewIds.id_verification_02_txt_name, "field 'name'", TextView.class);

    // 인증코드 번호 전송할 핸드폰 번호?
    target.phone = ViewFinder.findViewAs(source, R.WebViewIds.id_verification_02_phone_txt, "field 'phone'", TextView.class);

    // 인증코드 번호 전송할 기관명?
    target.telecom = ViewFinder.findViewAs(source, R.WebViewIds.id_verification_02_telecom_txt, "field 'telecom'", TextView.class);

    // 조사
    target.josa = ViewFinder.findViewAs(source, R.WebViewIds.id_verification_02_josa_txt, "field 'josa'", TextView.class);

    // 인증코드 에디트텍스트
    target.etSMSNum = ViewFinder.findViewAs(source, R.WebViewIds.id_verification_02_et_sms, "field 'etSMSNum'", EditText.class);

    // 핸드폰 인증번호 확인 버튼
    view = ViewFinder.findView(source, R.WebViewIds.id_verification_sms_confirm_button, "field 'btnConfirm' and method 'onCallClick'");
    // The confirm control is a LinearLayout, not a Button, so the cast class must change together
    // with the layout.
    target.btnConfirm = ViewFinder.castView(view, R.WebViewIds.id_verification_sms_confirm_button, "field 'btnConfirm'", LinearLayout.class);
    confirmButtonClickView = view;
    confirmButtonClickView.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });

    // 인증번호 입력 후 성공 메시지
    target.successMessage = ViewFinder.findViewAs(source, R.WebViewIds.id_verification_02_success_message, "field 'successMessage'", LinearLayout.class);

    // 인증번호 입력 후 실패 메시지
    target.errorMessage = ViewFinder.findViewAs(source, R.WebViewIds.id_verification_02_error_message, "field 'errorMessage'", LinearLayout.class);

    // 인증번호 입력 후 실패 메시지 텍스트
    target.txtErrorMessage = ViewFinder.findViewAs(source, R.WebViewIds.id_verification_02_error_message_text, "field 'txtErrorMessage'", TextView.class);

    // 인증코드 팝업 남은 시간
    target.validateTime = ViewFinder.findViewAs(source, R.WebViewIds.id_verification_txt_validate_time, "field 'validateTime'", TextView.class);

    view = ViewFinder.findView(source, R.WebViewIds.id_verification_sms_retry_button, "field 'retryButton' and method 'onCallClick'");
    // The retry control is also a LinearLayout acting as a button.
    target.retryButton = ViewFinder.castView(view, R.WebViewIds.id_verification_sms_retry_button, "field 'retryButton'", LinearLayout.class);
    retryButtonClickView = view;
    retryButtonClickView.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });

    view = ViewFinder.findView(source, R.WebViewIds.id_verification_02_does_not_receive_sms_button, "field 'smsNoticeButton' and method 'onCallClick'");
    // The "does not receive SMS" control is a plain TextView, made clickable by the listener
    // below.
    target.smsNoticeButton = ViewFinder.castView(view, R.WebViewIds.id_verification_02_does_not_receive_sms_button, "field 'smsNoticeButton'", TextView.class);
    smsNoticeClickView = view;
    smsNoticeClickView.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });

    view = ViewFinder.findView(source, R.WebViewIds.id_verification_02_next_button, "field 'nextButton' and method 'onCallClick'");
    target.nextButton = ViewFinder.castView(view, R.WebViewIds.id_verification_02_next_button, "field 'nextButton'", Button.class);
    nextButtonClickView = view;
    nextButtonClickView.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });
  }
}
