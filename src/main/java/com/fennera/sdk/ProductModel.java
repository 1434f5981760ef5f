/*
 * Holds one advertised product: identifiers, URLs, text, price, counters and decoded bitmaps. It
 * is filled by one of several constructors or by setters, and read through getters. writeToParcel
 * writes a fixed sequence of string and int fields, and the Parcel constructor reads them back in
 * the same order, which CREATOR relies on. The bitmaps, targetingSequence, seqKeyword and seqUrl
 * are not parcelled, so after a round trip they come back null or zero.
 */
package com.fennera.sdk;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.fennera.manager.LogPrint;

/**
 * 제품 정보
 * 
 */
public class ProductModel implements Parcelable {

	/**
	 * Logs the identifiers, URLs, text and price, then a separator; id, date, productCode,
	 * keyword, gubun, the counters and the bitmaps are not logged.
	 */
	public void print() {
		LogPrint.d("seq", seq);
		LogPrint.d("seqKeyword", seqKeyword);
		LogPrint.d("seqUrl", seqUrl);
		LogPrint.d("url", url);
		LogPrint.d("title", title);
		LogPrint.d("siteCode", siteCode);
		LogPrint.d("content", content);
		LogPrint.d("price", price);
		LogPrint.d("pcode", pcode);
		LogPrint.d("bannerPhotoURL", bannerPhotoURL);
		LogPrint.d("logoPhotoURL", logoPhotoURL);
		LogPrint.d("logoPhotoURL2", logoPhotoURL2);
		LogPrint.d("category", category);
		LogPrint.line();
	}

	public ProductModel() {
		super();
	}

	/**
	 * Sets only seq, keyword and date; every other field stays null or zero.
	 */
	public ProductModel(int seq, String keyword, String date) {
		super();
		this.seq = seq;
		this.keyword = keyword;
		this.date = date;
	}

	/**
	 * Sets only seq, url, id, pcode and date.
	 */
	public ProductModel(int seq, String url, String id, String pcode, String date) {
		super();
		this.seq = seq;
		this.url = url;
		this.id = id;
		this.pcode = pcode;
		this.date = date;
	}

	/**
	 * photourl goes to bannerPhotoURL and clickCnt to cpc; siteCode, pcode, gubun and category
	 * stay null.
	 */
	public ProductModel(int seq, String url, String title, String price, String photourl, int impressionCnt, int clickCnt, String productcode,
			String date) {
		super();
		this.seq = seq;
		this.url = url;
		this.title = title;
		this.price = price;
		this.bannerPhotoURL = photourl;
		this.date = date;
		this.impression = impressionCnt;
		this.cpc = clickCnt;
		this.productCode = productcode;
	}

	/**
	 * site_code maps to siteCode, photoURL to bannerPhotoURL and click_cnt to cpc; content, the
	 * logo URLs, keyword and gubun stay null.
	 */
	public ProductModel(int seq, String url, String id, String site_code, String pcode, String title, String price, String photoURL, int impressionCnt,
			int click_cnt, String productcode, String date, String category) {
		super();
		this.seq = seq;
		this.url = url;
		this.title = title;
		this.price = price;
		this.id = id;
		this.siteCode = site_code;
		this.pcode = pcode;
		this.bannerPhotoURL = photoURL;
		this.date = date;
		this.impression = impressionCnt;
		this.cpc = click_cnt;
		this.productCode = productcode;
		this.category = category;
	}

	/**
	 * The one argument-list constructor that sets content, both logo URLs, keyword and gubun; it
	 * leaves category null, and logourl2 comes last, out of field order.
	 */
	public ProductModel(int seq, String url, String title, String siteCode, String content, String price, String pcode, String photoURL, String logoURL,
			String id, int impressionCnt, int cpc, String productCode, String keyword, String gubun, String date, String logourl2) {
		super();
		this.seq = seq;
		this.url = url;
		this.title = title;
		this.siteCode = siteCode;
		this.content = content;
		this.price = price;
		this.pcode = pcode;
		this.bannerPhotoURL = photoURL;
		this.logoPhotoURL = logoURL;
		this.id = id;
		this.impression = impressionCnt;
		this.cpc = cpc;
		this.productCode = productCode;
		this.keyword = keyword;
		this.gubun = gubun;
		this.date = date;
		this.logoPhotoURL2 = logourl2;
	}

	/**
	 * Must read exactly the order writeToParcel writes. If, for example, the logoPhotoURL2 read
	 * were dropped, id would receive that string and every later field would shift. A null Parcel
	 * yields an empty model.
	 */
	public ProductModel(Parcel in) {
		super();
		if (in != null) {
			this.seq = in.readInt();
			this.url = in.readString();
			this.title = in.readString();
			this.siteCode = in.readString();
			this.content = in.readString();

			this.price = in.readString();
			this.pcode = in.readString();
			this.bannerPhotoURL = in.readString();
			this.logoPhotoURL = in.readString();
			this.logoPhotoURL2 = in.readString();

			this.id = in.readString();

			this.impression = in.readInt();
			this.cpc = in.readInt();
			this.productCode = in.readString();
			this.keyword = in.readString();
			this.gubun = in.readString();

			this.date = in.readString();

			this.category = in.readString();

		}
	}

	/**
	 * Set only through its setter and not written to a Parcel.
	 */
	private String targetingSequence;

	/**
	 * Held in memory only; a model rebuilt from a Parcel has no bitmaps until they are set again.
	 */
	private Bitmap bitmapLogo1;
	private Bitmap bitmapLogo2;
	private Bitmap bitmapPhoto;

	public String getTargetingSequence() {
		return targetingSequence;
	}

	public void setTargetingSequence(String targetingSequence) {
		this.targetingSequence = targetingSequence;
	}

	public Bitmap getBitmapLogo1() {
		return bitmapLogo1;
	}

	public void setBitmapLogo1(Bitmap bitmapLogo1) {
		this.bitmapLogo1 = bitmapLogo1;
	}

	public Bitmap getBitmapLogo2() {
		return bitmapLogo2;
	}

	public void setBitmapLogo2(Bitmap bitmapLogo2) {
		this.bitmapLogo2 = bitmapLogo2;
	}

	public Bitmap getBitmapPhoto() {
		return bitmapPhoto;
	}

	public void setBitmapPhoto(Bitmap bitmapPhoto) {
		this.bitmapPhoto = bitmapPhoto;
	}

	private int seq;
	private String url;
	private String id;
	private String date;
	private String bannerPhotoURL;
	private String logoPhotoURL;
	private String logoPhotoURL2;
	private String productCode;// 쇼핑몰 제품코드
	private String pcode;
	private String title;
	private int impression;
	/**
	 * Receives the click-count argument of the counting constructors.
	 */
	private int cpc;
	private String keyword;
	private String siteCode;
	private String content;
	private String price;
	private String gubun;
	private String category; // 광고 카테고리
	/**
	 * No constructor sets these two; only the setters do, and they are not parcelled.
	 */
	private int seqKeyword;
	private int seqUrl;

	public String getGubun() {
		return gubun;
	}

	public void setGubun(String gubun) {
		this.gubun = gubun;
	}

	public String getSiteCode() {
		return siteCode;
	}

	public void setSiteCode(String siteCode) {
		this.siteCode = siteCode;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLogoPhotoURL() {
		return logoPhotoURL;
	}

	public void setLogoPhotoURL(String logoPhotoURL) {
		this.logoPhotoURL = logoPhotoURL;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPcode() {
		return pcode;
	}

	public void setPcode(String pcode) {
		this.pcode = pcode;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public int getCpc() {
		return cpc;
	}

	public void setCpc(int cpc) {
		this.cpc = cpc;
	}

	public int getImpression() {
		return impression;
	}

	public void setImpression(int impression) {
		this.impression = impression;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public void setSeqKeyword(int seq) {
		this.seqKeyword = seq;
	}

	public int getSeqKeyword() {
		return seqKeyword;
	}

	public void setSeqUrl(int seq) {
		this.seqUrl = seq;
	}

	public int getSeqUrl() {
		return seqUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBannerPhotoURL() {
		return bannerPhotoURL;
	}

	public void setBannerPhotoURL(String photoURL) {
		this.bannerPhotoURL = photoURL;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * There is no setter, so category comes only from the thirteen-argument constructor or a
	 * Parcel.
	 */
	public String getCategory() {
		return category;
	}

	public String getLogoPhotoURL2() {
		return logoPhotoURL2;
	}

	public void setLogoPhotoURL2(String logoPhotoURL2) {
		this.logoPhotoURL2 = logoPhotoURL2;
	}

	@Override
	public int describeContents() {
		// Zero because no file descriptors are written to the Parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null destination writes nothing, and reading that back would misalign.
		if (dest != null) {
			dest.writeInt(seq);
			dest.writeString(url);
			dest.writeString(title);
			dest.writeString(siteCode);
			dest.writeString(content);

			dest.writeString(price);
			dest.writeString(pcode);
			dest.writeString(bannerPhotoURL);
			dest.writeString(logoPhotoURL);
			dest.writeString(logoPhotoURL2);

			dest.writeString(id);

			dest.writeInt(impression);
			dest.writeInt(cpc);
			dest.writeString(productCode);
			dest.writeString(keyword);
			dest.writeString(gubun);

			dest.writeString(date);

			dest.writeString(category);

		}
	}

	/**
	 * Android looks up this static field to unparcel the type; createFromParcel delegates to the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<ProductModel> CREATOR = new Parcelable.Creator<ProductModel>() {

		@Override
		public ProductModel createFromParcel(Parcel source) {

			return new ProductModel(source);
		}

		@Override
		public ProductModel[] newArray(int size) {
			// Returns an array of the requested size with every slot null.
			return new ProductModel[size];
		}
	};
}
