/*
 * Connects the six carrier options of the selection sheet to TelecomHolder.onSelectTelecom. The
 * constructor looks up each option by id in the given source view, keeps a reference to it and
 * installs a debouncing click listener that forwards the clicked view to the holder. unbind
 * detaches all six listeners, drops the references, and may run only once per binding.
 */
package com.melvirio.mcare.view.SMSVerification;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvirio.mcare.uemc.R;

public class SMSVerification_01$TelecomHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is what marks the binding as cleared.
   */
  private SMSVerification_01.TelecomHolder target;

  private View viewSkt;

  private View viewKt;

  private View viewLgu;

  private View viewSktMvno;

  private View viewKtMvno;

  private View viewLguMvno;

  @UiThread
  public SMSVerification_01$TelecomHolder_ViewBinding(final SMSVerification_01.TelecomHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source, so the inflated sheet must
    // contain all six options. The last argument only names the target method in that failure's
    // message.
    view = Utils.findRequiredView(source, R.id.id_verification_txt_telecom_skt, "method 'onSelectTelecom'");
    viewSkt = view;
    // DebouncingOnClickListener drops a click that comes right after another one, so a quick
    // double tap reaches onSelectTelecom only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectTelecom(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_verification_txt_telecom_kt, "method 'onSelectTelecom'");
    viewKt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectTelecom(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_verification_txt_telecom_lgu, "method 'onSelectTelecom'");
    viewLgu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectTelecom(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_verification_txt_telecom_skt_mvno, "method 'onSelectTelecom'");
    viewSktMvno = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectTelecom(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_verification_txt_telecom_kt_mvno, "method 'onSelectTelecom'");
    viewKtMvno = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectTelecom(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.id_verification_txt_telecom_lgu_mvno, "method 'onSelectTelecom'");
    viewLguMvno = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectTelecom(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second call throws here instead of dereferencing views that were already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing each listener releases the anonymous class that holds target, so the views no
    // longer keep the holder or the activity reachable.
    viewSkt.setOnClickListener(null);
    viewSkt = null;
    viewKt.setOnClickListener(null);
    viewKt = null;
    viewLgu.setOnClickListener(null);
    viewLgu = null;
    viewSktMvno.setOnClickListener(null);
    viewSktMvno = null;
    viewKtMvno.setOnClickListener(null);
    viewKtMvno = null;
    viewLguMvno.setOnClickListener(null);
    viewLguMvno = null;
  }
}
