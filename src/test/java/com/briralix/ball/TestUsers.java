package com.briralix.ball;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.login.module.LoginUser;
import com.briralix.ball.application.login.work.BackgroundTaskGetGroupInfoById;
import com.briralix.ball.application.login.work.BackgroundTaskGetUserInfoById;
import com.briralix.ball.application.login.work.LoginSCAuthWorker;
import com.briralix.ball.application.team.work.BackgroundTaskCreateTeam;
import com.briralix.ball.application.team.work.BackgroundTaskUpdateUser;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.http.collector.model.GroupCreateParams;
import com.briralix.ball.http.collector.model.UserUpdateInfoParams;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Signed-in users for tests, made the way the app makes them against the server stand-in: a
 * fresh third-party uid signs in (LoginSCAuth type 1, a new account), completes its profile as
 * RegisterUserActivity does, signs in again (type 2), and LoginBindingActivity's steps follow:
 * LoginApplication.login, then the user and the team loaded into the local database.
 * Call after {@link TestServer#start()}.
 */
public final class TestUsers {

    /** Beijing / Chaoyang, in the city database's codes (as the server's seed data). */
    public static final String PROVINCE = "3360";
    public static final String CITY = "2";
    public static final String DISTRICT = "10102";

    /**
     * Shared by every call in the test JVM, so two users asked for within the same nanosecond
     * still get different uids.
     */
    private static final AtomicInteger sCount = new AtomicInteger();

    private TestUsers() {
    }

    /** A new signed-in user without a team; returns its user id. */
    public static int signIn(String nickname) {
        return signIn(nickname, null);
    }

    /** A new signed-in user, captain of a new team (GroupCreate); returns its user id. */
    public static int signInWithTeam(String nickname, String teamName) {
        return signIn(nickname, teamName);
    }

    private static int signIn(String nickname, String teamName) {
        // A uid never seen before makes the server open a new account, so the first sign-in
        // answers with type 1.
        String uid = "test-" + System.nanoTime() + "-" + sCount.incrementAndGet();
        LoginUser user = scAuth(uid, nickname);
        // Only a new account gets a profile and, if asked for, a team. Any other type goes
        // straight to the final login.
        if (user.getType() == 1) {
            // The update worker is given no user id, so the session has to be in place before it
            // runs.
            LoginApplication.getInstance().login(user.getUserId(), user.getToken());
            UserUpdateInfoParams params = new UserUpdateInfoParams();
            params.setNickname(nickname);
            params.setSex(1);
            params.setProvince(PROVINCE);
            params.setCity(CITY);
            params.setDistrict(DISTRICT);
            run(new BackgroundTaskUpdateUser(params, null), "profile");
            if (teamName != null) {
                GroupCreateParams team = new GroupCreateParams();
                team.setCreator_id(user.getUserId());
                team.setName(teamName);
                team.setProvince(PROVINCE);
                team.setCity(CITY);
                team.setDistrict(DISTRICT);
                team.setIntroduce("");
                run(new BackgroundTaskCreateTeam(team, null), "team");
            }
            // Signing in again (type 2) returns the group id of the team just made. The first
            // answer predates the team, so it cannot be used below.
            user = scAuth(uid, nickname);
        }
        int id = user.getUserId();
        LoginApplication.getInstance().login(id, user.getToken());
        run(new BackgroundTaskGetUserInfoById(id, id, true, null), "user info");
        // A group id of 0 or less means no team, so there is no team to load.
        if (user.getGroupId() > 0) {
            run(new BackgroundTaskGetGroupInfoById(user.getGroupId(), id, true, null), "team info");
        }
        return id;
    }

    private static LoginUser scAuth(String uid, String nickname) {
        return (LoginUser) run(new LoginSCAuthWorker(uid, "sc-token-" + uid, nickname, "", null), "sign-in");
    }

    /**
     * Runs a worker as the app does and waits for its answer; workers that report to no listener
     * give their result through get(). A failed worker (null result) fails the test.
     */
    private static Object run(AsyncTask<Integer, Integer, Object> task, String what) {
        try {
            // get() blocks until the background part has returned. The result is only handed to
            // the main thread afterwards, so the main looper is idled to run that part before
            // going on.
            task.execute();
            Object result = task.get();
            shadowOf(Looper.getMainLooper()).idle();
            // A null result counts as a failed call.
            if (result == null) {
                throw new AssertionError("TestUsers: " + what + " failed");
            }
            return result;
        } catch (InterruptedException | java.util.concurrent.ExecutionException e) {
            // An interrupt or an exception inside the worker also fails the test, with the cause
            // attached.
            throw new AssertionError("TestUsers: " + what + " failed", e);
        }
    }
}
