/*
 * Robolectric tests cover the winners' post screens. Each screen is opened with the app's own
 * AppIntent builders and checked against the shop server's State, read before an action and again
 * after settle to see what the server stored. setUp starts the server and clears MyApp.uid, so
 * every test begins signed out and signs in through TestSupport when it needs a user. The photo
 * tests play the camera's part: they write a JPEG to the output URI the app passes and return
 * RESULT_OK. Praise and comment counts are compared both on screen and in the post's zan and
 * comments collections.
 */
package com.brabelor.jphd.app;

import static com.brabelor.jphd.app.ListScreenSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brabelor.jphd.app.activity.LoginActivity;
import com.brabelor.jphd.app.activity.bask.BaskCommentActivity;
import com.brabelor.jphd.app.activity.bask.BaskDetailsActivity;
import com.brabelor.jphd.app.activity.bask.BaskListActivity;
import com.brabelor.jphd.app.activity.bask.bean.BaskListBean;
import com.brabelor.jphd.app.activity.user.MyBaskListActivity;
import com.brabelor.jphd.app.activity.user.SubmitBaskActivity;
import com.brabelor.jphd.app.activity.user.WinningRecordActivity;
import com.brabelor.jphd.app.constants.AppIntent;
import com.brabelor.jphd.app.net.AsyncHttpClientUtil;
import com.brabelor.jphd.app.widget.xlistview.XListView;
import com.loopj.android.http.AsyncHttpClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import shopserver.ShopServer;
import shopserver.State;

/** Winners' posts (#12): lists, details, praise, comments, my posts and writing a post. */
@RunWith(RobolectricTestRunner.class)
public class BaskTest {
	private State state;

	@Before
	public void setUp() {
		TestSupport.startServer();
		state = ShopServer.state();
		// Clearing the static uid keeps a sign-in from an earlier test from carrying over.
		MyApp.uid = null;
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup runs the activity through create, start and resume. settle then lets its first
		// requests get their replies.
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		TestSupport.settle();
		return a;
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static Intent withExtra(Intent intent, String key, String value) {
		intent.putExtra(key, value);
		return intent;
	}

	/**
	 * Returns the first post, in list order, whose zan set lacks the uid, so a praise by that user
	 * must change something. It throws if that user has already praised every post.
	 */
	private State.Post firstPostNotPraisedBy(int uid) {
		for (State.Post p : state.posts) {
			if (!p.zan.contains(uid)) {
				return p;
			}
		}
		throw new AssertionError("no post to praise");
	}

	@Test
	public void postListOpensAPostAndPraisesItOncePerUser() {
		// signIn returns the signed-in user's id as a string.
		int uid = Integer.parseInt(TestSupport.signIn());
		BaskListActivity a = open(BaskListActivity.class, AppIntent.getBaskListActivity(RuntimeEnvironment.getApplication()));
		XListView list = list(a.getWindow().getDecorView());
		List<BaskListBean> rows = items(list);
		// The list holds every post, in the order of state.posts.
		assertEquals(state.posts.size(), rows.size());
		assertEquals(state.posts.get(0).title, text(row(list, 0), R.id.bask_list_item_title));

		State.Post post = firstPostNotPraisedBy(uid);
		int i = state.posts.indexOf(post);
		int before = post.zan.size();
		row(list, i).findViewById(R.id.layout_praise).performClick();
		TestSupport.settle();
		assertTrue(post.zan.contains(uid));
		assertEquals(String.valueOf(before + 1), text(row(list, i), R.id.tv_pariseNum));

		// The second click goes to the same row's praise area. Only a toast and unchanged counts
		// show it was refused.
		row(list, i).findViewById(R.id.layout_praise).performClick(); // a second praise is refused
		TestSupport.settle();
		assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, post.zan.size());
		assertEquals(String.valueOf(before + 1), text(row(list, i), R.id.tv_pariseNum));

		// The position is one past the data index i, and the id is i itself.
		list.performItemClick(row(list, i), i + 1, i);
		Intent details = nextStarted();
		assertEquals(BaskDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(String.valueOf(post.sd_id), details.getStringExtra("BASK_ID"));
	}

	@Test
	public void aGoodsPostListShowsOnlyThatGoodsAndPraiseSignedOutOpensLogin() {
		State.Post post = state.posts.get(state.posts.size() - 1);
		// SHOP_SID carries the goods id of the last post's period, narrowing the list to posts
		// about that goods.
		BaskListActivity a = open(BaskListActivity.class, withExtra(AppIntent.getBaskListActivity(RuntimeEnvironment.getApplication()),
				"SHOP_SID", String.valueOf(post.period.goods.id)));
		XListView list = list(a.getWindow().getDecorView());
		List<BaskListBean> rows = items(list);
		assertEquals(state.postsOf(post.period.goods).size(), rows.size());
		for (BaskListBean b : rows) {
			// Each row is mapped back to its server post through sd_id, and that post must belong
			// to the same goods.
			assertEquals(post.period.goods, state.post(b.getSd_id()).period.goods);
		}
		row(list, 0).findViewById(R.id.layout_praise).performClick();
		// Signed out, the praise opens login straight away, without a request, so no settle is
		// needed.
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void detailsShowThePostItsWinAndOpenItsComments() {
		int uid = Integer.parseInt(TestSupport.signIn());
		State.Post post = firstPostNotPraisedBy(uid);
		BaskDetailsActivity a = open(BaskDetailsActivity.class, withExtra(AppIntent.getBaskDetailsActivity(RuntimeEnvironment.getApplication()),
				"BASK_ID", String.valueOf(post.sd_id)));
		assertEquals(post.title, text(a, R.id.bask_details_title));
		assertEquals(post.content, text(a, R.id.bask_details_info));
		assertEquals(post.user.username, text(a, R.id.bask_details_name));
		assertEquals("幸运号码：" + post.period.qUserCode, text(a, R.id.bask_details_luckNum));
		assertEquals("本期参与：" + post.period.sharesOf(post.user) + "人次", text(a, R.id.bask_details_PesNum));
		// The photo list has one row per stored photo.
		assertEquals(post.photos.size(), ((android.widget.ListView) a.findViewById(R.id.autoListview)).getAdapter().getCount());
		assertEquals(String.valueOf(post.comments.size()), text(a, R.id.tv_commentNum));

		a.findViewById(R.id.layout_praise).performClick();
		TestSupport.settle();
		assertTrue(post.zan.contains(uid));
		assertEquals(String.valueOf(post.zan.size()), text(a, R.id.tv_pariseNum));

		a.findViewById(R.id.layout_AllComment).performClick();
		Intent comments = nextStarted();
		assertEquals(BaskCommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(String.valueOf(post.sd_id), comments.getStringExtra("SD_ID"));
	}

	@Test
	public void commentsAreListedAndAddedButAnEmptyOneIsRefused() {
		TestSupport.signIn();
		State.Post post = state.posts.get(0);
		int before = post.comments.size();
		BaskCommentActivity a = open(BaskCommentActivity.class, withExtra(AppIntent.getBaskCommentActivity(RuntimeEnvironment.getApplication()),
				"SD_ID", String.valueOf(post.sd_id)));
		XListView list = list(a.getWindow().getDecorView());
		assertEquals(before, rows(list).getCount());

		// An empty comment is refused before any request is sent: a toast appears and the server's
		// comment count is unchanged.
		a.findViewById(R.id.comment_send).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertEquals(before, post.comments.size());

		((EditText) a.findViewById(R.id.comment_content)).setText("恭喜，沾沾喜气");
		a.findViewById(R.id.comment_send).performClick();
		TestSupport.settle();
		assertEquals(before + 1, post.comments.size());
		assertEquals(before + 1, rows(list).getCount());
		// The new comment appears at row 0, and the input field is cleared after sending.
		assertEquals("恭喜，沾沾喜气", text(row(list, 0), R.id.tv_content));
		assertEquals("", text(a, R.id.comment_content));
	}

	@Test
	public void myPostsListTheUsersOwnPostsAndOpenOne() {
		State.Post post = state.posts.get(0);
		// Signs in as the first post's author, found by that user's mobile.
		TestSupport.signIn(post.user.mobile);
		MyBaskListActivity a = open(MyBaskListActivity.class, AppIntent.getMyBaskListActivity(RuntimeEnvironment.getApplication()));
		XListView list = list(a.getWindow().getDecorView());
		int own = 0;
		// Posts are counted by identity of their user object, giving how many rows the author's
		// list must show.
		for (State.Post p : state.posts) {
			own += p.user == post.user ? 1 : 0;
		}
		assertEquals(own, rows(list).getCount());
		assertEquals(post.title, text(row(list, 0), R.id.myTask_sdTitle));
		list.performItemClick(row(list, 0), 1, 0);
		assertEquals(String.valueOf(post.sd_id), nextStarted().getStringExtra("BASK_ID"));
	}

	@Test
	public void myPostsShowTheEmptyViewWhenThereAreNone() {
		// A newly added user with no posts, which must produce the empty view.
		State.User u = state.addUser("13900000001", "123456", "新用户");
		TestSupport.signIn(u.mobile);
		MyBaskListActivity a = open(MyBaskListActivity.class, AppIntent.getMyBaskListActivity(RuntimeEnvironment.getApplication()));
		assertTrue(shown(a.getWindow().getDecorView(), R.id.contanierEmpty));
		assertEquals("还没有晒单记录哦", text(a, R.id.view_empty_txt_1));
	}

	/** A drawn period whose winner has not posted about it yet. */
	private State.Period winWithoutPost() {
		for (State.Period p : state.periods.values()) {
			// Only winners with a non-empty mobile qualify, because the tests sign in by mobile.
			if (p.state == State.DRAWN && p.winner != null && p.winner.mobile.length() > 0) {
				boolean posted = false;
				for (State.Post post : state.posts) {
					// Every post is scanned, and the |= keeps posted true once any post points at
					// this period.
					posted |= post.period == p;
				}
				if (!posted) {
					return p;
				}
			}
		}
		throw new AssertionError("no win without a post");
	}

	private SubmitBaskActivity openSubmit(State.Period win) {
		Intent intent = AppIntent.getSubmitBaskActivity(RuntimeEnvironment.getApplication());
		// The same period id is sent under both extras.
		intent.putExtra(SubmitBaskActivity.SHOP_ID, String.valueOf(win.id));
		intent.putExtra(SubmitBaskActivity.ID, String.valueOf(win.id));
		return open(SubmitBaskActivity.class, intent);
	}

	private static void takePhoto(SubmitBaskActivity a) throws Exception {
		// shoot followed by settle lets the upload the photo starts finish before the caller
		// checks anything.
		shoot(a);
		TestSupport.settle();
	}

	/** Camera button, the dialog's camera entry, and the camera app writing its photo and answering; the upload is left on its way. */
	private static void shoot(SubmitBaskActivity a) throws Exception {
		a.findViewById(R.id.Btn_camera).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_camera).performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The app chooses where the camera must write. The test writes its photo to that file's
		// path.
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF3366CC);
		try (FileOutputStream f = new FileOutputStream(new File(out.getPath()))) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		// The data intent is null, so the app must read the photo from the output file it chose.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
	}

	@Test
	public void writingAPostUploadsItsPictureAndTheListsShowIt() throws Exception {
		State.Period win = winWithoutPost();
		TestSupport.signIn(win.winner.mobile);
		SubmitBaskActivity a = openSubmit(win);
		takePhoto(a);
		assertEquals(1, state.uploads.size());
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		assertEquals(1, grid.getAdapter().getCount());
		String url = (String) grid.getAdapter().getItem(0);
		// Uploads are stored by file name, which is the last path segment of the URL the grid
		// shows.
		byte[] served = state.uploads.get(url.substring(url.lastIndexOf('/') + 1));
		// The byte is masked with 0xFF because Java bytes are signed. Unmasked, 0xFF reads as -1
		// and the comparison would fail.
		assertTrue(served.length > 0 && (served[0] & 0xFF) == 0xFF); // the JPEG the app sent

		((EditText) a.findViewById(R.id.et_title)).setText("好运来了");
		((EditText) a.findViewById(R.id.et_content)).setText("包装完好，非常满意");
		a.findViewById(R.id.btn_submit).performClick();
		TestSupport.settle();
		// The new post is expected at index 0, ahead of older posts.
		State.Post post = state.posts.get(0);
		assertEquals(win, post.period);
		assertEquals("好运来了", post.title);
		assertEquals(1, post.photos.size());
		assertEquals(url, post.photos.get(0));
		// A successful submit opens the winning record screen and finishes the submit screen.
		assertEquals(WinningRecordActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(a.isFinishing());

		BaskListActivity list = open(BaskListActivity.class, AppIntent.getBaskListActivity(RuntimeEnvironment.getApplication()));
		assertEquals("好运来了", text(row(list(list.getWindow().getDecorView()), 0), R.id.bask_list_item_title));
	}

	@Test
	public void aPostForAWinThatIsNotTheUsersIsRefused() {
		State.Period win = winWithoutPost();
		// Picks whichever of the two test phones does not belong to the winner.
		State.User other = state.userByMobile(TestSupport.PHONE).equals(win.winner)
				? state.userByMobile(TestSupport.PHONE2) : state.userByMobile(TestSupport.PHONE);
		TestSupport.signIn(other.mobile);
		int before = state.posts.size();
		SubmitBaskActivity a = openSubmit(win);
		((EditText) a.findViewById(R.id.et_title)).setText("不是我的");
		((EditText) a.findViewById(R.id.et_content)).setText("试试看");
		a.findViewById(R.id.btn_submit).performClick();
		TestSupport.settle();
		assertEquals("只能为自己的中奖商品晒单", ShadowToast.getTextOfLatestToast());
		assertEquals(before, state.posts.size());
		// A refused post leaves the screen open so the user can change it.
		assertFalse(a.isFinishing());
	}

	@Test
	public void aCancelledAlbumPickAfterAPhotoUploadsNothing() throws Exception {
		State.Period win = winWithoutPost();
		TestSupport.signIn(win.winner.mobile);
		SubmitBaskActivity a = openSubmit(win);
		takePhoto(a);
		a.findViewById(R.id.Btn_camera).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
		// The album pick is answered with RESULT_CANCELED and no data.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		TestSupport.settle();
		// Still one upload and one grid entry: the cancelled pick added neither.
		assertEquals(1, state.uploads.size());
		assertEquals(1, ((GridView) a.findViewById(R.id.gridview)).getAdapter().getCount());
	}

	@Test
	public void noPictureIsPickedWhileTheSixthUploads() throws Exception {
		State.Period win = winWithoutPost();
		TestSupport.signIn(win.winner.mobile);
		SubmitBaskActivity a = openSubmit(win);
		// Five photos fully uploaded, then a sixth shot whose upload is left unfinished.
		for (int i = 0; i < 5; i++) {
			takePhoto(a);
		}
		shoot(a);
		// While the sixth upload is pending, opening the picker shows no dialog and a toast
		// instead, because six pictures already count.
		a.findViewById(R.id.ll_upphoto).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("最多只能上传6张图片", ShadowToast.getTextOfLatestToast());
		TestSupport.settle();
		// Once settled, the sixth upload appears, making six grid entries.
		assertEquals(6, ((GridView) a.findViewById(R.id.gridview)).getAdapter().getCount());
	}

	@Test
	public void aFailedUploadDoesNotBlockTheCameraButton() throws Exception {
		State.Period win = winWithoutPost();
		TestSupport.signIn(win.winner.mobile);
		SubmitBaskActivity a = openSubmit(win);
		AsyncHttpClientUtil.getInstance(a); // the app's client, made by its first call
		AsyncHttpClient client = serverDown();
		try {
			// The upload fails because the server is down while the photo is taken.
			takePhoto(a);
		} finally {
			serverUp(client);
		}
		a.findViewById(R.id.Btn_camera).performClick();
		// The picker dialog opens again and the limit toast is absent, so the failed upload does
		// not count against the limit.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotEquals("最多只能上传6张图片", ShadowToast.getTextOfLatestToast());
	}
}
