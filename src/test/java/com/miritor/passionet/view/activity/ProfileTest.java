/*
 * Tests of the profile screens: region picker, completing info after sign-up, nickname change,
 * avatar upload and phone-number change. Results are checked on screen and on the server through
 * serverProfile, which fetches the profile directly, apart from the app. Screens that return a
 * result are linked by hand: the test reads the intent the caller started, then passes a result
 * back with receiveResult.
 */
package com.miritor.passionet.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miritor.passionet.Config;
import com.miritor.passionet.R;
import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.city_selector.AddressSelector;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.mvp.model.response.PersonInfoEntity;
import com.miritor.passionet.network.api.PersonStatsApi;
import com.miritor.passionet.stubserver.AccountHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.settle;
import static com.miritor.passionet.ShellTestKit.click;
import static com.miritor.passionet.ShellTestKit.newPhone;
import static com.miritor.passionet.ShellTestKit.signUpAndLogIn;
import static com.miritor.passionet.ShellTestKit.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        ShellTestKit.setUpApp();
    }

    /**
     * Calls the person-info API on the test thread with the base URL, bearer and profile held by
     * Config, and unwraps body().data. It reads exactly what the server saved.
     */
    private static PersonInfoEntity serverProfile() throws Exception {
        return ApiClient.createService(Config.getInstance().getBaseUrl(), Config.getInstance().bearer, PersonStatsApi.class)
                .getPersonInfo(Config.getInstance().profile).execute().body().data;
    }

    private static void pick(AddressSelector selector, String name) {
        // The selector's second child is its list of choices for the current level.
        ListView list = (ListView) selector.getChildAt(1);
        // Each level loads only after the pick above it, so the list is polled until the wanted
        // name appears.
        await(name + " listed", () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (name.equals(list.getAdapter().getItem(i))) return true;
            }
            return false;
        });
        // The search runs again because the wait only reports that the name is listed, not at
        // which index. The click passes no view and uses the index as both position and id.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
    }

    /** The region picker walks province, city and district and hands back the district's name and code. */
    @Test
    public void citySelectorReturnsDistrict() throws Exception {
        signUpAndLogIn("Mia");
        // An empty "areaCity" extra opens the picker with no region chosen in advance.
        CitySelectActivity picker = Robolectric.buildActivity(CitySelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CitySelectActivity.class).putExtra("areaCity", "")).setup().get();
        AddressSelector selector = picker.findViewById(R.id.address);
        // Province, city and district must be picked in this order, because each pick loads the
        // next level's list.
        pick(selector, "广东");
        pick(selector, "深圳市");
        pick(selector, "南山区");
        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        // 2603 is the result code the picker sends back; completeInfoAfterSignUp feeds the same
        // code to CompleteInfoActivity.
        assertEquals(2603, shadow.getResultCode());
        // The name sent back joins only city and district, without the province.
        assertEquals("深圳市南山区", shadow.getResultIntent().getStringExtra(CitySelectActivity.EXTRA_BACK_CITY));
        assertEquals("440305", shadow.getResultIntent().getStringExtra(CitySelectActivity.EXTRA_BACK_CITY_CODE));
    }

    /** Completing the info after sign-up (sex from its picker, region from the city picker) saves it and opens the main screen. */
    @Test
    public void completeInfoAfterSignUp() throws Exception {
        signUpAndLogIn("Noah");
        CompleteInfoActivity complete = Robolectric.buildActivity(CompleteInfoActivity.class).setup().get();
        click(complete, R.id.rl_select_sex);
        // The sex choices appear in a popup window, which is taken from the application's shadow
        // and not from the activity.
        PopupWindow sexPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sexPopup.getContentView().findViewById(R.id.tv_select_man_gallery).performClick();
        click(complete, R.id.rl_select_registered_address);
        Intent cityRequest = shadowOf(complete).getNextStartedActivity();
        assertEquals(CitySelectActivity.class.getName(), cityRequest.getComponent().getClassName());
        // Passes back the same result code and extra keys the city picker uses, so
        // CompleteInfoActivity handles it as a real pick.
        shadowOf(complete).receiveResult(cityRequest, 2603, new Intent()
                .putExtra("back_city", "北京市朝阳区").putExtra("back_city_code", "110105").putExtra("back_country", "110000"));
        click(complete, R.id.btn_next_step);
        ShellTestKit.awaitStarted(complete, MainActivity.class);
        PersonInfoEntity me = serverProfile();
        // Choosing the "man" entry is expected to save sex as 1, and the region code saved is the
        // back_city_code that was passed in.
        assertEquals(1, me.getSex());
        assertEquals("110105", me.getRegionCode());
    }

    /** The person info screen shows the profile; a changed nickname comes back from its editor and is saved. */
    @Test
    public void personInfoChangesNickname() throws Exception {
        signUpAndLogIn("Olga");
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        TextView nick = info.findViewById(R.id.tv_person_info_nickname);
        // The nickname is shown only after the profile has loaded, so the test waits for it before
        // opening the editor.
        await("profile shown", () -> "Olga".equals(nick.getText().toString()));

        click(info, R.id.rl_person_info_nickname);
        Intent editorIntent = shadowOf(info).getNextStartedActivity();
        ChangeNickNameSinatureActivity editor = Robolectric.buildActivity(ChangeNickNameSinatureActivity.class, editorIntent).setup().get();
        type(editor, R.id.et_set_nick_name, "Olga2");
        // The right-hand title-bar button saves the edit and finishes the editor with its result.
        click(editor, R.id.title_bar_tv_right);
        assertTrue(editor.isFinishing());
        // Passes the editor's own result code and intent back to the info screen, as the framework
        // would when the editor closes.
        shadowOf(info).receiveResult(editorIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        await("nickname saved", () -> "Olga2".equals(nick.getText().toString()));
        assertEquals("Olga2", serverProfile().getNickName());
    }

    /** A cropped avatar picture is compressed and uploaded, and the profile then points at it. */
    @Test
    public void avatarUpload() throws Exception {
        signUpAndLogIn("Paul");
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        // Calls startCrop directly with a content URI; the crop intent it starts names the file
        // the app expects the cropped picture in, under "output".
        info.startCrop(Uri.parse("content://media/external/images/media/1"));
        Intent crop = shadowOf(info).getNextStartedActivity();
        Uri output = crop.getParcelableExtra("output");
        // Writes a 64×64 JPEG at quality 90 to that path, so there is a file for the app to
        // compress and upload.
        Bitmap picture = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(output.getPath()))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries an empty intent, so the app must read the picture from the output
        // path it chose itself.
        shadowOf(info).receiveResult(crop, android.app.Activity.RESULT_OK, new Intent());
        // The avatar is done once the app stores a non-empty value under "avator", and that value
        // must equal what the server now holds.
        await("avatar uploaded", () -> !((String) LoginPrefs.getValue("avator", "")).isEmpty());
        String avatar = serverProfile().getAvatar();
        assertNotNull(avatar);
        assertEquals(avatar, LoginPrefs.getValue("avator", ""));
    }

    /** The phone number changes to a new one after the captcha sent to it. */
    @Test
    public void changePhoneNumber() throws Exception {
        String oldPhone = signUpAndLogIn("Quinn");
        ModifyPhoneNumActivity modify = Robolectric.buildActivity(ModifyPhoneNumActivity.class).setup().get();
        // This screen only leads on to ChangePhoneNumActivity, which is built from the intent it
        // started.
        click(modify, R.id.btn_modify_phone_num);
        Intent next = shadowOf(modify).getNextStartedActivity();
        assertEquals(ChangePhoneNumActivity.class.getName(), next.getComponent().getClassName());
        ChangePhoneNumActivity change = Robolectric.buildActivity(ChangePhoneNumActivity.class, next).setup().get();
        String newPhone = newPhone();
        type(change, R.id.et_forget_phoneNum, newPhone);
        click(change, R.id.btn_forget_countdown);
        // The new number has never been used, so any non-null code shows the send for this number
        // arrived.
        await("captcha sent", () -> AccountHandler.captchaSentTo(newPhone) != null);
        settle(); // the app fills the code field from the answer first
        type(change, R.id.et_forget_verify, AccountHandler.captchaSentTo(newPhone));
        click(change, R.id.btn_forget_confirm);
        // The change screen finishes itself only after the server accepts the change, so finishing
        // is the signal to check.
        await("phone changed", change::isFinishing);
        assertEquals(newPhone, serverProfile().getLoginName());
        // The IM account is now found under the new number, and the old number no longer has an
        // account.
        assertEquals(AccountHandler.accountOf(newPhone), LoginPrefs.getValue("imAccId", ""));
        assertEquals(null, AccountHandler.accountOf(oldPhone));
    }
}
