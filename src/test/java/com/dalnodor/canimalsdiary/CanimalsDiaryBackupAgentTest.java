/*
 * Uses Robolectric to check how CanimalsDiaryBackupAgent sets up Android's backup helpers, and
 * that a backup followed by a restore runs both passes. The helpers are read by reflection from
 * private framework fields (mHelpers, mPrefGroups, mFilesDir, mFiles), so the test depends on
 * those names. It then runs onBackup and onRestore against files in a temporary folder and
 * compares the lines the agent logs.
 */
package com.dalnodor.canimalsdiary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.BackupHelper;
import android.os.ParcelFileDescriptor;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CanimalsDiaryBackupAgentTest {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Test
	public void backsUpAndRestoresThemeAndDatabase() throws Exception {
		CanimalsDiaryBackupAgent agent = Robolectric.setupBackupAgent(CanimalsDiaryBackupAgent.class);

		Map<String, BackupHelper> helpers = getField(agent.getDispatcher(), "mHelpers");
		// The keys are compared in the map's iteration order, so adding a helper or renaming a key
		// fails here.
		assertEquals(Arrays.asList("database", "prefs"), new ArrayList<String>(helpers.keySet()));
		assertArrayEquals(new String[] { "theme" }, getField(helpers.get("prefs"), "mPrefGroups"));
		BackupHelper database = helpers.get("database");
		// The helper names its file relative to mFilesDir. Comparing canonical files lets a
		// relative name pass, as long as it resolves to the database path.
		File file = new File((File) getField(database, "mFilesDir"), ((String[]) getField(database, "mFiles"))[0]);
		assertEquals(agent.getDatabasePath("CanimalsDiary.db").getCanonicalFile(), file.getCanonicalFile());

		ParcelFileDescriptor data = open("data");
		ParcelFileDescriptor state = open("state");
		// A null old state stands for no earlier backup. The same data file then feeds the
		// restore, and the state file serves both calls.
		agent.onBackup(null, new BackupDataOutput(data.getFileDescriptor()), state);
		agent.onRestore(new BackupDataInput(data.getFileDescriptor()), 1, state);
		List<String> log = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("canimals"))
			log.add(item.msg);
		// This is an exact list, so any other line logged under the canimals tag during the two
		// calls makes it fail.
		assertEquals(Arrays.asList("onBackup Start", "onBackup End", "onRestore Start", "onRestore End"), log);
	}

	private ParcelFileDescriptor open(String name) throws Exception {
		return ParcelFileDescriptor.open(new File(mFolder.getRoot(), name),
				ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
	}
}
