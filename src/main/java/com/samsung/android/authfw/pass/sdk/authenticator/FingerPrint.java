package com.samsung.android.authfw.pass.sdk.authenticator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.RemoteException;

import com.samsung.android.authfw.pass.sdk.PassUnsupportedException;
import com.samsung.android.authfw.pass.sdk.service.PassConnector;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.samsung.android.sdk.pass.SpassInvalidStateException;

/**
 * Fingerprint Sensor(Identify Only)
 */
@Deprecated
public class FingerPrint {

	/**
	 *  Authenticator Fail
	 */
	public static final int STATUS_AUTHENTIFICATION_FAILED = 16;
	/**
	 *  Authenticator Success
	 */

	public static final int STATUS_AUTHENTIFICATION_SUCCESS = 0;
	/**
	 *  Cancelled
	 */

	public static final int STATUS_USER_CANCELLED = 8;
	/**
	 *  Operation denied
	 */

	public static final int STATUS_OPERATION_DENIED = 51;
	/**
	 * Timeout
	 */
	public static final int STATUS_TIMEOUT_FAILED = 4;

	/**
	 * Quality failed
	 */
	public static final int STATUS_QUALITY_FAILED = 12;

	/**
	 * Sensor failed
	 */
	public static final int STATUS_SENSOR_FAILED = 7;

	/**
	 * initialize must run before any other instance method, because mSpassFingerPrint and
	 * mFingerPrintListener are assigned only there.
	 */
	private Spass mSpass = new Spass();
	private SpassFingerprint mSpassFingerPrint;
	private SpassFingerprint.IdentifyListener mFingerPrintListener;

	private static boolean mIsHardwareDetected = false;
	private static final String TAG = FingerPrint.class.getSimpleName();

	public interface FingerPrintAuthenticateListener {
		public void onFinished(int status);

		public void onReady();

		public void onStarted();

		public void onCompleted();

	}

	private FingerPrintAuthenticateListener mAuthenticateListener;

	public FingerPrint() {

	}

	/**
	 * Return whether fingerprint identify capability is supported by the device
	 * <code>false</code> if the device doesn't support fingderprint identify
	 * otherwise <code>true</code>
	 * 
	 * @throws IllegalArgumentException
	 *             if the <code>context</code> is null
	 */
	@SuppressLint("InlinedApi")
	public static boolean isHardwareDetected(Context context) throws IllegalArgumentException {
		if (context == null)
			throw new IllegalArgumentException("context is null");

		// This checks only the platform feature flag. A device can report true here and still have
		// no finger enrolled.
		return context.getPackageManager().hasSystemFeature("android.hardware.fingerprint");
	}

	/**
	 * Cancels fingerprint identification.
	 */
	public void cancelIdentify() {
		sdkLog.w(TAG, "cancelIdentify");
		// This needs initialize to have run first, since mSpassFingerPrint is assigned only in
		// initialize.
		mSpassFingerPrint.cancelIdentify();
	}

	/**
	 *  Return whether a fingerprint is enrolled or not.
	 * @param context
	 * @return <code>true</code> if it is enrolled, otherwise <code>false</code>
	 * @throws IllegalArgumentException
	 *             if the <code>context</code> is null
	 */
	protected boolean hasEnrolledFinger(Context context) throws IllegalArgumentException {
		if (context == null)
			throw new IllegalArgumentException("context is null");

		try {
			// This is true only when the pass service lists "Fingerprint" among its enabled
			// authenticators. A RemoteException is logged and gives false.
			return PassConnector.getInstance().getPass(context).getEnabledAuthenticators()
					.contains("Fingerprint");
		} catch (RemoteException e) {
			sdkLog.e(TAG, "RemoteException : " + e.getMessage());
		}
		return false;
	}

	/**
	 * Initializes Fingerprint Manager. This function should be called before
	 * <code>Fingerprint</code>.
	 * 
	 * @param context
	 * @return <code>true</code> if a fingerprint is enrolled, otherwise <code>false</code>
	 * @see #isHardwareDetected(Context)
	 * @throws IllegalArgumentException
	 *             if the <code>context</code> is null
	 * @throws PassUnsupportedException
	 *             if the device doesn't support fingerprint
	 */
	public boolean initialize(Context context) throws PassUnsupportedException, IllegalArgumentException {
		if (context == null)
			throw new IllegalArgumentException("context is null");

		// mSpassFingerPrint is assigned before mSpass.initialize, so it is set even when that call
		// throws.
		mSpassFingerPrint = new SpassFingerprint(context);
		try {
			mSpass.initialize(context);
		} catch (SsdkUnsupportedException e) {
			sdkLog.e(TAG, "SsdkUnsupportedException : " + e.getMessage());
			// Only type 0 becomes PassUnsupportedException. Any other type is logged, and
			// initialization carries on.
			if (e.getType() == 0) {
				throw new PassUnsupportedException(PassUnsupportedException.DEVICE_NOT_SUPPORTED);
			}
		}

		// One listener object is built here and reused by both startIdentify variants. It forwards
		// to whichever listener was stored last.
		mFingerPrintListener = FingerPrintListener();
		// The result reports enrolment, not setup success. A false return still leaves the object
		// ready to identify.
		return hasEnrolledFinger(context);
	}

	/**
	 * Start authentication through fingerprint.
	 * 
	 * @param listener
	 * @throws IllegalArgumentException
	 *             if the <code>listener</code> is null
	 */

	public void startIdentify(FingerPrintAuthenticateListener listener)
			throws IllegalArgumentException, SpassInvalidStateException {

		sdkLog.i(TAG, "Start fingerprint authentication");
		if (listener == null)
			throw new IllegalArgumentException("listener is null");

		// The listener is stored before identification starts, so callbacks fired during
		// startIdentify reach it.
		mAuthenticateListener = listener;
		mSpassFingerPrint.startIdentify(mFingerPrintListener);
	}

	/**
	 * Start authentication through fingerprint with a dialog.
	 * 
	 * @param context
	 * @param listener
	 * @deprecated
	 */
	@Deprecated
	public void startIdentifyWithDialog(Context context, FingerPrintAuthenticateListener listener) {

		sdkLog.i(TAG, "Start fingerprint authentication with dialog ");

		mAuthenticateListener = listener;
		mSpassFingerPrint.startIdentifyWithDialog(context, mFingerPrintListener, false);
	}

	/**
	 * Listener for getting fingerprint identify event
	 */

	private SpassFingerprint.IdentifyListener FingerPrintListener() {
		// Each event is routed to mAuthenticateListener as it stands when the event arrives, not
		// when identification began.
		return new SpassFingerprint.IdentifyListener() {

			@Override
			public void onFinished(int eventstatus) {
				sdkLog.i(TAG, "fingerprint authentication finished (" + eventstatus + ")");
				// statuses 9, 13 and 100 are reported as a failed authentication
				if (eventstatus != 9 && eventstatus != 13 && eventstatus != 100) {
					// Other statuses pass through unchanged, so the listener may receive values
					// beyond the constants above. For example, 9 arrives as 16 while 4 arrives as
					// 4.
					mAuthenticateListener.onFinished(eventstatus);
				} else {
					mAuthenticateListener.onFinished(STATUS_AUTHENTIFICATION_FAILED);
				}
			}

			@Override
			public void onReady() {
				mAuthenticateListener.onReady();
			}

			@Override
			public void onStarted() {
				mAuthenticateListener.onStarted();

			}

			@Override
			public void onCompleted() {
				mAuthenticateListener.onCompleted();
			}

		};
	}

	public String getGuideForPoorQuality() {
		return mSpassFingerPrint.getGuideForPoorQuality();
	}

}
