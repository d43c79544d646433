/*
 * Drives the account screens of the login module through Robolectric against a local
 * BackendServer. Each test sets canned replies per path with backend.reply, opens a screen, types
 * and taps by view id, and then checks toasts, the form fields the server recorded, the intents
 * the app started and the values saved in the login preferences. A flow moves one screen at a
 * time: started() picks up the intent of a screen the app started, and launch() builds and runs
 * it. Every controller that launch builds is kept in screens and torn down after the test. Pending
 * requests, the server and the WeChat-installed flag are reset at the same time, so no test
 * inherits state from another.
 */
package module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import backend.BackendServer;
import common.server.Urls;
import common.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import module.abase.LoginActivity;
import module.abase.VpMainActivity;
import module.abase.biz.Login_sp;
import module.login.activity.AccountsBoundActivity;
import module.login.activity.InformationActivity;
import module.login.activity.LoginPhoneMessageResultActivity;
import module.login.activity.LoginPhoneNumActivity;
import module.login.activity.LoginValidateActivity;
import module.login.activity.RegisterActivity;
import module.login.activity.RegisterByPhoneNumActivity;
import module.login.activity.SelectLoginActivity;
import module.login.activity.UnBoundPhoneNumActivty;
import module.login.activity.WxBoundNewActivity;
import module.login.activity.WxBoundOldActivity;
import module.login.activity.WxSelectBoundActivity;

/** Register, WeChat sign-in and binding, phone binding: the screens of module.login as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {

    /**
     * Success reply with code 0 and null data, for steps where the screen only needs a passing
     * result.
     */
    static final String OK = "{\"code\":0,\"msg\":\"成功\",\"data\":null}";
    /**
     * Success reply carrying a user record. Tests that finish a login or registration with it
     * expect uid 88 and login name xiaohong in the login preferences afterwards.
     */
    static final String USER = "{\"code\":0,\"msg\":\"\",\"data\":{\"uid\":\"88\",\"sid\":\"s88\",\"mob\":\"13900000000\","
            + "\"huxin_pass\":\"hx88\",\"avatar\":\"\",\"nick_name\":\"小红\",\"login_name\":\"xiaohong\",\"level\":2}}";

    /**
     * A new server for each test, started in setUp and stopped in tearDown. reply() sets the body
     * for a path, and last() and requests() return what the app sent. last() gives null when
     * nothing was sent to that path.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // start() returns the server itself, so construction and start fit on one line.
        backend = new BackendServer().start();
    }

    @After
    public void tearDown() {
        // screens that stay registered on the app's event bus would hear the next test's events
        for (ActivityController<?> screen : screens) {
            try {
                // Winds each screen down in the order Android would, so it leaves the event bus.
                // Because the exception is caught per controller, one screen that fails here does
                // not stop the loop from reaching the rest.
                screen.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        // Requests still pending are cancelled before the server they target stops.
        AppHost.cancelRequests();
        backend.stop();
        // Puts back the default that tests other than the WeChat sign-in one rely on: no WeChat on
        // the device, so the WeChat row starts nothing.
        WXAPIFactory.setWXAppInstalled(false);
    }

    /**
     * Holds the controllers in launch order and is never cleared. That is safe because JUnit 4
     * creates a new test instance for each test method.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Starts a screen as AppHost.launch does, and keeps it to be destroyed after the test. */
    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent) {
        try {
            // The activity class is read from the intent's component, so only explicit intents
            // work here. setup() runs create, start, resume and visible before the activity is
            // returned.
            ActivityController<?> screen = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            screens.add(screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            // A missing class fails the test at this call rather than returning null to the
            // caller.
            throw new AssertionError(e);
        }
    }

    /**
     * Builds an explicit intent with no extras, the same way the app opens a screen that needs no
     * arguments.
     */
    private Activity open(Class<?> screen) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * The cast fails with ClassCastException if the id belongs to a view that is not an EditText.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void tap(Activity screen, int id) {
        // performClick runs the click listener at once on the test thread. Checks of the latest
        // toast right after it therefore see only what the listener did synchronously.
        screen.findViewById(id).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * ShadowToast.getTextOfLatestToast reads only the last toast, and only at call time. This
     * helper waits through AppHost.await and accepts any toast shown with that text, for messages
     * that appear only after a server reply.
     */
    private static boolean toast(String text) {
        return AppHost.await(() -> ShadowToast.showedToast(text));
    }

    private static String login(String key) {
        // Reads a value from the login preferences and falls back to the empty string, so an
        // unsaved key fails an equality check instead of throwing.
        return SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), Login_sp.LOGINSP_NAME, key, "").toString();
    }

    private static String hws(BackendServer backend) {
        // The code request sends its parameters Base64-encoded in the form field hws. Decoding
        // them as UTF-8 gives a query string such as login_mobile=13900000000&code_type=reg&...,
        // which the tests match by prefix or substring. Calling this before any /mcode.php request
        // throws, because last() returns null.
        return new String(Base64.getDecoder().decode(backend.last("/mcode.php").form.get("hws")), StandardCharsets.UTF_8);
    }

    /** Waits until the app starts this screen, and gives its intent. */
    private static Intent started(Class<?> screen) {
        // A one-element array, because the lambda can only capture effectively final locals but
        // has to hand the match back.
        Intent[] found = new Intent[1];
        AppHost.await(() -> {
            // All started intents are rescanned on every poll and the last match is kept. If the
            // app started the screen more than once, the latest intent is the one returned.
            for (Intent i : AppHost.allStarted()) {
                if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        // The screen's class name is the failure message, so a timeout names the screen that never
        // opened.
        assertNotNull(screen.getName(), found[0]);
        return found[0];
    }

    /** Taps the button of the shown dialog with this text. */
    private static void tapDialog(String text) {
        // Throws NullPointerException when no dialog has been shown. It may pick a dialog that is
        // no longer showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = find(dialog.getWindow().getDecorView(), text);
        // find returns null when no view has exactly this text, so a wrong label fails here with
        // NullPointerException.
        button.performClick();
    }

    /**
     * Depth-first and pre-order: a view is checked before its children, and siblings are checked
     * in child order. The first exact text match wins.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void registerByPhoneThenProfileLogsIn() {
        // The reply is set before any tap, so the code request made later in the flow receives it.
        backend.reply("/mcode.php", "{\"code\":0,\"msg\":\"验证码已发送\",\"data\":null}");
        // as LoginActivity opens it
        Activity register = open(RegisterByPhoneNumActivity.class);
        // Tapping with an empty number only shows a toast. The assertNull below shows that no code
        // request went out.
        tap(register, R.id.login_phonenum_btn);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(backend.last("/mcode.php"));
        type(register, R.id.login_phonenum_edit, "13900000000");
        tap(register, R.id.login_phonenum_btn);

        // step 2: the code sent to that number
        assertTrue(AppHost.await(() -> register.findViewById(R.id.login_reslut_phonenum_tv) != null));
        // code_type=reg marks this as a registration code for the typed number.
        assertTrue(hws(backend).startsWith("login_mobile=13900000000&code_type=reg&"));
        assertEquals("13900000000", text(register, R.id.login_reslut_phonenum_tv));
        // a new code once the count-down has run out; the sending dialog closes again
        AppHost.advance(61_000);
        assertEquals("重新获取", text(register, R.id.login_reslut_timer_btn));
        tap(register, R.id.login_reslut_timer_btn);
        // Two requests means the first code plus the resend. The wait also holds until the latest
        // dialog has closed.
        assertTrue(AppHost.await(() -> backend.requests().size() == 2 && !ShadowDialog.getLatestDialog().isShowing()));
        // The code check goes to /register.php, so that path gets a success reply before the code
        // is submitted.
        backend.reply("/register.php", OK);
        tap(register, R.id.login_reslut_btn);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.login_reslut_edit, "5678");
        tap(register, R.id.login_reslut_btn);

        // step 3: the password, twice
        assertTrue(AppHost.await(() -> register.findViewById(R.id.login_password_edt) != null));
        // The code is checked on its own, with type checkcode, before the password step appears.
        assertEquals("checkcode", backend.last("/register.php").form.get("type"));
        assertEquals("5678", backend.last("/register.php").form.get("mcode"));
        // A three-character password breaks the 6–20 length rule that the toast below states.
        // secret1 and secret2 then break the rule that both fields must match.
        type(register, R.id.login_password_edt, "123");
        tap(register, R.id.register_next_btn);
        assertEquals("密码长度为6-20个字符", ShadowToast.getTextOfLatestToast());
        type(register, R.id.login_password_edt, "secret1");
        type(register, R.id.login_re_password_edt, "secret2");
        tap(register, R.id.register_next_btn);
        assertEquals("输入的密码不相同，请重新设置", ShadowToast.getTextOfLatestToast());
        type(register, R.id.login_re_password_edt, "secret1");
        tap(register, R.id.register_next_btn);
        // The phone number travels to the profile screen as login_name.
        Intent info = started(InformationActivity.class);
        assertEquals("13900000000", info.getStringExtra("login_name"));

        // the profile: nick name, then register and log in
        backend.reply("/register.php", USER);
        Activity profile = launch(info);
        assertTrue(AppHost.shows(profile, "完善基本资料"));
        type(profile, R.id.informaiton_nickname_edit, "小红");
        tap(profile, R.id.informaiton_save_btn);
        assertTrue(AppHost.awaitStarted(VpMainActivity.class));
        // Registration sends type reg with the password from step 3 and the typed nick name. The
        // phone path sends no invite field.
        assertEquals("reg", backend.last("/register.php").form.get("type"));
        assertEquals("secret1", backend.last("/register.php").form.get("login_pass"));
        assertEquals("小红", backend.last("/register.php").form.get("nick_name"));
        assertNull(backend.last("/register.php").form.get("invite"));
        assertEquals("88", login(Login_sp.LOGINSP_KEY_UID));
        assertEquals("xiaohong", login(Login_sp.LOGINSP_KEY_Sign_NAME));
        // The profile screen finishes itself once the main screen has started.
        assertTrue(profile.isFinishing());
    }

    @Test
    public void profileAvatarIsCroppedAndUploadedBeforeRegistering() throws Exception {
        // Three arbitrary bytes stand in as the picked image. Only the file path is used by the
        // picker and crop results below.
        java.io.File picked = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        java.nio.file.Files.write(picked.toPath(), new byte[] {1, 2, 3});
        Urls.UPLOAD_FORMAL_IP = Urls.SERVER_FORMAL_IP;
        backend.reply(Urls.UPLOADING_FILE_URL, "{\"code\":0,\"msg\":\"\",\"data\":[\"http://img.example/me.png\"]}");
        backend.reply("/register.php", USER);
        Activity profile = launch(new Intent(RuntimeEnvironment.getApplication(), InformationActivity.class)
                .putExtra("login_name", "13900000000").putExtra("login_pass", "secret1"));
        // back is held until the profile is done
        profile.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals("完善资料，才能进入哦", ShadowToast.getTextOfLatestToast());
        assertTrue(!profile.isFinishing());

        org.robolectric.shadows.ShadowActivity shadow = shadowOf(profile);
        tap(profile, R.id.informaiton_setting_avater);
        // The avatar button starts a picker for a result. Its intent is taken here so the result
        // can be delivered to the screen by hand.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picked.getPath());
        // The picker result carries the chosen paths in the select_result string list, and the
        // screen goes on to start a crop.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The crop result hands back a URI to the same file through UCrop's output extra. The
        // screen now holds an avatar to upload.
        shadow.receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(com.yalantis.ucrop.UCrop.EXTRA_OUTPUT_URI, android.net.Uri.fromFile(picked)));
        // with an avatar the nick name is required
        tap(profile, R.id.informaiton_save_btn);
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        type(profile, R.id.informaiton_nickname_edit, "小红");
        tap(profile, R.id.informaiton_save_btn);
        assertTrue(AppHost.awaitStarted(VpMainActivity.class));
        // The avatar is uploaded into dir /userinfo/ before registering.
        assertEquals("/userinfo/", backend.last(Urls.UPLOADING_FILE_URL).form.get("dir"));
        // The URL from the upload reply is what registration sends as avatar.
        assertEquals("http://img.example/me.png", backend.last("/register.php").form.get("avatar"));
    }

    @Test
    public void registerByAccountGoesThroughTheInviteCode() {
        Activity register = open(RegisterActivity.class);
        type(register, R.id.login_account_edt, "ab'c");
        // Typing ab'c leaves ab: the input keeps letters, digits and underscore, and here the c
        // after the dropped apostrophe is lost as well.
        assertEquals("ab", text(register, R.id.login_account_edt)); // letters, digits and _ only
        tap(register, R.id.register_next_btn);
        assertEquals("账号长度为6-20个字符", ShadowToast.getTextOfLatestToast());

        // Code 1 means the name is taken. The screen shows the server's msg as a toast and stays
        // on the account step.
        backend.reply("/register.loginname.php", "{\"code\":1,\"msg\":\"账号已存在\",\"data\":null}");
        type(register, R.id.login_account_edt, "xiaohong");
        tap(register, R.id.register_next_btn);
        assertTrue(toast("账号已存在"));
        // With the reply changed to success, the same tap moves on to the password step.
        backend.reply("/register.loginname.php", OK);
        tap(register, R.id.register_next_btn);
        assertTrue(AppHost.await(() -> register.findViewById(R.id.login_password_edt) != null));
        assertEquals("xiaohong", backend.last("/register.loginname.php").form.get("login_name"));

        type(register, R.id.login_password_edt, "secret1");
        type(register, R.id.login_re_password_edt, "secret1");
        tap(register, R.id.register_next_btn);
        // Matching passwords lead to the invite step rather than straight to the profile, unlike
        // the phone path.
        assertTrue(AppHost.await(() -> register.findViewById(R.id.login_invitecode_edt) != null));
        tap(register, R.id.register_invitecode_btn);
        assertEquals("邀请码不能为空", ShadowToast.getTextOfLatestToast());
        backend.reply("/register.invite.check.php", OK);
        type(register, R.id.login_invitecode_edt, "9999");
        tap(register, R.id.register_invitecode_btn);
        // Once the invite code is accepted, the profile screen is started with the account name
        // and password as extras.
        Intent info = started(InformationActivity.class);
        assertEquals("9999", backend.last("/register.invite.check.php").form.get("invite"));
        assertEquals("xiaohong", info.getStringExtra("login_name"));
        assertEquals("secret1", info.getStringExtra("login_pass"));

        // the registration carries the code that was checked
        backend.reply("/register.php", USER);
        Activity profile = launch(info);
        type(profile, R.id.informaiton_nickname_edit, "小红");
        tap(profile, R.id.informaiton_save_btn);
        assertTrue(AppHost.awaitStarted(VpMainActivity.class));
        assertEquals("xiaohong", backend.last("/register.php").form.get("login_name"));
        // The invite that was checked reaches the final registration as well.
        assertEquals("9999", backend.last("/register.php").form.get("invite"));
    }

    @Test
    public void bindingAPhoneFromTheAccountsScreen() {
        // Status reply with no phone bound and WeChat bound under a nickname. The accounts screen
        // asks for it when it opens.
        backend.reply("/weixin.phone.is.bound.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"mobile\":{\"isbound\":\"0\"},"
                + "\"wx\":{\"isbound\":\"1\",\"wxnickname\":\"微信小红\"}}}");
        // as SettingFragment opens it
        Activity accounts = open(AccountsBoundActivity.class);
        assertTrue(AppHost.await(() -> "微信小红".equals(text(accounts, R.id.tvWeiXin))));
        assertEquals("未绑定", text(accounts, R.id.tvPhoneNum));
        tap(accounts, R.id.rlPhoneBound);
        // Tapping the phone row while no phone is bound opens the phone-entry screen, which the
        // test then launches.
        Activity phone = launch(started(LoginPhoneNumActivity.class));
        assertTrue(AppHost.shows(phone, "绑定手机号码"));

        backend.reply("/mcode.php", "{\"code\":0,\"msg\":\"验证码已发送\",\"data\":null}");
        type(phone, R.id.login_phonenum_edit, "13900000000");
        tap(phone, R.id.login_phonenum_btn);
        Intent result = started(LoginPhoneMessageResultActivity.class);
        assertEquals("13900000000", result.getStringExtra("phonenum"));
        // A first binding carries no boundType. The change flow in boundPhoneIsUnboundOrChanged
        // sends 1.
        assertNull(result.getStringExtra("boundType"));

        // the code screen asks for an SMS code at once and shows the number
        Activity code = launch(result);
        // At least three requests: the status query, the phone screen's code request and the code
        // request the code screen makes as soon as it opens.
        assertTrue(AppHost.await(() -> backend.requests().size() >= 3));
        assertTrue(AppHost.shows(code, "13900000000"));
        assertTrue(AppHost.shows(code, "已通过短信发送验证码到"));
        tap(code, R.id.login_reslut_btn);
        // Submitting without a code shows a toast and sends nothing.
        assertEquals("请输入绑定码", ShadowToast.getTextOfLatestToast());

        // Both replies are set before submitting: the bind call and the status query the accounts
        // screen repeats after the binding.
        backend.reply("/weixin.bound.phone.php?m=wmbp", "{\"code\":0,\"msg\":\"绑定成功\",\"data\":null}");
        backend.reply("/weixin.phone.is.bound.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"mobile\":{\"isbound\":\"1\","
                + "\"login_mobile\":\"13900000000\"},\"wx\":{\"isbound\":\"1\",\"wxnickname\":\"微信小红\"}}}");
        type(code, R.id.login_reslut_edit, "4321");
        tap(code, R.id.login_reslut_btn);
        assertTrue(AppHost.await(code::isFinishing));
        assertEquals("bound", backend.last("/weixin.bound.phone.php?m=wmbp").form.get("type"));
        // The bind call sends type bound and the typed code as vcode.
        assertEquals("4321", backend.last("/weixin.bound.phone.php?m=wmbp").form.get("vcode"));
        // the binding reaches the other screens: the number shows, the phone screen closes
        assertTrue(phone.isFinishing());
        assertTrue(AppHost.await(() -> "13900000000".equals(text(accounts, R.id.tvPhoneNum))));
        // The bound number is also saved under the mobile key of the login preferences.
        assertEquals("13900000000", login(Login_sp.LOGINSP_KEY_MOB));
        // and the accounts screen asks the server again
        assertTrue(AppHost.await(() -> backend.requests().stream().filter(r -> r.path.equals("/weixin.phone.is.bound.php")).count() == 2));
        // Lets pending work finish, so the refresh does not interleave with the unbind that
        // follows.
        AppHost.settle(300);

        // WeChat is bound: the accounts screen asks before unbinding it
        backend.reply("/weixin.unbound.phone.php?m=wxunbound", "{\"code\":0,\"msg\":\"已解绑\",\"data\":null}");
        tap(accounts, R.id.rlWxBound);
        // Unbinding WeChat first asks in a dialog. Nothing is sent until its unbind button is
        // tapped.
        tapDialog("解绑");
        assertTrue(AppHost.await(() -> "未绑定".equals(text(accounts, R.id.tvWeiXin))));
    }

    @Test
    public void codeScreenSwitchesBetweenSmsAndVoice() {
        backend.reply("/mcode.php", "{\"code\":0,\"msg\":\"已发送\",\"data\":null}");
        // The number arrives as the phonenum extra, the same way the phone-entry screen passes it.
        Activity code = launch(new Intent(RuntimeEnvironment.getApplication(), LoginPhoneMessageResultActivity.class)
                .putExtra("phonenum", "13900000000"));
        assertTrue(AppHost.await(() -> backend.last("/mcode.php") != null));
        // Switching to voice sends a new code request with code_type=voice_reg and relabels the
        // screen.
        tap(code, R.id.login_reslut_change_btn);
        assertTrue(AppHost.await(() -> hws(backend).contains("code_type=voice_reg")));
        assertTrue(AppHost.shows(code, "手机号码验证"));
        assertTrue(AppHost.shows(code, "短信验证码"));
        // resending in voice mode asks for a call again
        AppHost.advance(61_000);
        // The count is copied into an effectively final local, so the lambda compares against the
        // value from before the tap.
        int before = backend.requests().size();
        tap(code, R.id.login_reslut_timer_btn);
        assertTrue(AppHost.await(() -> backend.requests().size() > before));
        // The resend keeps the voice type for the same number.
        assertTrue(hws(backend).contains("13900000000&code_type=voice_reg"));
        tap(code, R.id.login_reslut_change_btn);
        // A short settle lets the switch back take effect before the labels are read.
        AppHost.settle(50);
        assertTrue(AppHost.shows(code, "已通过短信发送验证码到"));
        assertTrue(AppHost.shows(code, "语音验证码"));
    }

    @Test
    public void boundPhoneIsUnboundOrChanged() {
        // Status reply with a phone bound and WeChat not bound.
        backend.reply("/weixin.phone.is.bound.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"mobile\":{\"isbound\":\"1\","
                + "\"login_mobile\":\"13900000000\"},\"wx\":{\"isbound\":\"0\"}}}");
        Activity accounts = open(AccountsBoundActivity.class);
        assertTrue(AppHost.await(() -> "13900000000".equals(text(accounts, R.id.tvPhoneNum))));
        // WeChat is not bound and this device has no WeChat: nothing opens
        tap(accounts, R.id.rlWxBound);
        // WeChat is unbound, and tearDown leaves it not installed, so tapping its row starts no
        // screen at all.
        assertTrue(AppHost.startedScreens().isEmpty());
        tap(accounts, R.id.rlPhoneBound);
        // With a phone already bound, the same row opens the unbind screen instead of phone entry.
        Intent unbind = started(UnBoundPhoneNumActivty.class);
        Activity screen = launch(unbind);
        assertTrue(AppHost.shows(screen, "绑定的手机号：13900000000"));

        // change the number: the code screen then sends type "change"
        tap(screen, R.id.change_phonnum_btn);
        Intent change = started(LoginPhoneNumActivity.class);
        // Choosing to change the number passes boundType 1 to the phone-entry screen.
        assertEquals("1", change.getStringExtra("boundType"));
        backend.reply("/mcode.php", OK);
        backend.reply("/weixin.bound.phone.php?m=wmbp", "{\"code\":0,\"msg\":\"绑定成功\",\"data\":null}");
        // A copy of the change intent, still carrying boundType 1, is retargeted at the code
        // screen with a new number. This skips the phone-entry step.
        Activity code = launch(new Intent(change).setClass(RuntimeEnvironment.getApplication(),
                LoginPhoneMessageResultActivity.class).putExtra("phonenum", "13700000000"));
        type(code, R.id.login_reslut_edit, "1111");
        tap(code, R.id.login_reslut_btn);
        assertTrue(AppHost.await(code::isFinishing));
        // boundType 1 makes the code screen send type change instead of bound.
        assertEquals("change", backend.last("/weixin.bound.phone.php?m=wmbp").form.get("type"));
        // The unbind screen picks up the new number without being reopened.
        assertTrue(AppHost.shows(screen, "绑定的手机号：13700000000"));

        // unbind after asking
        backend.reply("/weixin.unbound.phone.php?m=mobileunbound", "{\"code\":0,\"msg\":\"已解绑\",\"data\":null}");
        backend.reply("/weixin.phone.is.bound.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"mobile\":{\"isbound\":\"0\"},"
                + "\"wx\":{\"isbound\":\"0\"}}}");
        // The title bar's second button starts the unbind, and tapDialog confirms it.
        tap(screen, R.id.top_title_btn2);
        tapDialog("解绑");
        assertTrue(AppHost.await(screen::isFinishing));
        assertTrue(toast("已解绑"));
        // The accounts screen shows the phone as unbound again once its refreshed status arrives.
        assertTrue(AppHost.await(() -> "未绑定".equals(text(accounts, R.id.tvPhoneNum))));
    }

    @Test
    public void wechatSignInWithANewUnionidLeadsToBinding() {
        // Reports WeChat as installed, so the WeChat button sends an auth request instead of doing
        // nothing.
        WXAPIFactory.setWXAppInstalled(true);
        Activity login = launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        tap(login, R.id.wx_login);
        // The auth request asks for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.getLastRequest()).scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wxcode";
        // A successful auth response with code wxcode is delivered to the login screen, which then
        // starts a screen that the next line launches.
        WXAPIFactory.sendResp(login, resp);
        launch(AppHost.nextStarted());

        // A reply holding only a unionid, with no user, makes the app offer account binding
        // instead of logging in.
        backend.reply("/weixin.login.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"unionid\":\"un1\"}}");
        Intent validate = started(LoginValidateActivity.class);
        // The auth code is passed on as the code extra and posted to /weixin.login.php.
        assertEquals("wxcode", validate.getStringExtra("code"));
        launch(validate);
        assertTrue(AppHost.await(() -> backend.last("/weixin.login.php") != null));
        assertEquals("wxcode", backend.last("/weixin.login.php").form.get("code"));
        Activity select = launch(started(WxSelectBoundActivity.class));
        assertTrue(AppHost.shows(select, "绑定账号"));
        tap(select, R.id.wx_bound_new_btn);
        // Creating a new account carries the unionid forward.
        assertEquals("un1", started(WxBoundNewActivity.class).getStringExtra("unionid"));
        tap(select, R.id.wx_bound_old_btn);
        Intent old = started(WxBoundOldActivity.class);

        Activity bind = launch(old);
        tap(bind, R.id.wx_bound_login_btn);
        // An empty account field is refused before any request.
        assertEquals("账号不能空", ShadowToast.getTextOfLatestToast());
        // Binding an existing account replies with USER, so the login lands as uid 88.
        backend.reply("/weixin.bound.phone.php?m=wlbp", USER);
        type(bind, R.id.wx_bound_old_account_edt, "xiaohong");
        type(bind, R.id.wx_bound_old_password_edt, "secret1");
        tap(bind, R.id.wx_bound_login_btn);
        assertTrue(AppHost.awaitStarted(VpMainActivity.class));
        // The unionid from the WeChat reply goes with the account and password.
        assertEquals("un1", backend.last("/weixin.bound.phone.php?m=wlbp").form.get("unionid"));
        assertEquals("88", login(Login_sp.LOGINSP_KEY_UID));
    }

    @Test
    public void wechatCodeLogsInAKnownUserOrBindsTheSignedInOne() {
        // A user record in the reply means WeChat already belongs to a known user, who is logged
        // in directly.
        backend.reply("/weixin.login.php", USER);
        Activity validate = launch(new Intent(RuntimeEnvironment.getApplication(), LoginValidateActivity.class)
                .putExtra("code", "c1"));
        assertTrue(AppHost.awaitStarted(VpMainActivity.class));
        // With no one logged in, no uid is sent.
        assertNull(backend.last("/weixin.login.php").form.get("uid"));
        assertTrue(validate.isFinishing());

        // signed in now: the same code binds WeChat to this account
        backend.reply("/weixin.login.php", "{\"code\":1,\"msg\":\"已被其他账号绑定\",\"data\":null}");
        Activity bind = launch(new Intent(RuntimeEnvironment.getApplication(), LoginValidateActivity.class)
                .putExtra("code", "c2"));
        assertTrue(AppHost.await(bind::isFinishing));
        assertEquals("88", backend.last("/weixin.login.php").form.get("uid"));
        assertTrue(toast("已被其他账号绑定"));

        // a new WeChat account: create it
        backend.reply("/weixin.register.php", "{\"code\":1,\"msg\":\"账号已存在\",\"data\":null}");
        Activity create = launch(new Intent(RuntimeEnvironment.getApplication(), WxBoundNewActivity.class)
                .putExtra("unionid", "un2"));
        type(create, R.id.wx_bound_new_account_edt, "xiaohong");
        tap(create, R.id.wx_bound_login_btn);
        // A missing password is refused before any request.
        assertEquals("密码不能空", ShadowToast.getTextOfLatestToast());
        type(create, R.id.wx_bound_new_password_edt, "secret1");
        tap(create, R.id.wx_bound_login_btn);
        assertTrue(toast("账号已存在"));
        // The unionid extra reaches the registration request.
        assertEquals("un2", backend.last("/weixin.register.php").form.get("unionid"));
    }

    @Test
    public void failedRequestsShowTheirMessages() {
        // the stand-in has no answer set: every request fails
        Activity accounts = open(AccountsBoundActivity.class);
        // The status query fails when it opens, so a network-error toast shows.
        assertTrue(toast("网络不可用"));
        tap(accounts, R.id.rlPhoneBound);
        // Without a status answer the phone row does not know which screen to open. It shows a
        // data-error toast and starts nothing.
        assertEquals("数据异常，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.startedScreens().isEmpty());

        Activity phone = open(LoginPhoneNumActivity.class);
        type(phone, R.id.login_phonenum_edit, "13900000000");
        tap(phone, R.id.login_phonenum_btn);
        // A failed code request keeps the user on the phone screen.
        assertTrue(toast("获取失败，请重试"));
        assertTrue(AppHost.startedScreens().isEmpty());

        Activity validate = launch(new Intent(RuntimeEnvironment.getApplication(), LoginValidateActivity.class)
                .putExtra("code", "c1"));
        // A failed WeChat login shows a toast and closes the screen.
        assertTrue(toast("登录失败，请重试"));
        assertTrue(validate.isFinishing());
    }

    @Test
    public void selectLoginShowsWechatOnlyWhenTheServerOffersIt() {
        // wxlogin 1 hides the WeChat entry.
        backend.reply("/weixin.reg.hidden.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"wxlogin\":\"1\",\"register\":\"0\"}}");
        Activity hidden = open(SelectLoginActivity.class);
        assertTrue(AppHost.await(() -> backend.last("/weixin.reg.hidden.php") != null));
        // The reply has arrived, but the view may not have been updated yet. Settling lets it
        // change before visibility is checked.
        AppHost.settle(100);
        assertEquals(View.GONE, hidden.findViewById(R.id.llWxLogin).getVisibility());

        // wxlogin 0 shows the WeChat entry on a new instance of the screen.
        backend.reply("/weixin.reg.hidden.php", "{\"code\":0,\"msg\":\"\",\"data\":{\"wxlogin\":\"0\",\"register\":\"0\"}}");
        Activity select = open(SelectLoginActivity.class);
        assertTrue(AppHost.await(() -> select.findViewById(R.id.llWxLogin).getVisibility() == View.VISIBLE));
        tap(select, R.id.llAccountLogin);
        // No screen was started earlier in this test, so the account entry's LoginActivity is the
        // first in the list.
        assertEquals(LoginActivity.class.getName(), AppHost.startedScreens().get(0));
    }
}
