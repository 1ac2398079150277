/*
 * Exercises UserInfoActivity and the binding screens against the backend state. It covers nickname
 * and gender edits, and an avatar taken from the album or the camera, then cropped and uploaded.
 * It also covers a new phone number confirmed by SMS code, the account field on BindZFBActivity,
 * and the login link on BindTbActivity. Results of started activities are handed back by hand
 * through ShadowActivity.receiveResult, and the files a camera or crop screen would write are
 * written by picture(). userInfo() keeps its controller in ui so that destroy() can end that
 * activity after each test.
 */
package com.sa.tbk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.alibaba.fastjson.JSONObject;
import com.sa.tbk.activity.BindPhoneActivity;
import com.sa.tbk.activity.BindTbActivity;
import com.sa.tbk.activity.BindZFBActivity;
import com.sa.tbk.activity.EditActivity;
import com.sa.tbk.activity.LoginActivity;
import com.sa.tbk.activity.UserInfoActivity;
import com.sa.tbk.model.ItemModel;
import com.sa.tbk.utils.SpUtils;
import com.sa.tbk.utils.photo.BasePhotoCropActivity;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends JobTest {
    /**
     * Set by userInfo(); stays null in tests that never open UserInfoActivity.
     */
    private ActivityController<UserInfoActivity> ui;

    @After
    public void destroy() {
        if (ui != null) {
            ui.destroy();
        }
    }

    @Test
    public void nicknameAndGenderAreSaved() throws Exception {
        UserInfoActivity a = userInfo();
        ListView list = a.findViewById(R.id.listView);
        // Row 1 is the nickname; it is edited through EditActivity, started for result with
        // request code 100.
        list.performItemClick(row(list, 1), 1, 1);
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(100, edit.requestCode);
        EditActivity e = Robolectric.buildActivity(EditActivity.class, edit.intent).setup().get();
        // Saving empty input shows the toast and keeps EditActivity open.
        e.findViewById(R.id.right_menu).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(e.isFinishing());
        fill(e, R.id.name, "阿明");
        e.findViewById(R.id.right_menu).performClick();
        assertTrue(e.isFinishing());
        // EditActivity's result is handed to UserInfoActivity by hand, which then updates row 1's
        // count text.
        shadowOf(a).receiveResult(edit.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
        assertEquals("阿明", text(row(list, 1), R.id.count));

        list.performItemClick(row(list, 3), 3, 3);
        View popup = popup().getContentView();
        // Picking gender_2 and confirming changes only the row. The right menu then saves both
        // fields to the backend, and the wait ends once the user saved through SpUtils has gender
        // 2.
        popup.findViewById(R.id.gender_2).performClick();
        popup.findViewById(R.id.btn_confirm).performClick();
        a.findViewById(R.id.right_menu).performClick();
        waitFor(() -> SpUtils.getUser(a).getUser().getGender() == 2);
        assertEquals("阿明", user().getString("userNick"));
        assertEquals(2, (int) user().getInteger("gender"));
        assertEquals("阿明", text(row(list, 1), R.id.count));
        assertEquals("女", text(row(list, 3), R.id.count));
    }

    @Test
    public void avatarFromAlbumIsCroppedAndUploaded() throws Exception {
        UserInfoActivity a = userInfo();
        ShadowActivity.IntentForResult album = choose(a, R.id.btn_pick_photo);
        // 129 is the request code the album chooser is started with.
        assertEquals(129, album.requestCode);
        Uri picked = picture(a, Uri.fromFile(new File(a.getCacheDir(), "picked.jpg")), 0xFF3366CC);
        // The album's answer carries the picked picture's address as its data.
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        cropAndUpload(a, picked);
    }

    @Test
    public void avatarFromCameraIsCroppedAndUploaded() throws Exception {
        UserInfoActivity a = userInfo();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity.IntentForResult capture = choose(a, R.id.btn_take_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera writes to the content URI the app passed as EXTRA_OUTPUT. The test writes the
        // picture there itself and answers with null data.
        Uri photo = picture(a, capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 0xFF3366CC);
        assertEquals("content", photo.getScheme());
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, null);
        cropAndUpload(a, photo);
    }

    /**
     * Opens row 0's avatar popup, presses the given button and returns the activity-for-result
     * that press started.
     */
    private static ShadowActivity.IntentForResult choose(UserInfoActivity a, int button) {
        ListView list = a.findViewById(R.id.listView);
        list.performItemClick(row(list, 0), 0, 0);
        popup().getContentView().findViewById(button).performClick();
        return shadowOf(a).getNextStartedActivityForResult();
    }

    // answers the crop request for the photo with a cropped picture, then checks that the backend received it
    private static void cropAndUpload(UserInfoActivity a, Uri photo) throws Exception {
        // The crop request follows the photo result and must point at the same photo.
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(BasePhotoCropActivity.REQUEST_CROP, crop.requestCode);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(photo, crop.intent.getData());
        // The cropped picture is written in a second colour to the crop request's output address
        // before the crop result is delivered.
        picture(a, crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), 0xFF00AA00);
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // Row 0's model first takes the local cropped file, which must be non-empty, before the
        // upload answers.
        ItemModel avatar = (ItemModel) ((ListView) a.findViewById(R.id.listView)).getAdapter().getItem(0);
        assertTrue(avatar.getImg().startsWith("file://"));
        assertTrue(new File(Uri.parse(avatar.getImg()).getPath()).length() > 0);

        // After the upload the model switches to the server address. The stored userImg is
        // relative and starts with the 7-character upload/, which substring(7) strips to get the
        // key in uploads. The uploaded bytes begin with 0xFF 0xD8, the JPEG start-of-image marker.
        waitFor(() -> avatar.getImg().startsWith("http://203.0.113.10/upload/"));
        String img = user().getString("userImg");
        assertEquals("http://203.0.113.10/" + img, avatar.getImg());
        byte[] bytes = (byte[]) Backend.state().getJSONObject("uploads").getJSONObject(img.substring(7)).get("bytes");
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        // The user saved in SpUtils must carry the same relative path.
        assertEquals(img, SpUtils.getUser(a).getUser().getUserImg());
    }

    @Test
    public void newPhoneIsBoundWithSmsCode() throws Exception {
        UserInfoActivity a = userInfo();
        ListView list = a.findViewById(R.id.listView);
        // Row 4 shows the phone. It is read through shown() so the laid-out row is checked, not a
        // freshly bound one.
        assertEquals(PHONE, text(shown(list, 4), R.id.count));
        list.performItemClick(row(list, 4), 4, 4);
        ActivityController<BindPhoneActivity> c = Robolectric.buildActivity(BindPhoneActivity.class, nextStarted()).setup();
        BindPhoneActivity b = c.get();
        fill(b, R.id.phone, "13900139001");
        // Requesting a code makes the backend keep it for that number. A wrong code, the real one
        // with 9 appended, must be refused with the toast before the right one is sent.
        b.findViewById(R.id.btn_yzm).performClick();
        waitFor(() -> Backend.lastCode("13900139001") != null);
        fill(b, R.id.yzm, Backend.lastCode("13900139001") + "9");
        b.findViewById(R.id.btn).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        fill(b, R.id.yzm, Backend.lastCode("13900139001"));
        b.findViewById(R.id.btn).performClick();
        // BindPhoneActivity finishes once the code is accepted, and UserInfoActivity's row 4 later
        // shows the new number.
        waitFor(b::isFinishing);
        assertEquals("13900139001", user().getString("userPhone"));
        waitFor(() -> text(shown(list, 4), R.id.count).equals("13900139001"));
        // Destroyed here because ui covers only UserInfoActivity.
        c.destroy();
    }

    @Test
    public void alipayAccountNeedsElevenCharacters() throws Exception {
        login(PHONE, PASSWORD);
        BindZFBActivity b = Robolectric.setupActivity(BindZFBActivity.class);
        EditText account = b.findViewById(R.id.phone);
        account.setText("ab@cd.com1");
        b.findViewById(R.id.btn).performClick();
        assertEquals("请输入正确的支付宝账号", ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", user().getString("alipayNo"));

        // Eleven characters pass: the backend stores the account and a dialog shows the success
        // message.
        account.setText("ab@cd.com12");
        b.findViewById(R.id.btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("绑定成功", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals("ab@cd.com12", user().getString("alipayNo"));
        // Advancing the main looper clock by 2.1 seconds lets the delayed close run, so the
        // activity is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(b.isFinishing());
    }

    @Test
    public void taobaoTipsOpenLogin() {
        BindTbActivity b = Robolectric.setupActivity(BindTbActivity.class);
        TextView tips = b.findViewById(R.id.tips);
        Spanned s = (Spanned) tips.getText();
        // The tips must hold exactly one coloured span, covering 登录; clicking the tips opens
        // LoginActivity.
        ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("登录", s.subSequence(s.getSpanStart(spans[0]), s.getSpanEnd(spans[0])).toString());
        tips.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Logs in first so the activity loads the seeded user, and keeps the controller for destroy().
     */
    private UserInfoActivity userInfo() throws Exception {
        login(PHONE, PASSWORD);
        ui = Robolectric.buildActivity(UserInfoActivity.class).setup();
        return ui.get();
    }

    // the row as the list shows it after a layout pass in its own bounds, not a fresh one from the adapter
    private static View shown(ListView list, int position) {
        list.requestLayout();
        // Measuring with the list's own width and height, exactly, keeps its bounds. getChildAt
        // takes a child index, so it equals a list position only while the first visible row is 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.getChildAt(position);
    }

    /**
     * The seeded user as the backend stores it at the moment of the call.
     */
    private static JSONObject user() {
        return Backend.state().getJSONArray("users").getJSONObject(0);
    }

    // writes a small JPEG of one colour where the address points, as a camera, gallery or crop screen does
    private static Uri picture(Activity a, Uri uri, int color) throws Exception {
        try (OutputStream out = a.getContentResolver().openOutputStream(uri)) {
            // A 2x2 ARGB bitmap of one colour, compressed as JPEG at quality 90; distinct colours
            // keep the camera or album picture apart from the cropped one. The uri is returned so
            // callers can chain it.
            Bitmap.createBitmap(new int[]{color, color, color, color}, 2, 2, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return uri;
    }
}
