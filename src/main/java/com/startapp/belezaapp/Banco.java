/*
 * Opens the local SQLite database starapp at schema version 1 and creates the Notificacao table,
 * which holds notification codes, descriptions, and appointment and notification dates and times
 * stored as text.
 */
package com.startapp.belezaapp;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Banco extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "starapp";
	private static final int DATABASE_VERSION = 1;
	
	public Banco(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets the same method rebuild the table after onUpgrade drops it.
		String sql = "CREATE TABLE IF NOT EXISTS Notificacao (_id integer PRIMARY KEY AUTOINCREMENT, ";
		sql+= "Not_Codigo integer, ";
		sql+= "Not_Descricao text, ";
		sql+= "Age_Data text, ";
		sql+= "Age_Hora text, ";
		sql+= "Not_Data text, ";
		sql+= "Not_hora text);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table with all its rows, then recreates it empty.
		db.execSQL("drop table Notificacao");
		onCreate(db);
	}
}
