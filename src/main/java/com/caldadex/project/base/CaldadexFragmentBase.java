/*
 * Shared helpers for fragments that build a post with pictures and a place: toasts, a network
 * check, a timestamp, a fixed list of age labels and image handling. A picked image goes from its
 * Uri to a path through getImageAbsolutePath, is decoded down-sampled by isCompress, which reads
 * it twice through decode, and is written to the cache by btmToFile. initProvinceDatas fills the
 * province, city, district and zipcode maps from an XML resource and picks the first entry of each
 * level as the current place. Several helpers go through getActivity or getResources, so they need
 * the fragment to be attached.
 */
package com.caldadex.project.base;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.caldadex.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Base of the publish fragments: toasts, network check, picked images and the place data.
 */
public class CaldadexFragmentBase extends Fragment {

	/**
	 * Longest side of a picked image after down-sampling.
	 */
	private static final int MAX_SIDE = 1024;

	/**
	 * Nineteen labels, where index i holds i followed by 岁: AGES[0] is "0岁" and AGES[18] is "18岁".
	 */
	protected static final String[] AGES = new String[19];
	static {
		for (int i = 0; i < AGES.length; i++) {
			AGES[i] = i + "岁";
		}
	}

	// 省 市 区(县)
	protected String[] mProvinceDatas;
	/**
	 * Maps a province name to its city names. The district map below is keyed by city name and the
	 * zipcode map by district name, so a repeated name overwrites the earlier entry.
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
	/**
	 * The selected place. initProvinceDatas sets each of these to the first entry of its level; a
	 * level it leaves unset stays null.
	 */
	protected String mCurrentProviceName;
	protected String mCurrentCityName;
	protected String mCurrentDistrictName;
	protected String mCurrentZipCode;

	public void setUIToastShort(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	public boolean hasIntenet() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
				return true;
			}
		}
		return false;
	}

	public String getNowTime() {
		// Local time at second precision on a 24-hour clock, formatted with the default locale.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * Empties a picture slot: clears and hides the view, drops its file from the upload map.
	 */
	public void deleteimage(ImageView imageView, Map<ImageView, File> imagemap) {
		imageView.setImageDrawable(null);
		imageView.setVisibility(View.GONE);
		// The map is keyed by the slot's view, so removal needs that same ImageView instance; a
		// view that isn't a key changes nothing.
		imagemap.remove(imageView);
	}

	/**
	 * Decodes the picked image (from its path, else from the Uri), down-sampled so that its
	 * longest side is at most MAX_SIDE.
	 */
	public Bitmap isCompress(String filePath, Uri uri) throws Exception {
		// The source is chosen once, so both passes read the same image; a null or unreadable path
		// falls back to the Uri.
		boolean fromFile = filePath != null && new File(filePath).canRead();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into outWidth and outHeight, without allocating
		// pixels.
		options.inJustDecodeBounds = true;
		decode(fromFile, filePath, uri, options);
		int sample = 1;
		// Doubles the sample until both sides fit, using integer division. For a 3000 by 2000
		// image: at 1 the width is 3000, at 2 it is still 1500, at 4 it is 750 by 500, so sample
		// ends at 4.
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		// Fresh options make the second pass decode pixels; reusing the first set would keep the
		// bounds-only flag.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return decode(fromFile, filePath, uri, options);
	}

	private Bitmap decode(boolean fromFile, String filePath, Uri uri, BitmapFactory.Options options)
			throws Exception {
		// Each call opens its own stream because the bounds pass has already read the first one;
		// finally closes it whether decoding succeeds or throws.
		InputStream is = fromFile ? new FileInputStream(filePath)
				: getActivity().getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(is, null, options);
		} finally {
			is.close();
		}
	}

	/**
	 * Writes the bitmap as JPEG into the cache directory and returns the file.
	 */
	public File btmToFile(Bitmap bitmap, String fileName) throws Exception {
		// A fixed name overwrites any earlier file of that name in the cache directory.
		File file = new File(getActivity().getCacheDir(), fileName);
		FileOutputStream out = new FileOutputStream(file);
		try {
			// JPEG at quality 90 out of 100; the stream is closed in finally even when writing
			// fails.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			out.close();
		}
		return file;
	}

	/**
	 * File-system path of a picked image: file:// as is, content:// from the MediaStore DATA
	 * column; null when there is none.
	 */
	public String getImageAbsolutePath(Context context, Uri uri) {
		if (context == null || uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			Cursor cursor = null;
			try {
				// Asks only for the DATA column; a query error is logged and the method falls
				// through to null.
				cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (index >= 0) {
						return cursor.getString(index);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}

	/**
	 * Reads res/layout/province_data.xml:
	 * root / province(name) / city(name) / district(name, zipcode).
	 */
	protected void initProvinceDatas() {
		List<String> provinces = new ArrayList<String>();
		List<String> cities = new ArrayList<String>();
		List<String> districts = new ArrayList<String>();
		String province = null;
		String city = null;
		// Cleared first, so a repeat call rebuilds the data instead of merging it with earlier
		// results.
		mCitisDatasMap.clear();
		mDistrictDatasMap.clear();
		mZipcodeDatasMap.clear();
		XmlResourceParser parser = getResources().getXml(R.layout.province_data);
		try {
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// Read before the event check; for text and document events it is null and matches
				// no tag.
				String tag = parser.getName();
				if (event == XmlPullParser.START_TAG) {
					if ("province".equals(tag)) {
						province = parser.getAttributeValue(null, "name");
						provinces.add(province);
						// The lists are reused for each parent and cleared at each new start tag.
						// The toArray calls at end tags take copies, so later clearing leaves the
						// stored arrays intact.
						cities.clear();
					} else if ("city".equals(tag)) {
						city = parser.getAttributeValue(null, "name");
						cities.add(city);
						districts.clear();
					} else if ("district".equals(tag)) {
						String district = parser.getAttributeValue(null, "name");
						districts.add(district);
						// A missing attribute stores null as the name or zipcode.
						mZipcodeDatasMap.put(district, parser.getAttributeValue(null, "zipcode"));
					}
				} else if (event == XmlPullParser.END_TAG) {
					if ("city".equals(tag)) {
						mDistrictDatasMap.put(city, districts.toArray(new String[districts.size()]));
					} else if ("province".equals(tag)) {
						mCitisDatasMap.put(province, cities.toArray(new String[cities.size()]));
					}
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			parser.close();
		}
		mProvinceDatas = provinces.toArray(new String[provinces.size()]);
		// The selection falls to the first province, its first city and that city's first
		// district; with no provinces nothing is set.
		if (mProvinceDatas.length > 0) {
			mCurrentProviceName = mProvinceDatas[0];
			String[] firstCities = mCitisDatasMap.get(mCurrentProviceName);
			if (firstCities != null && firstCities.length > 0) {
				mCurrentCityName = firstCities[0];
				String[] firstDistricts = mDistrictDatasMap.get(mCurrentCityName);
				if (firstDistricts != null && firstDistricts.length > 0) {
					mCurrentDistrictName = firstDistricts[0];
					mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
				}
			}
		}
	}
}
