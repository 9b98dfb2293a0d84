/*
 * Drives the real screens under Robolectric against one StoreServer started for the whole class on
 * a free port. Tests change static state (Constant.UID, Constant.SERVER_URL, Database.USER_MAP and
 * the category tree), so reset restores the first three before each test, and every HomeActivity
 * that is built reloads the tree. Helpers reach screens as a user would. openPicker taps a home
 * row and builds TypeActivity from the started intent. openWarrantyCards taps the footer, builds
 * WarrantyCardActivity, then pumps the main looper until the fetch has shown a result.
 */
package com.mx.talbetia.lord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mx.store50104.R;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.activity.CommonGoodsListActivity;
import com.mx.talbetia.lord.ui.activity.HomeActivity;
import com.mx.talbetia.lord.ui.activity.TypeActivity;
import com.mx.talbetia.lord.ui.activity.WarrantyCardActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import store.StoreServer;

/**
 * What the app does, from HomeActivity on, with the store's stand-in server running.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreAppTest
{
	/**
	 * Read once at class load, so reset can undo the uid that noCardsFiledShowsNoCardView sets.
	 */
	private static final String UID = Constant.UID;

	private static StoreServer server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// Started once for the class; stopServer frees its port after the last test.
		server = new StoreServer();
	}

	@AfterClass
	public static void stopServer()
	{
		server.stop();
	}

	@Before
	public void reset()
	{
		Constant.UID = UID;
		// The server's port is only known after it starts, so the URL is set from it here.
		Constant.SERVER_URL = server.getUrl();
		Database.USER_MAP = null;
	}

	@Test
	public void launchListsCategoriesAndOpensPickerAndWarrantyCards()
	{
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = (ListView) content(home);
		assertEquals(2, Database.TYPE_LIST.size());
		// names also counts the footer button, which is a TextView too, so only the first two rows
		// are categories.
		assertEquals(Arrays.asList("Home appliances", "Phones"), names(list).subList(0, 2));

		// Position 1 is Phones; the intent must carry that index.
		list.performItemClick(null, 1, 1);
		Intent picker = shadowOf(home).getNextStartedActivity();
		assertEquals(TypeActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals(1, picker.getIntExtra("position", -1));

		// Position 2 is the footer; getView returns the button itself, so its click runs the
		// button's listener.
		list.getAdapter().getView(2, null, list).performClick();
		Intent cards = shadowOf(home).getNextStartedActivity();
		assertEquals(WarrantyCardActivity.class.getName(), cards.getComponent().getClassName());
		assertEquals("myactivity", cards.getStringExtra("from"));
	}

	@Test
	public void pickerListsChildrenOfItsCategoryAndMarksFirstRow()
	{
		TypeActivity picker = openPicker(1);
		assertEquals("Categories", ((TextView) picker.findViewById(R.id.title_name)).getText().toString());
		ListView left = picker.findViewById(R.id.left_listview);
		assertEquals(Arrays.asList("Smartphones", "Accessories"), names(left));
		assertEquals(Arrays.asList("Android phones"), names((ListView) picker.findViewById(R.id.right_listview)));
		// The left adapter marks index 0 before any tap.
		assertEquals(Color.WHITE, background(left, 0));
		assertEquals(Color.TRANSPARENT, background(left, 1));

		// a category with no children entry opens on empty lists
		Database.TYPE_LIST.get(1).remove("children");
		// Reusing the intent skips HomeActivity, which would reload the tree and restore the
		// removed entry.
		picker = Robolectric.buildActivity(TypeActivity.class, picker.getIntent()).setup().get();
		assertEquals(0, names((ListView) picker.findViewById(R.id.left_listview)).size());
	}

	@Test
	public void leftRowTapMarksItAndListsItsChildrenOrOpensGoods()
	{
		TypeActivity picker = openPicker(0);
		ListView left = picker.findViewById(R.id.left_listview);
		ListView right = picker.findViewById(R.id.right_listview);
		// Cleaning has children, so the tap lists them and starts no screen.
		left.performItemClick(null, 1, 1);
		assertEquals(Color.WHITE, background(left, 1));
		assertEquals(Color.TRANSPARENT, background(left, 0));
		assertEquals(Arrays.asList("Vacuum cleaners"), names(right));
		assertNull(shadowOf(picker).getNextStartedActivity());

		// Air conditioners has no children, so the right list empties and its goods open with cid
		// 13.
		left.performItemClick(null, 2, 2);
		assertEquals(0, names(right).size());
		assertGoods(shadowOf(picker).getNextStartedActivity(), "Air conditioners", "13");

		// as does a left row with no children entry
		Database.TYPE_LIST.get(0).get("children").get(1).remove("children");
		// Row 1 was handled as a parent before; now it opens goods with cid 12.
		left.performItemClick(null, 1, 1);
		assertEquals(0, names(right).size());
		assertGoods(shadowOf(picker).getNextStartedActivity(), "Cleaning", "12");
	}

	@Test
	public void rightRowTapOpensGoodsListOfThatSubcategory()
	{
		// The right list starts with the first left row's children, and row 1 there is Kettles.
		TypeActivity picker = openPicker(0);
		((ListView) picker.findViewById(R.id.right_listview)).performItemClick(null, 1, 1);
		Intent intent = shadowOf(picker).getNextStartedActivity();
		assertGoods(intent, "Kettles", "112");
		// Building the goods screen from the started intent checks that the name extra arrives.
		Activity goods = Robolectric.buildActivity(CommonGoodsListActivity.class, intent).setup().get();
		assertEquals("Kettles", ((TextView) content(goods)).getText().toString());
	}

	@Test
	public void backButtonClosesTheScreen() throws Exception
	{
		// Both screens are checked with the same back view lookup.
		Activity[] screens = { openPicker(0), openWarrantyCards() };
		for (Activity screen : screens)
		{
			screen.findViewById(R.string.yixin_client_inavailable).performClick();
			// isFinishing turns true once finish has been called.
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void cardsFiledUnderUidAreListedWithTheUsersToken() throws Exception
	{
		WarrantyCardActivity activity = openWarrantyCards();
		assertEquals(Constant.UID, server.lastParam.get("uid"));
		// With USER_MAP null, the request sends an empty token.
		assertEquals("", server.lastParam.get("token"));
		ListView cards = activity.findViewById(R.id.result_bxk_listview);
		assertEquals(View.VISIBLE, cards.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.no_warranty_card).getVisibility());
		assertEquals(3, cards.getAdapter().getCount());

		View first = cards.getAdapter().getView(0, null, cards);
		assertEquals("Rice cooker RC-5", text(first, R.id.product_name));
		assertEquals("RC5-20260302-0417", text(first, R.id.product_labeling));
		assertEquals("2026-03-02", text(first, R.id.starting_time));
		// The count and the unit are joined by a tab.
		assertEquals("12\tmonths", text(first, R.id.warranty_time));
		assertEquals("Five-litre rice cooker, white", text(first, R.id.product_description));
		// getCreatedFromResId tells which drawable the row was given: online for the first card,
		// offline for the second.
		assertEquals(R.drawable.online, shadowOf(((ImageView) first.findViewById(R.id.image_view)).getDrawable()).getCreatedFromResId());
		View second = cards.getAdapter().getView(1, null, cards);
		assertEquals("6\tmonths", text(second, R.id.warranty_time));
		assertEquals(R.drawable.offline, shadowOf(((ImageView) second.findViewById(R.id.image_view)).getDrawable()).getCreatedFromResId());

		// A signed-in user's token must be sent on the next fetch.
		Database.USER_MAP = new HashMap<String, String>();
		Database.USER_MAP.put("token", "t42");
		openWarrantyCards();
		assertEquals("t42", server.lastParam.get("token"));
	}

	@Test
	public void noCardsFiledShowsNoCardView() throws Exception
	{
		// No cards are filed under uid 1, so the server answers code 1001.
		Constant.UID = "1";
		WarrantyCardActivity activity = openWarrantyCards();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.no_warranty_card).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.result_bxk_listview).getVisibility());
	}

	@Test
	public void noAnswerShowsToastAndNoCardView() throws Exception
	{
		// Nothing listens on port 1, so the connection fails and the task reports failure.
		Constant.SERVER_URL = "http://localhost:1/";
		WarrantyCardActivity activity = openWarrantyCards();
		assertEquals("Could not load your warranty cards", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.no_warranty_card).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.result_bxk_listview).getVisibility());
	}

	@Test
	public void labelExpandsRecordsOnceAndHideCollapsesThem() throws Exception
	{
		ListView cards = openWarrantyCards().findViewById(R.id.result_bxk_listview);
		View row = cards.getAdapter().getView(0, null, cards);
		TextView label = row.findViewById(R.id.warranty_record);
		LinearLayout records = row.findViewById(R.id.have_record);
		label.performClick();
		assertEquals("Warranty records", label.getText().toString());
		assertEquals(Color.WHITE, label.getCurrentTextColor());
		assertEquals(View.VISIBLE, row.findViewById(R.id.warranty_record_lay).getVisibility());
		// Card 0's two records become two child rows.
		assertEquals(2, records.getChildCount());
		assertEquals("2026-05-10", text(records.getChildAt(0), R.id.record_warranty_time));
		assertEquals("Heating plate checked", text(records.getChildAt(1), R.id.record_warranty_describe));

		row.findViewById(R.id.but_hidden).performClick();
		assertEquals("Show warranty records", label.getText().toString());
		assertEquals(0xff838281, label.getCurrentTextColor());
		assertEquals(View.GONE, row.findViewById(R.id.warranty_record_lay).getVisibility());
		// Expanding again must not add the records a second time.
		label.performClick();
		assertEquals(2, records.getChildCount());

		// a recycled row comes back collapsed, with the other card's records
		cards.getAdapter().getView(1, row, cards);
		assertEquals(View.GONE, row.findViewById(R.id.warranty_record_lay).getVisibility());
		label.performClick();
		// A card without records gets one child that shows a placeholder.
		assertEquals(1, records.getChildCount());
		TextView none = records.getChildAt(0).findViewById(R.id.no_record_warranty);
		assertEquals(View.VISIBLE, none.getVisibility());
		assertEquals("No warranty records yet", none.getText().toString());
	}

	private static TypeActivity openPicker(int position)
	{
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((ListView) content(home)).performItemClick(null, position, position);
		// The started intent carries the tapped position to the picker.
		return Robolectric.buildActivity(TypeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/**
	 * Opens the warranty cards from HomeActivity and waits until the fetch has shown its outcome.
	 */
	private static WarrantyCardActivity openWarrantyCards() throws InterruptedException
	{
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = (ListView) content(home);
		// The last position is the footer button.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		WarrantyCardActivity activity = Robolectric.buildActivity(WarrantyCardActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView cards = activity.findViewById(R.id.result_bxk_listview);
		View none = activity.findViewById(R.id.no_warranty_card);
		// Runs up to 500 rounds of 10 ms, about 5 s. Sleeping lets the HTTP thread finish, and
		// idle runs onPostExecute, which is posted to the main looper. The loop stops once the
		// list has an adapter or the no-card view shows.
		for (int i = 0; i < 500 && cards.getAdapter() == null && none.getVisibility() != View.VISIBLE; i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	private static View content(Activity activity)
	{
		// android.R.id.content holds what setContentView set, so child 0 is the screen's root
		// view.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static void assertGoods(Intent intent, String name, String cid)
	{
		assertEquals(CommonGoodsListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(name, intent.getStringExtra("name"));
		// The goods screen is opened with an int from extra of 0.
		assertEquals(0, intent.getIntExtra("from", -1));
		assertEquals(cid, intent.getStringExtra("cid"));
	}

	private static List<String> names(ListView list)
	{
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			// Each row is read as a TextView, which holds for category rows and for the footer
			// button.
			names.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		}
		return names;
	}

	private static int background(ListView list, int position)
	{
		// setBackgroundColor leaves a ColorDrawable whose colour is the one that was set.
		return ((ColorDrawable) list.getAdapter().getView(position, null, list).getBackground()).getColor();
	}

	private static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
