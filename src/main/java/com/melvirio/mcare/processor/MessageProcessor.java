/*
 * Routes every message from the web page, as dispatched by the inherited MCareMessageProcessor
 * callbacks, to one of five helpers that the constructor builds around the same activity and
 * WebView. Authentication kinds go to authHandler, app-card and popup kinds to appLauncher, page
 * and navigation kinds to webBridge, device kinds to dataHandler, and result-returning kinds to
 * callbackModel. Several callbacks have empty bodies, so those message kinds are accepted and
 * dropped. Exceptions from the vitals request and from onException end in a Crashlytics record,
 * not in a reply to the page.
 */
package com.melvirio.mcare.processor;

import android.webkit.WebView;

import app.fido.AppCardMessageHandler;
import app.fido.DeviceMessageHandler;
import app.fido.FidoBridge;
import app.fido.SocialLoginBridge;
import app.fido.WebBridge;
import app.vitals.VitalsRequest;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melvirio.mcare.framework.processor.MCareMessageProcessor;
import com.melvirio.mcare.processor.model.CallbackModel;

import session.AppSession;

import api.ApiClientFactory;

import message.BridgeMessage;

import util.DevicePreferences;

import activity.HostActivity;

import java.util.Map;

public class MessageProcessor extends MCareMessageProcessor {
	/**
	 * Receives login, registration, reauthentication, shadow-user, FIDO and biometric-type
	 * queries.
	 */
	private FidoBridge authHandler;
	private SocialLoginBridge socialLoginBridge;
	/**
	 * Receives app-card launches, popups and browser openings; two of its calls share fixed
	 * identifier strings.
	 */
	private AppCardMessageHandler appLauncher;
	/**
	 * Receives cookie, app-opening, map, schedule, hospital, user-info and exit messages, plus
	 * generic dispatch.
	 */
	private WebBridge webBridge;
	/**
	 * Receives device-level messages: speech synthesis, storage permission, certificate download,
	 * GPS location and a second cookie-clearing path.
	 */
	private final DeviceMessageHandler dataHandler;
	/**
	 * Receives the messages that end this activity with a result or hand data to another app.
	 */
	private CallbackModel callbackModel;

	/**
	 * The helpers are built after super, from the same context and WebView, so every helper acts
	 * on the page the base class was given.
	 */
	public MessageProcessor(HostActivity context, WebView webView, String startUrl) {
		super(context, webView, startUrl);
		authHandler = new FidoBridge(context, webView);
		socialLoginBridge = new SocialLoginBridge(context, webView);
		appLauncher = new AppCardMessageHandler(context);
		callbackModel = new CallbackModel(context, webView);
		webBridge = new WebBridge(context, webView);
		dataHandler = new DeviceMessageHandler(context, webView);
	}

	@Override
	public void onVitalsRequest(final BridgeMessage message) {
		// The returned instance is discarded, so only the effect of the call itself matters before
		// the request is built.
		DevicePreferences.getInstance(activity);
		// The VitalsRequest is constructed and not kept; it gets the API base URL, a fixed code
		// also used in getClientInfo, and the message, and reports failures only through onError.
		new VitalsRequest(activity, webView, new VitalsRequest.Callback() {
			@Override
			public void onError(final Exception e) {
				onException(e);
			}
		}, ApiClientFactory.instance.getApiBaseUrl(), "31101411", message);
	}

	/**
	 * Empty handler: this message kind is received and ignored, and no reply is sent to the page.
	 */
	@Override
	protected void onAuxiliaryMessage(BridgeMessage message) {
	}

	@Override
	protected void onSupplementaryMessage(BridgeMessage message) {
	}

	@Override
	protected void onReservedMessage(BridgeMessage message) {
	}

	@Override
	protected void onDeviceAction(BridgeMessage message) {
		dataHandler.playSpeechSynthesis(message);
	}

	@Override
	public void onSocialLogin(BridgeMessage message) {
		socialLoginBridge.handleSocialLogin(message);
	}

	@Override
	protected void onLogin(BridgeMessage message) {
		authHandler.processLogin(message);
	}

	@Override
	protected void onClearCookies(BridgeMessage message) {
		webBridge.handleClearCookies(message);
	}

	@Override
	public void onRegisterRequest(BridgeMessage message) {
		authHandler.processRegisterRequest(message);
	}

	@Override
	protected void onLaunchAppCard(BridgeMessage message) {
		// Uses the same two fixed strings as onCheckAppCard, so changing one pair without the
		// other splits the two paths.
		appLauncher.openAppCard(message, "ceappcardswallet", "com.nice.appcard");
	}

	@Override
	protected void onOpenApp(BridgeMessage message) {
		webBridge.handleOpenApp(message);
	}

	@Override
	protected void onShowMap(BridgeMessage message) {
		webBridge.handleShowMap(message);
	}

	@Override
	protected void onExtensionMessage(BridgeMessage message) {
	}

	@Override
	protected void onCheckAppCard(BridgeMessage message) {
		appLauncher.openKonAppCard(message, "ceappcardswallet", "com.nice.appcard");
	}

	@Override
	protected void onCustomMessage(BridgeMessage message) {
	}

	@Override
	protected void onPrescriptionData(BridgeMessage message) {
		callbackModel.sendPrescriptionData(message);
	}

	@Override
	protected void onGetSchedule(BridgeMessage message) {
		webBridge.handleGetSchedule(message);
	}

	@Override
	protected void onReauthentication(BridgeMessage message) {
		authHandler.processReauthentication(message);
	}

	@Override
	protected void onLoadHome() {
		// Takes no message; loadHomeIfNeeded decides whether loading is needed.
		webBridge.loadHomeIfNeeded();
	}

	@Override
	protected void onDeviceState(BridgeMessage message) {
		// A device-state message is answered by the storage permission check.
		dataHandler.checkStoragePermission(message);
	}

	@Override
	public void onSocialLogout(BridgeMessage message) {
		socialLoginBridge.handleSocialLogout(message);
	}

	@Override
	public void onSocialProfile(BridgeMessage message) {
		socialLoginBridge.handleSocialProfile(message);
	}

	@Override
	public void onSocialDisconnect(BridgeMessage message) {
		socialLoginBridge.handleSocialDisconnect(message);
	}

	@Override
	protected void onDeviceEvent(BridgeMessage message) {
		dataHandler.showIBot(message);
	}

	@Override
	protected void onOptionalMessage(BridgeMessage message) {
	}

	@Override
	protected void onShadowUser(BridgeMessage message) {
		authHandler.processShadowUser(message);
	}

	@Override
	protected void onHospitalChange(BridgeMessage message) {
		webBridge.handleHospitalChange(message);
	}

	@Override
	protected void onParameters(Map<String, String> map) {
	}

	@Override
	protected void onDispatchMessage(BridgeMessage message) {
		webBridge.dispatchMessage(message);
	}

	@Override
	protected void onOpenableChanged(Boolean isOpenable) {
		// Writes the flag into the shared session settings, so later readers of AppSession see it.
		AppSession.instance.getSettings().setOpenable(isOpenable);
	}

	@Override
	protected void onCheckHospitalStatus() {
		webBridge.checkHospitalStatus();
	}

	@Override
	protected void onSelection(String select) {
	}

	@Override
	protected void onIsAppInstalled(final BridgeMessage message) {
		webBridge.handleIsAppInstalled(message);
	}

	@Override
	protected void onExitApp(final BridgeMessage message) {
		webBridge.handleExitApp(message);
	}

	@Override
	protected void onOpenExternalApp(BridgeMessage message) {
		webBridge.handleOpenExternalApp(message);
	}

	@Override
	protected void onOpenPopup(BridgeMessage message) {
		// The true argument is the only difference from a plain openAuthPopup call site.
		appLauncher.openAuthPopup(message,true);
	}

	@Override
	public void onFidoRequest(BridgeMessage message) {
		authHandler.processFidoRequest(message);
	}

	@Override
	public void onQueryBioTypes(BridgeMessage message) {
		authHandler.queryAvailableBioTypes(message);
	}

	@Override
	protected void onPopupRequest(BridgeMessage message) {
		appLauncher.openBrivaTia(message);
	}

	@Override
	protected void onBrowsingUrlResult(BridgeMessage message) {
		callbackModel.finishWithBrowsingUrl(message);
	}

	@Override
	protected void onStartUrl(BridgeMessage message) {
		// Uses the same extra key that CallbackModel.finishWithBrowsingUrl puts in its result
		// intent.
		appLauncher.closePopup(message, "MCARE_PARAM_START_URL");
	}

	@Override
	protected void onDeviceRequest(BridgeMessage message) {
		dataHandler.downloadCertificate(message);
	}

	@Override
	protected void onGetUserInfo(BridgeMessage message) {
		webBridge.handleGetUserInfo(message);
	}

	@Override
	protected void onDeviceQuery(final BridgeMessage message) {
		dataHandler.requestGpsLocation(message);
	}

	@Override
	protected void processCloseAndCallback(final BridgeMessage message) {
		callbackModel.processCloseAndCallback(message);
	}

	@Override
	public void onException(final Exception e) {
		// Records the exception and returns; nothing is rethrown and the page is not told.
		FirebaseCrashlytics.getInstance().recordException(e);
	}

	@Override
	protected void onAppCardRequest(BridgeMessage message) {
		appLauncher.openPostPopup(message);
	}

	@Override
	protected void onAppCardResult(BridgeMessage message) {
		appLauncher.openBrowser(message);
	}

	@Override
	protected void onCheckAuthNotRegistered(BridgeMessage message) {
		authHandler.checkAuthNotRegistered(message);
	}

	@Override
	public void onFidoAuthenticate(BridgeMessage message) {
		authHandler.processFidoAuthenticate(message);
	}

	@Override
	protected void onDeviceSetting(BridgeMessage message) {
		// Clears cookies through dataHandler, a separate path from onClearCookies, which goes
		// through webBridge.
		dataHandler.clearCookies(message);
	}

	@Override
	protected String getClientInfo() {
		// Builds the client info from the session with the false flag and the same fixed code
		// passed to VitalsRequest.
		return AppSession.instance.getSessionInfo(activity, false, "31101411");
	}
}
