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

import getRsaKeyRes.ClickListener;
import getRsaKeyRes.ViewFinder;

/**
 * Binds SMSVerification_01's views from source and sends every click to target.onCallClick. Each
 * description string names the field and method bound for that id.
 */
public class  SMSVerification_01_ViewBinding implements Unbinder {
  private  SMSVerification_01 target;
  /**
   * One field per view that got a listener, kept for as long as the binding lives.
   */
  private View rootClickView, contentsClickView, scrollViewClickView;
  private View etNameClickView, etJumin1ClickView, etJumin2ClickView, etTelecomClickView;
  private View etPhoneClickView,nextButtonClickView,titleClickView;

  /**
   * The target fields are written directly, so they must be visible to this package. Every id
   * looked up below must exist in source.
   */
  public  SMSVerification_01_ViewBinding( SMSVerification_01 target, View source) {
    this.target = target;
    View view;

    // 배경
    view = ViewFinder.findView(source, R.WebViewIds.id_verification_root, "field 'rootView' and method 'onCallClick'");
    // castView checks the view found for this id against the expected class. The class here must
    // match the layout's element type, RelativeLayout.
    target.rootView = ViewFinder.castView(view, R.WebViewIds.id_verification_root, "field 'rootView'", RelativeLayout.class);
    rootClickView = view;
    // The root, contents and scroll containers are clickable too, so taps on empty background also
    // reach onCallClick. That handler must tell sources apart by the view it is given.
    rootClickView.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });

    // 칸?
    view = ViewFinder.findView(source, R.WebViewIds.id_verification_contents2, "field 'contents' and method 'onCallClick'");
    target.contents = ViewFinder.castView(view, R.WebViewIds.id_verification_contents2, "field 'contents'", LinearLayout.class);
    contentsClickView = view;
    contentsClickView.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });

    // 콘텐츠 영역?
    view = ViewFinder.findView(source, R.WebViewIds.id_verification_scrollview2, "field 'scrollView' and method 'onCallClick'");
    target.scrollView = ViewFinder.castView(view, R.WebViewIds.id_verification_scrollview2, "field 'scrollView'", ScrollView.class);
    scrollViewClickView = view;
    scrollViewClickView.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });

    // 이름 editText?
    view = ViewFinder.findView(source, R.WebViewIds.id_verification_et_name, "field 'etName' and method 'onCallClick'");
    target.etName = ViewFinder.castView(view, R.WebViewIds.id_verification_et_name, "field 'etName'", EditText.class);
    etNameClickView = view;
    // The input fields get the same click handler as everything else. No text-change listener is
    // bound here.
    etNameClickView.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });

    // 주민번호1 editText?
    view = ViewFinder.findView(source, R.WebViewIds.id_verification_et_jumin1, "field 'etJumin1' and method 'onCallClick'");
    target.etJumin1 = ViewFinder.castView(view, R.WebViewIds.id_verification_et_jumin1, "field 'etJumin1'", EditText.class);
    etJumin1ClickView = view;
    etJumin1ClickView.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });

    // 주민번호2 editText?
    view = ViewFinder.findView(source, R.WebViewIds.id_verification_et_jumin2, "field 'etJumin2' and method 'onCallClick'");
    target.etJumin2 = ViewFinder.castView(view, R.WebViewIds.id_verification_et_jumin2, "field 'etJumin2'", EditText.class);
    etJumin2ClickView = view;
    etJumin2ClickView.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });

    // 사업자 editText?
    view = ViewFinder.findView(source, R.WebViewIds.id_verification_et_telecom, "field 'etTelecom' and method 'onCallClick'");
    target.etTelecom = ViewFinder.castView(view, R.WebViewIds.id_verification_et_telecom, "field 'etTelecom'", EditText.class);
    etTelecomClickView = view;
    etTelecomClickView.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });

    // 휴대전화 editText?
    view = ViewFinder.findView(source, R.WebViewIds.id_verification_et_phone, "field 'etPhone' and method 'onCallClick'");
    target.etPhone = ViewFinder.castView(view, R.WebViewIds.id_verification_et_phone, "field 'etPhone'", EditText.class);
    etPhoneClickView = view;
    etPhoneClickView.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });

    // 다음 버튼?
    view = ViewFinder.findView(source, R.WebViewIds.id_verification_next_button, "field 'nextButton' and method 'onCallClick'");
    // nextButton shares onCallClick with every other view, so the handler has to check the clicked
    // view before acting.
    target.nextButton = ViewFinder.castView(view, R.WebViewIds.id_verification_next_button, "field 'nextButton'", Button.class);
    nextButtonClickView = view;
    nextButtonClickView.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });

    // 이름 textView?
    target.txtName = ViewFinder.findViewAs(source, R.WebViewIds.id_verification_txt_name, "field 'txtName'", TextView.class);

    // 주민번호 textView?
    target.txtJumin = ViewFinder.findViewAs(source, R.WebViewIds.id_verification_txt_jumin, "field 'txtJumin'", TextView.class);

    // 사업자 textView?
    target.txtTelecom = ViewFinder.findViewAs(source, R.WebViewIds.id_verification_txt_telecom, "field 'txtTelecom'", TextView.class);

    // 휴대전화 textView?
    target.txtPhone = ViewFinder.findViewAs(source, R.WebViewIds.id_verification_txt_phone, "field 'txtPhone'", TextView.class);

    // 이름 에러 message textView?
    target.txtNameErrorDescription = ViewFinder.findViewAs(source, R.WebViewIds.id_verification_et_name_validate_text, "field 'txtNameErrorDescription'", TextView.class);

    // 주민번호 에러 message textView?
    target.txtJuminErrorDescription = ViewFinder.findViewAs(source, R.WebViewIds.id_verification_et_jumin_validate_text, "field 'txtJuminErrorDescription'", TextView.class);

    // 사업자 에러 message textView?
    target.txtTelecomErrorDescription = ViewFinder.findViewAs(source, R.WebViewIds.id_verification_et_telecom_validate_text, "field 'txtTelecomErrorDescription'", TextView.class);

    // 휴대전화 에러 message textView?
    target.txtPhoneErrorDescription = ViewFinder.findViewAs(source, R.WebViewIds.id_verification_et_phone_validate_text, "field 'txtPhoneErrorDescription'", TextView.class);

    // 모든 에러 message textView?
    target.txtVerificationErrorDescription = ViewFinder.findViewAs(source, R.WebViewIds.id_verification_et_total_validate_text, "field 'txtVerificationErrorDescription'", TextView.class);

    // The title is bound for clicks only. No field on target receives it, so titleClickView is the
    // only reference this binding keeps.
    view = ViewFinder.findView(source, R.WebViewIds.id_verification_txt_title, "method 'onCallClick'");
    titleClickView = view;
    view.setOnClickListener(new ClickListener() {
      @Override
      public void doClick(View v) {
        target.onCallClick(v);
      }
    });
  }
}
