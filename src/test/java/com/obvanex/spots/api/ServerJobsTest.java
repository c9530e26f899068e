/*
 * Tests the signed-in app's background server work from end to end. Each test gets a fresh process
 * and server and signs in as one account. It then queues spot sequences through SpotsDataManager
 * and checks what the server stored under that user's GUID. The helpers build one-event sequences,
 * post as a second device would, and wait for callbacks by polling CoreFixture.waitFor. Tear-down
 * releases the photo uploader and closes the database before the server stops, so the next test
 * starts with no uploader and a closed database.
 */
package com.obvanex.spots.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.obvanex.spots.CoreFixture;
import com.obvanex.spots.IronSourceGcmManager.GcmRegistrationResult;
import com.obvanex.spots.SpotEvent;
import com.obvanex.spots.SpotSequence;
import com.obvanex.spots.SpotsApp;
import com.obvanex.spots.SpotsDataManager;
import com.obvanex.spots.SpotsDataSynchronizer;
import com.obvanex.spots.SpotsGcmManager;
import com.obvanex.spots.SpotsService;
import com.obvanex.spots.api.login.Crypto;
import com.obvanex.spots.api.login.LoginInfo;
import com.obvanex.spots.api.login.SpotsLoginTask;
import com.obvanex.spots.api.update.UpdateSpotsDataTask;
import com.obvanex.spots.data.RemoteSpotData;
import com.obvanex.spots.db.SpotsDB;
import com.obvanex.spots.prefs.SpotsPrefsManager;
import com.obvanex.spots.s3.S3PhotoUploadCallback;
import com.obvanex.spots.s3.S3PhotoUploader;
import com.obvanex.spots.util.SpotsDataUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.SpotsStubServer;
import unnamed.SpotsDataSynchronizerHolder;

/** The signed-in app's sync, token renewal, push registration and photo upload against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	/**
	 * Two distinct spot ids; the server keeps and returns sequences per GUID and spot id.
	 */
	private static final String CONTACTS = "f46a7851-c2d9-4476-921c-cb5d9cf7bdaf";
	private static final String FAVORITES = "ef974b5a-432f-472b-89c6-c92a67d60182";

	private SpotsStubServer server;
	/**
	 * GUID of the signed-in user, set in setUp; every server lookup in these tests is made under
	 * it.
	 */
	private String guid;

	@Before
	public void setUp() throws Exception {
		server = ApiFixture.start();
		guid = ApiFixture.signIn("jane@example.com");
	}

	@After
	public void tearDown() {
		S3PhotoUploader.destroy();
		SpotsDB.close();
		server.stop();
	}

	/** One sequence of the spot that adds the object with a name. */
	private static RemoteSpotData adding(String spotId, int number, String objectId, String name) {
		// The event's data is {"name": name}. For example, adding(CONTACTS, 1, "1", "Alice") is
		// what the first test expects the server to hold as object_id "1" with {"name":"Alice"}
		// encrypted.
		SpotEvent add = new SpotEvent("add", objectId);
		add.addData("name", name);
		SpotSequence sequence = new SpotSequence(number);
		sequence.addEvent(add);
		RemoteSpotData data = new RemoteSpotData(spotId);
		data.addSequence(sequence);
		return data;
	}

	/** The same user's other device posts a sequence first. */
	private static void postFromAnotherDevice(RemoteSpotData data) throws Exception {
		// The anonymous callback can only write through an array slot. -1 means no answer yet, 200
		// means success, and any other value is the error code from onUpdateFailed.
		final int[] result = { -1 };
		// Posts through UpdateSpotsDataTask rather than
		// SpotsDataManager.cacheAndSyncSpotSequences, as another device of the same user would.
		new UpdateSpotsDataTask(SpotsDataUtils.convertRemoteSpotsDataToJson(data), new SpotsUpdateDataCallback() {
			public void onSpotUpdated(String spotsId) {
				result[0] = 200;
			}

			public void onUpdateFailed(int lastError) {
				result[0] = lastError;
			}
		}).execute();
		// The callback arrives asynchronously; any code other than 200 then fails the test.
		CoreFixture.waitFor(() -> result[0] != -1);
		assertEquals(200, result[0]);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> firstEvent(Map<String, Object> sequence) {
		// sequence_data is a list of event maps; the helpers only ever put one event in it.
		return ((List<Map<String, Object>>) sequence.get("sequence_data")).get(0);
	}

	@Test
	public void aQueuedSequenceIsPostedWithItsDataEncrypted() throws Exception {
		SpotsDataManager.cacheAndSyncSpotSequences(adding(CONTACTS, 1, "1", "Alice"));
		// The post goes out asynchronously from the sync queue, so the test polls the server's
		// record.
		CoreFixture.waitFor(() -> server.sequences(guid, CONTACTS).size() == 1);
		Map<String, Object> event = firstEvent(server.sequences(guid, CONTACTS).get(0));
		assertEquals("1", event.get("object_id"));
		// object_id travels as given, but object_data is AES-encrypted with the GUID; decrypting
		// it must give back the event's data as JSON.
		assertEquals("{\"name\":\"Alice\"}", Crypto.decryptAES128WithGuid((String) event.get("object_data")));
	}

	@Test
	public void aReplyWaitingThroughAGarbageCollectionStillClearsThePostAndTheNextGoesOut() throws Exception {
		SpotsDataManager.cacheAndSyncSpotSequences(adding(CONTACTS, 1, "1", "Alice"));
		// the reply waits for the main looper, which runs only in waitFor
		for (int i = 0; i < 500 && server.sequences(guid, CONTACTS).isEmpty(); i++) {
			Thread.sleep(10);
		}
		Thread.sleep(300);
		// Two collections while the reply is still undelivered.
		System.gc();
		System.gc();
		SpotsDataManager.cacheAndSyncSpotSequences(adding(CONTACTS, 2, "2", "Bob"));
		// waitFor now delivers the held reply; the queue must then send Bob's sequence 2.
		CoreFixture.waitFor(() -> server.sequences(guid, CONTACTS).size() == 2);
	}

	@Test
	public void aPostSentBeforeTheQueueWasClearedDequeuesNothingOnItsReply() throws Exception {
		SpotsDataManager.cacheAndSyncSpotSequences(adding(CONTACTS, 1, "1", "Alice"));
		// the 409 merge clears the queue before it queues its own post
		SpotsDataSynchronizer.clearSyncQueue();
		SpotsDataManager.cacheAndSyncSpotSequences(adding(FAVORITES, 1, "news", "News"));
		// The private queue now holds only the favorites request. The contacts reply must not
		// remove it, so both posts must arrive and the queue must end empty.
		List<?> queue = ReflectionHelpers.getField(SpotsDataSynchronizerHolder.instance, "syncRequests");
		CoreFixture.waitFor(() -> server.sequences(guid, CONTACTS).size() == 1 && server.sequences(guid, FAVORITES).size() == 1);
		CoreFixture.waitFor(queue::isEmpty);
	}

	@Test
	public void aSequenceQueuedOfflineIsPostedOnceAfterExitAndARelaunch() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) SpotsApp.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager connectivity = shadowOf(manager);
		// Kept so the network can be restored after the test goes offline.
		NetworkInfo online = manager.getActiveNetworkInfo();
		ServiceController<SpotsService> service = CoreFixture.openDBAndStartService();
		// With no active network the sequence can only be stored, not posted.
		connectivity.setActiveNetworkInfo(null);
		SpotsDataManager.cacheAndSyncSpotSequences(adding(CONTACTS, 1, "1", "Alice"));
		// Settings' Exit, then the launcher with the network back
		CoreFixture.stop(service);
		connectivity.setActiveNetworkInfo(online);
		SpotsApp.openDBAndStartService();
		// nothing is queued before the data layer starts, which queues the row once
		List<?> queue = ReflectionHelpers.getField(SpotsDataSynchronizerHolder.instance, "syncRequests");
		assertTrue(queue.isEmpty());
		// Starting the service the app asked for starts the data layer. Both waits then require
		// exactly one post on the server and an emptied queue.
		service = CoreFixture.startService(shadowOf(SpotsApp.get()).getNextStartedService());
		try {
			CoreFixture.waitFor(() -> server.sequences(guid, CONTACTS).size() == 1);
			CoreFixture.waitFor(queue::isEmpty);
		} finally {
			CoreFixture.stop(service);
		}
	}

	@Test
	public void aSequenceQueuedOfflineIsPostedWhenTheAppStartsAgain() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) SpotsApp.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager connectivity = shadowOf(manager);
		NetworkInfo online = manager.getActiveNetworkInfo();
		connectivity.setActiveNetworkInfo(null);
		SpotsDataManager.cacheAndSyncSpotSequences(adding(CONTACTS, 1, "1", "Alice"));
		// The process is replaced without a service being stopped, and only the data thread is
		// started again.
		CoreFixture.freshProcess();
		connectivity.setActiveNetworkInfo(online);
		CoreFixture.startThread();
		try {
			CoreFixture.waitFor(() -> server.sequences(guid, CONTACTS).size() == 1);
		} finally {
			// No ServiceController was made here, so null is passed.
			CoreFixture.stop(null);
		}
	}

	@Test
	public void aStaleSequenceGets409AndIsMergedAfterTheServersOnes() throws Exception {
		postFromAnotherDevice(adding(CONTACTS, 1, "2", "Bob"));
		SpotsDataManager.cacheAndSyncSpotSequences(adding(CONTACTS, 1, "1", "Alice"));
		CoreFixture.waitFor(() -> server.sequences(guid, CONTACTS).size() == 2);
		assertEquals("1", firstEvent(server.sequences(guid, CONTACTS).get(1)).get("object_id"));
		// the local cache holds both, at the server's latest sequence
		assertEquals("{\"name\":\"Bob\"}", SpotsDataManager.getSpotData(CONTACTS, "2"));
		assertEquals("{\"name\":\"Alice\"}", SpotsDataManager.getSpotData(CONTACTS, "1"));
		assertEquals(2, SpotsDataManager.getLatestSpotSequence(CONTACTS));
	}

	@Test
	public void aSignInRequestAfterASyncCarriesNoLoginDetails() throws Exception {
		SpotsDataManager.cacheAndSyncSpotSequences(adding(CONTACTS, 1, "1", "Alice"));
		CoreFixture.waitFor(() -> server.sequences(guid, CONTACTS).size() == 1);
		// A login task built after a sync must not carry the existing session's token or guid as
		// headers.
		Map<String, String> headers = new SpotsLoginTask("google:jane@example.com", LoginInfo.LOGIN_TYPE_GOOGLE,
				SpotsSession.getInstance()).getAdditionalHeaders();
		assertFalse(headers.containsKey("token") || headers.containsKey("guid"));
	}

	@Test
	public void aSyncRefusedWith401SignsInAgainAndIsPosted() throws Exception {
		// a token the server does not know, as after it restarted
		SpotsSession.getLoginInfo().save(3, "jane@example.com", "stale-token", guid, null, null);
		SpotsDataManager.cacheAndSyncSpotSequences(adding(CONTACTS, 1, "1", "Alice"));
		CoreFixture.waitFor(() -> server.sequences(guid, CONTACTS).size() == 1);
		// The session's token now maps to this GUID on the server, so a new sign-in replaced the
		// unknown token.
		assertEquals(guid, server.guidOf(SpotsSession.getLoginInfo().getDecryptedToken()));
	}

	@Test
	public void aSignInAgainThatFailsIsTriedAgainOnTheNext401() throws Exception {
		// a stale token, and an account name the server refuses
		SpotsSession.getLoginInfo().save(3, "jane", "stale-token", guid, null, null);
		SpotsDataManager.cacheAndSyncSpotSequences(adding(CONTACTS, 1, "1", "Alice"));
		// reloginInProgress is private, so it is read by reflection to see the failed sign-in
		// start and then end.
		SpotsDataManager manager = ReflectionHelpers.callStaticMethod(SpotsDataManager.class, "getInstance");
		CoreFixture.waitFor(() -> ReflectionHelpers.<Boolean>getField(manager, "reloginInProgress"));
		CoreFixture.waitFor(() -> !ReflectionHelpers.<Boolean>getField(manager, "reloginInProgress"));
		// A valid account with the same unknown token. The next 401, from the favorites post, must
		// start a new sign-in even though the earlier one failed, after which both queued
		// sequences arrive.
		SpotsSession.getLoginInfo().save(3, "jane@example.com", "stale-token", guid, null, null);
		SpotsDataManager.cacheAndSyncSpotSequences(adding(FAVORITES, 1, "news", "News"));
		CoreFixture.waitFor(() -> server.sequences(guid, CONTACTS).size() == 1 && server.sequences(guid, FAVORITES).size() == 1);
	}

	@Test
	public void aTokenOlderThanADayIsRenewedWithTheNextSync() throws Exception {
		String token = SpotsSession.getLoginInfo().getDecryptedToken();
		// 25 × 60 × 60 × 1000 = 90,000,000 ms, one hour past a day.
		SpotsPrefsManager.setPref("tokenCreateTime", System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
		SpotsSession.setLoginInfo(new LoginInfo());
		SpotsDataManager.cacheAndSyncSpotSequences(adding(CONTACTS, 1, "1", "Alice"));
		// Renewal is detected as a token different from the one captured before the sync.
		CoreFixture.waitFor(() -> !token.equals(SpotsSession.getLoginInfo().getDecryptedToken()));
		LoginInfo renewed = SpotsSession.getLoginInfo();
		assertEquals(guid, server.guidOf(renewed.getDecryptedToken()));
		// A creation time within the last 60,000 ms (one minute) shows the token was newly
		// stamped.
		assertTrue(System.currentTimeMillis() - renewed.getTokenCreationTime() < 60000);
	}

	@Test
	public void spotDataIsFetchedIntoTheLocalCacheWhenTheDataLayerStarts() throws Exception {
		// The server holds favorites sequence 1 before the data layer starts; starting the data
		// thread must fetch it into the cache.
		postFromAnotherDevice(adding(FAVORITES, 1, "news", "News"));
		CoreFixture.startThread();
		try {
			CoreFixture.waitFor(() -> SpotsDataManager.getLatestSpotSequence(FAVORITES) == 1);
			assertEquals("{\"name\":\"News\"}", SpotsDataManager.getSpotData(FAVORITES, "news"));
		} finally {
			CoreFixture.stop(null);
		}
	}

	@Test
	public void gcmRegistrationReportsItsId() throws Exception {
		// Stays null until a callback runs. Failure is recorded as "failed", so waitFor still ends
		// and the assert shows what happened.
		final String[] registered = new String[1];
		SpotsGcmManager.register(guid, SpotsApp.get(), new GcmRegistrationResult() {
			public void onGcmRegistrationSucceeded(String regId) {
				registered[0] = regId;
			}

			public void onGcmRegistrationFailed() {
				registered[0] = "failed";
			}
		});
		CoreFixture.waitFor(() -> registered[0] != null);
		// The server must hold exactly the reported id for this GUID.
		assertEquals(Collections.singleton(registered[0]), server.gcmIds(guid));
	}

	/** Asks for the file's upload and waits for the result: the URL, or "error <code>". */
	private static String upload(String key, File file) {
		final String[] url = new String[1];
		S3PhotoUploader.uploadPhoto(key, Uri.fromFile(file).toString(), new S3PhotoUploadCallback() {
			public void onUploadSuccess(String key, String remoteUrl) {
				url[0] = remoteUrl;
			}

			public void onUploadError(String key, int errorCode) {
				url[0] = "error " + errorCode;
			}
		});
		// waitFor runs the main looper until either callback fills the slot.
		CoreFixture.waitFor(() -> url[0] != null);
		return url[0];
	}

	@Test
	public void aPhotoIsUploadedToS3AndItsUrlReported() throws Exception {
		File photo = new File(SpotsApp.get().getFilesDir(), "photo.png");
		// A real 300 × 200 PNG, so the upload has an image to decode.
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", photo);

		String url = upload("contact-1", photo);
		// The endpoint, then spots-photos, the GUID and the key with .png: key contact-1 becomes
		// …/spots-photos/<guid>/contact-1.png.
		assertEquals(server.s3Endpoint() + "/spots-photos/" + guid + "/contact-1.png", url);
		// served back from there
		assertTrue(new URL(url).openStream().read() != -1);
		// and again once the uploader was released
		S3PhotoUploader.destroy();
		assertEquals(server.s3Endpoint() + "/spots-photos/" + guid + "/contact-2.png", upload("contact-2", photo));
	}

	@Test
	public void aFileThatIsNoPictureIsReportedAsAnError() throws Exception {
		File text = new File(SpotsApp.get().getFilesDir(), "notes.txt");
		Files.write(text.toPath(), "not a picture".getBytes());
		// as on a device, where decoding it gives null
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Data that cannot be decoded comes back through onUploadError with code 0.
		assertEquals("error 0", upload("contact-1", text));
	}
}
