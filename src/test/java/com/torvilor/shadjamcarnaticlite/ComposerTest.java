/*
 * Drives the composer screens under Robolectric from the main screen's button, then checks
 * ComposerProvider's URI matching on an instance with no database.
 */
package com.torvilor.shadjamcarnaticlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ComposerTest {

	@Test
	public void listSearchAndTapShowTheComposer() throws Exception {
		ShadjamActivity main = TestSupport.startMain();
		main.findViewById(R.id.bMainComposer).performClick();
		ActivityController<ComposerActivity> controller = TestSupport.open(main, ComposerActivity.class);
		ListView list = (ListView) controller.get().findViewById(R.id.lvComposerList);
		// The initial empty-query list is expected to hold one row per line of the composers
		// resource.
		assertEquals(TestSupport.lineCount(R.raw.composers), list.getAdapter().getCount());

		// newIntent goes through onNewIntent and handleIntent, which reruns showSearchResults with
		// "SyA"; the provider lowercases it, and exactly one composer must match.
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "SyA"));
		list = (ListView) controller.get().findViewById(R.id.lvComposerList);
		assertEquals(1, list.getAdapter().getCount());
		// Tapping row 0 with its row id should start ComposerInfoActivity, which the next line
		// opens from the started intent.
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));

		// The detail screen shows the matched row's columns; the description view is not checked.
		ComposerInfoActivity info = TestSupport.open(controller.get(), ComposerInfoActivity.class).get();
		assertEquals("SyAmA SAstri", ((TextView) info.findViewById(R.id.tvComposerName)).getText().toString());
		assertEquals("1762-1827", ((TextView) info.findViewById(R.id.tvComposerEra)).getText().toString());
		assertEquals("tiruvArUr", ((TextView) info.findViewById(R.id.tvComposerBirthplace)).getText().toString());
		assertEquals("SyAmakrishNa", ((TextView) info.findViewById(R.id.tvComposerTitle)).getText().toString());
		assertEquals("pAlintsu kAmAkshi, sarOjadaLa nEtri, rAvE himagiri kumAri",
				((TextView) info.findViewById(R.id.tvComposerCompositions)).getText().toString());
	}

	@Test
	public void providerMatchesItsUrisAndRefusesAnUnknownOne() {
		// A bare provider with no context: getType and the unknown-URI branch of query touch only
		// the static matcher, so onCreate is never needed.
		ComposerProvider provider = new ComposerProvider();
		String base = "content://com.torvilor.shadjamcarnaticlite.ComposerProvider/";
		assertEquals("vnd.android.cursor.dir/vnd.shadjamlite.composer", provider.getType(ComposerProvider.CONTENT_URI));
		assertEquals("vnd.android.cursor.item/vnd.shadjamlite.composer", provider.getType(Uri.parse(base + "composers/2")));
		assertEquals(SearchManager.SUGGEST_MIME_TYPE, provider.getType(Uri.parse(base + SearchManager.SUGGEST_URI_PATH_QUERY)));
		assertEquals(SearchManager.SHORTCUT_MIME_TYPE, provider.getType(Uri.parse(base + SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/2")));
		try {
			// The ragas path is not registered with this provider's matcher, so query throws
			// before any database call.
			provider.query(Uri.parse(base + "ragas"), null, null, new String[] {""}, null);
			fail("unknown uri queried");
		} catch (IllegalArgumentException expected) {
		}
	}
}
