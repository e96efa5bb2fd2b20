/*
 * Registers two backup helpers for Android's key-value backup: one for the "theme" shared
 * preferences and one for the app's SQLite database file. onBackup and onRestore add log lines
 * around the superclass calls, which pass the data to the helpers by key.
 */
package com.dalnodor.canimalsdiary;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;

public class CanimalsDiaryBackupAgent extends BackupAgentHelper {

    static final String PREFS = "user_preferences";
    static final String PREFS_BACKUP_KEY = "prefs";
    static final String FILE_BACKUP_KEY = "database";

    @Override
    public void onCreate() {
        // The helper covers the shared-preferences file named "theme".
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, "theme");
        // Restore matches stored data to helpers by these keys, so changing a key leaves earlier
        // backups unrestored.
        addHelper(PREFS_BACKUP_KEY, helper);
        // FileBackupHelper resolves names against the files directory, so "../databases/" reaches
        // the sibling databases directory.
        FileBackupHelper fileBackupHelper = new FileBackupHelper(this, "../databases/CanimalsDiary.db");
        addHelper(FILE_BACKUP_KEY, fileBackupHelper);
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        Log.d("canimals", "onBackup Start");
        super.onBackup(oldState, data, newState);
        Log.d("canimals", "onBackup End");
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        Log.d("canimals", "onRestore Start");
        super.onRestore(data, appVersionCode, newState);
        Log.d("canimals", "onRestore End");
    }
}
