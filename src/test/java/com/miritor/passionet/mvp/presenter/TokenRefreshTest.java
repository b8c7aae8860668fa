/*
 * Checks token renewal against the stub server in two ways: an explicit refresh through
 * TokenRefreshPresenter, and automatic recovery when a call is rejected because its access token
 * expired. Both tests log a new user in, then read the stored tokens from LoginPrefs. They poll
 * with await because the renewal finishes asynchronously.
 */
package com.miritor.passionet.mvp.presenter;

import com.miritor.passionet.ShellTestKit;
import com.miritor.passionet.Config;
import com.miritor.passionet.commonsdk.http.ApiClient;
import com.miritor.passionet.commonsdk.http.BaseCallback;
import com.miritor.passionet.commonsdk.http.ResponseBody;
import com.miritor.passionet.commonsdk.util.LoginPrefs;
import com.miritor.passionet.mvp.model.response.PersonInfoEntity;
import com.miritor.passionet.network.api.PersonStatsApi;
import com.miritor.passionet.stubserver.AccountHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static com.miritor.passionet.ShellTestKit.await;
import static com.miritor.passionet.ShellTestKit.signUpAndLogIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

    @Before
    public void setUp() {
        ShellTestKit.setUpApp();
    }

    /** The refresh (by the refresh token) replaces both tokens, and the new access token works. */
    @Test
    public void refreshReplacesTokens() throws Exception {
        signUpAndLogIn("Hank");
        String oldToken = (String) LoginPrefs.getValue("token", "");
        String oldRefresh = (String) LoginPrefs.getValue("refrsh_token", "");
        new TokenRefreshPresenter().refreshToken(RuntimeEnvironment.getApplication());
        // The wait is on the access token only; the refresh token is compared once this one has
        // changed.
        await("tokens refreshed", () -> !oldToken.equals(LoginPrefs.getValue("token", "")));
        assertNotEquals(oldRefresh, LoginPrefs.getValue("refrsh_token", ""));
        // A direct synchronous call with the current bearer from Config. Getting Hank's own
        // profile back shows that the server accepts the new token.
        PersonInfoEntity me = ApiClient.createService(Config.getInstance().getBaseUrl(), Config.getInstance().bearer,
                PersonStatsApi.class).getPersonInfo(Config.getInstance().profile).execute().body().data;
        assertEquals("Hank", me.getNickName());
    }

    /** An expired access token gets 401; the app logs in again with the stored account and retries the call. */
    @Test
    public void expiredTokenIsRenewedAndTheCallRetried() throws Exception {
        signUpAndLogIn("Ivy");
        String account = (String) LoginPrefs.getValue("imAccId", "");
        String oldToken = (String) LoginPrefs.getValue("token", "");
        // The stub server invalidates every token of this account, so the next request with the
        // stored token is rejected.
        AccountHandler.expireTokens(account);
        AtomicReference<PersonInfoEntity> got = new AtomicReference<>();
        // got is set only on success, so the wait below ends only after the token is renewed and
        // the retried call succeeds.
        ApiClient.createService(Config.getInstance().getBaseUrl(), Config.getInstance().bearer, PersonStatsApi.class)
                .getPersonInfo(Config.getInstance().profile).enqueue(new BaseCallback<PersonInfoEntity>() {
                    @Override
                    public void onSuccess(ResponseBody<PersonInfoEntity> body) {
                        got.set(body.data);
                    }
                });
        await("call retried", () -> got.get() != null);
        assertEquals("Ivy", got.get().getNickName());
        // The stored token has changed, which shows the retry used a renewed token rather than the
        // old one.
        assertNotEquals(oldToken, LoginPrefs.getValue("token", ""));
    }
}
