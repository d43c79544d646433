package module.my;

import android.content.Intent;
import com.belvinor.ws.AppHost;
import backend.BackendServer;
import common.utils.SharedPreferencesUtils;
import module.abase.biz.Login_sp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeMy {
    @Test
    public void all() throws Exception {
        BackendServer backend = new BackendServer().start();
        android.content.Context c = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.setParam(c, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_UID, "7");
        SharedPreferencesUtils.setParam(c, Login_sp.LOGINSP_NAME, Login_sp.LOGINSP_KEY_SID, "s7");
        String[] names = {"About_Us_Act","EarnBeansActivity","EditMyInfoAct","EditPwdAct","FeedbackActivity","FollowsActivity","FunsActivity","Helpls_Act","KBeansActivity","KBeansDetailsActivity","MyNoticeAct","MyTaskActivity","MyTaskResultActivty","PayKBeansActivity","Setting_Act","ShareQRcodeAct","SignActivity","TutorApplyActivity","TutorApplyAddActivity","TutorApplyIntrolActivity","UseCameraActivity"};
        StringBuilder sb = new StringBuilder();
        for (String n : names) {
            try {
                Intent i = new Intent(c, Class.forName("module.my.activity." + n));
                i.putExtra("UID", "7");
                AppHost.launch(i);
                AppHost.settle(300);
                sb.append("OK ").append(n).append('\n');
            } catch (Throwable t) {
                StringBuilder st = new StringBuilder();
                Throwable r = t; while (r.getCause() != null) r = r.getCause();
                for (StackTraceElement e : r.getStackTrace()) { if (!e.getClassName().startsWith("org.junit") && !e.getClassName().startsWith("jdk.") && !e.getClassName().startsWith("java.")) { st.append(e).append(" | "); } }
                sb.append("FAIL ").append(n).append(": ").append(r).append(" @ ").append(st).append('\n');
            }
        }
        System.out.println("SMOKE\n" + sb);
        backend.stop();
    }
}
