/*
 * Runs the app's use cases through await against the StubServer from LocalServer.get; each test
 * gets a fresh account from setUp, and most log it in first. Results come back as plain Objects: a
 * success is the expected entity type, and a server refusal arrives as a DataException carrying
 * the server's code. Tests seed server state with setCalendar, addCircle and addMiniApp, then
 * check the returned entity and, where useful, the server's own records such as comments and
 * blocks.
 */
package unnamed;

import com.brilaria.zxy.LocalServer;
import com.brilaria.zxy.data.DataException;
import com.brilaria.zxy.data.entity.AddCourseRespEntity;
import com.brilaria.zxy.data.entity.ArticleEntity;
import com.brilaria.zxy.data.entity.BaseEntity;
import com.brilaria.zxy.data.entity.CheckMiniAppEntity;
import com.brilaria.zxy.data.entity.CommentEntity;
import com.brilaria.zxy.data.entity.CurriculumEntity;
import com.brilaria.zxy.data.entity.GetAliPayOrderEntity;
import com.brilaria.zxy.data.entity.GetCalendarEntity;
import com.brilaria.zxy.data.entity.GetCourseEntity;
import com.brilaria.zxy.data.entity.OpenCircleEntity;
import com.brilaria.zxy.data.entity.StartInitEntity;
import com.brilaria.zxy.data.entity.UserEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Account;
import stubserver.StubServer;

import static com.brilaria.zxy.LocalServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's use cases run end to end through ApiClient against the stand-in server, one per server area.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerUseCasesTest {
    private StubServer server;
    private Account account;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.get();
        // A prefix plus the nanosecond clock modulo 100000000 gives each test a phone number
        // unlikely to repeat, so accounts from earlier tests do not clash.
        account = server.addAccount("138" + System.nanoTime() % 100000000L, "secret", "Alice", "school1");
    }

    @Test
    public void phoneLoginReturnsTheUserAndAWrongPasswordReachesOnErrorAsDataException() throws Exception {
        // A matching password returns the UserEntity carrying the account's uuid; a wrong one
        // yields DataException code 10002 instead.
        Object ok = await(new PhoneLoginUseCase(), new PhoneLoginUseCase.PhoneLoginRequest(account.phone, "secret"));
        assertTrue(String.valueOf(ok), ok instanceof UserEntity);
        assertEquals(account.uuid, ((UserEntity) ok).getUuid());

        Object wrong = await(new PhoneLoginUseCase(), new PhoneLoginUseCase.PhoneLoginRequest(account.phone, "nope"));
        assertTrue(String.valueOf(wrong), wrong instanceof DataException);
        assertEquals("10002", ((DataException) wrong).getCode());
    }

    @Test
    public void aSignedRequestPassesTheSignCheckAndAnUnsignedOneLogsOut() throws Exception {
        LocalServer.login(account, "secret");
        assertTrue(await(new CheckSignUseCase(), null) instanceof BaseEntity);

        // Overwriting the stored token makes the next request fail the sign check with 10006, and
        // the app clears has_login; reading it with a default of true means only an explicit false
        // passes.
        AppSettings.getInstance().getStore().put("token", "forged");
        Object refused = await(new CheckSignUseCase(), null);
        assertTrue(String.valueOf(refused), refused instanceof DataException);
        assertEquals("10006", ((DataException) refused).getCode());
        assertFalse(AppSettings.getInstance().getStore().getBoolean("has_login", true));
    }

    @Test
    public void startUpParametersDidAndCalendarComeFromTheServer() throws Exception {
        LocalServer.login(account, "secret");
        // Called directly rather than through await; the init client matches the account's school,
        // and the did is non-empty.
        StartInitEntity params = new GetInitParamsUseCase().fetchInitParams();
        assertEquals("school1", params.getClient());
        assertFalse(new GetDidUseCase().fetchDid().getDid().isEmpty());
        // Seeded with a first Monday and further fields; only the first Monday is read back.
        server.setCalendar("2024/09/02", 18, "[]", "2024 autumn");
        GetCalendarEntity calendar = (GetCalendarEntity) await(new GetCalendarUseCase(), null);
        assertEquals("2024/09/02", calendar.getCalendar().getFirstMonday());
    }

    @Test
    public void aCourseAddedToACreatedCurriculumComesBackInItsCourseList() throws Exception {
        LocalServer.login(account, "secret");
        // The created curriculum's id links the course add to the course list request.
        CurriculumEntity curriculum = (CurriculumEntity) await(new CreateCurriculumUseCase(),
                new CreateCurriculumUseCase.CreateCurriculumRequest("Term 1", "2024-09-02", 18, null, "[]"));
        // A JSON array holding one course, so the list must return exactly one entry, with the id
        // the add returned and the name Maths.
        String course = "[{\"course_name\":\"Maths\",\"week\":\"1,2,3\",\"weekday\":1,\"start_section\":1,"
                + "\"end_section\":2,\"place\":\"A101\",\"teacher\":\"Li\"}]";
        AddCourseRespEntity added = (AddCourseRespEntity) await(new AddCourseUseCase(),
                new AddCourseUseCase.AddCourseRequest(curriculum.getId(), course, 0L));
        GetCourseEntity list = (GetCourseEntity) await(new GetCourseUseCase(), new GetCourseUseCase.GetCourseRequest(curriculum.getId()));
        assertEquals(1, list.getCourseList().size());
        assertEquals(added.getCourseList().get(0).getId(), list.getCourseList().get(0).getId());
        assertEquals("Maths", list.getCourseList().get(0).getCourseName());
    }

    @Test
    public void aSavedArticleTakesAComment() throws Exception {
        LocalServer.login(account, "secret");
        server.addCircle("c1", "Campus", "动态", "/homepages/feed.html");
        // Posted into circle c1, seeded just above; the article id as a string is the source the
        // comment attaches to, which the server's last stored comment confirms.
        ArticleEntity article = (ArticleEntity) await(new SaveArticleUseCase(),
                new SaveArticleUseCase.SaveArticleRequest(1, "", "hello", "c1", "Y", "[]", "", ""));
        CommentEntity comment = (CommentEntity) await(new SendCommentUseCase(),
                new SendCommentUseCase.SendCommentRequest(String.valueOf(article.getId()), "nice", null, ""));
        assertEquals("nice", comment.getComment().get("content").getAsString());
        assertEquals(String.valueOf(article.getId()), server.comments().get(server.comments().size() - 1).get("source_id").getAsString());
    }

    @Test
    public void circleMiniAppBlockAndOrderEndpointsAnswerWhatTheServerHolds() throws Exception {
        LocalServer.login(account, "secret");
        // Seeded with two label and page pairs, which come back as two tabs.
        server.addCircle("c2", "Club", "动态", "/homepages/feed.html", "成员", "/homepages/members.html");
        OpenCircleEntity circle = (OpenCircleEntity) await(new GetCircleOpenParamUseCase(), new GetCircleOpenParamUseCase.OpenCircleRequest("c2"));
        assertEquals(2, circle.getCircleEntity().getTab().size());

        // Seeded with version code 3, which the check returns as the string "3" with the app
        // marked active.
        server.addMiniApp("m9", "Demo", "", "", "1", 3, "1.3", "<html></html>");
        CheckMiniAppEntity app = (CheckMiniAppEntity) await(new CheckMiniAppUseCase(), new CheckMiniAppUseCase.CheckMiniAppRequest("m9", 1));
        assertEquals("Y", app.getIsActive());
        assertEquals("3", app.getAppData().getVersionCode());

        // A second account to be blocked; isBlocked on the server confirms that the block was
        // recorded from the logged-in account to this one.
        Account other = server.addAccount("139" + System.nanoTime() % 100000000L, "pw", "Bob", "school1");
        assertTrue(await(new AddToBlackListUseCase(), new AddToBlackListUseCase.AddToBlackListRequest(other.uuid)) instanceof BaseEntity);
        assertTrue(server.isBlocked(account.uuid, other.uuid));

        // One goods line with price 2.5 and count 2; the assertion checks only that total_amount
        // appears in the signed order, not its value.
        GetAliPayOrderEntity order = (GetAliPayOrderEntity) await(new GetAliPayOrderUseCase(),
                new GetAliPayOrderUseCase.GetAliPayOrderRequest("[{\"goods_id\":\"g1\",\"price\":2.5,\"count\":2}]"));
        assertTrue(order.getSignedOrder(), order.getSignedOrder().contains("total_amount"));
        // A native update check with nothing seeded must come back without an error code.
        assertNull(((com.brilaria.zxy.data.entity.CheckNativeUpdateEntity)
                await(new CheckNativeUpdateUseCase(), null)).getErrorCode());
    }
}
