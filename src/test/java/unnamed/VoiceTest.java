/*
 * Robolectric tests of the voice stack against a MockWebServer that answers only the paths placed
 * in answers and records every path requested. setUp points apiHost at the server, turns
 * encryption off, and registers a fixed location service when none exists. It also clears the
 * process-wide TTS ticket, speech token and init state; tearDown releases the recorder, clears the
 * microphone source and stops the server. Tests wait with await, which idles the main looper every
 * 10 ms until a condition holds or 20 seconds pass. microphone feeds scripted tones through
 * ShadowAudioRecord, and collect and event gather the engine's JSON events.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;

import com.alibaba.mit.nui.Constants;
import com.valdevia.android.map.api.IMapLocationService;
import com.valdevia.android.tts.api.inter.ITtsPlayListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Voice as the start joins it: TTS over the NUI engine with credentials from a loopback server,
 * the fallback to the navigation voice player, recognition and wake word from microphone audio,
 * the TTS assets and the scanner beep.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    /**
     * The credential path, counted with requests to check when credentials are reused.
     */
    static final String CREDENTIALS = "/ws/tts/credentials";

    /**
     * A new server per test instance; setUp starts it and tearDown shuts it down.
     */
    final MockWebServer server = new MockWebServer();
    /**
     * Response body per request path; a path with no entry gets a 500. Concurrent, because the
     * server dispatches on its own threads while tests write.
     */
    final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Every requested path in order, written from server threads and read by requests.
     */
    final List<String> paths = new CopyOnWriteArrayList<>();
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // encodedPath leaves out the query, so answers are keyed by path alone.
                String path = request.getRequestUrl().encodedPath();
                paths.add(path);
                String body = answers.get(path);
                // A missing answer becomes a 500, which the credentials test uses as the
                // no-credentials case.
                return body == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(body);
            }
        });
        server.start();
        Map<String, String> config = ServiceLocator.get(AppContextProvider.class).getAppContext().getConfig().config;
        // server.url("") ends in a slash, and the slash is dropped so the stored host joins with
        // paths such as /ws/tts/credentials.
        config.put("apiHost", server.url("").toString().replaceAll("/$", ""));
        config.put("isEncryptDisabled", "true");
        // Signed requests carry the location; the map side has no location service yet.
        if (ServiceLocator.get(IMapLocationService.class) == null) {
            // Registered only when no IMapLocationService exists, so an existing one is kept.
            ComponentRegistry.register(IMapLocationService.class, "FixedLocation", NetworkServiceTest.FixedLocation.class, Integer.MIN_VALUE, true);
        }
        // The engines and the credential cache are process-wide: each test starts from none.
        TtsAuthManager.getInstance().saveTtsTicket("");
        TtsAuthManager.getInstance().saveSpeechToken("");
        TtsManager.getInstance().initState.set(0);
    }

    @After
    public void tearDown() throws Exception {
        // Releasing the recorder and clearing the audio source keep one test's engine and
        // microphone script from reaching the next.
        ServiceLocator.get(AudioRecorder3.class).release();
        ShadowAudioRecord.clearSource();
        server.shutdown();
    }

    /**
     * Wraps data in {"code":1,"data":...}; data goes in as a string, so nested JSON arrives as
     * text.
     */
    static String ok(String data) throws Exception {
        return new JSONObject().put("code", 1).put("data", data).toString();
    }

    /**
     * The expiration is now plus expiresInSeconds, written in UTC as yyyy-MM-dd'T'HH:mm:ss'Z'. For
     * example, 3600 puts it an hour ahead, and 200 puts it inside the 300 seconds that the
     * credentials test treats as too close to expiry.
     */
    static String credentials(long expiresInSeconds) throws Exception {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        return ok(new JSONObject().put("stsAccessKeyId", "id").put("stsAccessKeySecret", "secret").put("stsToken", "sts")
                .put("expiration", utc.format(new Date(System.currentTimeMillis() + expiresInSeconds * 1000))).toString());
    }

    /** Requests for path; a session of an earlier test may still ask for other paths. */
    long requests(String path) {
        // Counts exact path matches only, so other paths don't affect the count.
        return paths.stream().filter(path::equals).count();
    }

    /**
     * The condition is checked first, so a condition that already holds returns at once. Otherwise
     * each pass fails once 20 seconds are up, or else idles the main looper and sleeps 10 ms.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * Finds the running instance among the registered IBaseService components, and throws
     * AssertionError when none matches.
     */
    static <T> T service(Class<T> type) {
        for (IBaseService service : ComponentRegistry.getAll(IBaseService.class)) {
            if (type.isInstance(service)) {
                return type.cast(service);
            }
        }
        throw new AssertionError(type + " not started");
    }

    @Test
    public void ttsSpeaksEachTextAndReportsItsEnd() throws Exception {
        // Credentials valid for an hour, so both texts should share one fetch.
        answers.put(CREDENTIALS, credentials(3600));
        TtsController controller = service(TtsService.class).controller;
        List<String> ended = new CopyOnWriteArrayList<>();
        controller.addSoundPlayListener((text, result) -> ended.add(text + ":" + result));
        AtomicInteger pcmBytes = new AtomicInteger();
        ShadowAudioTrack.OnAudioDataWrittenListener written = (track, data, format) -> pcmBytes.addAndGet(data.length);
        // The listener is static on ShadowAudioTrack, so the finally block removes it to keep its
        // count out of later tests.
        ShadowAudioTrack.addAudioDataListener(written);
        try {
            // onMainViewCreate starts the engine, and the switch turning on marks it ready; it
            // must end on AliYunTtsManager.
            service(TtsService.class).onMainViewCreate(null);
            await(controller::isSwitchEnabled);
            assertTrue(controller.ttsManager instanceof AliYunTtsManager);

            // Two texts played at once (often in the same millisecond) each get their own end.
            controller.playSound("前方右转");
            controller.playSound("到达");
            await(() -> ended.size() == 2);
            // Each text reports its own end, both with 30001 and in the order played.
            assertEquals(Arrays.asList("前方右转:30001", "到达:30001"), ended);
            // 120 ms of 24 kHz 16-bit PCM per character reaches the audio track.
            await(() -> pcmBytes.get() == 6 * 5760);
            // One credential request served both texts.
            assertEquals(1, requests(CREDENTIALS));

            // A rule replacing 路口 with 红绿灯 is used up by its first getInterruptTts; the same input
            // comes back unchanged the second time.
            controller.addInterruptPlay("{\"position\":0,\"originMsg\":\"路口\",\"targetMsg\":\"红绿灯\"}");
            assertEquals("前方红绿灯右转", controller.getInterruptTts("前方路口右转", 0));
            assertEquals("前方路口右转", controller.getInterruptTts("前方路口右转", 0));
        } finally {
            ShadowAudioTrack.removeAudioDataListener(written);
        }
    }

    @Test
    public void credentialsAreReusedUntilFiveMinutesBeforeTheyExpire() throws Exception {
        LinkedBlockingQueue<String> configs = new LinkedBlockingQueue<>();
        // String.valueOf turns a null config into the string "null", which the first poll expects.
        SpeechCallback callback = config -> configs.add(String.valueOf(config));
        TtsAuthManager auth = TtsAuthManager.getInstance();

        auth.loadSpeechConfigAsync(app, callback);
        // No answer for the credential path gives a 500, and the callback gets null.
        assertEquals("null", configs.poll(10, TimeUnit.SECONDS));

        answers.put(CREDENTIALS, credentials(3600));
        auth.loadSpeechConfigAsync(app, callback);
        // The built config maps stsToken to sts_token and carries app_key "driver".
        JSONObject config = new JSONObject(configs.poll(10, TimeUnit.SECONDS));
        assertEquals("sts", config.getString("sts_token"));
        assertEquals("driver", config.getString("app_key"));
        // The third load is served from the cache: two requests in all, the failed one and the
        // first success.
        auth.loadSpeechConfigAsync(app, callback);
        assertEquals(config.toString(), configs.poll(10, TimeUnit.SECONDS));
        assertEquals(2, requests(CREDENTIALS));

        // Clearing the ticket and serving credentials that expire in 200 seconds, inside the
        // five-minute margin, makes each of the next two loads fetch again: 2 + 2 = 4 requests.
        auth.saveTtsTicket("");
        answers.put(CREDENTIALS, credentials(200));
        auth.loadSpeechConfigAsync(app, callback);
        auth.loadSpeechConfigAsync(app, callback);
        // Both callbacks are awaited before counting requests; their contents are not checked.
        configs.poll(10, TimeUnit.SECONDS);
        configs.poll(10, TimeUnit.SECONDS);
        assertEquals(4, requests(CREDENTIALS));
    }

    @Test
    public void controllerFallsBackToTheNavigationVoiceWhichQueuesAndPlays() throws Exception {
        // No credential answer is set here, and with maxRetryCount 0 the controller is expected to
        // end on XfYunTtsManager.
        TtsController.saveTtsConfig("{\"maxRetryCount\":0}");
        // A separate controller, not the one inside TtsService, so this test's managers start
        // fresh.
        TtsController controller = new TtsController(ServiceLocator.get(AppContextProvider.class).getAppContext(), null);
        List<String> ended = new CopyOnWriteArrayList<>();
        ITtsPlayListener listener = (text, result) -> ended.add(text + ":" + result);
        controller.addSoundPlayListener(listener);

        controller.initTts();
        await(() -> controller.ttsManager instanceof XfYunTtsManager && ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        // Listeners added before the fallback must be carried over to the fallback manager.
        assertTrue(controller.ttsManager.getAllPlayListener().contains(listener));
        ShadowTextToSpeech platform = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The platform engine's init is completed by hand with SUCCESS before anything is spoken.
        platform.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        // A priority -1 text is queued on the navigation player before the controller's text; it
        // must end first, with 30002.
        NaviTtsPlayer.getInstance().playSoundWithPriority("低优先级", -1);
        // The platform must speak the trimmed text. Listeners see the trimmed text end with 30001
        // and the untrimmed text with 30002.
        controller.playSound(" 前方路口右转 ");
        await(() -> "前方路口右转".equals(platform.getLastSpokenText()));
        // The utterance is finished by hand, with the trimmed text as its id.
        platform.getUtteranceProgressListener().onDone("前方路口右转");
        await(() -> ended.size() == 3);
        assertEquals("低优先级:30002", ended.get(0));
        // The order of the last two ends isn't fixed, so only their presence is checked.
        assertTrue(ended.containsAll(Arrays.asList("前方路口右转:30001", " 前方路口右转 :30002")));
    }

    /** Microphone audio: each {hz, ms} pair once the engine opens the audio, then silence. */
    static void microphone(WakeupAndAsrServiceImpl service, int... script) {
        // The source is static on ShadowAudioRecord, which is why tearDown clears it.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Sample index at 16 kHz, counted only while the engine's audio is open, so the
            // script's timing starts when the engine opens the audio.
            int sample;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                try {
                    // The 5 ms sleep paces reads; an interrupt returns -1 to end reading.
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return -1;
                }
                for (int i = 0; i < size; i++) {
                    int hz = 0;
                    int at = sample;
                    // Pairs are walked with 16 samples per millisecond. For example, the script
                    // 300,200,0,200,500,200 gives samples 0–3199 at 300 Hz, 3200–6399 silent,
                    // 6400–9599 at 500 Hz, and hz 0 after that.
                    for (int p = 0; p + 1 < script.length; p += 2) {
                        if (at < script[p + 1] * 16) {
                            hz = script[p];
                            break;
                        }
                        at -= script[p + 1] * 16;
                    }
                    // The amplitude is 8000 out of the 16-bit range; hz 0 gives sin(0) = 0, which
                    // is silence.
                    buffer[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * hz * sample / 16000.0));
                    // Until the audio opens, sample stays 0, so every value is sin(0) = 0 and the
                    // engine hears silence.
                    if (service.audioQueue.audioState == Constants.AudioState.STATE_OPEN) {
                        sample++;
                    }
                }
                // Every request is filled in full.
                return size;
            }
        });
    }

    /**
     * Parses the first result of each callback as JSON into events; a parse failure is rethrown as
     * AssertionError on the engine's thread.
     */
    static ResultCallback2 collect(List<JSONObject> events) {
        return results -> {
            try {
                events.add(new JSONObject((String) results[0]));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        };
    }

    /**
     * Returns the first event whose "event" field equals name, or null.
     */
    static JSONObject event(List<JSONObject> events, String name) {
        for (JSONObject event : events) {
            if (name.equals(event.optString("event"))) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void recognitionTurnsMicrophoneAudioIntoText() throws Exception {
        // The token expiry is in epoch seconds, one hour ahead; the count endpoint answers 1.
        answers.put("/ws/speech/nls/token", ok(new JSONObject().put("token", "tok").put("expireTime", System.currentTimeMillis() / 1000 + 3600).toString()));
        answers.put("/ws/speech/request/count", ok("1"));
        AudioRecorder3 recorder = ServiceLocator.get(AudioRecorder3.class);
        // Tones of 300 Hz and 500 Hz, 200 ms each, with 200 ms of silence between them; the test
        // expects partial "3" and final "35".
        microphone((WakeupAndAsrServiceImpl) recorder, 300, 200, 0, 200, 500, 200);
        List<JSONObject> events = new CopyOnWriteArrayList<>();
        recorder.onEvent(WakeupAndAsrServiceImpl.TYPE_ASR, "{\"maxEndSilence\":300}", collect(events));

        // start returns 0 when the session begins.
        assertEquals(0, recorder.start(WakeupAndAsrServiceImpl.TYPE_ASR, false));
        await(() -> event(events, "EVENT_ASR_RESULT") != null);
        assertEquals(0, event(events, "EVENT_INIT").getInt("resultCode"));
        assertEquals("3", new JSONObject(event(events, "EVENT_ASR_PARTIAL_RESULT").getString("result")).getJSONObject("payload").getString("result"));
        assertEquals("35", new JSONObject(event(events, "EVENT_ASR_RESULT").getString("result")).getJSONObject("payload").getString("result"));

        // Once ready, a new session needs only a dialog; with nothing said it ends in an error.
        events.clear();
        // The source's sample count carries over and is not reset, so this session is expected to
        // hear only silence and end in an error.
        recorder.onEvent(WakeupAndAsrServiceImpl.TYPE_ASR, "{\"maxStartSilence\":200}", collect(events));
        recorder.start(WakeupAndAsrServiceImpl.TYPE_ASR, false);
        await(() -> event(events, "EVENT_ASR_ERROR") != null);
        // The error result must be the text "start failed: 4".
        assertEquals("start failed: 4", event(events, "EVENT_ASR_ERROR").getString("result"));
    }

    @Test
    public void wakeWordNeedsQuotaAndIsReportedFromMicrophoneAudio() throws Exception {
        // With the quota unavailable, init reports resultCode 100 and the wake-up manager stays
        // not ready.
        answers.put("/ws/speech/verify", ok("{\"available\":false}"));
        answers.put(CREDENTIALS, credentials(3600));
        AudioRecorder3 recorder = ServiceLocator.get(AudioRecorder3.class);
        // A 400 Hz tone for 300 ms, played once the audio opens.
        microphone((WakeupAndAsrServiceImpl) recorder, 400, 300);
        List<JSONObject> events = new CopyOnWriteArrayList<>();
        recorder.onEvent(WakeupAndAsrServiceImpl.TYPE_WAKEUP, "{\"wakeupName\":\"小迪小迪\"}", collect(events));

        recorder.start(WakeupAndAsrServiceImpl.TYPE_WAKEUP, false);
        await(() -> event(events, "EVENT_INIT") != null);
        assertEquals(100, event(events, "EVENT_INIT").getInt("resultCode"));
        assertFalse(NuiWakeupManager.getInstance().isReady());

        events.clear();
        // With the quota available, a second start initialises with 0 and reports the configured
        // wake word as trusted.
        answers.put("/ws/speech/verify", ok("{\"available\":true}"));
        recorder.start(WakeupAndAsrServiceImpl.TYPE_WAKEUP, false);
        await(() -> event(events, "EVENT_WUW_TRUSTED") != null);
        assertEquals(0, event(events, "EVENT_INIT").getInt("resultCode"));
        assertEquals("小迪小迪", event(events, "EVENT_WUW_TRUSTED").getString("result"));
    }

    @Test
    public void ttsAssetsCopyToTheirFolderOncePerVersion() {
        // The voice file's path is taken before the first update, to check its presence later.
        File voice = VoiceFiles.getVoiceFile(app, "aiqi");
        // The first update copies the assets, including ali_nui.json.
        assertTrue(TtsAssetManager.updateTtsAssets(app));
        assertTrue(new File(TtsAssetManager.getTtsDir(app), "ali_nui.json").isFile());
        assertTrue(voice.delete());

        // The same version returns true but copies nothing, so the deleted voice file stays
        // missing.
        assertTrue(TtsAssetManager.updateTtsAssets(app));
        assertFalse(voice.exists());
        // Setting the stored version to "0" makes the next update copy again and restores the
        // voice file.
        ConfigStore.getInstance().putString("ali_tts_version", "0");
        assertTrue(TtsAssetManager.updateTtsAssets(app));
        assertTrue(voice.isFile());
    }

    @Test
    public void beepPlaysAndVibratesAsFlagged() {
        // Every media source reports a 100 ms duration, so the player can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        BeepPlayer beep = new BeepPlayer(app);
        // With both flags at their defaults, the call neither vibrates nor starts; the player is
        // only prepared.
        beep.playAndVibrate();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(beep.mediaPlayer).getState());

        beep.setBeepEnabled(true);
        beep.setVibrateEnabled(true);
        beep.playAndVibrate();
        // With both flags on, the call vibrates for 200 ms and starts the player.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(beep.mediaPlayer).getState());

        android.media.MediaPlayer failed = beep.mediaPlayer;
        // onError must replace the failed player with a new one; close then drops it to null.
        beep.onError(failed, 1, 0);
        assertNotSame(failed, beep.mediaPlayer);
        beep.close();
        assertNull(beep.mediaPlayer);
    }
}
