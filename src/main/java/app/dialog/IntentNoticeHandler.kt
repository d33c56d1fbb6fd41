/*
 * Shows a notice screen chosen by the incoming intent's action, then wires its buttons to what the
 * user may do next. handleIntent reads the action and extras and hands off to one show method.
 * Each show method sets the message on the activity's text view, shows or hides the yes button and
 * attaches one of the nested click listeners. The close button only finishes the activity, while
 * the yes button, when shown, kills the app, opens a link or sends an arrival. Every method works
 * through the activity's text view and buttons, so those views must already exist when
 * handleIntent runs.
 */
package app.dialog

import android.content.Intent
import android.os.Process
import android.view.View
import app.beacon.BeaconHelper
import com.melvirio.mcare.new_framework.model.ArrivalParams
import constants.AppCardConstants
import popup.NoticeActivity
import com.melvirio.mcare.uemc.R
import util.IntentFactory
import util.Logger
import util.StringUtil

class IntentNoticeHandler(private val mActivity: NoticeActivity) {
    /**
     * noticeアクティビティへ飛ばす場合に特別に引数として渡ってくる内容を処理する部分を作成
     */
    fun handleIntent(intent: Intent) {
        // This is set before the action check, so even an empty or unknown action leaves a close
        // button that works.
        mActivity.noButton.setOnClickListener(FinishClickListener(mActivity))
        val action = intent.action
        val extras = intent.extras
        // With no action nothing else changes, and the screen keeps whatever text and buttons it
        // already had.
        if (StringUtil.isEmpty(action)) {
            return
        }
        // Each branch except the welcome message and the fallback reads extras with !!, so those
        // actions throw if the intent carries no extras.
        when (action) {
            "MCARE_ACTION_ALERT" -> {
                val alertText = extras!!.getString("PARAM_ALERT_TEXT")
                showAlertMessage(alertText ?: "")
            }
            "MCARE_ACTION_VERSION_UP" -> {
                val marketUrl = extras!!.getString("PARAM_VERSION_UP_MARKET_URL") ?: ""
                // An empty or absent URL shows nothing new and is only logged.
                if (!StringUtil.isEmpty(marketUrl)) {
                    showVersionUpMessage(marketUrl)
                } else {
                    Logger.debug(IntentNoticeHandler::class.java, "MARKETURL : $marketUrl")
                }
            }
            "MCARE_ACTION_APP_KILL" -> {
                val killText = extras!!.getString("PARAM_APP_KILL_TEXT")
                showAppKillMessage(killText ?: "")
            }
            "MCARE_ACTION_WELCOME_MESSAGE" -> showAlertMessage(mActivity.getString(R.string.welcome_message))
            "MCARE_ACTION_ARRIVAL_SUCCESS" -> {
                mActivity.setHeaderTitle(extras!!.getString("title") ?: "")
                showAlertMessage(extras.getString("message") ?: "")
            }
            "MCARE_ACTION_ACTION_ARRIVAL_CONFIRM" -> {
                // A missing arrivalParams extra throws here, because null cannot be cast to the
                // non-null ArrivalParams type.
                showArrivalConfirm(extras!!.getSerializable("arrivalParams") as ArrivalParams)
            }
            else -> Logger.debug(IntentNoticeHandler::class.java, "action : $action")
        }
    }

    /**
     * アプリを終了させる表示を画面に表示させる。
     * Yesボタンを押すと、アプリ終了の処理を行う。
     */
    fun showAppKillMessage(message: String) {
        mActivity.textView.text = message
        mActivity.showYesButton()
        val yesButton = mActivity.yesButton
        yesButton.setOnClickListener(KillAppClickListener(mActivity))
        yesButton.text = mActivity.getString(R.string.app_kill_button)
    }

    /**
     * 連絡メッセージを画面に表示させる
     */
    fun showAlertMessage(message: String) {
        mActivity.textView.text = message
        // Only the close button stays visible, and its finishing listener comes from handleIntent.
        mActivity.hideYesButton()
        val noButton = mActivity.noButton
        noButton.text = mActivity.getString(R.string.alert_close_button)
        noButton.setBackgroundColor(AppCardConstants.get().color)
    }

    /**
     * Asks whether the patient has arrived for the reservation; yes sends the arrival.
     */
    fun showArrivalConfirm(params: ArrivalParams) {
        // Padding to four characters makes both substrings safe: "930" becomes "9300", giving 93
        // and 00; null gives 00 and 00; "12345" keeps its length and gives 12 and 34.
        val tm = (params.reservationTm ?: "").padEnd(4, '0')
        mActivity.textView.text = mActivity.getString(
            R.string.arrival_confirm_message, params.deptNm ?: "", params.doctorNm ?: "",
            tm.substring(0, 2), tm.substring(2, 4)
        )
        mActivity.showYesButton()
        val yesButton = mActivity.yesButton
        yesButton.text = mActivity.getString(R.string.arrival_confirm_button)
        yesButton.setOnClickListener(ArrivalConfirmClickListener(params, mActivity))
    }

    /**
     * バージョンアップ画面を表示させる
     */
    fun showVersionUpMessage(targetUrl: String) {
        mActivity.textView.text = mActivity.getString(R.string.version_up_message)
        mActivity.showYesButton()
        val yesButton = mActivity.yesButton
        yesButton.setOnClickListener(MarketLinkClickListener(targetUrl, mActivity))
        yesButton.text = mActivity.getString(R.string.version_up_button)
    }

    /**
     * アプリを終了するボタンを押下した時の処理クラス
     */
    class KillAppClickListener(private val mActivity: NoticeActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            mActivity.moveTaskToBack(true)
            mActivity.finish()
            // Killing its own process ends the app, so no code after this call runs.
            Process.killProcess(Process.myPid())
        }
    }

    /**
     * 到着確認ボタンを押下したときの処理クラス
     */
    class ArrivalConfirmClickListener(private val params: ArrivalParams, private val mActivity: NoticeActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            // finish only schedules the close, so the arrival is still sent within this same
            // click.
            mActivity.finish()
            BeaconHelper.sendArrivalParams(params)
        }
    }

    /**
     * 画面を閉じるボタンを押下したときの処理クラス
     */
    class FinishClickListener(private val mActivity: NoticeActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            mActivity.finish()
        }
    }

    /**
     * アップデートボタンを押下したときの処理クラス
     */
    class MarketLinkClickListener(private val targetUrl: String, private val mActivity: NoticeActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            // In either branch targetUrl is opened with a view intent started from the application
            // context.
            val context = mActivity.applicationContext
            if (targetUrl.contains("market")) {
                context.startActivity(IntentFactory.createViewIntent(targetUrl))
            } else {
                context.startActivity(IntentFactory.createViewIntent(targetUrl))
            }
        }
    }
}
