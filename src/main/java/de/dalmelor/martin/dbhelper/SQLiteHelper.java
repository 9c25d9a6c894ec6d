/*
 * Provides a prebuilt SQLite database that is shipped in the app's assets. The constructor copies
 * it into the app's data directory only when no readable database is there yet. It tries the asset
 * folder named after the lowercased locale first, then the fallback locale's folder, and then
 * opens the file read-write into the shared database field. Because the schema comes from the
 * copied file, onCreate and onUpgrade do nothing. rawQuery and execSQL reopen that handle through
 * open() when it has been closed, and close() releases it.
 */
package de.dalmelor.martin.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import de.dalmelor.martin.logger.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SQLiteHelper extends SQLiteOpenHelper {
	
	// DEFAULT
	private SQLiteDatabase database;
	private String dbPath;
	private String dbName;
	/**
	 * Built from the package name, so for package com.example.app and name words.db this is
	 * /data/data/com.example.app/words.db.
	 */
	private String dbAbsPath;
	private String localeShort;
	private String fallbackLocale;
	private static final String debugTag = SQLiteHelper.class.getName();
	
	// VERSION
	private static final Integer VERSION = 1;
	
	
	/**
	 * Constructor
	 * @param ctx
	 * @throws IOException
	 */
	public SQLiteHelper(Context ctx, String name, String localeShort, String fallbackLocale) throws IOException {
		super(ctx, name, null, VERSION);
		
		if (name == null) throw new IllegalArgumentException("name cannot be null");
		if (localeShort == null) throw new IllegalArgumentException("localeShort cannot be null");
		if (fallbackLocale == null) throw new IllegalArgumentException("fallbackLocale cannot be null");
		
		this.dbName = name;
		this.dbAbsPath = "/data/data/" + ctx.getPackageName() + "/" + this.dbName;
		// Lowercasing makes "DE" and "de" pick the same asset folder, for example de/words.db.
		this.localeShort = localeShort.toLowerCase();
		this.fallbackLocale = fallbackLocale.toLowerCase();
		
		// Any database that already exists at the target path is kept as it is and is never
		// overwritten by the asset copy.
		if (checkDataBase(dbAbsPath)) {
			// Datenbank bereits im Ordner
		} else {
			// Datenbank in der passenden locale im asset Ordner vorhanden?
            if (!copyDataBase(ctx, this.localeShort + "/" + dbName, dbAbsPath)) {
                // Fallback
                copyDataBase(ctx, this.fallbackLocale + "/" + dbName, dbAbsPath);
            }
		}
		
		this.openDatabase(dbAbsPath);
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// nothing
	}
	
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// nothing
	}
	
	
	/**
	 * Öffnet die Datenbank
	 */
	public void openDatabase(String path) {
		Logger.log(debugTag, "Opening Database " + path);
		database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
	}
	
	
	/**
	 * Kopiert die Datenbank vom Assets Ordner in den Datenbank Ordner
	 * 
	 * @param ctx
	 * @param fromPath
	 * @param toPath
	 */
	private boolean copyDataBase(Context ctx, String fromPath, String toPath) {
		Logger.log(debugTag, "Copy from: " + fromPath + " to " + toPath);
		
		boolean result = false;
        // The file is copied in 1024-byte chunks; a 3000-byte asset takes reads of 1024, 1024 and
        // 952 bytes before read returns -1.
        byte[] buffer = new byte[1024];
        
        try {
			InputStream myInput = ctx.getAssets().open(fromPath);
			OutputStream myOutput = new FileOutputStream(toPath);
			int length;
			
			// Datenbank in die Zieldatei kopieren
			while((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			
			myOutput.flush();
			myOutput.close();
			myInput.close();
			
			Logger.log(debugTag, "Copy done");
			result = true;
		} catch (IOException e) {
			e.printStackTrace();
			Logger.log(debugTag, "Copy failed");
		}
        
        return result;
	}
	
	
	/**
	 * Prüft ob die Datenbank schon existiert
	 * @param dbPath
	 * @return
	 */
	private boolean checkDataBase(String dbPath) {
		SQLiteDatabase checkDB = null;
		boolean result = false;
		
		Logger.log(debugTag, "Checking : " + dbPath);
		
		try {
			// The open serves as the existence test: a missing or unopenable file throws
			// SQLiteException and the method returns false.
			checkDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
			Logger.log(debugTag, "Database found");
			
			if (checkDB != null)
				checkDB.close();
			
			if(checkDB != null)
				result = true;
		} catch(SQLiteException e) {
			// Datenbank existiert noch nicht
			Logger.log(debugTag, "Database not found");
		}
		
		return result;
	}
	
	
	/**
	 * Öffnen
	 */
	public void open() {
		// Relies on database being non-null, because isDBOpen dereferences it.
		if (!isDBOpen())
			this.openDatabase(this.dbAbsPath);
	}
	
	
	@Override
	public synchronized void close() {
		// Closes the handle opened directly by openDatabase before the base helper closes any
		// database it manages itself.
		if (database != null)
			database.close();
		
		super.close();
	}
	
	
	/**
	 * Datenbank Abfrage
	 * @param sqlStatement
	 * @return
	 * @throws SQLException if the statement fails
	 */
	public Cursor rawQuery(String sqlStatement) {
		Cursor cursor = null;
		
		// Checked before open(), since open() would fail on a null database when it calls
		// isDBOpen.
		if (this.database == null)
			throw new IllegalArgumentException("DataBase is null");
		
		if (sqlStatement == null)
			throw new IllegalArgumentException("SqL Statement is null");
		
		this.open();
		
		try {
			// The caller owns the returned cursor and must close it.
			cursor = database.rawQuery(sqlStatement, null);
			Logger.log(debugTag, "SQL Statement done.");
		} catch (SQLException e) {
			Logger.log(debugTag, "SQL Statement failed.");
			// Rethrown after logging so the caller still sees the failure.
			throw e;
		}
		
		return cursor;
	}
	
	
	/**
	 * Datenbank Statement (Insert, Update, ...)
	 * @param sqlStatement
	 * @throws SQLException if the statement fails
	 */
	public void execSQL(String sqlStatement) {
		if (this.database == null)
			throw new IllegalArgumentException("DataBase is null");
		
		if (sqlStatement == null)
			throw new IllegalArgumentException("SqL Statement is null");
		
		this.open();
		
		try {
			database.execSQL(sqlStatement);
			Logger.log(debugTag, "SQL Statement done.");
		} catch (SQLException e) {
			Logger.log(debugTag, "SQL Statement failed.");
			throw e;
		}
	}
	
	
	/**
	 * Prüft ob Datenbank geöffnet ist
	 */
	public boolean isDBOpen() {
		return this.database.isOpen();
	}
}
