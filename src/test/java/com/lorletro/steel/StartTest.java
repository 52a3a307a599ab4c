/*
 * Launches LoginActivity with native graphics against the server started by ShopTestBase and waits
 * until the company service phone the app stores is non-empty, which marks the start-up request as
 * answered. It then prints the visible texts of the decor view, draws the view into a bitmap
 * written as a PNG file, and checks for the login text and the stored phone.
 */
package com.lorletro.steel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lorletro.steel.activity.LoginActivity;
import com.lorletro.steel.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: the launcher opens on the stand-in server and stores the company's service phone.
 * It prints the screen's texts and saves target/login.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends ShopTestBase {

    @Test
    public void launcherShowsLoginAndStoresServicePhone() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor("service phone", () -> !PreferenceUtils.getCompanyPhone(activity).isEmpty());
        View screen = activity.getWindow().getDecorView();
        List<String> texts = texts(screen);
        System.out.println("Login screen: " + texts);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/login.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(texts.contains("登录"));
        assertEquals("400-600-8800", PreferenceUtils.getCompanyPhone(activity));
    }
}
