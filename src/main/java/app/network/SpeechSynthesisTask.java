/*
 * Asks a text-to-speech endpoint for audio of the text carried in an AuthBridgeRequest, saves the
 * returned bytes as an MP3 file in the app's files directory, and plays it with an animated
 * on-screen control. doInBackground reads the text, speaker and speed extras and posts them
 * form-encoded. On HTTP 200 it streams the body into a file named after the current time in
 * milliseconds and returns that File, and otherwise it returns null. onPostExecute runs on the UI
 * thread: it hands the file to SoundPlayer, shows the tts_rl overlay and starts the animation. It
 * then wires the play button to togglePlayback and the player's completion to onPlaybackComplete,
 * all sharing SoundPlayer's static mediaPlayer.
 */
package app.network;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.melvirio.mcare.uemc.R;
import com.melvirio.mcare.view.web.MCareWebActivity;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

import config.ServerUrls;
import constants.AppCardConstants;
import message.AuthBridgeRequest;
import util.Logger;
import versioncheck.SoundPlayer;

public class SpeechSynthesisTask extends AsyncTask<Void, Void, Object> {
    /**
     * The task keeps a strong reference to the activity until the task object itself is released;
     * the annotation only silences the lint warning about that.
     */
    @SuppressLint("StaticFieldLeak")
    private MCareWebActivity activity;
    private AuthBridgeRequest request;

    public SpeechSynthesisTask(Activity activity, AuthBridgeRequest request) {
        // The cast requires an MCareWebActivity; any other Activity throws ClassCastException
        // here, at construction.
        this.activity = (MCareWebActivity) activity;
        this.request = request;
    }

    /**
     * Decides by the shared player's current state. While it plays, this pauses it, stops the
     * animation, clears the background and shows the m02_pause image. Otherwise it restores the
     * animated background, shows m02_sp01, restarts the animation and resumes playback.
     */
    private void togglePlayback(AnimationDrawable animationDrawable, ImageView playButton, View v) {
        if (SoundPlayer.mediaPlayer.isPlaying()) {
            SoundPlayer.pause();
            animationDrawable.stop();
            playButton.setBackgroundResource(android.R.color.transparent);
            playButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.m02_pause));
        } else {
            playButton.setBackground(animationDrawable);
            playButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.m02_sp01));
            animationDrawable.start();
            SoundPlayer.resume();
        }
    }

    /**
     * INVISIBLE hides the overlay but keeps its layout space, unlike GONE; the animation is
     * stopped before the player.
     */
    private static void onPlaybackComplete(AnimationDrawable animationDrawable, RelativeLayout ttsLayout, MediaPlayer mp) {
        animationDrawable.stop();
        ttsLayout.setVisibility(View.INVISIBLE);
        SoundPlayer.stop();
    }

    @Override
    protected Object doInBackground(Void... params) {
        URL url;
        HttpURLConnection con = null;
        int responseCode;
        InputStream is = null;
        OutputStream outputStream = null;
        DataOutputStream wr = null;
        File tempMp3 = null;
        try {
            // If speechText is null, URLEncoder.encode throws NullPointerException, which none of
            // the catch blocks below handles.
            String speechText = request.getExtras().get(AppCardConstants.ExtraKey.SPEECH_TEXT.toString());
            String speakerKinds = request.getExtras().get(AppCardConstants.ExtraKey.SPEAKER_KINDS.toString());
            String speechSpeed = request.getExtras().get(AppCardConstants.ExtraKey.SPEECH_SPEED.toString());

            // Only the text is form-encoded, so "hi there" becomes "hi+there". Speaker and speed
            // go into the body as they are and must already be form-safe.
            String text = URLEncoder.encode(speechText, "UTF-8");
            String apiURL = ServerUrls.onThisMachine("https://naveropenapi.apigw.ntruss.com/voice/v1/tts");
            url = new URL(apiURL);

            // Casting to HttpURLConnection covers https URLs as well, since HttpsURLConnection is
            // a subclass.
            con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            con.setRequestMethod("POST");
            // naver naturel voice client id app key
            con.setRequestProperty("X-NCP-APIGW-API-KEY-ID", "");
            // naver naturel voice client secret app key
            con.setRequestProperty("X-NCP-APIGW-API-KEY", "");

            // post request
            String postParams = "speaker=" + speakerKinds + "&speed=" + speechSpeed + "&text=" + text;
            // setDoOutput must come before getOutputStream. writeBytes writes only the low byte of
            // each char, so the body is correct only while postParams is ASCII; the encoded text
            // always is.
            con.setDoOutput(true);
            wr = new DataOutputStream(con.getOutputStream());
            wr.writeBytes(postParams);
            wr.flush();
            // getResponseCode sends the request and waits for the status. Any status other than
            // 200 skips the download, and the method returns null without logging.
            responseCode = con.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) { // 정상 호출
                is = con.getInputStream();
                int read = 0;
                byte[] bytes = new byte[1024];
                // 현재 시각을 이름으로 mp3 파일 생성
                String tempname = Long.valueOf(new Date().getTime()).toString();
                // Two runs in the same millisecond get the same name; createNewFile then returns
                // false, and FileOutputStream overwrites the existing file.
                tempMp3 = new File(activity.getApplication().getFilesDir().getPath() + "/" + tempname + ".mp3");
                tempMp3.createNewFile();
                outputStream = new FileOutputStream(tempMp3);
                // Copies in 1024-byte chunks and writes only the count actually read, so a short
                // last chunk is not padded.
                while ((read = is.read(bytes)) != -1) {
                    outputStream.write(bytes, 0, read);
                }
                // Returning inside try still runs the finally block, so the input and file streams
                // are closed before onPostExecute receives the file.
                return tempMp3;
            }
        } catch (UnsupportedEncodingException e) {
            Logger.error(getClass(), "UNSUPPORTED ENCODING EXCEPTION: " + e.getMessage(), e);
        } catch (MalformedURLException e) {
            Logger.error(getClass(), "MALFORMED URL EXCEPTION: " + e.getMessage(), e);
        } catch (ProtocolException e) {
            Logger.error(getClass(), "PROTOCOL EXCEPTION: " + e.getMessage(), e);
        } catch (FileNotFoundException e) {
            Logger.error(getClass(), "FILE NOT FOUND EXCEPTION: " + e.getMessage(), e);
        } catch (IOException e) {
            Logger.error(getClass(), "IO Exception: " + e.getMessage(), e);
        } finally {
            // Closes input, then file, then request stream; if one close throws, the rest are
            // skipped and the error is only logged.
            try {
                if (is != null) {
                    is.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (wr != null) {
                    wr.close();
                }
            } catch (IOException e) {
                Logger.error(getClass(), "STREAM CLOSE EXCEPTION: " + e.getMessage(), e);
            }
        }
        // Reached after any caught exception or a non-200 status.
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        // A failed download (null) plays nothing, so no overlay or animation is shown for it.
        if (result == null) {
            return;
        }
        SoundPlayer.play(result);

        // 음성 재생
        final RelativeLayout ttsLayout = activity.findViewById(R.id.tts_rl);
        ttsLayout.setVisibility(View.VISIBLE);

        // The click and completion listeners capture this same AnimationDrawable instance, so they
        // stop or restart the animation that is on screen.
        final AnimationDrawable animationDrawable = (AnimationDrawable) activity.getResources().getDrawable(R.drawable.tts_animation);
        final ImageView playButton = activity.findViewById(R.id.tts_play_button);
        playButton.setBackground(animationDrawable);

        // 음성재생 애니메이션
        animationDrawable.start();

        // Setting the listener replaces any earlier one, so the button controls only the animation
        // from the latest task.
        playButton.setOnClickListener(v -> {
            // 음성 재생/정지
            togglePlayback(animationDrawable, playButton, v);
        });

        // 음성 재생완료
        SoundPlayer.mediaPlayer.setOnCompletionListener(mp -> {
            // 음성재생 애니메이션 중지
            onPlaybackComplete(animationDrawable, ttsLayout, mp);
        });

        super.onPostExecute(result);
    }
}
