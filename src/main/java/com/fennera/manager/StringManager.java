package com.fennera.manager;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.Random;
import java.util.UUID;

public class StringManager {
	public static String appVersion(final Context context) {
		return appVersion(context, context.getPackageName());
	}

	/**
	 * String Manager App Version 메소드 호출
	 * 
	 * @param final Context context
	 * @param final String packageName
	 * @return String
	 */
	public static String appVersion(final Context context, final String packageName) {

		String version = "";

		try {

			// An unknown package is logged and yields "".
			final PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);

			version = info.versionName;

		} catch (final PackageManager.NameNotFoundException e) {

			LogPrint.e("appVersion() Exception!", e);

		}

		return version;

	}

	/**
	 * String Manager 인코딩 문자열 체크 메소드 호출
	 * 
	 * @param Strings
	 *            word
	 * @return String
	 */
	public static String incodeChecked(final String word) {

		String returnWord = "";

		try {

			try {

				final String[] charSet = { "utf-8", "euc-kr", "8859_1", "ksc5601", "x-windows-949", "iso-8859-1" };

				// All 36 ordered charset pairs are tried, same-to-same included, and the first
				// decoding that Patterns.checkNumEngHangulUnicode accepts is returned. If none is
				// accepted, or word is null, the result is "".
				for (int i = 0; i < charSet.length; i++) {

					for (int j = 0; j < charSet.length; j++) {

						returnWord = new String(word.getBytes(charSet[i]), charSet[j]);

						if (Patterns.checkNumEngHangulUnicode(returnWord) == true) {

							LogPrint.d("returnWord >>>>>>>>>>>>>>>>>>>> " + returnWord);

							return returnWord;

						} else {

							LogPrint.d(charSet[i] + " to " + charSet[j] + " = " + returnWord);

						}
					}
				}
			} catch (final Exception e) {
			}

			LogPrint.d("returnWord : " + returnWord);
			return "";

		} catch (final Exception e) {

			LogPrint.e("incodeChecked() Exception!", e);
			return "";

		}
	}

	/**
	 * 문자열 겹치는 글자 개수 체크 메소드
	 * 
	 * @param String
	 *            url
	 * @param String
	 *            targetStr
	 * @return int
	 */
	public static int textOverlapCount(final String url, final String targetStr) {

		int cnt = 0;

		if ((url != null) && !"".equals(url)) {

			final String arr[] = url.split("&");

			// Counts "&"-separated segments that contain targetStr, at most one per segment.
			// Example: "a=1&b=1&c=2" with "=1" → 2.
			for (int i = 0; i < arr.length; i++) {

				if (arr[i].contains(targetStr)) {

					cnt++;

				}

			}

			return cnt;

		} else {

			return cnt;

		}

	}

	/**
	 * 숫자인지 체크 한다
	 * 
	 * @param number
	 * @return boolean true : 숫자, false: 숫자가 아님
	 */
	public static boolean isNumber(final String number) {
		boolean flag = true;
		// Allows one leading '-' and has no length limit, so true does not guarantee that
		// Integer.parseInt succeeds.
		if ((number != null) && !"".equals(number)) {
			final int size = number.length();
			int st_no = 0;
			if (number.charAt(0) == '-' && size > 1) {
				st_no = 1;
			}
			for (int i = st_no; i < size; i++) {
				if (('0' > number.charAt(i)) || ('9' < number.charAt(i))) {
					flag = false;
					break;
				}
			}
			return flag;
		} else {
			return false;
		}
	}

	/**
	 * 글자 갯수마다 글씨에 Width를 부여한다
	 * 
	 * @param text
	 *            글자수만큼 넓이 준다,
	 * @return width
	 */
	public static int getStringWidth(final String text) {
		int width = 0;
		final float[] widths = new float[text.length()];
		final Paint p = new Paint();
		// Measured with a fresh Paint at its default text size, not with any TextView's paint.
		final int count = p.getTextWidths(text, 0, text.length(), widths);
		for (int i = 0; i < count; i++) {
			// The compound assignment truncates to int on each step, and each glyph gets 8 extra.
			// Example: widths 6.5 and 7.5 → 14, then 29.
			width += widths[i] + 8;
		}
		return width;
	}

	/**
	 * 전화번호에서 '-' 기호를 제거 한다
	 * 
	 * @param phoneNumber
	 *            전화번호
	 * @return String
	 */
	public static String phoneNumberReplace(String phoneNumber) {

		// Dashes and spaces are dropped first. Example: "+82 10-1234-5678" → "+821012345678" →
		// "01012345678".
		phoneNumber = phoneNumber.replace("-", "").replace(" ", "").trim();

		if (phoneNumber.contains("+82")) {

			phoneNumber = phoneNumber.replace("+82", "0");

		} else if (phoneNumber.substring(0, 2).equals("82")) {

			phoneNumber = "0" + phoneNumber.substring(2, phoneNumber.length());

		} else if (phoneNumber.contains("+1")) {

			phoneNumber = phoneNumber.replace("+1", "");

		} else if (phoneNumber.length() > 10) {

			if (phoneNumber.substring(0, 1).equals("1")) {
				phoneNumber = phoneNumber.substring(1, phoneNumber.length());
			}
		}
		return phoneNumber;
	}

	/**
	 * Partial Color For TextView
	 * <p>
	 * 예제 String value = textView.getText().toString(); String keyword =
	 * edittext.getText().toString(); StringManager.setTextViewColorPartial(textView, value,
	 * keyword, Color.RED);
	 * </p>
	 * 
	 * @param view
	 *            적용할 텍스트뷰
	 * @param fulltext
	 *            보여줄 Full Text
	 * @param subtext
	 *            적용할 특정 문자열
	 * @param color
	 *            적용할 컬러
	 * @see String source = "<font color=#cc0029>굵은 빨간색 글씨</font> 입니다.";
	 *      textView.append(Html.fromHtml(source));
	 */
	public static void setTextViewColorPartial(final TextView view, final String fulltext, final String subtext,
			final int color) {

		// SPANNABLE is required so that getText() can be cast to Spannable.
		view.setText(fulltext, TextView.BufferType.SPANNABLE);

		final Spannable str = (Spannable) view.getText();

		// Only the first occurrence is colored. subtext must occur in fulltext, since an index of
		// -1 makes setSpan throw.
		final int i = fulltext.indexOf(subtext);

		str.setSpan(new ForegroundColorSpan(color), i, i + subtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * 초성검색을 위한 초성 추출
	 * 
	 * @param특정
	 *            문자열 , 선택된 한문자의 위치 자리
	 * @return 초성 한문자 값
	 */
	public static String getUTF8Chosung(final String str, final int index) {

		final String[] cho = { "ㄱ", "ㄲ", "ㄴ", "ㄷ", "ㄸ", "ㄹ", "ㅁ", "ㅂ", "ㅃ", "ㅅ", "ㅆ", "ㅇ", "ㅈ", "ㅉ", "ㅊ", "ㅋ", "ㅌ", "ㅍ",
				"ㅎ" };

		final int code = str.codePointAt(index);

		// Hangul syllables U+AC00–U+D7A3 are built as (initial*21 + medial)*28 + final, so
		// dividing by 21 and then by 28 gives the initial's index, 0–18. Example: '나' U+B098 →
		// 1176 / 21 = 56, 56 / 28 = 2 → "ㄴ".
		if (code >= 0xAC00 && code <= 0xD7A3) {

			final int unicode = (code - 0xAC00);
			final int choIndex = ((unicode / 21) / 28);
			return cho[choIndex];

		} else {
			// A non-syllable character is returned unchanged. index must lie inside str.
			return new String(str.substring(index, index + 1));
		}

	}

	/**
	 * 초성검색을 위한 초성 추출
	 * 
	 * @param특정
	 *            문자열 , 선택된 문자열의 처음과 끝의 위치 자리
	 * @return 초성 문자열 값
	 */
	public static String getUTF8Chosung(final String str) {

		final String[] cho = { "ㄱ", "ㄲ", "ㄴ", "ㄷ", "ㄸ", "ㄹ", "ㅁ", "ㅂ", "ㅃ", "ㅅ", "ㅆ", "ㅇ", "ㅈ", "ㅉ", "ㅊ", "ㅋ", "ㅌ", "ㅍ",
				"ㅎ" };

		int code = 0;

		String result = "";

		for (int i = 0; i < str.length(); i++) {

			code = str.codePointAt(i);

			// Characters outside the syllable block are skipped. If none qualify, the first
			// character is returned, and an empty str throws StringIndexOutOfBoundsException.
			if (code >= 0xAC00 && code <= 0xD7A3) {

				final int unicode = (code - 0xAC00);
				final int choIndex = ((unicode / 21) / 28);
				result += cho[choIndex];

			}
		}

		if ("".equals(result)) {

			result = new String(str.substring(0, 1));

		}

		return result;

	}

	/**
	 * 랜덤문자을 리턴한다.
	 * 
	 * @param length
	 *            ,랜덤문자열 길이.
	 * @return String
	 */
	public static String getRandomString(final int length) {

		final StringBuffer buffer = new StringBuffer();

		final Random random = new Random();

		// Uses lowercase a–z only, with a new Random per call. A length of 0 or less gives "".
		final String[] chars = "a,b,c,d,e,f,g,h,i,j,k,l,m,n,o,p,q,r,s,t,u,v,w,x,y,z".split(",");

		for (int i = 0; i < length; i++) {
			buffer.append(chars[random.nextInt(chars.length)]);
		}
		return buffer.toString();

	}

	/**
	 * Change ToggleButton to String
	 * 
	 * @param tb
	 *            button
	 * @return ( Y , N )
	 */
	public static String toggleButtonSelected(final ToggleButton tb) {

		return tb.isChecked() ? "Y" : "N";

	}

	/**
	 * Change boolean to String
	 * 
	 * @param boolean()
	 * @return ( Y , N )
	 */
	public static String booleanParseStringYN(final boolean bool) {

		return bool ? "Y" : "N";

	}

	/**
	 * String 을 int 값으로 변경한다.
	 * 
	 * @param value
	 * @return int[]
	 */
	public static int[] parseInt(final String value) {

		int[] result = null;

		// Returns null unless value contains "/". Every part must parse, or NumberFormatException
		// propagates. Example: "1/22/333" → {1, 22, 333}.
		if ((value != null) && (value.indexOf("/") != -1)) {

			String[] valueArray = null;
			valueArray = value.split("/");

			result = new int[valueArray.length];

			for (int i = 0; i < valueArray.length; i++) {
				result[i] = Integer.parseInt(valueArray[i]);
			}

			return result;

		} else {

			return result;

		}
	}

	/**
	 * String 배열의 앞 세 값을 '/' 로 이어 붙인다.
	 * 
	 * @param date
	 * @return String
	 */
	public static String parseString(final String[] date) {

		if (date != null) {
			// date must hold at least three elements.
			return date[0] + "/" + date[1] + "/" + date[2];
		} else {
			return null;
		}

	}

	public static int[] formatDate(final String date) {

		final int[] result = new int[3];

		// Only an 8-character "yyyyMMdd" string is parsed. Any other length yields {0, 0, 0}.
		if (date.length() == 8) {

			result[0] = Integer.parseInt(date.substring(0, 4));
			result[1] = Integer.parseInt(date.substring(4, 6));
			result[2] = Integer.parseInt(date.substring(6, 8));

		}

		return result;
	}

	/**
	 * API 로 넘어오는 시간을 현재 달력 포멧에 맞게 바꿔준다.
	 * 
	 * @param webDate
	 * @return String
	 */
	public static String webDateFomatChange(String webDate) {

		String resultDate = "";

		if ((webDate != null) && !"".equals(webDate)) {

			// Example: "yyyy-MM-dd HH:mm:ss" → "yyyy/MM/dd". Without a space the result is "".
			if (webDate.indexOf(" ") != -1) {
				resultDate = webDate.substring(0, webDate.indexOf(" "));
				resultDate = resultDate.replace("-", "/");
			}
		}

		return resultDate;

	}

	/**
	 * 2014-11-28 10:30:50 서버로 부터 시간이 넘어오는 매시지를 달력 포멧과 시계 포메으로 나눈다.
	 * 
	 * @param String
	 *            webDate
	 * @return String
	 */
	public static String webDateTimeSubString(String webDate) {

		String resultTime = "";

		if ((webDate != null) && !"".equals(webDate)) {

			if (webDate.indexOf(" ") != -1) {
				// The substring starts at the space, so the result keeps a leading space, as in "
				// HH:mm:ss".
				resultTime = webDate.substring(webDate.indexOf(" "), webDate.length());
			}

		}

		return resultTime;

	}

	/**
	 * @param oldStr
	 *            Article Content
	 * @return String
	 */
	public static String stringLengthCut(final String oldStr, final int cutLength) {

		String resultStr = "";

		if ((oldStr != null) && !"".equals(oldStr)) {

			if (oldStr.length() <= cutLength) {

				resultStr = oldStr;

			} else {

				resultStr = oldStr.substring(0, cutLength);
			}

		}

		return resultStr;

	}

	/**
	 * @param oldStr
	 * @return String
	 */
	public static String stringLengthCut(final String oldStr, final int cutLength, final String lastStr) {

		String resultStr = "";

		if ((oldStr != null) && !"".equals(oldStr)) {

			if (oldStr.length() <= cutLength) {

				resultStr = oldStr;

			} else {

				resultStr = oldStr.substring(0, cutLength);
				// lastStr is added only when text was cut, so the result can exceed cutLength by
				// the length of lastStr.
				resultStr += lastStr;
			}

		}

		return resultStr;

	}

	/**
	 * 문자열 길이에 따른 Enter Character 적용
	 * 
	 * @param textView
	 *            텍스트뷰
	 * @param value
	 *            적용할문자열
	 * @param width
	 *            제한할 Width
	 */
	public static void toCharArray(final TextView textView, final String value, final float width) {

		final Paint myPaint = textView.getPaint();
		String tempStr = "";
		String resultStr = "";

		int startIndex = 0;
		int endIndex = 0;

		endIndex = myPaint.breakText(value, true, width, null);
		// Every line, the last one included, ends with "\n".
		resultStr = value.substring(startIndex, endIndex) + "\n";

		while (endIndex < value.length()) {

			startIndex = endIndex;
			tempStr = value.substring(startIndex, value.length());

			endIndex = myPaint.breakText(tempStr, true, width, null);
			endIndex = startIndex + endIndex;

			resultStr += value.substring(startIndex, endIndex) + "\n";

		}

		textView.setText(resultStr.toCharArray(), 0, resultStr.length());
	}

	/**
	 * @param word
	 *            , char array
	 * @param fromStr
	 * @param toStr
	 * @param caseSensitive
	 *            , 대소문자 구분 여부
	 * @return String
	 * @throws Exception
	 */
	public static String replace(final String word, final String fromStr, final String toStr, final boolean caseSensitive)
			throws Exception {

		if (word == null) {
			throw new Exception("Parameter 'word' can not be null.");
		}

		if (word.equals("")) {
			return ("");
		}

		if (fromStr == null) {
			throw new Exception("Parameter 'fromStr' can not be null.");
		}

		if (toStr == null) {
			throw new Exception("Parameter 'toStr' can not be null.");
		}

		int lastIndex = caseSensitive ? word.lastIndexOf(fromStr) : word.toUpperCase().lastIndexOf(fromStr.toUpperCase());
		if (lastIndex < 0) {
			return word;
		}

		final StringBuffer mainSb = new StringBuffer(word);

		String tmpWord;
		String tmpFromStr;
		if (caseSensitive == false) {
			tmpWord = word.toUpperCase();
			tmpFromStr = fromStr.toUpperCase();
		} else {
			tmpWord = word;
			tmpFromStr = fromStr;
		}

		// Replacing from the last match backwards keeps the earlier indices in mainSb valid even
		// when toStr has a different length.
		while (lastIndex >= 0) {
			mainSb.replace(lastIndex, lastIndex + tmpFromStr.length(), toStr);
			lastIndex = tmpWord.lastIndexOf(tmpFromStr, lastIndex - 1);
		}

		return mainSb.toString();
	}

	public static String replaceXmlStr(String str) throws Exception

	{

		// "&" must be escaped first. Done later, it would turn the "&" of "&lt;" into "&amp;lt;".
		str = replace(str, "&", "&amp;", false);
		str = replace(str, "\"", "&quot;", false);
		str = replace(str, "'", "&apos;", false);
		str = replace(str, "<", "&lt;", false);
		str = replace(str, ">", "&gt;", false);

		str = str.trim();

		return str;
	}

	/**
	 * Return a formatted, localized <code>String</code> value for this number in which
	 * commas are inserted.
	 * 
	 * @param string
	 *            Input string.
	 * @param ignoreZero
	 *            A value of <code>true</code> presents empty <code>String</code>, or zero.
	 *            A value of <code>false</code> presents non-empty <code>String</code>, e.g.
	 *            0, 0.00.
	 * @return The formatted, localized string value.
	 */
	public static String makeStringWithComma(final String string, final boolean ignoreZero) {

		if (string.length() == 0) {

			return "0";

		}

		try {

			// A "." selects two fixed decimals, so "1234.5" → "1,234.50". Otherwise only grouping
			// applies, so "1234567" → "1,234,567". Unparseable input is returned as given, and an
			// empty string gives "0".
			if (string.indexOf(".") >= 0) {

				final double value = Double.parseDouble(string);
				if (ignoreZero && (value == 0)) {
					return "0";
				}
				final DecimalFormat format = new DecimalFormat("###,##0.00");

				return format.format(value);

			} else {

				final long value = Long.parseLong(string);
				if (ignoreZero && (value == 0)) {
					return "0";
				}
				final DecimalFormat format = new DecimalFormat("###,###");

				return format.format(value);

			}

		} catch (final Exception e) {

			LogPrint.e("makeStringWithComma() Exception!", e);

			return string;

		}

	} // makeStringWithComma

	/**
	 * 소숫점 여부
	 * 
	 * @param string
	 * @return String
	 */
	public static String getDecimalFormat(final String string, final String pattern) {

		try {

			if (string.indexOf(".") == -1) {

				return "";

			}

			final double value = Double.parseDouble(string);
			final DecimalFormat format = new DecimalFormat(pattern);
			return format.format(value);

		} catch (final Exception e) {

			LogPrint.e("getDecimalFormat() Exception!", e);
			return "";

		}

	}

	/**
	 * 소숫점 여부
	 * 
	 * @param string
	 * @return double
	 */
	public static double getDecimalFormat(final double value, final String pattern) {

		// The text is read back with the same format, so its grouping and the locale's separators
		// parse. String.valueOf(double) contains "." for finite values (1.0, 1.0E10), so only NaN
		// and Infinity reach the "" path, which parses to nothing and throws NullPointerException.
		return new DecimalFormat(pattern).parse(getDecimalFormat(String.valueOf(value), pattern), new ParsePosition(0)).doubleValue();

	}

	/**
	 * 시군
	 * 
	 * @param addr
	 * @return
	 */
	public static String getSigun(String addr) throws Exception {

		String result = "";

		if ((null != addr) && (addr.length() > 0)) {

			String[] addrArray = null;
			addrArray = addr.split(" ");

			if (null != addrArray) {

				if ((addrArray.length > 2)
						&& ((addrArray[2].indexOf("동") != -1) || (addrArray[2].indexOf("읍") != -1) || (addrArray[2]
								.indexOf("면") != -1))) {
					result = addrArray[2];
				} else if ((addrArray.length > 3)
						&& ((addrArray[3].indexOf("동") != -1) || (addrArray[3].indexOf("읍") != -1) || (addrArray[3]
								.indexOf("면") != -1))) {
					result = addrArray[3];
				}

			}
		}

		return result;

	}

	/**
	 * 앱버전정보 가져오기
	 * 
	 * @return
	 */
	public static String getAppVersion(final Context context) {

		String version = "";

		try {

			final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

			version = info.versionName;

		} catch (final PackageManager.NameNotFoundException e) {

			LogPrint.e("getAppVersion() Exception!", e);

		}

		return version;

	}

	/**
	 * setClipBoardCopy
	 * 
	 * @param context
	 * @param copy
	 *            Text
	 * @param toast
	 *            Message
	 */
	@SuppressLint("NewApi")
	public static void setClipBoardCopy(final Context context, final String text, final String toastMsg) {
		try {

			// Vibrates for 50 ms first. If that throws, the catch logs it and nothing is copied.
			final Vibrator vibes = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibes.vibrate(50);

			final ClipboardManager clipboardManager = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);

			if (clipboardManager != null) {

				clipboardManager.setText(text);

				ToastPrint.p(context, toastMsg);

			}

		} catch (final Exception e) {

			LogPrint.e("setClipBoardCopy() Exception!", e);

		}

	}

	/**
	 * 복사된 문자열을 리턴하는 메소드
	 * 
	 * @param context
	 * @return String
	 */
	@SuppressLint("NewApi")
	public static String getClipBoardCopy(final Context context) {

		String result = "";

		try {

			final Vibrator vibes = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibes.vibrate(50);

			final ClipboardManager clipboardManager = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);

			if ((clipboardManager != null) && (clipboardManager.getText() != null)) {

				result = clipboardManager.getText().toString();
			}

		} catch (final Exception e) {

			LogPrint.e("getClipBoardCopy() Exception!", e);

		}

		return result;
	}

	/**
	 * 기기에 들어가있는 언어 설정값을 String type으로 가져온다.
	 * 
	 * @param context
	 * @return String
	 */
	public static String getLanguage(final Context context) {

		return context.getResources().getConfiguration().locale.getDisplayLanguage();

	}

	public static void applyNewLineCharacter(final TextView textView, final int maxLine) {
		// Runs 200 ms later on the view's thread, after the current text is in place.
		textView.postDelayed(new Runnable() {

			@Override
			public void run() {

				final android.text.TextPaint paint = textView.getPaint();
				String text = textView.getText().toString();

				// measure(0, 0) uses an UNSPECIFIED spec, so the measured width is that of the
				// unwrapped text; the width the view was laid out with is read instead. Padding and
				// another 20 px are subtracted below.
				textView.measure(0, 0);

				int frameWidth = textView.getWidth();
				final int paddingLeft = textView.getPaddingLeft();
				final int paddingRight = textView.getPaddingRight();

				final int interval = 20;
				frameWidth = frameWidth - paddingLeft - paddingRight - interval;

				int startIndex = 0, endIndex = paint.breakText(text, true, frameWidth, null);

				String save = text.substring(startIndex, endIndex);

				LogPrint.d("frameWidth", frameWidth);
				LogPrint.d("endIndex", endIndex);
				LogPrint.d("save", save);

				int lines = 1;

				while ((text = text.substring(startIndex = endIndex)).length() != 0) {

					// When the count reaches maxLine, the loop stops before adding that line, and
					// the last two saved characters become "...".
					if (++lines == maxLine) {
						save = save.substring(0, save.length() - 2) + "...";
						break;
					}

					endIndex = paint.breakText(text, true, frameWidth, null);
					save += "\n" + text.substring(0, endIndex);
				}

				textView.setText(save);
			}
		}, 200);
	}

	/**
	 * 문자열을 UTF-8 로 URL 인코딩한다.
	 * 
	 * @param s
	 * @return
	 */
	public static String encodingUTF8(String s) {
		String temp = null;

		try {
			// Any failure, null s included, gives the literal "INVALID" rather than an exception.
			temp = URLEncoder.encode(s, "UTF-8");
			return temp;
		} catch (Exception e) {
			return "INVALID";
		}
	}

	public static String encodingUTF8Parameter(String addr) {

		try {

			StringBuffer result = new StringBuffer();

			// Only the value between each "=" and the next "&" is URL-encoded, while keys and
			// separators are copied. Example: "q=a b&x=1" → "q=a+b&x=1". Input without any "=" is
			// returned unchanged.
			for (int index = 0; index < addr.length();) {

				int first = addr.indexOf("=", index);

				if (first > -1) {

					int second = addr.indexOf("&", first);
					result.append(addr.substring(index, ++first));

					if (second == -1)
						second = addr.length();
					if (first == second) {

						index = second;
						continue;

					} else {

						String target = addr.substring(first, second);
						result.append(encodingUTF8(target));

						index = second;
						continue;
					}

				} else {
					if (index == 0)
						return addr;
					else {
						// A last segment without "=" is copied as it is.
						result.append(addr.substring(index));
						index = addr.length();
					}
				}
			}

			return result.toString();

		} catch (Exception e) {
			return "INVALID";
		}

	}

	/**
	 * String null check
	 * 
	 * @param str
	 * @return
	 */
	public static final boolean isNullEmpty(String str) {
		try {
			// True for null, empty, whitespace-only and the word "null" in any case.
			return !(str != null && str.length() > 0 && str.trim().length() > 0 && !str
					.equalsIgnoreCase("null"));
		} catch (Exception e) {
			LogPrint.d("isNullEmpty", "isNullEmpty() - str: " + str);
			return true;
		}
	}

	/**
	 * null 일때 문자열 대체
	 * 
	 * @param pReplaceStr
	 *            를 반환.
	 * @param pTargetStr
	 *            를 반환.
	 * @return
	 */
	public static final String isNullEmptyReplace(String pTargetStr,
                                                  String pReplaceStr) {
		try {
			if (pTargetStr != null && pTargetStr.length() > 0
					&& pTargetStr.trim().length() > 0
					&& !pTargetStr.equalsIgnoreCase("null")) {
				return pTargetStr;
			}

			return pReplaceStr;
		} catch (Exception e) {
			LogPrint.d("isNullEmptyReplace",
					"isNullEmptyReplace() - pTargetStr: " + pTargetStr);
			return pTargetStr;
		}
	}

	/**
	 * return a device's UUID.
	 * 
	 * @param pContext
	 * @return
	 */
	public static final String getDeviceUUID(Context pContext) {
		UUID uuid = null;
		String id = SpManager.getString(pContext, "fennera_device_id");
		LogPrint.d("getDeviceUUID()", "id: " + id);

		// A stored id is reused, so the value stays the same across calls. A malformed stored
		// value makes UUID.fromString throw IllegalArgumentException.
		if (!isNullEmpty(id)) {
			uuid = UUID.fromString(id);
		} else {
			final String androidId = Settings.Secure
					.getString(pContext.getApplicationContext()
							.getContentResolver(), Settings.Secure.ANDROID_ID);
			try {
				// This one fixed ANDROID_ID value falls back to the telephony device id, and to a
				// random UUID when that is null too.
				if (!"9774d56d682e549c".equals(androidId)) {
					// nameUUIDFromBytes gives a name-based (MD5) UUID, so the same ANDROID_ID
					// always maps to the same id.
					uuid = UUID.nameUUIDFromBytes(androidId
							.getBytes("utf8"));
				} else {
					final String deviceId = ((TelephonyManager) pContext
							.getApplicationContext().getSystemService(
									Context.TELEPHONY_SERVICE)).getDeviceId();
					uuid = deviceId != null ? UUID
							.nameUUIDFromBytes(deviceId.getBytes("utf8"))
							: UUID.randomUUID();
				}
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}

			// Persisting the derived or random UUID is what keeps later calls stable.
			SpManager.setString(pContext, "fennera_device_id",
					uuid.toString());
			LogPrint.d("getDeviceUUID()", "uuid.toString(): " + uuid.toString());

		}

		return uuid.toString();
	}
}
