/*
 * Checks that SQLiteHelper copies a bundled database from the assets, falling back to the second
 * locale when the first has none, and keeps that copy when it is opened again. The database lives
 * under the app directory on a device path, which each test creates and removes afterwards. A
 * failing statement must reach the caller as an SQLException.
 */
package de.dalmelor.martin.dbhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SQLiteHelperTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/** Where a device keeps the app's files, as the helper names it. */
	private final File appDir = new File("/data/data/" + context.getPackageName());

	@After
	public void removeDatabase() {
		// The file goes first because deleting a directory only succeeds when it is empty.
		new File(appDir, "words.db").delete();
		appDir.delete();
	}

	/**
	 * Reads the single COUNT(*) value and closes the cursor so the helper can be closed
	 * afterwards.
	 */
	private static int count(SQLiteHelper helper) {
		Cursor cursor = helper.rawQuery("SELECT COUNT(*) FROM words");
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	@Test
	public void copiesTheFallbackLocalesDatabaseOnceThenQueries() throws Exception {
		// The directory must exist before the helper copies the database into it.
		appDir.mkdirs();
		// there is no "de/words.db" among the assets, so "en/words.db" is copied
		SQLiteHelper helper = new SQLiteHelper(context, "words.db", "DE", "EN");
		assertEquals(3, count(helper));
		helper.execSQL("INSERT INTO words (word) VALUES ('Elfmeter')");
		helper.close();

		// Four rows after reopening show the existing file was kept, not replaced by a fresh copy
		// of the asset.
		helper = new SQLiteHelper(context, "words.db", "DE", "EN");
		assertEquals(4, count(helper));
		// Sorting by id descending and taking one row yields the word inserted last.
		Cursor last = helper.rawQuery("SELECT word FROM words ORDER BY id DESC LIMIT 1");
		last.moveToFirst();
		assertEquals("Elfmeter", last.getString(0));
		last.close();

		// a write that fails reaches the caller
		final SQLiteHelper open = helper;
		assertThrows(SQLException.class, () -> open.execSQL("INSERT INTO nowhere (word) VALUES ('Abseits')"));
		helper.close();
	}
}
