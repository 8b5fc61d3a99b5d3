/*
 * Plays or stops audio for a JS call through one static MediaPlayer that all calls share. Each
 * call first releases the current player, so a new play replaces the old one and a stop needs
 * nothing more. Completion, playback errors and setup failures all go through end, which clears
 * the shared field only if it still holds that player, then replies the code.
 */
package unnamed;

import android.media.MediaPlayer;

import org.json.JSONObject;

/**
 * Plays the audio "url" ("type" play), or stops what plays ("type" stop); answers code 0 when it
 * ends, else the error.
 */
public class AudioServiceAction extends JsAction {
    public static MediaPlayer player;

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        if (player != null) {
            player.release();
            player = null;
        }
        if (getContext() == null || !"play".equals(params.optString("type"))) {
            return;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        mediaPlayer.setOnCompletionListener(mp -> end(mp, jsParams, 0));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            // The reply code is MediaPlayer's what value; returning true keeps the completion
            // listener from firing as well.
            end(mp, jsParams, what);
            return true;
        });
        try {
            mediaPlayer.setDataSource(params.optString("url"));
            // prepareAsync returns at once; the prepared listener starts playback.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            ErrorLogger.log(e);
            end(mediaPlayer, jsParams, -1);
        }
    }

    private void end(MediaPlayer mediaPlayer, JsActionParams jsParams, int code) {
        if (player == mediaPlayer) {
            player = null;
        }
        mediaPlayer.release();
        reply(jsParams, "code", code);
    }
}
