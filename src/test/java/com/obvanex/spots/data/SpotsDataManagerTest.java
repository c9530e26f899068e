/*
 * Feeds server-format JSON into SpotsDataManager.cacheSpotsData and reads back one spot's objects
 * and latest sequence. setUp stores a login before starting the data layer, so it runs as for a
 * signed-in user. The tests cover add, update, delete and snapshot events, and adds that meet an
 * existing object.
 */
package com.obvanex.spots.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvanex.android.utils.PhoneFixture;
import com.obvanex.spots.SpotsDataManager;
import com.obvanex.spots.api.SpotsSession;
import com.obvanex.spots.api.login.LoginInfo;
import com.obvanex.spots.util.SpotsDataUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The local cache of spot objects, as the data layer keeps it for a user with a stored token.
 */
@RunWith(RobolectricTestRunner.class)
public class SpotsDataManagerTest {
	private static final String SPOT = "0f1e2d3c-0000-4000-8000-000000000001";

	@Rule
	public final PhoneFixture phone = new PhoneFixture();

	@Before
	public void setUp() {
		LoginInfo login = new LoginInfo();
		login.save(3, "user@example.com", "token", "6a1b2c3d-0000-4000-8000-000000000002", null, null);
		SpotsSession.setLoginInfo(login);
		DataLayerFixture.start();
	}

	/**
	 * Spot data as the server sends it: [{"spot_id", "sequences": [{"sequence", "sequence_data":
	 * [events]}]}], or a snapshot of ids.
	 */
	private static boolean cache(String json) {
		// Single quotes become double quotes so the test JSON needs no escapes. The parsed list is
		// cached and cacheSpotsData's result is returned.
		List<RemoteSpotData> data = SpotsDataUtils.convertJsonStrToRemoteSpotData(json.replace('\'', '"'));
		return SpotsDataManager.cacheSpotsData(data);
	}

	private static String field(String key, String name) throws JSONException {
		return new JSONObject(SpotsDataManager.getSpotData(SPOT, key)).getString(name);
	}

	@Test
	public void appliesAddUpdateAndDeleteSequencesThenASnapshot() throws JSONException {
		cache("[{'spot_id':'" + SPOT + "','sequences':["
				+ "{'sequence':1,'sequence_data':[{'type':'add','object_id':'a','object_data':{'name':'Ann','city':'Rome'}},"
				+ "{'type':'add','object_id':'b','object_data':{'name':'Bob'}}]},"
				+ "{'sequence':2,'sequence_data':[{'type':'update','object_id':'a','object_data':{'city':'Oslo'}},"
				+ "{'type':'delete','object_id':'b'}]}]}]");

		// The update merges into object a: name from sequence 1 stays and city becomes Oslo. b is
		// gone after its delete, and the latest sequence is 2.
		assertEquals("Ann", field("a", "name"));
		assertEquals("Oslo", field("a", "city"));
		assertNull(SpotsDataManager.getSpotData(SPOT, "b"));
		assertEquals(2, SpotsDataManager.getLatestSpotSequence(SPOT));

		cache("[{'spot_id':'" + SPOT + "','sequence':7,'snapshot':['c']}]");

		// The snapshot lists only c, so the spot keeps c and its "sequence" key, a is dropped, and
		// the latest sequence becomes 7.
		assertEquals(new HashSet<String>(Arrays.asList("c", "sequence")), SpotsDataManager.getAllSpot(SPOT).keySet());
		assertEquals(7, SpotsDataManager.getLatestSpotSequence(SPOT));
	}

	@Test
	public void laterSequencesApplyOverEarlierOnesAndAnAddNeverOverwrites() throws JSONException {
		boolean addFailed = cache("[{'spot_id':'" + SPOT + "','sequences':["
				+ "{'sequence':3,'sequence_data':[{'type':'add','object_id':'a','object_data':{'v':'1'}}]},"
				+ "{'sequence':4,'sequence_data':[{'type':'delete','object_id':'a'},{'type':'add','object_id':'a','object_data':{'v':'2'}},"
				+ "{'type':'add','object_id':'b','object_data':{'v':'1'}}]},"
				+ "{'sequence':5,'sequence_data':[{'type':'add','object_id':'b','object_data':{'v':'9'}}]}]}]");

		// The result is true for this input, in which sequence 5 adds b while b already exists.
		assertTrue(addFailed);
		// a was deleted before its add in sequence 4, so v is 2. b keeps v=1 from sequence 4 over
		// sequence 5's 9, and the latest sequence is still 5.
		assertEquals("2", field("a", "v"));
		assertEquals("1", field("b", "v"));
		assertEquals(5, SpotsDataManager.getLatestSpotSequence(SPOT));
	}
}
