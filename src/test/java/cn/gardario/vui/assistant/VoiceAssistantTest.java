package cn.gardario.vui.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.gardario.preference.PrivatePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceAssistantTest {

    static RecordingAssistantListener initAssistant(VoiceAssistant assistant) throws Exception {
        RecordingAssistantListener listener = new RecordingAssistantListener();
        assistant.setListener(listener);
        assistant.init();
        for (int i = 0; i < 50 && listener.named("onInitDone").isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return listener;
    }

    static VoiceAssistant newAssistant() {
        Application app = RuntimeEnvironment.getApplication();
        PrivatePreference.init(app);
        // the online engine: its readiness is reported synchronously
        PrivatePreference.setValue("recognizer_type", "RECOGNIZER_TYPE_USC");
        return new VoiceAssistant(app);
    }

    @Test
    public void initReportsInitDone() throws Exception {
        RecordingAssistantListener listener = initAssistant(newAssistant());
        assertEquals(1, listener.named("onInitDone").size());
    }
}
