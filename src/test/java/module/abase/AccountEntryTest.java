/*
 * Drives the account screens against a local backend server that is started fresh for each test
 * and stopped after pending requests are cancelled. Each test fills fields and taps buttons, then
 * checks the form fields the server recorded for a path, the toasts, and which screens started or
 * are finishing. Saved login values are read back from the login shared preferences through the
 * login helper. The area test first has the splash's service import the provinces and cities,
 * because the choice screens read them from that import.
 */
package module.abase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;

import com.belvinor.ws.AppHost;
import com.belvinor.ws.R;
import com.easemob.chat.EMChatManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import backend.BackendServer;
import common.utils.SharedPreferencesUtils;
import common.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import module.abase.activity.ChoiceAct;
import module.abase.activity.ChoiceCityAct;
import module.abase.biz.Login_sp;
import module.abase.entiy.ProvinceEntiy;
import module.abase.server.WelcomeServer;
import module.login.activity.RegisterByPhoneNumActivity;

/** The login screen the app opens, password recovery, the old register screen, the crop screen, the area choice. */
@RunWith(RobolectricTestRunner.class)
public class AccountEntryTest {

    /**
     * A successful login reply with uid 77, sid s77 and chat password hx77; one test blanks hx77
     * to get an empty chat password.
     */
    static final String USER = "{\"code\":0,\"msg\":\"\",\"data\":{\"uid\":\"77\",\"sid\":\"s77\",\"mob\":\"13800000000\","
            + "\"huxin_pass\":\"hx77\",\"avatar\":\"http://img.invalid/a.png\",\"nick_name\":\"小明\",\"true_name\":\"\","
            + "\"open_window\":\"0\",\"ignore_window\":\"0\",\"is_teacher\":\"0\",\"level\":\"1\"}}";

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer().start();
    }

    @After
    public void tearDown() {
        // Pending requests are cancelled before the server stops, so no request is still in flight
        // when it goes away.
        AppHost.cancelRequests();
        backend.stop();
    }

    /**
     * Reads a login preference as text; a key never written comes back as the empty default, which
     * the failure test relies on to show that no uid was saved.
     */
    private static String login(String key) {
        return SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), Login_sp.LOGINSP_NAME, key, "").toString();
    }

    /** As HwsHelper.StartLoginIntent opens it when the server says the login expired. */
    private static Activity openLogin() {
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Test
    public void loginWithAccountSavesItAndOpensTheMainScreen() {
        // Registered before the screen opens, so the first tap already gets this reply.
        backend.reply("/login.php", USER);
        Activity screen = openLogin();
        assertTrue(AppHost.shows(screen, "登录"));
        ((EditText) screen.findViewById(R.id.login_acc_edt)).setText("xiaoming");
        ((EditText) screen.findViewById(R.id.login_pw_edt)).setText("secret1");
        screen.findViewById(R.id.login_btn).performClick();

        // The main screen starting marks the end of the login; the checks below read what it sent
        // and saved.
        assertTrue(AppHost.awaitStarted(VpMainActivity.class));
        assertEquals("xiaoming", backend.last("/login.php").form.get("login_name"));
        assertEquals("secret1", backend.last("/login.php").form.get("login_pass"));
        // The chat login uses the reply's uid as the user, not the typed account name.
        assertEquals("77", EMChatManager.getInstance().getCurrentUser());
        assertEquals("s77", login(Login_sp.LOGINSP_KEY_SID));
        assertEquals("xiaoming", login(Login_sp.LOGINSP_KEY_Sign_NAME));
        // The push alias is also set to the uid, and kept in the jpush_settings preferences.
        assertEquals("77", RuntimeEnvironment.getApplication().getSharedPreferences("jpush_settings", 0).getString("alias", null));
        // The login screen finishes once the main screen has started.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginChecksAndFailures() {
        Activity screen = openLogin();
        // an empty account is not sent
        screen.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.login_acc_edt)).setText("xiaoming");
        screen.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // No /login.php request was recorded, which proves that both local checks stop the tap
        // before anything is sent.
        assertNull(backend.last("/login.php"));

        // the server refuses: its message shows, nothing is saved
        backend.reply("/login.php", "{\"code\":1,\"msg\":\"密码错误\",\"data\":null}");
        ((EditText) screen.findViewById(R.id.login_pw_edt)).setText("wrong");
        screen.findViewById(R.id.login_btn).performClick();
        // The toast is awaited because the reply arrives asynchronously; the text shown is the
        // server's msg field.
        assertTrue(AppHost.await(() -> ShadowToast.showedToast("密码错误")));
        // a user without a chat password is not logged in, and the fault is reported
        backend.reply("/login.php", USER.replace("hx77", ""));
        // Same account and password as before; only the reply changes, now with an empty chat
        // password.
        screen.findViewById(R.id.login_btn).performClick();
        assertTrue(AppHost.await(() -> backend.last("/huanxin.php") != null));
        // The app reports the empty chat password itself, as an error field posted to
        // /huanxin.php.
        assertEquals("环信密码为空", backend.last("/huanxin.php").form.get("error"));
        // An empty uid means nothing from this reply was saved.
        assertEquals("", login(Login_sp.LOGINSP_KEY_UID));
        assertFalse(AppHost.startedScreens().contains(VpMainActivity.class.getName()));

        // register and password recovery open from here
        screen.findViewById(R.id.top_title_btn2).performClick();
        screen.findViewById(R.id.login_forget).performClick();
        // Both screens start in tap order: registration from the title button, then recovery from
        // the forget link.
        assertEquals(java.util.Arrays.asList(RegisterByPhoneNumActivity.class.getName(), FrogetActivity.class.getName()),
                AppHost.startedScreens());
        // WeChat sign-in on a device without WeChat: nothing happens
        screen.findViewById(R.id.wx_login).performClick();
        // The earlier startedScreens call has already returned the registration and recovery
        // screens, so an empty list here means the WeChat tap started nothing.
        assertTrue(AppHost.startedScreens().isEmpty());
    }

    @Test
    public void guestLoginUsesTheDeviceId() {
        backend.reply("/login.guest.php", USER);
        Activity screen = openLogin();
        screen.findViewById(R.id.deviceRegister).performClick();
        assertTrue(AppHost.awaitStarted(VpMainActivity.class));
        // The guest login sends the app's own UUID as device_id, and the reply's uid is saved as
        // for a normal login.
        assertEquals(Utils.getMyUUID(screen), backend.last("/login.guest.php").form.get("device_id"));
        assertEquals("77", login(Login_sp.LOGINSP_KEY_UID));
    }

    @Test
    public void passwordRecoverySendsCodeThenNewPassword() {
        backend.reply("/mcode.php", "{\"code\":0,\"msg\":\"验证码已发送\",\"data\":null}");
        backend.reply("/pass.find.php", "{\"code\":0,\"msg\":\"密码已修改\",\"data\":null}");
        Activity screen = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), FrogetActivity.class));
        assertTrue(AppHost.shows(screen, "找回密码"));
        // Tapped with an empty phone field, the code button only shows a toast.
        screen.findViewById(R.id.register_timer_btn).performClick();
        assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.register_phone_edts)).setText("13800000000");
        screen.findViewById(R.id.register_timer_btn).performClick();
        assertTrue(AppHost.await(() -> ShadowToast.showedToast("验证码已发送")));
        // The code request carries its parameters in the hws field, Base64 encoded; decoded, they
        // begin with the phone number and the pwd code type.
        String hws = new String(Base64.getDecoder().decode(backend.last("/mcode.php").form.get("hws")), StandardCharsets.UTF_8);
        assertTrue(hws, hws.startsWith("login_mobile=13800000000&code_type=pwd&"));
        // The code button is disabled once a code has been sent.
        assertFalse(screen.findViewById(R.id.register_timer_btn).isEnabled());

        screen.findViewById(R.id.register_btn).performClick();
        // Both code and password are empty here, and only the missing-code toast shows, so the
        // code is checked first.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.register_idcode_edt)).setText("1234");
        ((EditText) screen.findViewById(R.id.register_pw_edt)).setText("newpass");
        screen.findViewById(R.id.register_btn).performClick();
        // On success the login screen opens and this screen finishes; the request carried the code
        // as mcode and the new password as login_pass.
        assertTrue(AppHost.awaitStarted(LoginActivity.class));
        assertEquals("1234", backend.last("/pass.find.php").form.get("mcode"));
        assertEquals("newpass", backend.last("/pass.find.php").form.get("login_pass"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void oldRegisterScreenRegistersAndOpensLogin() {
        backend.reply("/register.php", "{\"code\":0,\"msg\":\"注册成功\",\"data\":null}");
        Activity screen = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        ((EditText) screen.findViewById(R.id.register_phone_edt)).setText("13800000000");
        ((EditText) screen.findViewById(R.id.register_idcode_edt)).setText("1234");
        ((EditText) screen.findViewById(R.id.register_pw_edt)).setText("secret1");
        screen.findViewById(R.id.register_btn).performClick();
        // Phone, code and password are filled but the nickname is not, so only the nickname check
        // fires.
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.register_acc_edt)).setText("小明");
        screen.findViewById(R.id.register_btn).performClick();
        assertTrue(AppHost.awaitStarted(LoginActivity.class));
        assertEquals("小明", backend.last("/register.php").form.get("nick_name"));
        // The toast shown after success is the server's msg.
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cropScreenSavesTheClipAndAnswersItsPath() throws Exception {
        // A 40 by 40 PNG written to the cache dir is the picture handed to the crop screen through
        // the path extra, with height 20.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropPicActivity.class)
                .putExtra("path", image.getPath()).putExtra("height", 20);
        Activity screen = AppHost.launch(intent);
        assertTrue(AppHost.shows(screen, "图片剪切"));
        // The title's second button crops and saves; the screen still finishes when the save
        // fails.
        screen.findViewById(R.id.top_title_btn2).performClick();
        assertTrue(AppHost.await(screen::isFinishing));
        // the host has no /sdcard/DCIM/Camera, so the clip is not saved and the screen answers no OK
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // Even the cancelled result carries the path the clip was meant to take, ending in
        // cut.png.
        assertTrue(shadowOf(screen).getResultIntent().getStringExtra("cutpath").endsWith("cut.png"));
    }

    @Test
    public void areaChoiceReadsTheImportedProvincesAndCities() {
        // the splash starts WelcomeServer, which imports the area asset once
        AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), module.abase.activity.WelcomeActivity.class));
        // Robolectric only records the service start, so the test creates WelcomeServer itself
        // from the recorded intent.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WelcomeServer.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(WelcomeServer.class, service).create();
        // The import runs asynchronously; the area flag turning "1" marks it as done.
        assertTrue(AppHost.await(() -> "1".equals(Utils.getIsGetEara(RuntimeEnvironment.getApplication()))));
        Robolectric.buildService(WelcomeServer.class, service).create();
        AppHost.settle(200);
        // Screens started by the splash are taken and dropped so they don't mix with the choice
        // screens.
        AppHost.allStarted();

        // as EditInfoFragment opens it for the area
        Activity provinces = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ChoiceAct.class).putExtra("sort", "3"));
        ListView list = provinces.findViewById(R.id.choice_list);
        assertEquals(34, list.getAdapter().getCount()); // "全部" is left out, and a second start imports nothing again
        // Row 10 is the province the test picks; its id, 330000, goes to the city screen as p_id.
        assertEquals("浙江", ((ProvinceEntiy) list.getAdapter().getItem(10)).getName());
        shadowOf(list).performItemClick(10);
        // The province screen starts the city screen for a result, so the city pick can come back
        // to it.
        Intent open = shadowOf(provinces).getNextStartedActivityForResult().intent;
        assertEquals(ChoiceCityAct.class.getName(), open.getComponent().getClassName());
        assertEquals("330000", open.getStringExtra("p_id"));

        Activity cities = AppHost.launch(open);
        assertTrue(AppHost.shows(cities, "杭州"));
        // Picking the first city answers result code 34, with the city id as c_id.
        shadowOf((ListView) cities.findViewById(R.id.choice_city_list)).performItemClick(0);
        assertEquals(34, shadowOf(cities).getResultCode());
        Intent picked = shadowOf(cities).getResultIntent();
        assertEquals("330100", picked.getStringExtra("c_id"));

        // the province screen hands the city on to its caller
        shadowOf(provinces).receiveResult(open, 34, picked);
        // Given the city's result, the province screen passes code 34 on as its own result and
        // finishes.
        assertEquals(34, shadowOf(provinces).getResultCode());
        assertTrue(provinces.isFinishing());

        // gender choice answers with its own code
        Activity gender = AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), ChoiceAct.class).putExtra("sort", "1"));
        // With sort 1 the list is the gender choice; row 1 answers code 33, with its text as
        // itemtxt.
        shadowOf((ListView) gender.findViewById(R.id.choice_list)).performItemClick(1);
        assertEquals(33, shadowOf(gender).getResultCode());
        assertEquals("女", shadowOf(gender).getResultIntent().getStringExtra("itemtxt"));
    }
}
