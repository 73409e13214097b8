/*
 * Checks the login screen that the launcher opens: its form views are visible, the check code
 * picture is a bitmap with a four-character code, and tapping the picture draws a new one.
 */
package com.melrolix.anhuib2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.melrolix.anhuib2b.activity.LoginActivity;
import com.melrolix.anhuib2b.view.CheckCodeView;

import org.junit.Test;

public class LoginScreenTest extends AppTestBase {

    private static Bitmap checkCodePicture(Activity login) {
        ImageView picture = (ImageView) login.findViewById(R.id.iv_checkcode);
        // Assumes the ImageView holds a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) picture.getDrawable()).getBitmap();
    }

    @Test
    public void launcherShowsLoginFormWithCheckCodePicture() throws Exception {
        Activity login = startLauncher();
        assertTrue(login instanceof LoginActivity);
        for (int id : new int[] {R.id.et_sn, R.id.et_checkcode, R.id.btn_login, R.id.iv_checkcode}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
        assertNotNull(checkCodePicture(login));
        assertEquals(4, CheckCodeView.getInstance().code.length());
    }

    @Test
    public void tappingThePictureDrawsANewCode() throws Exception {
        Activity login = startLauncher();
        Bitmap first = checkCodePicture(login);
        login.findViewById(R.id.iv_checkcode).performClick();
        // assertNotSame compares object identity. createBitmap makes a new Bitmap on every call,
        // so this holds even if the random code happens to repeat.
        assertNotSame(first, checkCodePicture(login));
    }
}
