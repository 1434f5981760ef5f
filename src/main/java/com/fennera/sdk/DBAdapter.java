/*
 * Keeps the ad SDK's local targeting data in one SQLite database with eight tables: ad list, app
 * code, search keywords, viewed products, conversion times, visited URLs, media-code ad types and
 * app-package-to-ad mappings. Most methods open their own writable connection with
 * getWritableDatabase, run one query or write, and close the cursor and connection in finally. Any
 * exception is logged through LogPrint and becomes the method's starting default, such as false,
 * null, an empty string or an empty list. Time stamps come from DateManager.getDateTime, and
 * "newest" means ordering by the text of the date column. After each product insert the product
 * table is trimmed to ten rows; keyword and URL-visit tables are trimmed only when their remove
 * methods are called.
 */
package com.fennera.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;

import com.fennera.manager.DateManager;
import com.fennera.manager.LogPrint;
import com.fennera.manager.SpManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * The platform calls onCreate on the first open of the database file, and onUpgrade when
 * DATABASE_VERSION is higher than the version stored in the file; no connection is held between
 * method calls.
 */
public class DBAdapter extends SQLiteOpenHelper {
	private static String DATABASE_NAME = "fennera.db";
	
	private static File sdcard = Environment.getExternalStorageDirectory(); //storage directory
	private static final String DATABASE_PATH = sdcard.getAbsolutePath() + File.separator + "mofly"+File.separator + DATABASE_NAME; //path of the database in external storage
	/**
	 * Row cap used by removeOverRowsSearchKeyword and removeOverRowsURLTargeting; with 8 rows
	 * present the newest 5 by date stay and 3 are deleted.
	 */
	private static final int SAVE_MAX_COUNT = 5;
	/**
	 * Row cap used by removeOverRowsProductTargeting, which runs after every
	 * insertProductTargetingInfo; an eleventh product row makes the oldest one by date go.
	 */
	private static final int SAVE_MAX_COUNT_PRODUCT_TARGETING = 10;
	
	// DB Version
	private static final int DATABASE_VERSION = 2;

	// DB TABLE Name
	public static final String TABLE_LIST = "adList";
	public static final String TABLE_SEARCH_KEYWORD = "searchKeyword";
	public static final String TABLE_APP_INFO = "appInfo";
	public static final String TABLE_PRODUCT_INFO = "productTargetingInfo";
	public static final String TABLE_CONVERSION = "conversionInfo";
	public static final String TABLE_URL_TARGETING = "urlTargetingInfo";
	
	/**
	 * Created by onCreate and also explicitly by onUpgrade when the version becomes 2, so files
	 * from version 1 gain this table.
	 */
	public static final String TABLE_APP_TARGETING = "appTargetingInfo";
	public static final String TABLE_MC_AD_INFO = "adMcList";

	/**
	 * Integer autoincrement key in every table except appInfo; the trim and row-removal methods
	 * delete by this value.
	 */
	public static final String COL_SEQ = "seq";
	public static final String COL_URL = "url";
	public static final String COL_ID = "id";
	public static final String COL_ICON = "icon";
	public static final String COL_KEYWORD = "keyword";
	/**
	 * Holds the text from DateManager.getDateTime; every "newest first" query sorts this text with
	 * desc, so time order depends on that text sorting the same way as time.
	 */
	public static final String COL_DATE = "date";
	public static final String COL_PCODE = "pcode";
	public static final String COL_APP_CODE = "appCode";
	public static final String COL_APP_TYPE = "appType";
	public static final String COL_TITLE = "title";
	public static final String COL_PRICE = "price";
	public static final String COL_URL_IMG = "ImageUrl";
	public static final String COL_IMPRESSION = "impression";
	public static final String COL_CPC = "cpc";
	public static final String COL_PRODUCT_CODE = "productCode";
	/**
	 * In the conversion table this holds the last conversion time, written by updateConversionDate
	 * and read by getCheckConversionCPC.
	 */
	public static final String COL_DATE_CPC = "cpcDate";
	public static final String COL_SITE_CODE = "siteCode";

	/**
	 * These columns are declared text, so SQLite stores the ints from insertMcAdInfoList as text
	 * and the getInt reads in the getters convert them back.
	 */
	public static final String COL_MC_AD_MC = "mc";
	public static final String COL_MC_AD_US = "us";
	public static final String COL_MC_AD_IMGTYPE = "imgtype";
	public static final String COL_PACKAGE_NAME = "package";

	private Context mContext;

	/**
	 * Only passes the file name and version to SQLiteOpenHelper; the file is opened or created on
	 * the first getWritableDatabase call, not here.
	 */
	public DBAdapter(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every table uses IF NOT EXISTS, so this can be run again from onUpgrade without touching
		// tables that already exist or their rows. Text columns default to '' so fields an insert
		// leaves out read back as empty strings rather than null.
		try {
			// 앱 설치 체크 테이블 생성
			String ddl = "create table IF NOT EXISTS " + TABLE_APP_INFO +
			   "("
			      + COL_APP_CODE + " text default '');";

			// appInfo has no seq column; getAppInfoList reads SQLite's implicit rowid to identify
			// its rows.
			db.execSQL(ddl); 
			
			// 광고 리스트 테이블
			ddl = "create table IF NOT EXISTS " + TABLE_LIST +
			   "("
			   	  + COL_SEQ  + " integer primary key autoincrement, "
			   	  + COL_URL  + " text default '', "
			   	  + COL_ID + " text default '', "
			   	  + COL_SITE_CODE + " text default '', "
			      + COL_ICON + " text default '');";

			// One row per ad; isTargetAD, getAdIDRandom and getAdIcon find rows by a LIKE
			// substring match on url.
			db.execSQL(ddl); 

			// 검색 키워드 테이블 생성
			ddl = "create table IF NOT EXISTS " + TABLE_SEARCH_KEYWORD +
			   "("
			      + COL_SEQ  + " integer primary key autoincrement, "
			      + COL_KEYWORD + " text default '', "
				  + COL_DATE + " text default '');";

			db.execSQL(ddl);
			
			// 상품(리타겟팅-SR) 테이블 생성
			ddl = "create table IF NOT EXISTS " + TABLE_PRODUCT_INFO +
					"("
					+ COL_SEQ  + " integer primary key autoincrement, "
					+ COL_URL  + " text default '', "
					+ COL_PCODE  + " text default '', "
					+ COL_ID  + " text default '', "
					+ COL_SITE_CODE  + " text default '', "
					+ COL_TITLE + " text default '', "
					+ COL_PRICE + " text default '', "
					+ COL_URL_IMG + " text default '', "
					+ COL_IMPRESSION + " integer default 0, "
					+ COL_CPC + " integer default 0, "
					+ COL_PRODUCT_CODE + " text default '', "
					+ COL_DATE_CPC + " text default '', "
					+ COL_DATE + " text default '');";

			// impression and cpc start at 0; updateProductTargetingImpression increments
			// impression by seq.
			db.execSQL(ddl);
		    
			//Conversion 상품 리스트(전환) 테이블 생성
			ddl = "create table IF NOT EXISTS " + TABLE_CONVERSION +
			   "("
			      + COL_SEQ  + " integer primary key autoincrement, "
			      + COL_URL + " text default '', "
			      + COL_DATE_CPC + " text default '');";

			// Kept at one row per normalised domain by updateConversionDate, which updates an
			// existing row before it would insert.
			db.execSQL(ddl);
			
			//Conversion 상품 리스트(URL방문) 테이블 생성
			ddl = "create table IF NOT EXISTS " + TABLE_URL_TARGETING +
			   "("
			      + COL_SEQ  + " integer primary key autoincrement, "
			      + COL_URL + " text default '', "
			      + COL_DATE + " text default '');";
			
			db.execSQL(ddl);

			// 광고타입 테이블 생성
			ddl = "create table IF NOT EXISTS " + TABLE_MC_AD_INFO +
					"("
					+ COL_SEQ  + " integer primary key autoincrement, "
					+ COL_MC_AD_MC + " text default '', "
					+ COL_MC_AD_US + " text default '',"
					+ COL_MC_AD_IMGTYPE + " text default '');";

			// Filled by insertMcAdInfoList and read back by image type in
			// getMcAdTypeInfoByImageType.
			db.execSQL(ddl);

			// App targeting table
			ddl = "create table IF NOT EXISTS " + TABLE_APP_TARGETING +
					"("
					+ COL_SEQ  + " integer primary key autoincrement, "
					+ COL_ID  + " text default '', "
					+ COL_PACKAGE_NAME + " text default '');";

			// Same DDL as the one in onUpgrade, so fresh installs and upgraded files end with the
			// same table.
			db.execSQL(ddl);

		} catch (Exception e) {
			// One catch covers all the DDL, so a failure on one table stops the creation of the
			// tables after it; the error is only logged.
			LogPrint.e("DBAdapter : onCreate - Exception", e);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
		LogPrint.d("DBTargetingAdapter :: onUpgrade() 실행");
		LogPrint.d("DBTargetingAdapter :: onUpgrade()", "oldVer: " + oldVer);
		LogPrint.d("DBTargetingAdapter :: onUpgrade()", "newVer: " + newVer);
		// Equal or lower versions do nothing here; downgrade handling is left to SQLiteOpenHelper.
		if (newVer > oldVer) {
			LogPrint.d("DBTargetingAdapter :: onUpgrade()", "onCreate(db) 실행!");

			// 버전 2 에서 appTargetingInfo 테이블 생성
			if(newVer == 2) {
				// Wraps only the version-2 table creation; for oldVer 1 and newVer 2 the table is
				// created, then onCreate below adds any other missing tables while existing tables
				// keep their rows and old column sets.
				db.beginTransaction();
				// App targeting table
				String ddl = "create table IF NOT EXISTS " + TABLE_APP_TARGETING +
						"("
						+ COL_SEQ  + " integer primary key autoincrement, "
						+ COL_ID  + " text default '', "
						+ COL_PACKAGE_NAME + " text default '');";

				db.execSQL(ddl);
				db.setTransactionSuccessful();
				db.endTransaction();
			}

			// Recreates any table missing from the file; because of IF NOT EXISTS nothing existing
			// is dropped or changed.
			onCreate(db);
		}
	}

	/**
	 * appInfo 테이블에 공통코드 추가
	 * @param appCode 공통코드
	 */
	public void insertAppInfo(String appCode) {
		LogPrint.d(" Call DBAdapter insertAppCheck()");

		SQLiteDatabase db = null;
		try {
			// No uniqueness check: each call adds another row, so repeated calls leave several
			// codes, all of which updateAppInfo later overwrites together.
			db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(COL_APP_CODE, appCode);
			// SQLiteDatabase.insert reports a failed insert by returning -1 rather than throwing,
			// so such a failure is not logged by the catch below.
			db.insert(TABLE_APP_INFO, null, values);
		} catch (Exception e) {
			LogPrint.e("insertAppInfo() occurred Exception!", e);
		} finally {
			if (db != null) {
				// Closing after each call means every method here pays for its own open; none of
				// them expects a connection left open by another.
				db.close();
				db = null;
			}
		}
	}

	/**
	 * 광고 리스트 테이블 insert
	 * @param url   광고 도메인
	 * @param id    광고 광고아이디
	 * @param icon  광고 아이콘 유무
	 * @param siteCode 모바일 사이트 코드
	 */
	protected void insertADList(String url, String id, String icon, String siteCode) {
		LogPrint.d("Call DBAdapter insertADList()");

		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(COL_URL, url);
			values.put(COL_ID, id);
			values.put(COL_ICON, icon);
			values.put(COL_SITE_CODE, siteCode);
			// Values are stored as passed; the lookups later match this url with LIKE '%text%', so
			// any part of it can match.
			db.insert(TABLE_LIST, null, values);
		} catch (Exception e) {
			LogPrint.e("insertADList() occurred Exception!", e);
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
	}

	/**
	 * App Advertising data save to DB
	 * @param id Advertising Id
	 * @param pkgName App package name
	 */
	protected void insertAppPackageList(String id, String pkgName) {
		LogPrint.d(new StringBuilder("Call DBAdapter insertAppPackageList() :").append(id).append(":").append(pkgName).toString());

		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(COL_ID, id);
			values.put(COL_PACKAGE_NAME, pkgName);
			// Several rows may share a package name; getPackageToAdId joins all their ids.
			db.insert(TABLE_APP_TARGETING, null, values);
		} catch (Exception e) {
			LogPrint.e("insertAppPackageList() occurred Exception!", e);
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}
	}

	/**
	 * insert search keyword table
	 * @param keyword Search keyword
     */
	protected void insertKeyword(String keyword) {
		LogPrint.d("Call DBAdapter insertKeyword()");

		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase(); 
			ContentValues values = new ContentValues();
			values.put(COL_KEYWORD, keyword);
			// The stamp taken here is what getKeywordTargetingInfo, isFirstKeywordTargetingInfo
			// and removeOverRowsSearchKeyword sort by.
			values.put(COL_DATE, DateManager.getDateTime());
			db.insert(TABLE_SEARCH_KEYWORD, null, values);
		} catch (Exception e) {
			LogPrint.e("insertKeyword() occurred Exception!", e);
		} finally {
			if (db != null) {
				db.close();
				db = null;	
			}
		}	
	}

	/**
	 * 리타겟팅 상품테이블 insert
	 * @param url          상품 URL
	 * @param pcode        PCODE
	 * @param id           광고 아이디
	 * @param siteCode 	   광고 사이트 코드
	 * @param productCode  상품 코드
	 */
	protected void insertProductTargetingInfo(String url, String pcode, String id, String siteCode, String productCode) {
		// This overload stores pcode and leaves title, price and image at their '' defaults. After
		// the insert, removeOverRowsProductTargeting trims the table on its own connection, and
		// that trim runs even when the insert failed.
		LogPrint.d("Call DBAdapter insertProductTargetingInfo()");

		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase(); 

			ContentValues values = new ContentValues();
			values.put(COL_URL, url);
			values.put(COL_PCODE, pcode);
			values.put(COL_ID, id);
			values.put(COL_SITE_CODE, siteCode);
			values.put(COL_PRODUCT_CODE, productCode);
			values.put(COL_DATE, DateManager.getDateTime());
			db.insert(TABLE_PRODUCT_INFO, null, values);
		} catch (Exception e) {
			LogPrint.e("insertProductTargetingInfo() occurred Exception!", e);
		} finally {
			if (db != null) {
				db.close();
				db = null;	
			}
		}	

		//최신 SAVE_MAX_COUNT_PRODUCT_TARGETING 만 유지, 초과분은삭제 
		removeOverRowsProductTargeting();
	}

	/**
	 * 리타겟팅 상품테이블 insert
	 * @param url          상품 URL
	 * @param title        타이틀
	 * @param id           광고 아이디
	 * @param siteCode 	   광고 사이트 코드
	 * @param price        가격
	 * @param imgUrl       이미지 URL
	 * @param productCode  상품 코드
	 */
	protected void insertProductTargetingInfo(String url, String title, String id, String siteCode,  String price, String imgUrl, String productCode) {
		LogPrint.d("Call DBAdapter insertProductTargetingInfo()");

		SQLiteDatabase db = null;
		try {
			// Unlike the pcode overload, this one fills title, price and image URL and leaves
			// pcode at its '' default, so isProductTargetingInfoCheckedPcode finds these rows only
			// when asked for ''.
			db = this.getWritableDatabase(); 
			
			ContentValues values = new ContentValues();
			values.put(COL_URL, url);
			values.put(COL_TITLE, title);
			values.put(COL_PRICE, price);
			values.put(COL_ID, id);
			values.put(COL_URL_IMG, imgUrl);
			values.put(COL_PRODUCT_CODE, productCode);
			values.put(COL_SITE_CODE, siteCode);
			values.put(COL_DATE, DateManager.getDateTime());
			db.insert(TABLE_PRODUCT_INFO, null, values);
		} catch (Exception e) {
			LogPrint.e("insertProductTargetingInfo() occurred Exception!", e);
		} finally {
			if (db != null) {
				db.close();
				db = null;	
			}
		}	

		//최신 SAVE_MAX_COUNT_PRODUCT_TARGETING 만 유지, 초과분은 삭제 
		removeOverRowsProductTargeting();
	}

	/**
	 * 전환(URL 방문) 테이블 insert
	 * @param url url
	 */
	protected void insertURLTargetingInfo(String url) {
		LogPrint.d("Call DBAdapter insertURLTargetingInfo()");

		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase(); 
			
			ContentValues values = new ContentValues();
			values.put(COL_URL, url);
			values.put(COL_DATE, DateManager.getDateTime());
			// The url is stored as given, while isURLTargetingInfo and isFirstURLTargetingInfo
			// strip their argument before an exact match, so a row is found only if it was stored
			// in stripped form. This insert does not trim the table; removeOverRowsURLTargeting
			// must be called for that.
			db.insert(TABLE_URL_TARGETING, null, values);
		} catch (Exception e) {
			LogPrint.e("insertURLTargetingInfo() occurred Exception!", e);
		} finally {
			if (db != null) {
				db.close();
				db = null;	
			}
		}
	}

	/**
	 * Check that appinfo table data is empty
	 * @return is 'true' if empty
	 */
	public boolean isAppInfoNone(){
		// Starts false, so a failed query reports "not empty" and callers relying on true to
		// trigger insertAppInfo will skip the insert in that case.
		boolean isAppInfoNone = false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();
			cursor = db.rawQuery("SELECT * FROM " + TABLE_APP_INFO, null);
			
			// Any row at all counts, whatever code it holds; isAppInfoCurrentCode checks the value
			// itself.
			if ( cursor.getCount() > 0 ) {
				isAppInfoNone = false;
			} else {
				isAppInfoNone = true;
			}
		} catch (Exception e) {
			LogPrint.e("isAppInfoNone() occurred Exception!", e);
			return isAppInfoNone;
		} finally {
			if ( cursor != null ) {
				cursor.close();
				cursor = null;
			}

			if (db != null) {
				db.close();
				db = null;
			}
		}
		return isAppInfoNone;
	}

	/**
	 * The common code is the same as appInfo table data
	 * @param mContext Context
	 * @return Returns 'true' if the stored code matches. Otherwise Returns 'false'
	 */
	protected boolean isAppInfoCurrentCode(Context mContext){
		boolean isAppInfoCheck = false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();
			// The stored code comes from SpManager under the key shown; String.valueOf turns a
			// missing (null) value into the text "null", which then matches no row unless that
			// text was saved.
			cursor = db.rawQuery("SELECT " + COL_APP_CODE + " FROM " + TABLE_APP_INFO + " WHERE " + COL_APP_CODE + " = ?", new String[]{String.valueOf(SpManager.getString(mContext, "Key.FENNERA_APP_UNIQUE_CODE"))});
			
			// Only existence is tested; the selected column is not read.
			if ( cursor != null && cursor.moveToFirst() ) {
				isAppInfoCheck = true;
			} else {
				isAppInfoCheck = false;
			}
		} catch (Exception e) {
			LogPrint.e("isAppInfoCurrentCode() occurred Exception!", e);
			return isAppInfoCheck;
		} finally {
			if ( cursor != null ) {
				cursor.close();
				cursor = null;
			}

			if (db != null) {
				db.close();
				db = null;
			}
		}
		return isAppInfoCheck;
	}

	/**
	 * Determines if a URL is present in the URL Targeting table
	 * @param url Targeting URL
	 * @return Returns 'true' if URL exists. Otherwise false
	 */
	protected boolean isURLTargetingInfo(String url){
		url = url.replace("http://m.", "").replace("http://", "").replace("www.", "");
		boolean isURLTargeting = false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();
			// Exact equality on the stripped text, unlike the LIKE match used for the ad list.
			cursor = db.rawQuery("SELECT * FROM " + TABLE_URL_TARGETING
					+ " where " + COL_URL + " = ?", new String[]{url});
			
			if ( cursor.getCount() > 0 ) {
				isURLTargeting = true;
			} else {
				isURLTargeting = false;
			}
		} catch (Exception e) {
			LogPrint.e("isURLTargetingInfo() occurred Exception!", e);
			return isURLTargeting;
		} finally {
			if ( cursor != null ) {
				cursor.close();
				cursor = null;
			}

			if (db != null) {
				db.close();
				db = null;
			}
		}
		return isURLTargeting;
	}

	/**
	 * URL Targeting table is the first to return the inserted data
	 * @param url Targeting URL
	 * @return if 'true' the data inserted first
	 */
	protected boolean isFirstURLTargetingInfo(String url){
		// This is the same stripping as in isURLTargetingInfo. The newest row is compared exactly
		// with the stripped text, so it only matches if it was saved in that same form.
		url = url.replace("http://m.", "").replace("http://", "").replace("www.", "");
		boolean isURLTargeting = false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();
			// Sorted newest first by date text; rows with equal stamps come back in an order
			// SQLite does not fix.
			cursor = db.rawQuery("SELECT * FROM " + TABLE_URL_TARGETING
					+ " order by " + COL_DATE + " desc", null);

			if ( cursor != null && cursor.getCount() > 0 ) {
				// A fresh cursor sits before the first row, so one moveToNext lands on the newest
				// row.
				cursor.moveToNext();
				String firstItemURL = cursor.getString(cursor.getColumnIndex(COL_URL));
				
				// A null url argument makes this false rather than throwing, since the stored
				// value is the receiver of equals.
				if ( firstItemURL.equals(url)) {
					isURLTargeting = true;
				} else {
					isURLTargeting = false;
				}
			} else {
				isURLTargeting = false;
			}
		} catch (Exception e) {
			LogPrint.e("isFirstURLTargetingInfo() occurred Exception!", e);
			return isURLTargeting;
		} finally {
			if ( cursor != null ) {
				cursor.close();
				cursor = null;
			}

			if (db != null) {
				db.close();
				db = null;
			}
		}
		return isURLTargeting;
	}


	/**
	 * Search keyword Targeting table is the first to return the inserted data
	 * @param keyword Search Keyword
	 * @return If 'true' the data inserted first
	 */
	protected boolean isFirstKeywordTargetingInfo(String keyword){
		// No stripping here: the keyword must equal the newest stored keyword exactly, case
		// included.
		boolean isKeywordTargeting = false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();
			cursor = db.rawQuery("SELECT * FROM " + TABLE_SEARCH_KEYWORD
					+ " order by " + COL_DATE + " desc", null);

			if ( cursor != null && cursor.getCount() > 0 ) {
				// As in the URL variant, one moveToNext from the start position reads the newest
				// row.
				cursor.moveToNext();
				String firstItem = cursor.getString(cursor.getColumnIndex(COL_KEYWORD));
				
				if ( firstItem.equals(keyword)) {
					isKeywordTargeting = true;
				} else {
					isKeywordTargeting = false;
				}
			} else {
				isKeywordTargeting = false;
			}
		} catch (Exception e) {
			LogPrint.e("isFirstKeywordTargetingInfo() occurred Exception!", e);
			return isKeywordTargeting;
		} finally {
			if ( cursor != null ) {
				cursor.close();
				cursor = null;
			}

			if (db != null) {
				db.close();
				db = null;
			}
		}
		return isKeywordTargeting;
	}
	
	/**
	 * 도메인을 가지고 등록된 마지막 시간을 가지고 온다
	 * 없으면 빈값이 리턴
	 * @param domain 인증 도메인
	 * @return 마지막 CPC 시간
	 */
	protected String getCheckConversionCPC(String domain){
		// Empty string is both the "never converted" answer and the answer on error.
		String cpcDate = "";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();
			// The domain goes through the same TargetingUtils.domainAuthority call that
			// updateConversionDate uses when storing, so the stored and queried keys have the same
			// form.
			cursor = db.rawQuery("SELECT " + COL_DATE_CPC + " FROM " + TABLE_CONVERSION + " WHERE " + COL_URL + " = ?", new String[]{String.valueOf(TargetingUtils.domainAuthority(domain))});
			
			// updateConversionDate keeps one row per domain, so the first row is the one to read.
			if ( cursor != null && cursor.moveToFirst() ) {
				cpcDate = cursor.getString(cursor.getColumnIndex(COL_DATE_CPC));
			}
		} catch (Exception e) {
			LogPrint.e("getCheckConversionCPC() occurred Exception!", e);
			return cpcDate;
		} finally {
			if ( cursor != null ) {
				cursor.close();
				cursor = null;
			}

			if (db != null) {
				db.close();
				db = null;
			}
		}
		return cpcDate;
	}

	/**
	 * app targeting
	 * @param pkgName app package name
	 * @return mapping advertising Ids joined with '|'
	 */
	protected String getPackageToAdId(String pkgName) {
		// Ids are gathered as "|id" pieces and the leading bar is cut at the end.
		String mappingAdId = "";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();
			cursor = db.rawQuery("SELECT " + COL_ID + " FROM " + TABLE_APP_TARGETING + " WHERE " + COL_PACKAGE_NAME + " = ?", new String[]{String.valueOf(pkgName)});

			// No ORDER BY, so ids come in SQLite's scan order; for rows with ids 7 and 9 the text
			// becomes "|7|9".
			while (cursor.moveToNext()) {
				mappingAdId += "|" + cursor.getString(cursor.getColumnIndex(COL_ID));
			}
		} catch (Exception e) {
			LogPrint.e("getPackageToAdId() occurred Exception!", e);
		} finally {
			if ( cursor != null ) {
				cursor.close();
				cursor = null;
			}

			if (db != null) {
				db.close();
				db = null;
			}
		}
		// "|7|9" becomes "7|9"; with no rows the empty string is returned unchanged. The catch
		// above does not return, so ids read before an error are still returned.
		return !TextUtils.isEmpty(mappingAdId) ? mappingAdId.substring(1) : mappingAdId;
	}

	/**
	 * appInfo 테이블에 데이터가 없는지 체크
	 * @return 데이터가 없으면 true, 있으면 false
	 */
	protected boolean isAppInfoNone(String appCode){
		// Same as the no-argument version but only rows holding appCode count; a failed query also
		// yields false here.
		boolean isAppInfoNone = false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();
			cursor = db.rawQuery("SELECT * FROM " + TABLE_APP_INFO + " WHERE " + COL_APP_CODE + " = ?", new String[]{String.valueOf(appCode)});
			
			if ( cursor.getCount() > 0 ) {
				isAppInfoNone = false;
			} else {
				isAppInfoNone = true;
			}
		} catch (Exception e) {
			LogPrint.e("isAppInfoNone() occurred Exception!", e);
			return isAppInfoNone;
		} finally {
			if ( cursor != null ) {
				cursor.close();
				cursor = null;
			}

			if (db != null) {
				db.close();
				db = null;
			}
		}
		return isAppInfoNone;
	}
	
	/**
	 * AppInfo 테이블 데이터 Get
	 * @return AppInfo 테이블 데이터 리턴
	 */
	protected ArrayList<AppInfoModel> getAppInfoList(){
		ArrayList<AppInfoModel> infolist = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();
			// rowid is selected explicitly because appInfo has no seq column; column 0 is rowid
			// and column 1 the code.
			cursor = db.rawQuery("SELECT rowid, " + COL_APP_CODE + " FROM " + TABLE_APP_INFO, null);
			
			// Returns null, not an empty list, when the table is empty or the query fails.
			if ( cursor != null && cursor.getCount() > 0 ) {
				infolist = new ArrayList<AppInfoModel>();
				
				while(cursor.moveToNext()){
					// One model per stored code, in SQLite's scan order; the last argument is
					// always 0 here.
					AppInfoModel app = new AppInfoModel(cursor.getInt(0), cursor.getString(1), 0);
					infolist.add(app);
				}
			}
		} catch (Exception e) {
			LogPrint.e("getAppInfoList() occurred Exception!", e);
			return infolist;
		} finally {
			if ( cursor != null ) {
				cursor.close();
				cursor = null;
			}

			if (db != null) {
				db.close();
				db = null;
			}
		}
		return infolist;
	}
	
	/**
	 * parameter 로 넘어온 주소가 AD가 필요한 주소인지 판별한다.
	 * @param url String param
	 * @return 광고가 필요한 주소가 맞는지 여부
	 */
	protected boolean isTargetAD(String url){
		LogPrint.d("isTargetAD()", "parameter url - " + url);
		url = "http://" + url;
		boolean isTarget = false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();
			String where = COL_URL + " LIKE ?";
			String sql = "SELECT * FROM "+TABLE_LIST+" WHERE " + where;
			LogPrint.d("isTargetAD()", "sql - " + sql);
			// The stripped text is wrapped as '%text%', so any ad url containing it matches;
			// SQLite LIKE ignores ASCII case, and a '%' or '_' inside the url acts as a wildcard.
			cursor = db.rawQuery(sql, new String[]{"%" + url.replace("http://m.", "").replace("http://", "").replace("www.", "") + "%"});

			// Any one matching ad row is enough to mark the url as a target.
			if ( cursor.getCount() > 0 ) {
				isTarget = true;
			} else {
				isTarget = false;
			}
		} catch (Exception e) {
			LogPrint.e("isTargetAD() occurred Exception!", e);
			return isTarget;
		} finally {
			if ( cursor != null ) {
				cursor.close();
				cursor = null;
			}

			if (db != null) {
				db.close();
				db = null;
			}
		}
		return isTarget;
	}
	
	/**
	 * 상품타겟팅 데이터가 있는지 체크
	 * @return boolean
	 */
	protected boolean isProductTargetingInfo() {
		boolean isData = false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();
			// Reads every row only to count them; true as soon as one product row exists.
			cursor = db.rawQuery("SELECT * FROM " + TABLE_PRODUCT_INFO, null);
			
			if ( cursor.getCount() > 0 ) {
				isData = true;
			} else {
				isData = false;
			}
		} catch (Exception e) {
			LogPrint.e("isProductTargetingInfo() Exception!", e);
			return isData;
		} finally {
			if ( cursor != null ) {
				cursor.close();
				cursor = null;
			}

			if (db != null) {
				db.close();
				db = null;
			}
		}
		return isData;
	}

	/**
	 * 같은 상품 코드가 있는지 여부 조회
	 * @param productCode 상품 코드
	 * @return boolean
	 */
	protected boolean isProductTargetingInfo(String productCode) {
		boolean isData = false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();
			// Exact match on productCode; String.valueOf turns a null code into the text "null".
			cursor = db.rawQuery("SELECT * FROM " + TABLE_PRODUCT_INFO
					+ " where " + COL_PRODUCT_CODE + " = ?", new String[]{String.valueOf(productCode)});
			
			if ( cursor.getCount() > 0 ) {
				isData = true;
			} else {
				isData = false;
			}
		} catch (Exception e) {
			LogPrint.e("isProductTargetingInfo(String productCode) Exception!", e);
			return isData;
		} finally {
			if ( cursor != null ) {
				cursor.close();
				cursor = null;
			}

			if (db != null) {
				db.close();
				db = null;
			}
		}
		return isData;
	}

	/**
	 * PCODE 값으로 타겟팅 데이터 여부 조회
	 * @param pCode PCODE 값
	 * @return boolean
     */
	protected boolean isProductTargetingInfoCheckedPcode(String pCode) {
		boolean isData = false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();
			// Matches the pcode column, which only the pcode overload of
			// insertProductTargetingInfo fills.
			cursor = db.rawQuery("SELECT * FROM " + TABLE_PRODUCT_INFO
					+ " where " + COL_PCODE + " = ?", new String[]{String.valueOf(pCode)});

			if ( cursor.getCount() > 0 ) {
				isData = true;
			} else {
				isData = false;
			}
		} catch (Exception e) {
			LogPrint.e("isProductTargetingInfo(String productCode) Exception!", e);
			return isData;
		} finally {
			if ( cursor != null ) {
				cursor.close();
				cursor = null;
			}

			if (db != null) {
				db.close();
				db = null;
			}
		}
		return isData;
	}

	/**
	 * 같은 보고있는 상품 URL 중복 여부 조회
	 * @param productURL 상품 URL
	 * @return boolean
	 */
	protected boolean isProductTargetingInfoURL(String productURL) {
		boolean isData = false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();
			cursor = db.rawQuery("SELECT * FROM " + TABLE_PRODUCT_INFO
					+ " where " + COL_URL + " =?", new String[]{String.valueOf(productURL)});
			
			// moveToNext succeeding means at least one row holds this exact URL anywhere in the
			// table, not just the newest.
			if ( cursor != null && cursor.moveToNext() ) {
				LogPrint.d("이미 수집한 상품임...!!!");
				isData = true;
			} else {
				LogPrint.d("수집 데이터 없음....!!!");
				isData = false;
			}
		} catch (Exception e) {
			LogPrint.e("isProductTargetingInfoURL(String productURL) Exception!", e);
			return isData;
		} finally {
			if ( cursor != null ) {
				cursor.close();
				cursor = null;
			}

			if (db != null) {
				db.close();
				db = null;
			}
		}
		return isData;
	}

	/**
	 * 같은 보고있는 상품 URL 중복 여부 해당 테이블의 가장 마지막 데이터의 URL 정보 비교하여 조회
	 *
	 * 같은 상품인지 여부를 url 만 가지고 비교한다
	 * @param productURL 상품 URL
	 * @return boolean
	 */
	protected boolean isProductTargetingInfoURLFirst(String productURL) {
		boolean isData = false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();
			// Unlike isProductTargetingInfoURL, only the newest row by date is compared, so a URL
			// seen earlier but not last gives false.
			cursor = db.rawQuery("SELECT * FROM " + TABLE_PRODUCT_INFO
					+ " order by " + COL_DATE + " desc", null);

			if ( cursor != null && cursor.moveToNext() ) {
				String url = cursor.getString(cursor.getColumnIndex(COL_URL));
				LogPrint.d("현재 수집된 상품 URL", productURL);
				LogPrint.d("가장 마지막 상품 URL", url);
				
				// The stored url is the receiver, so a null productURL gives false instead of
				// throwing.
				isData = url.equals(productURL) ? true : false;
			} else {
				isData = false;
			}
		} catch (Exception e) {
			LogPrint.e("isProductTargetingInfoURL(String productURL) Exception!", e);
			return isData;
		} finally {
			if ( cursor != null ) {
				cursor.close();
				cursor = null;
			}

			if (db != null) {
				db.close();
				db = null;
			}
		}
		return isData;
	}
	
	/**
	 * 리스트를 호출해서 랜덤으로 돌려서 광고가 나올것을 돌려준다.
	 * @param domain 호출한 도메인 이름
	 * @return ai 광고선택 후 리턴되는 Ad 클래스 정보
	 */
	protected AdModel getAdIDRandom(String domain) {
		// Returns null when no ad url contains the normalised domain or when the query fails.
		AdModel ai = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			db = this.getWritableDatabase();
			String sql = "SELECT * FROM "+TABLE_LIST +" WHERE " + COL_URL + " LIKE ?";
			// The domain is normalised by TargetingUtils.domainAuthority, then wrapped as
			// '%domain%' for a substring match on the stored ad url.
			cursor = db.rawQuery(sql, new String[]{"%" + TargetingUtils.domainAuthority(domain) + "%"});
			if(cursor != null && cursor.getCount() != 0){
				if(cursor.getCount() > 1){
					Random random = new Random();
					// nextInt(n) gives 0 to n-1, one index per matching row; with 3 rows and a
					// draw of 2 the loop below stops on the third row.
					int randomSequence = random.nextInt(cursor.getCount());
					
					for (int loopIndex = 0; loopIndex < cursor.getCount(); loopIndex++) {
						// Each pass advances one row from the start position, so on pass loopIndex
						// the cursor is on row loopIndex; without ORDER BY the pick is uniform
						// over SQLite's scan order.
						cursor.moveToNext();
						if (loopIndex == randomSequence) {
							int mSeq = cursor.getInt(cursor.getColumnIndex(COL_SEQ));
							String url = cursor.getString(cursor.getColumnIndex(COL_URL));
							String id = cursor.getString(cursor.getColumnIndex(COL_ID));
							String siteCode = cursor.getString(cursor.getColumnIndex(COL_SITE_CODE));
							ai = new AdModel(mSeq, url, id, siteCode);
							break;
						}
					}
					
				}
				else{
					// Exactly one match, so no random draw is needed.
					cursor.moveToFirst();
					int mSeq = cursor.getInt(cursor.getColumnIndex(COL_SEQ));
					String url = cursor.getString(cursor.getColumnIndex(COL_URL));
					String id = cursor.getString(cursor.getColumnIndex(COL_ID));
					String siteCode = cursor.getString(cursor.getColumnIndex(COL_SITE_CODE));
					ai = new AdModel(mSeq, url, id, siteCode);
				}
					
			}
		} catch( Exception e ){
			LogPrint.e("getAdIDRandom() Exception!", e);
			return ai;
		} finally {
			if ( cursor != null ) {
				cursor.close();
				cursor = null;
			}

			if ( db != null ) {
				db.close();
				db = null;
			}
		}
		
		return ai;
	}
	
	/**
	 * 호출한 광고의 아이콘 여부 조회
	 * @param url 입력한 도메인의 주소
	 * @return 아이콘 값
	 */
	protected String getAdIcon(String url) {
		String icon = "";
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			db = this.getWritableDatabase();
			// Normalised the same way as in getAdIDRandom, so both see the same matching ad rows.
			url = TargetingUtils.domainAuthority(url);
			cursor = db.rawQuery("SELECT " + COL_ICON + " FROM "+TABLE_LIST +" WHERE " + COL_URL + " LIKE ?", new String[]{"%" + url + "%"});
			// Takes the icon of the first matching row only; '' when none match or on error.
			if(cursor != null && cursor.moveToFirst()){
				icon = cursor.getString(0);
			}		
		} catch( Exception e ){
			LogPrint.e("getAdICon() Exception!", e);
			return icon;
		} finally {
			if ( cursor != null ) {
				cursor.close();
				cursor = null;
			}

			if (db != null) {
				db.close();
				db = null;
			}
		}
		return icon;
	}

	/**
	 * 보고있는 상품 타겟팅 데이터 조회
	 * @return ArrayList
	 */
	public ArrayList<ProductModel> getProductTargetingInfoList() {
		// -1 means no limit, since only a count above 0 adds a LIMIT clause.
		return getProductTargetingInfoList(-1);
	}

	public ArrayList<ProductModel> getProductTargetingInfoList(int count) {
		ArrayList<ProductModel> infolist = new ArrayList<ProductModel>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();
			// Newest first by date text; count 3 appends " LIMIT 0, 3", while 0 or a negative
			// count returns every row.
			cursor = db.rawQuery("SELECT * FROM "+TABLE_PRODUCT_INFO+ " order by "+COL_DATE+" desc"+(count > 0 ? " LIMIT 0, "+count : ""),null);
			ProductModel pm=null;
			
			while (cursor != null && cursor.moveToNext()) {
				int mSeq = cursor.getInt(cursor.getColumnIndex(COL_SEQ));
				String url = cursor.getString(cursor.getColumnIndex(COL_URL));
				String title = cursor.getString(cursor.getColumnIndex(COL_TITLE));
				String price = cursor.getString(cursor.getColumnIndex(COL_PRICE));
				String imgurl = cursor.getString(cursor.getColumnIndex(COL_URL_IMG));
				String date = cursor.getString(cursor.getColumnIndex(COL_DATE));
				int impression = cursor.getInt(cursor.getColumnIndex(COL_IMPRESSION));
				int cpc = cursor.getInt(cursor.getColumnIndex(COL_CPC));
				String productCode = cursor.getString(cursor.getColumnIndex(COL_PRODUCT_CODE));
				String pcode = cursor.getString(cursor.getColumnIndex(COL_PCODE));
				String siteCode = cursor.getString(cursor.getColumnIndex(COL_SITE_CODE));
				String id = cursor.getString(cursor.getColumnIndex(COL_ID));

				pm = new ProductModel(mSeq, url, id, siteCode, pcode, title, price, imgurl, impression, cpc, productCode, date, "");
				// "SR" marks the model as a product row, which removeProductInfo uses to choose
				// the product table for deletion.
				pm.setGubun("SR");
				infolist.add(pm);
			}
		} catch (Exception e) {
			LogPrint.e("getProductTargetingInfoList() Exception!", e);
			return infolist;
		} finally {
			if ( cursor != null ) {
				cursor.close();
				cursor = null;
			}

			if (db != null) {
				db.close();
				db = null;
			}
		}
		return infolist;
	}
	
	/**
	 * 검색 키워드 테이블 조회
	 * @return ArrayList
	 */
	protected ArrayList<ProductModel> getKeywordTargetingInfo() {
		ArrayList<ProductModel> infolist = new ArrayList<ProductModel>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();
			// Newest keyword first; each row becomes a ProductModel holding seq, keyword and date,
			// and an error returns the rows read so far.
			cursor = db.rawQuery("SELECT * FROM "+TABLE_SEARCH_KEYWORD+ " order by "+COL_DATE+" desc",null);
		
			while (cursor != null && cursor.moveToNext()) {
				int mSeq = cursor.getInt(cursor.getColumnIndex(COL_SEQ));
				String keyword = cursor.getString(cursor.getColumnIndex(COL_KEYWORD));
				String date = cursor.getString(cursor.getColumnIndex(COL_DATE));

				ProductModel pm = new ProductModel(mSeq, keyword, date);
				infolist.add(pm);
			}
		} catch (Exception e) {
			LogPrint.e("getKeywordTargetingInfo() Exception!", e);
			return infolist;
		} finally {
			if ( cursor != null ) {
				cursor.close();
				cursor = null;
			}

			if (db != null) {
				db.close();
				db = null;
			}
		}
		return infolist;
		
	}

	/**
	 * URL 방문 테이블 조회
	 * @return ArrayList
	 */
	protected ArrayList<ProductModel> getURLTargetingInfo() {
		ArrayList<ProductModel> infolist = new ArrayList<ProductModel>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();
			cursor = db.rawQuery("SELECT * FROM "+TABLE_URL_TARGETING+ " order by "+COL_DATE+" desc", null);

			ProductModel pm = null;
			
			while ( cursor != null && cursor.moveToNext()) {
				// A fresh model per row, so the list entries do not share one object.
				pm = new ProductModel();
				int mSeq = cursor.getInt(cursor.getColumnIndex(COL_SEQ));
				String url = cursor.getString(cursor.getColumnIndex(COL_URL));
				String date = cursor.getString(cursor.getColumnIndex(COL_DATE));
		
				pm.setSeq(mSeq);
				pm.setUrl(url);
				pm.setDate(date);
				
				infolist.add(pm);
			}
		} catch (Exception e) {
			LogPrint.e("getURLTargetingInfo() Exception!", e);
			return infolist;
		} finally {
			if ( cursor != null ) {
				cursor.close();
				cursor = null;
			}

			if (db != null) {
				db.close();
				db = null;
			}
		}
		return infolist;
	}
	
	/**
	 * 최대 count 초과분을 삭제하기 위해 검색 키워드 테이블은  추가될때 날짜 순으로 쌓이는
	 * 것이아닌 날자 순으로 조회하기 위해 insert 될때가 아닌 날자 순으로 조회 이후 for 문을 돌면서 
	 * 최대 count 까지 걸러낸다 최대 count 가 넘을 경우부터는 삭제 처리 하도록 한다.  
	 */
	protected void removeOverRowsSearchKeyword() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();
			// Newest first, so the first SAVE_MAX_COUNT rows read are the ones kept.
			cursor = db.rawQuery("SELECT * FROM "+TABLE_SEARCH_KEYWORD+ " order by "+COL_DATE+" desc",null);

			// At or below the cap nothing is read or deleted.
			if(cursor.getCount() > SAVE_MAX_COUNT){
				int index = 0 ;
				while(cursor != null && cursor.moveToNext()){
					index++;
					
					// Reads by position, relying on the CREATE order seq, keyword, date; other
					// values are only logged.
					int mId = cursor.getInt(0);
					String mKeyword = cursor.getString(1);
					String mDate = cursor.getString(2);

					LogPrint.line();
					LogPrint.d("index", index);
					LogPrint.d("seq", mId);
					LogPrint.d("keyword", mKeyword);
					LogPrint.d("date", mDate);
					
					// With 8 rows, indexes 6, 7 and 8 pass this test and those three oldest rows
					// are deleted one statement at a time.
					if (index > SAVE_MAX_COUNT) {
						LogPrint.d("삭제 처리 완료");
						String sql = String.format("DELETE FROM "+TABLE_SEARCH_KEYWORD+" where "+COL_SEQ+"="+mId);
						db.execSQL(sql);
					}
				}
			}
		} catch (Exception e) {
			LogPrint.e("removeOverLowsSearchKeyword() Exception!", e);
			return;
		} finally {
			if ( cursor != null ) {
				cursor.close();
				cursor = null;
			}

			if (db != null) {
				db.close();
				db = null;
			}
		}
	}

	/**
	 * 최대 count 초과분을 삭제하기 위해 상품 테이블은  추가될때 날짜 순으로 쌓이는
	 * 것이아닌 날자 순으로 조회하기 위해 insert 될때가 아닌 날자 순으로 조회 이후 for 문을 돌면서 
	 * 최대 count 까지 걸러낸다 최대 count 가 넘을 경우부터는 삭제 처리 하도록 한다.  
	 */
	protected void removeOverRowsProductTargeting() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();
			// Same newest-first scheme as the keyword trim, with the larger product cap.
			cursor = db.rawQuery("SELECT * FROM "+TABLE_PRODUCT_INFO+ " order by "+COL_DATE+" desc",null);

			// Trimming is skipped at 10 rows or fewer, so after each product insert the table
			// holds at most the newest 10 by date.
			if(cursor.getCount() > SAVE_MAX_COUNT_PRODUCT_TARGETING){
				int index = 0 ;
				while(cursor != null && cursor.moveToNext()){
					index++;
					
					int mSeq = cursor.getInt(cursor.getColumnIndex(COL_SEQ));
					String url = cursor.getString(cursor.getColumnIndex(COL_URL));
					String title = cursor.getString(cursor.getColumnIndex(COL_TITLE));
					String date = cursor.getString(cursor.getColumnIndex(COL_DATE));
					String productCode = cursor.getString(cursor.getColumnIndex(COL_PRODUCT_CODE));
					
					LogPrint.line();
					LogPrint.d("index", index);
					LogPrint.d("seq", mSeq);
					LogPrint.d("title", title);
					LogPrint.d("date", date);
					LogPrint.d("productCode", productCode);
					
					// Rows after the tenth in date order are deleted by seq; title, date and
					// product code above are read only for the log.
					if (index > SAVE_MAX_COUNT_PRODUCT_TARGETING) {
						LogPrint.d("삭제 처리 완료");
						String sql = String.format("DELETE FROM "+TABLE_PRODUCT_INFO+" where "+COL_SEQ+"="+mSeq);
						db.execSQL(sql);
					}
				}
			}
		} catch (Exception e) {
			LogPrint.e("removeOverLowsProductTargeting() Exception!", e);
			return;
		} finally {
			if ( cursor != null ) {
				cursor.close();
				cursor = null;
			}

			if (db != null) {
				db.close();
				db = null;
			}
		}
	}

	/**
	 * 최대 count 초과분을 삭제하기 위해 URL 방문 테이블은  추가될때 날짜 순으로 쌓이는
	 * 것이아닌 날자 순으로 조회하기 위해 insert 될때가 아닌 날자 순으로 조회 이후 for 문을 돌면서 
	 * 최대 count 까지 걸러낸다 최대 count 가 넘을 경우부터는 삭제 처리 하도록 한다.  
	 */
	protected void removeOverRowsURLTargeting() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();
			// Same newest-first trim for URL visits, capped at SAVE_MAX_COUNT; it runs only when
			// called, as insertURLTargetingInfo does not call it.
			cursor = db.rawQuery("SELECT * FROM "
					+ TABLE_URL_TARGETING
					+ " order by " + COL_DATE + " desc", null);

			// With 6 rows only the oldest by date is deleted.
			if (cursor.getCount() > SAVE_MAX_COUNT) {
				int index = 0;
				while (cursor != null && cursor.moveToNext()) {
					index++;

					int mSeq = cursor.getInt(cursor.getColumnIndex(COL_SEQ));
					String url = cursor.getString(cursor.getColumnIndex(COL_URL));
					String date = cursor.getString(cursor.getColumnIndex(COL_DATE));

					LogPrint.line();
					LogPrint.d("index", index);
					LogPrint.d("seq", mSeq);
					LogPrint.d("url", url);
					LogPrint.d("date", date);

					if (index > SAVE_MAX_COUNT) {
						LogPrint.d("삭제 처리 완료");
						String sql = String.format("DELETE FROM " + TABLE_URL_TARGETING + " where " + COL_SEQ + "=" + mSeq);
						db.execSQL(sql);
					}

				}
			}
		} catch (Exception e) {
			LogPrint.e("removeOverLowsURLTargeting() Exception!", e);
			return;
		} finally {
			if ( cursor != null ) {
				cursor.close();
				cursor = null;
			}

			if (db != null) {
				db.close();
				db = null;
			}
		}
	}

	/**
	 * appInfo Table 코드값 update
	 * @param uCode 코드값
	 */
	public void updateAppInfo(String uCode) {
		LogPrint.d("Call DBAdapter updateAppInfo()");
		SQLiteDatabase db = null;
		try {
			// The UPDATE has no WHERE, so every appInfo row gets the new code; with an empty table
			// nothing changes, so a code must first be added with insertAppInfo.
			db = this.getWritableDatabase();
			StringBuffer sql = new StringBuffer();
			sql.append("UPDATE ");
			sql.append(TABLE_APP_INFO);
			sql.append(" set ");
			sql.append(COL_APP_CODE);
			sql.append(" = ?");

			// The new code is bound as a parameter rather than joined into the SQL text.
			db.execSQL(sql.toString(), new Object[]{String.valueOf(uCode)});

		} catch (Exception e) {
			LogPrint.e("updateAppInfo() Exception!", e);
			return;
		} finally {
			if (db != null) {
				db.close();
				db = null;
			}
		}

	}
	
	/**
	 * 상품타겟팅 테이블 impression 을 보여준 횟수를 업데이트
	 * @param seq 상품 테이블 seq
	 */
	protected void updateProductTargetingImpression(int seq) {
		LogPrint.d("Call DBAdapter updateProductTargetingImpression()");
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();
			// Reads the current count first, then writes count + 1 in a separate statement; a seq
			// with no row leaves the table unchanged.
			cursor = db.rawQuery("SELECT " + COL_IMPRESSION + " FROM " + TABLE_PRODUCT_INFO + " where " + COL_SEQ + " =  " + seq, null);
			
			if ( cursor != null && cursor.moveToFirst() ) {
				int impression = cursor.getInt(cursor.getColumnIndex(COL_IMPRESSION));
				StringBuffer sql = new StringBuffer();
				sql.append("UPDATE ");
				sql.append(TABLE_PRODUCT_INFO);
				sql.append(" set ");
				sql.append(COL_IMPRESSION);
				sql.append(" = '");
				// An impression of 4 is written as '5'; the quoted text goes into an integer
				// column, so SQLite stores it as the integer 5.
				sql.append(impression+1);
				sql.append("'");
				sql.append(" where " + COL_SEQ + " =" + seq);
	
				db.execSQL(sql.toString());
			}
		} catch (Exception e) {
			LogPrint.e("updateProductTargetingImpression() Exception!", e);
			return;
		} finally {
			if ( cursor != null ) {
				cursor.close();
				cursor = null;
			}

			if (db != null) {
				db.close();
				db = null;
			}
		}
	}

	
	/**
	 * 도메인을 가지고 전환 테이블에서 마지막 전환 시간을 업데이트
	 * 업데이트 되는 도메인이 없을 경우는 인서트를 한다.
	 * @param domain 도메인 이름
	 */
	protected void updateConversionDate(String domain) {
		LogPrint.d("Call DBAdapter updateConversionDate()");
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// Normalised with TargetingUtils.domainAuthority before the lookup and the write, matching
		// the key getCheckConversionCPC queries with.
		domain = TargetingUtils.domainAuthority(domain);
		try {
			db = this.getWritableDatabase();
			// Decides between updating the existing row for this domain and inserting a new one.
			cursor = db.rawQuery("SELECT " + COL_URL + " FROM " + TABLE_CONVERSION	+ " where " + COL_URL + " =  ?", new String[]{String.valueOf(domain)});
			
			if ( cursor != null && cursor.moveToFirst() ) {
				LogPrint.d(domain + "사이트 db에 있음. 업데이트 실행");
				
				StringBuffer sql = new StringBuffer();
				sql.append("UPDATE ");
				sql.append(TABLE_CONVERSION);
				sql.append(" set ");
				sql.append(COL_DATE_CPC);
				sql.append(" = '");
				sql.append(DateManager.getDateTime());
				sql.append("' ");
				sql.append(" where ");
				sql.append(COL_URL);
				sql.append(" = ? ");

				// Only cpcDate changes; the domain is bound as a parameter while the date text is
				// placed in the SQL itself.
				db.execSQL(sql.toString(), new Object[]{String.valueOf(domain)});
			} else {
				LogPrint.d(domain + "사이트 db에 없음. 인서트 실행");
				ContentValues values = new ContentValues();
				values.put(COL_URL, domain);
				values.put(COL_DATE_CPC, DateManager.getDateTime());
				
				// First conversion for the domain: a new row with the current time, so later calls
				// take the update branch.
				db.insert(TABLE_CONVERSION, null, values);
			}
		} catch (Exception e) {
			LogPrint.e("updateConversionDate() Exception!", e);
			return;
		} finally {
			if ( cursor != null ) {
				cursor.close();
				cursor = null;
			}

			if (db != null) {
				db.close();
				db = null;
			}
		}
	}
	
	
	/**
	 * 모델의 구분값(SR/KL/UM)에 맞는 타겟팅 테이블에서 저장된 seq 의 행을 삭제한다.
	 * @param context Context
	 * @param pm 삭제할 상품 모델
	 */
	protected void removeProductInfo(Context context, ProductModel pm) {
		LogPrint.d("Call DBAdapter removeProductInfo()");

		// The seq to delete comes from this FrequencyCheck, not from pm; pm only supplies the
		// gubun that picks the table.
		FrequencyCheck fc = new FrequencyCheck(context);
		
		try{
			// Compared with the constant as receiver, so a null gubun falls through to the final
			// else instead of throwing.
			if("SR".equals(pm.getGubun())) {
				LogPrint.v("SR 상품 Gubun : "+pm.getGubun());
				LogPrint.v("SR 상품삭제 - seq : "+fc.getSharedSeq());

				// seq is turned into text and bound; the integer seq column still matches because
				// SQLite applies numeric affinity when comparing against that column.
				removeProductTargetingInfoRow(COL_SEQ, fc.getSharedSeq()+"");
			} else if("KL".equals(pm.getGubun())) {
				LogPrint.v("KL 상품 Gubun : "+pm.getGubun());
				LogPrint.v("KL 상품삭제 - seq : "+fc.getSharedSeqKeyword());
				
				removeKeywordTargetingInfoRow(COL_SEQ, fc.getSharedSeqKeyword()+"");
			} else if("UM".equals(pm.getGubun())) {
				LogPrint.v("UM 상품 Gubun : "+pm.getGubun());
				LogPrint.v("UM 상품삭제 - seq : "+fc.getSharedSeqUrl());
				
				removeUrlTargetingInfoRow(COL_SEQ, fc.getSharedSeqUrl()+"");
			} else{
				// Any gubun other than SR, KL or UM deletes nothing and only logs.
				LogPrint.v("일치하는 상품이 아님 model Gubun : "+pm.getGubun());
				LogPrint.v("일치하는 상품이 아님 DB Gubun : "+fc.getFrequencyGubun());
				LogPrint.v("일치하는 상품이 아님 - 삭제할 데이터 없음");
			}
		}catch(Exception e){
			LogPrint.e("removeProductInfo() Exception!", e);
		}
	}

	/**
	 * 저장된 빈도 구분값을 SR/KL/UM 으로 바꿔 모델의 구분값과 같으면 그 구분값을, 다르면 0 을 돌려준다.
	 * [param : context] - 컨텍스트
	 * [param : pm] - 프로덕트 모델
	 */
	private int checkTargetingProduct(Context context, ProductModel pm){
		// Converts the stored frequency gubun number into SR, KL or UM and compares it with the
		// model's gubun.
		FrequencyCheck fc = new FrequencyCheck(context);
		int oldGubun = fc.getFrequencyGubun();
		String newGubun = null;
		// Only 1, 3 and 4 map to a gubun; any other value, including 2, leaves null and the method
		// returns 0.
		switch (oldGubun) {
			case 1:
				newGubun = "SR";
				break;
			case 3:
				newGubun = "KL";
				break;
			case 4:
				newGubun = "UM";
				break;
			default:
				break;
		}
		
		// The model's gubun is trimmed, so " KL " matches 3; a null gubun is only dereferenced
		// when the stored number maps to a gubun.
		if(newGubun != null && newGubun.equals(pm.getGubun().trim())){
			return oldGubun;
		}else{
			return 0;
		}
	}

	/**
	 * 광고 리스트 전체 삭제 메소드
	 */
	protected void removeAllADList() {
		LogPrint.d("Call DBAdapter removeAllADList()");
		SQLiteDatabase db = null;

		try {
			// Clears every ad row before a fresh list is inserted with insertADList; a failure
			// leaves the old rows in place.
			db = this.getWritableDatabase();
			String sql = String.format("DELETE FROM "+TABLE_LIST);
			db.execSQL(sql);
		} catch (Exception e) {
			LogPrint.e("removeAllADList() Exception!", e);
			return;
		} finally {
			if ( db != null ) {
				db.close();
				db = null;
			}
		}
	}

	/**
	 * mac 테이블 데이터 Get
	 * @return AdMcInfo 테이블 데이터 리턴
	 */
	public ArrayList<AdMcInfo> getMcAdTypeInfoList(){
		ArrayList<AdMcInfo> infolist = new ArrayList<AdMcInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();
			cursor = db.rawQuery("SELECT * FROM " + TABLE_MC_AD_INFO, null);

			while(cursor != null && cursor.moveToNext()){
				// mc and us were stored as text by their column type; getInt converts that text
				// back to an int.
				int mc = cursor.getInt(cursor.getColumnIndex(COL_MC_AD_MC));
				int us = cursor.getInt(cursor.getColumnIndex(COL_MC_AD_US));
				String imgType = cursor.getString(cursor.getColumnIndex(COL_MC_AD_IMGTYPE));

				AdMcInfo adMcAdTypeInfo = new AdMcInfo(mc, us, imgType);
				infolist.add(adMcAdTypeInfo);
			}
		} catch (Exception e) {
			LogPrint.e("getMcAdTypeInfoList()", e);
			return infolist;
		} finally {
			if ( cursor != null ) {
				cursor.close();
				cursor = null;
			}

			if (db != null) {
				db.close();
				db = null;
			}
		}
		return infolist;
	}

	/**
	 * MAC 정보 조회
	 * @param adImgType advertising imagetype
	 * @return AdMcInfo
	 */
	public AdMcInfo getMcAdTypeInfoByImageType(String adImgType){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		AdMcInfo adMcAdTypeInfo = null;

		try {
			db = this.getWritableDatabase();
			// Looks up by exact image type; only the first matching row is returned, or null when
			// none matches or the query fails.
			cursor = db.rawQuery("SELECT * FROM " + TABLE_MC_AD_INFO + " WHERE " + COL_MC_AD_IMGTYPE + "=?", new String[]{String.valueOf(adImgType)});

			if(cursor != null && cursor.moveToNext()){
				int mc = cursor.getInt(cursor.getColumnIndex(COL_MC_AD_MC));
				LogPrint.d("getMcAdTypeInfoByImageType()", "mc: " + mc);
				int us = cursor.getInt(cursor.getColumnIndex(COL_MC_AD_US));
				LogPrint.d("getMcAdTypeInfoByImageType()", "us: " + us);
				String imgType = cursor.getString(cursor.getColumnIndex(COL_MC_AD_IMGTYPE));
				LogPrint.d("getMcAdTypeInfoByImageType()", "imgType: " + imgType);
				adMcAdTypeInfo = new AdMcInfo(mc, us, imgType);
			}
		} catch (Exception e) {
			LogPrint.e("getMcAdTypeInfoList()", e);
			return adMcAdTypeInfo;
		} finally {
			if ( cursor != null ) {
				cursor.close();
				cursor = null;
			}

			if (db != null) {
				db.close();
				db = null;
			}
		}
		return adMcAdTypeInfo;
	}
	
	/**
	 * mac 테이블 데이터 Set 
	 * @param mc medai code  - 매체코드
	 * @param us 유저타겟팅 코드 - 
	 * @param imgType html Banner type
	 */
	public void insertMcAdInfoList(int mc, int us, String imgType){
		LogPrint.d(" Call DBTargetingAdapter insertMcAdInfoList()");
		SQLiteDatabase db = null;
		try {
			db = this.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put(COL_MC_AD_MC, mc);
			values.put(COL_MC_AD_US, us);
			values.put(COL_MC_AD_IMGTYPE, imgType);
			
			db.insert(TABLE_MC_AD_INFO, null, values);
		} catch (Exception e) {
			LogPrint.e("insertMcAdInfoList()", e);
		} finally {
			// close has its own try so a failure while closing is logged here instead of leaving
			// the method as an exception.
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				LogPrint.e("insertMcAdInfoList() - DB Close Exception!", e);
			}
		}
	}

	/**
	 * MAC 데이터 모두 삭제
	 */
	protected void removeAllMcAdInfoList() {
		LogPrint.d("Call DBTargetingAdapter removeAllMcAdInfoList()");
		SQLiteDatabase db = null;

		try {
			db = this.getWritableDatabase();
			String sql = String.format("DELETE FROM " + TABLE_MC_AD_INFO);
			db.execSQL(sql);
		} catch (Exception e) {
			LogPrint.e("removeAllMcAdInfoList()", e);
		} finally {
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				LogPrint.e("removeAllMcAdInfoList() - DB Close Exception!", e);
			}
		}
	}

	/**
	 * app targeting delete
	 */
	protected void removeAllAppPackageList() {
		LogPrint.d("Call DBTargetingAdapter removeAllAppPackageList()");
		SQLiteDatabase db = null;

		try {
			db = this.getWritableDatabase();
			// Clears every package mapping so a new set can be inserted with insertAppPackageList.
			String sql = String.format("DELETE FROM " + TABLE_APP_TARGETING);
			db.execSQL(sql);
		} catch (Exception e) {
			LogPrint.e("removeAllAppPackageList()", e);
		} finally {
			try {
				if (db != null) {
					db.close();
					db = null;
				}
			} catch (Exception e) {
				LogPrint.e("removeAllAppPackageList() - DB Close Exception!", e);
			}
		}
	}

	/**
	 * mac 테이블 데이터 존재 유무 
	 * @return 존재 여부
	 */
	public boolean isExistMcAdTypeInfo(){
		LogPrint.d(" Call DBTargetingAdapter isExistMcAdTypeInfo()");
		
		boolean isExistsData = false;
		
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getWritableDatabase();
			// Reads every row only to count them; false on an empty table or a failed query.
			cursor = db.rawQuery("SELECT * FROM " + TABLE_MC_AD_INFO, null);
			
			if ( cursor.getCount() > 0 ) {
				isExistsData = true;
			} else {
				isExistsData = false;
			}
		} catch (Exception e) {
			LogPrint.e("isExistMcAdTypeInfo()", e);
			return isExistsData;
		} finally {
			if ( cursor != null ) {
				cursor.close();
				cursor = null;
			}

			if (db != null) {
				db.close();
				db = null;
			}
		}
		return isExistsData;
	}
	
	/**
	 * 상품 테이블에서 조건에 맞는 row 제거
	 * @param saveColumnName 조건 컬럼 이름
	 * @param saveSeqParam 조건 값
	 */
	public void removeProductTargetingInfoRow(String saveColumnName, String saveSeqParam){
		SQLiteDatabase db = null;

		try {
			db = this.getWritableDatabase();
			// The delete runs inside a transaction that is committed only if
			// setTransactionSuccessful is reached; otherwise endTransaction in finally rolls it
			// back.
			db.beginTransaction();

			// The column name is joined into the SQL text while the value is bound, so callers
			// must pass a real column name such as COL_SEQ.
			String sql = "DELETE FROM " + TABLE_PRODUCT_INFO + " WHERE " + saveColumnName + "=?";
			db.execSQL(sql, new Object[]{String.valueOf(saveSeqParam)});

			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogPrint.e("removeProductTargetingInfoRow()", e);
		} finally {
			if (db != null) {
				// endTransaction is called only when a connection was obtained, and always before
				// close.
				db.endTransaction();
				db.close();
				db = null;
			}
		}
	}
	
	/**
	 * 상품 테이블의 row 전부 제거
	 */
	public void removeProductTargetingInfoRow(){
		SQLiteDatabase db = null;

		try {
			db = this.getWritableDatabase();
			db.beginTransaction();

			// Empties the whole product table inside a transaction; any error rolls the delete
			// back in finally.
			String sql = "DELETE FROM " + TABLE_PRODUCT_INFO;
			db.execSQL(sql);

			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogPrint.e("removeProductTargetingInfoRow()", e);
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
				db = null;
			}
		}
	}
	
	/**
	 * 검색 키워드 테이블에서 조건에 맞는 row 제거
	 * @param saveColumnName 조건 컬럼 이름
	 * @param saveSeqParam 조건 값
	 */
	public void removeKeywordTargetingInfoRow(String saveColumnName, String saveSeqParam){
		SQLiteDatabase db = null;

		try {
			db = this.getWritableDatabase();
			db.beginTransaction();

			// Same pattern as the product delete, applied to the search keyword table.
			String sql = "DELETE FROM " + TABLE_SEARCH_KEYWORD + " WHERE " + saveColumnName + "=?";
			db.execSQL(sql, new Object[]{String.valueOf(saveSeqParam)});

			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogPrint.e("removeProductTargetingInfoRow()", e);
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
				db = null;
			}
		}
	}
	
	/**
	 * URL 방문 테이블에서 조건에 맞는 row 제거
	 * @param saveColumnName 조건 컬럼 이름
	 * @param saveSeqParam 조건 값
	 */
	public void removeUrlTargetingInfoRow(String saveColumnName, String saveSeqParam){
		SQLiteDatabase db = null;

		try {
			db = this.getWritableDatabase();
			db.beginTransaction();

			// Same pattern applied to the URL-visit table; removeProductInfo uses it with COL_SEQ
			// for UM models.
			String sql = "DELETE FROM " + TABLE_URL_TARGETING + " WHERE " + saveColumnName + "=?";
			db.execSQL(sql, new Object[]{String.valueOf(saveSeqParam)});

			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogPrint.e("removeProductTargetingInfoRow()", e);
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
				db = null;
			}
		}
	}
	
	
	/**
	 * URL 방문 테이블의 row 전부 제거
	 */
	public void removeUrlTargetingInfoRow(){
		SQLiteDatabase db = null;

		try {
			db = this.getWritableDatabase();
			db.beginTransaction();

			// Empties the whole URL-visit table inside a transaction; on failure the delete is
			// rolled back and the error only logged.
			String sql = "DELETE FROM " + TABLE_URL_TARGETING;
			db.execSQL(sql);

			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogPrint.e("removeProductTargetingInfoRow()", e);
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
				db = null;
			}
		}
	}
}
