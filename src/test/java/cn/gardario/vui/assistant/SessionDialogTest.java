/*
 * Each test builds device data through Sessions, such as a contacts table or installed apps,
 * before starting an assistant whose data models have loaded. It then feeds protocols shaped as
 * the NLU server gives them (protocol) or local follow-up answers (local). Sessions.say waits for
 * the first new session output of a named type and returns its JSON text for the assertions.
 * Follow-up turns such as select and confirm rely on the session state the assistant keeps between
 * calls, so the order of the say calls in a test matters.
 */
package cn.gardario.vui.assistant;

import static cn.gardario.vui.assistant.Sessions.local;
import static cn.gardario.vui.assistant.Sessions.protocol;
import static cn.gardario.vui.assistant.Sessions.say;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;

import cn.gardario.preference.PromptStrings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** Voice sessions that talk with the user: contacts, apps, confirmations, follow-up turns. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionDialogTest {
    /**
     * A one-element array so that Sessions.started can hand back the listener it creates while it
     * returns the assistant. The say wrapper reads slot 0.
     */
    private final RecordingAssistantListener[] listener = new RecordingAssistantListener[1];

    private String say(VoiceAssistant assistant, String protocol, String type) throws Exception {
        return Sessions.say(assistant, listener[0], protocol, type);
    }

    @Test
    public void callFuzzyNameChooseNumberAndConfirm() throws Exception {
        // The contacts table must exist before the assistant starts, since its data models read
        // contacts once while starting.
        Sessions.contacts();
        VoiceAssistant assistant = Sessions.started(listener);
        // 张三风 sounds like the contact 张三丰, who has two numbers
        String numbers = say(assistant, protocol("cn.gardario.call", "CALL", "{\"name\":\"张三风\"}", ""), "MUTIPLE_NUMBERS");
        assertTrue(numbers, numbers.contains("\"name\":\"张三丰\"") && numbers.contains("13800138000"));
        // For the numbers list, select "2" picks the second inserted number of 张三丰, the landline
        // 02163339999, not the mobile 13800138000.
        String confirm = say(assistant, local("select", "2"), "CONFIRM_CALL");
        assertTrue(confirm, confirm.contains("\"number\":\"02163339999\""));
        // Confirming ends the session with a call to the chosen number.
        String call = say(assistant, local("confirm", "ok"), "CALL_OK");
        assertTrue(call, call.contains("SESSION_END") && call.contains("02163339999"));
    }

    @Test
    public void smsWithDictatedContent() throws Exception {
        Sessions.contacts();
        VoiceAssistant assistant = Sessions.started(listener);
        // 李四 has exactly one number, so there is no choice step and the session goes straight to
        // asking for the text.
        String input = say(assistant, protocol("cn.gardario.sms", "SMS_SEND", "{\"name\":\"李四\"}", ""), "INPUT_FREETEXT_SMS");
        assertTrue(input, input.contains("\"number\":\"13900139000\""));
        // The same type is awaited again. Sessions.say only looks at outputs that are newer than
        // this call.
        say(assistant, local("freetext", "晚上一起吃饭"), "INPUT_FREETEXT_SMS");
        String sent = say(assistant, local("confirm", "send"), "SMS_OK");
        assertTrue(sent, sent.contains("\"content\":\"晚上一起吃饭\"") && sent.contains("13900139000"));
        // no recipient understood: the user is asked for one
        String ask = say(assistant, protocol("cn.gardario.sms", "SMS_SEND", "{}", ""), "INPUT_CONTACT");
        assertTrue(ask, ask.contains("\"type\":\"INPUT_CONTACT\""));
    }

    @Test
    public void launchAppChoosingAmongSeveral() throws Exception {
        // 优酷 and 有酷 sound alike. QQ相机 is registered twice, the second time for the image-capture
        // intent, so it can be found both by its name and by its function.
        Sessions.app("优酷", "com.youku.tv");
        Sessions.app("有酷", "com.youcool.tv");
        Sessions.app("电视设置", "com.tv.settings");
        Sessions.app("QQ相机", "com.qq.camera");
        Sessions.app("QQ相机", "com.qq.camera", new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        VoiceAssistant assistant = Sessions.started(listener);
        // by what the app does, then by its whole name again
        String byFunction = say(assistant, protocol("cn.gardario.appmgr", "APP_LAUNCH", "{\"function\":\"FUNC_IMAGE_CAPTURE\"}", ""), "APP_LAUNCH");
        assertTrue(byFunction, byFunction.contains("\"package_name\":\"com.qq.camera\""));
        String byName = say(assistant, protocol("cn.gardario.appmgr", "APP_LAUNCH", "{\"name\":\"QQ相机\"}", ""), "APP_LAUNCH");
        assertTrue(byName, byName.contains("\"package_name\":\"com.qq.camera\""));
        String one = say(assistant, protocol("cn.gardario.appmgr", "APP_LAUNCH", "{\"name\":\"电视设置\"}", ""), "APP_LAUNCH");
        assertTrue(one, one.contains("\"package_name\":\"com.tv.settings\""));
        // 友酷 is no app's name, but sounds like two of them
        String several = say(assistant, protocol("cn.gardario.appmgr", "APP_LAUNCH", "{\"name\":\"友酷\"}", ""), "MUTIPLE_APP");
        assertTrue(several, several.contains("com.youku.tv") && several.contains("com.youcool.tv"));
        // the app list's select values count from 0
        String chosen = say(assistant, local("select", "1"), "APP_LAUNCH");
        // The order of the list is not fixed, so the expected package is derived from it. If
        // com.youku.tv is listed first, select "1" must give com.youcool.tv, and otherwise
        // com.youku.tv.
        assertTrue(chosen, chosen.contains("\"package_name\":\"" + (several.indexOf("com.youku.tv") < several.indexOf("com.youcool.tv") ? "com.youcool.tv" : "com.youku.tv") + "\""));
        // an app chosen from a list shown for uninstall is uninstalled, not opened
        say(assistant, protocol("cn.gardario.appmgr", "APP_UNINSTALL", "{\"name\":\"友酷\"}", ""), "MUTIPLE_APP");
        // select "0" takes the first app of the list shown for APP_UNINSTALL.
        String removed = say(assistant, local("select", "0"), "APP_UNINSTALL");
        // startsWith checks that the output opens with the domain SESSION_END and the type
        // APP_UNINSTALL.
        assertTrue(removed, removed.startsWith("{\"domain\":\"SESSION_END\",\"type\":\"APP_UNINSTALL\""));
    }

    @Test
    public void hotlineListsContactsThenTheChosenOnesNumbers() throws Exception {
        // Contacts.contacts() is not called: the hotline contacts arrive inside the protocol
        // itself.
        VoiceAssistant assistant = Sessions.started(listener);
        // the second contact has no numbers
        String contacts = say(assistant, protocol("cn.gardario.hotline", "YP_CALL",
                "{\"contacts\":[{\"name\":\"客服甲\",\"numbers\":\"10086,10010\"},{\"name\":\"客服乙\"}]}", ""), "MUTIPLE_CONTACTS");
        assertTrue(contacts, contacts.contains("客服甲") && contacts.contains("客服乙"));
        // Here select "1" takes the first contact, 客服甲, since its numbers 10086 and 10010 are the
        // ones expected; 客服乙 has none.
        String numbers = say(assistant, local("select", "1"), "MUTIPLE_NUMBERS");
        assertTrue(numbers, numbers.startsWith("{\"domain\":\"SESSION_SHOW\",\"type\":\"MUTIPLE_NUMBERS\"")
                && numbers.contains("10086") && numbers.contains("10010"));
    }

    @Test
    public void alarmAndReminderConfirmNoteCancel() throws Exception {
        VoiceAssistant assistant = Sessions.started(listener);
        // The alarm is shown first and set only after a confirm "ok", which ends the session with
        // ALARM_OK.
        String alarm = say(assistant, protocol("cn.gardario.alarm", "ALARM_SET", "{\"time\":\"07:00:00\",\"label\":\"起床\"}", ""), "ALARM_SHOW");
        assertTrue(alarm, alarm.contains("07:00:00"));
        assertTrue(say(assistant, local("confirm", "ok"), "ALARM_OK").contains("SESSION_END"));
        String ask = say(assistant, protocol("cn.gardario.reminder", "REMINDER_SET", "{\"dateTime\":\"2026-12-15 08:00:00\",\"content\":\"开会\"}", ""), "REMINDER_SHOW");
        // The reminder prompts are compared with the PromptStrings texts rather than with literal
        // strings.
        assertTrue(ask, ask.contains(PromptStrings.responseText30));
        String made = say(assistant, local("confirm", "ok"), "REMINDER_OK");
        assertTrue(made, made.contains("\"content\":\"开会\"") && made.contains(PromptStrings.responseText31));
        say(assistant, protocol("cn.gardario.note", "NOTE_RECORD", "{\"content\":\"买牛奶\"}", ""), "NOTE_SHOW");
        // Cancelling a note is awaited as a TALK_SHOW output that ends the session and carries
        // CANCEL_TYPE.
        String cancel = say(assistant, local("confirm", "cancel"), "TALK_SHOW");
        assertTrue(cancel, cancel.contains("SESSION_END") && cancel.contains("CANCEL_TYPE"));
    }

    @Test
    public void settingRestartAsksToConfirm() throws Exception {
        VoiceAssistant assistant = Sessions.started(listener);
        String ask = say(assistant, protocol("cn.gardario.setting", "SETTING_EXEC", "{\"operator\":\"ACT_RESTART\",\"operands\":\"DEVICE\"}", ""), "SETTING_CONFIRM");
        // The restart is not carried out at once. The session is shown with an onOK action and
        // waits for a confirm.
        assertTrue(ask, ask.contains("SESSION_SHOW") && ask.contains("onOK"));
        String done = say(assistant, local("confirm", "ok"), "SETTING_CONFIRM");
        assertTrue(done, done.contains("SESSION_END") && done.contains("\"setting_operation\":\"ACT_RESTART\""));
    }

    @Test
    public void followUpWithoutLiveSessionGetsDefaultAnswer() throws Exception {
        VoiceAssistant assistant = Sessions.started(listener);
        // No session is open, so the local select answer cannot continue anything and gets the
        // default reply with origin_type DOMAIN_LOCAL.
        String answer = say(assistant, local("select", "2"), "TALK_SHOW");
        assertTrue(answer, answer.contains("\"origin_type\":\"DOMAIN_LOCAL\""));
    }

    @Test
    public void appAndContactNamesReachRecognizerUserData() throws Exception {
        Sessions.contacts();
        Sessions.app("优酷视频", "com.youku.tv");
        VoiceAssistant assistant = Sessions.started(listener);
        // Reads the private field grammarManager of the talk recognizer by reflection, to check
        // the names that were loaded into it.
        Field grammar = assistant.mRecognizerTalk.getClass().getDeclaredField("grammarManager");
        grammar.setAccessible(true);
        cn.gardario.proguard.GrammarStruct names = (cn.gardario.proguard.GrammarStruct) grammar.get(assistant.mRecognizerTalk);
        // The names reach the grammar asynchronously, so this polls up to 100 times at 25 ms
        // intervals. Only the app name is polled; the contact is checked once afterwards.
        for (int i = 0; i < 100 && !names.matchesWord("Apps", "优酷视频"); i++) Thread.sleep(25);
        assertTrue(names.matchesWord("Apps", "优酷视频"));
        assertTrue(names.matchesWord("Contact", "张三丰"));
    }
}
