/*
 * A Robolectric test method used as a runner. It opens the launcher activity against the
 * ShopServer that the base class starts, waits for pending requests to answer, then walks the
 * visible view tree of the first screen. It prints each text view and each named image, and then a
 * login hint.
 */
package com.melrolix.anhuib2b;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start under its host here, Robolectric (not a test: `mvn test` leaves it out; the
 * README's start command runs it). It starts the stand-in shop server and the launcher activity
 * the manifest names, and prints what its first screen shows.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity first = startLauncher();
        // Gives server answers 700 ms to arrive, so content they fill in is present before
        // printing.
        settle();
        System.out.println("\n=== " + first.getClass().getSimpleName() + " ===");
        print(first.getWindow().getDecorView(), first.getResources());
        System.out.println("Log in with an account from stubs/server/shop-data.txt ([account]), e.g. "
                + ACCOUNT + " with the service password " + PASSWORD + " (服务密码).\n");
    }

    private static void print(View view, Resources resources) {
        // A hidden or gone view is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids in the app's own resource package, top byte 0x7f as in 0x7f0a0012, get an entry
        // name. Framework ids such as 0x01020002, and views without an id, print an empty name.
        String name = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? resources.getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text prints the hint in parentheses, so a blank input field still shows what
            // it asks for. Buttons and EditTexts are TextViews and print here too.
            String shown = TextUtils.isEmpty(text.getText()) ? "(" + text.getHint() + ")" : text.getText().toString();
            System.out.println(view.getClass().getSimpleName() + " " + name + ": " + shown);
        } else if (view instanceof ImageView && !name.isEmpty()) {
            System.out.println("ImageView " + name);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), resources);
            }
        }
    }
}
