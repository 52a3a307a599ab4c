package com.lorletro.steel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorletro.steel.activity.LoginActivity;
import com.lorletro.steel.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.Callable;

/** The start: the launcher opens on the stand-in server and stores the company's service phone (job 10). */
public class StartTest extends ShopTestBase {

    @Test
    public void launcherShowsLoginAndStoresServicePhone() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        final LoginActivity activity = controller.get();
        waitFor("service phone", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !PreferenceUtils.getCompanyPhone(activity).isEmpty();
            }
        });
        List<String> texts = texts(activity.getWindow().getDecorView());
        System.out.println("Login screen: " + texts);
        assertTrue(texts.contains("登录"));
        assertEquals("400-600-8800", PreferenceUtils.getCompanyPhone(activity));
    }
}
