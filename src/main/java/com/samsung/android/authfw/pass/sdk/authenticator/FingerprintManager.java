/*
 * Wraps platform fingerprint authentication behind the Authenticator operations, through one
 * shared instance that picks a backend from the SDK level. getInstance creates the manager, whose
 * constructor binds it to either the android FingerprintManager or SemFingerprintManager through
 * IFingerprintOperation. startIdentify checks the listener type, device support and enabled state,
 * then hands the listener to the backend, which wraps it in a platform callback and keeps a
 * CancellationSignal. cancelIdentify goes through that same backend state, so it acts only on the
 * latest authenticate call. The enabled state comes from the pass service's list of enabled
 * authenticators, which enableAuthenticator adds "Fingerprint" to.
 */
package com.samsung.android.authfw.pass.sdk.authenticator;

import android.content.Context;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.RemoteException;
import com.samsung.android.os.SemUserHandle;
import android.view.View;

import com.samsung.android.authfw.pass.sdk.PassService;
import com.samsung.android.authfw.pass.sdk.service.PassConnector;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;
import com.samsung.android.bio.fingerprint.SemFingerprintManager;

/**
 * Fingerprint Sensor(Identify Only)
 */
public class FingerprintManager implements Authenticator{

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
	 * Context of the first getInstance call; used for package manager checks and pass service
	 * lookups for the whole process.
	 */
	private final Context mContext;
	/**
	 * Set once by getInstance and never reset here.
	 */
	private static FingerprintManager Instance = null;
	/**
	 * Chosen once in the constructor and shared by startIdentify, authenticate and cancelIdentify.
	 */
	private final IFingerprintOperation mFingerprintOperation;

	private static final String TAG = FingerprintManager.class.getSimpleName();

	/**
	 * Mirrors the platform authentication callbacks, except that success carries no result object.
	 */
	public interface FingerprintAuthenticateListener {
		void onAuthenticationError(int errMsgId, CharSequence errString);

		void onAuthenticationFailed();

		void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

		void onAuthenticationSucceeded();
	}

	private FingerprintManager(Context context) {
		mContext = context;
		// Example: SDK 27 takes the android FingerprintManager path, while SDK 28 and above take
		// the SemFingerprintManager path.
		if (Build.VERSION.SDK_INT < 28) {
			sdkLog.i(TAG, "Use Google API");
			mFingerprintOperation = new GoogleFingerprintOperation(mContext);
		} else {
			sdkLog.i(TAG, "Use SemFingerprint API");
			mFingerprintOperation = new SemFingerprintOperation(mContext);
		}
	}

	/**
	 * Return the shared fingerprint manager, or <code>null</code> if the
	 * android version is lower than N.
	 * 
	 * @throws IllegalArgumentException
	 *             if the <code>context</code> is null
	 */
	public static FingerprintManager getInstance(Context context) {
		if (context == null)
			throw new IllegalArgumentException("context is null");

		// Example: SDK 23 returns null, while SDK 24 goes on to create or return the shared
		// instance.
		if (Build.VERSION.SDK_INT <= 23) {
			sdkLog.e(TAG, "The android version is lower than N !!!");
			return null;
		}

		// Later calls return the existing instance and their context is not used.
		if (Instance == null) {
			Instance = new FingerprintManager(context);
		}
		return Instance;
	}

	/**
	 * Cancels fingerprint identification.
	 */
	@Override
	public boolean cancelIdentify() {
		sdkLog.w(TAG, "cancelIdentify");
		// This stops the sensor of the most recent authenticate call and reports
		// onAuthenticationError(STATUS_OPERATION_DENIED, "") through its callback. It does nothing if
		// authenticate never ran. The result is true either way.
		mFingerprintOperation.cancel();
		return true;
	}

	@Override
	public void enableAuthenticator() throws IllegalStateException {
		// Registration errors below are only logged, so a return from this method does not prove
		// the authenticator was added; isEnabled reads the result back.
		if (!isSupported()) {
			throw new IllegalStateException("not support fingerprint authenticator");
		}

		try {
			PassService.getInstance(mContext).registerAuthenticator("Fingerprint");
		} catch (Exception e) {
			sdkLog.e(TAG, "Exception : " + e.getMessage());
		}
	}

	@Override
	public boolean isEnabled() {
		// Looks for the same "Fingerprint" name that enableAuthenticator registers; a
		// RemoteException yields false.
		try {
			return PassConnector.getInstance().getPass(mContext).getEnabledAuthenticators()
					.contains("Fingerprint");
		} catch (RemoteException e) {
			sdkLog.e(TAG, "RemoteException : " + e.getMessage());
		}
		return false;
	}

	/**
	 * Return whether fingerprint identify capability is supported by the device
	 * <code>false</code> if the device doesn't support fingderprint identify
	 * otherwise <code>true</code>
	 */
	@Override
	public boolean isSupported() {
		// Support depends only on this feature flag, not on the backend's own hardware or
		// enrollment checks.
		return mContext.getPackageManager()
				.hasSystemFeature("com.sec.feature.fingerprint_manager_service");
	}

	@Override
	public void startIdentify(View view, Object listener)
			throws IllegalStateException, IllegalArgumentException {
		sdkLog.i(TAG, "Start fingerprint authentication");

		// The view is never used beyond this warning.
		if (view != null) {
			sdkLog.w(TAG, "not support fingerprint preview");
		}

		FingerprintAuthenticateListener mAuthenticateListener;

		// A null listener passes this cast and reaches the backend as is.
		try {
			mAuthenticateListener =  (FingerprintAuthenticateListener) listener;
		} catch(ClassCastException e) {
			sdkLog.e(TAG, "ClassCastException : " + e.getMessage());
			throw new IllegalArgumentException("listener class is invalid");
		}

		// The listener type is checked first, so a wrong listener throws IllegalArgumentException
		// even on a device where fingerprint is unsupported.
		if (mFingerprintOperation == null || !isSupported() || !isEnabled()) {
			throw new IllegalStateException("Not support fingerprint authentication");
		}

		// Flags are fixed at 0 on this path.
		mFingerprintOperation.authenticate(0, mAuthenticateListener);
	}

	/**
	 * Unlike startIdentify, this skips the support and enabled checks and hands the flags straight
	 * to the backend.
	 */
	public void authenticate(int flags, FingerprintAuthenticateListener listener) {
		mFingerprintOperation.authenticate(flags, listener);
	}

	/**
	 * FingerprintOperation (below android P)
	 */
	private static final class GoogleFingerprintOperation implements IFingerprintOperation{
		private static final String TAG = GoogleFingerprintOperation.class.getSimpleName();

		/**
		 * Each authenticate call replaces this callback, so cancel reaches only the listener
		 * of the latest call.
		 */
		private android.hardware.fingerprint.FingerprintManager.AuthenticationCallback mAuthenticationCallback;
		private CancellationSignal mCancellationSignal;
		private android.hardware.fingerprint.FingerprintManager mGoogleFingerprintManager;

		private GoogleFingerprintOperation(Context context) {
			// The platform fingerprint service looked up by name and cast; used for
			// authentication, enrollment and hardware queries.
			mGoogleFingerprintManager = (android.hardware.fingerprint.FingerprintManager) context.getSystemService("fingerprint");
		}

		@Override
		public void authenticate(final int flags, final FingerprintAuthenticateListener authListener) {
			sdkLog.w(TAG, "GoogleFingerprintOperation authenticate");
			// Each platform event is forwarded to the caller's listener; the platform
			// AuthenticationResult is dropped on success.
			mAuthenticationCallback = new android.hardware.fingerprint.FingerprintManager.AuthenticationCallback() {
				@Override
				public void onAuthenticationError(int errMsgId, CharSequence errString) {
					sdkLog.w(TAG, "GoogleFingerprintOperation - onAuthenticationError");
					authListener.onAuthenticationError(errMsgId, errString);
				}

				@Override
				public void onAuthenticationFailed() {
					sdkLog.w(TAG, "GoogleFingerprintOperation - onAuthenticationFailed");
					authListener.onAuthenticationFailed();
				}

				@Override
				public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
					sdkLog.w(TAG, "GoogleFingerprintOperation - onAuthenticationHelp");
					authListener.onAuthenticationHelp(helpMsgId, helpString);
				}

				@Override
				public void onAuthenticationSucceeded(android.hardware.fingerprint.FingerprintManager.AuthenticationResult auresult) {
					sdkLog.w(TAG, "GoogleFingerprintOperation - onAuthenticationSucceeded");
					authListener.onAuthenticationSucceeded();
				}
			};
			// A fresh CancellationSignal is created each time and kept for cancel. The null
			// crypto object and null handler are passed as is.
			mCancellationSignal = new CancellationSignal();
			mGoogleFingerprintManager.authenticate(null, mCancellationSignal, flags, mAuthenticationCallback, null);
		}

		@Override
		public boolean hasEnrolledFingerprints() {
			return mGoogleFingerprintManager.hasEnrolledFingerprints();
		}

		@Override
		public boolean isSupportFingerprint() {
			return mGoogleFingerprintManager.isHardwareDetected();
		}

		@Override
		public void cancel() {
			// Before any authenticate call there is nothing to cancel; otherwise the signal is
			// cancelled and the latest listener gets error STATUS_OPERATION_DENIED (51) with an
			// empty message on the calling thread.
			if (mAuthenticationCallback == null) return;
			if (mCancellationSignal != null) mCancellationSignal.cancel();
			mAuthenticationCallback.onAuthenticationError(STATUS_OPERATION_DENIED, "");
		}
	}

	/**
	 * FingerprintOperation (for SamsungDevice)
	 */
	private static final class SemFingerprintOperation implements IFingerprintOperation{
		private static final String TAG = SemFingerprintOperation.class.getSimpleName();

		/**
		 * Each authenticate call replaces this callback, so cancel reaches only the listener
		 * of the latest call.
		 */
		private SemFingerprintManager.AuthenticationCallback mAuthenticationCallback;
		private CancellationSignal mCancellationSignal;
		private SemFingerprintManager mSemFingerprintManager;
		/**
		 * Kept only for the feature check in isSupportFingerprint.
		 */
		private Context mContext;

		private SemFingerprintOperation(Context context) {
			mContext = context;
			// The null checks below cover the case where the factory supplies no manager.
			mSemFingerprintManager = SemFingerprintManager.createInstance(context);
		}

		@Override
		public void authenticate(final int flags, final FingerprintAuthenticateListener authListener) {
			sdkLog.w(TAG, "SemFingerprintOperation startIdentify");

			// The callback is replaced before the null check on the manager, so with no manager
			// cancel still reports error 51 to this listener although no authentication started.
			mAuthenticationCallback = new SemFingerprintManager.AuthenticationCallback() {
				@Override
				public void onAuthenticationError(int errMsgId, CharSequence errString) {
					sdkLog.w(TAG, "SemFingerprintOperation - onAuthenticationError");
					authListener.onAuthenticationError(errMsgId, errString);
				}

				public void onAuthenticationFailed() {
					sdkLog.w(TAG, "SemFingerprintOperation - onAuthenticationFailed");
					authListener.onAuthenticationFailed();
				}

				public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
					sdkLog.w(TAG, "SemFingerprintOperation - onAuthenticationHelp");
					authListener.onAuthenticationHelp(helpMsgId, helpString);
				}

				public void onAuthenticationSucceeded(SemFingerprintManager.AuthenticationResult auResult) {
					sdkLog.w(TAG, "SemFingerprintOperation - onAuthenticationSucceeded");
					authListener.onAuthenticationSucceeded();
				}
			};

			if (mSemFingerprintManager != null) {
				mCancellationSignal = new CancellationSignal();
				// Authenticates for the current user from SemUserHandle; the flags argument is not
				// passed on by this backend.
				mSemFingerprintManager.authenticate(null, mCancellationSignal, mAuthenticationCallback, null, SemUserHandle.semGetMyUserId(), null);
			}
		}

		@Override
		public boolean hasEnrolledFingerprints() {
			if (mSemFingerprintManager == null) {
				sdkLog.e(TAG, "hasEnrolledFingerprints - mSemFingerprintManager is null");
				return false;
			}
			return mSemFingerprintManager.hasEnrolledFingerprints();
		}

		@Override
		public boolean isSupportFingerprint() {
			if (mSemFingerprintManager == null) {
				sdkLog.e(TAG, "isSupportFingerprint - mSemFingerprintManager is null");
				return false;
			}
			// Support here needs both a manager instance and the android.hardware.fingerprint
			// feature.
			return mContext.getPackageManager()
					.hasSystemFeature("android.hardware.fingerprint");
		}

		@Override
		public void cancel() {
			// Same cancel rule as the other backend: nothing before the first authenticate call,
			// otherwise the signal is cancelled and error 51 with an empty message goes to the
			// latest listener.
			if (mAuthenticationCallback == null) return;
			if (mCancellationSignal != null) mCancellationSignal.cancel();
			mAuthenticationCallback.onAuthenticationError(STATUS_OPERATION_DENIED, "");
		}
	}

	/**
	 * Implemented by both backends; FingerprintManager itself calls only authenticate and cancel.
	 */
	private interface IFingerprintOperation {
		void authenticate(final int flags, final FingerprintAuthenticateListener authListener);

		boolean hasEnrolledFingerprints();

		boolean isSupportFingerprint();

		void cancel();
	}
}
