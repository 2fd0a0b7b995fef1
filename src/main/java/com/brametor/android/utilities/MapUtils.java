/*
 * Turns coordinates into address fields and addresses into coordinates through the geocoding JSON
 * service, and builds static-map URLs, map thumbnails and straight-line distances. The geocode
 * methods take the first result and flatten its address_components into a HashMap of fixed keys,
 * using an empty string for each part not found. getHashmapAddress applies the same flattening to
 * a JSON object the caller already holds. Network and parse errors are printed and swallowed, so
 * callers get an empty or partial map, a null bitmap or a zero distance instead of an exception.
 */
package com.brametor.android.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.maps.model.LatLng;
import com.brametor.android.MyApplication;
import com.javadocmd.simplelatlng.LatLngTool;
import com.javadocmd.simplelatlng.util.LengthUnit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * general utilities
 */
public final class MapUtils {

	/**
	 * Base of the reverse-geocode request, built once at class load. The host comes from the
	 * MyApplication.BACKEND_PROPERTY system property when it is set, so a later change to that
	 * property has no effect here. GeoCodeAddress appends the coordinates after latlng=.
	 */
	private static String GoogleMapUrl = System.getProperty(MyApplication.BACKEND_PROPERTY, "https://maps.googleapis.com") + "/maps/api/geocode/json?key=YOUR_API_KEY&latlng=";

	/**
	 * Reverse-geocodes a point given as text and blocks the calling thread for the request. It
	 * returns an empty map if the request fails, the reply has no results, or the first result
	 * lacks formatted_address. Otherwise all eleven keys are present, and lat and lng echo the
	 * arguments rather than values from the reply.
	 */
	public static HashMap<String, String> GeoCodeAddress(String lat, String lng) {
		StrictModeEnable.run();
		// For example, lat "1.3" and lng "103.8" append "1.3,103.8&sensor=true"; the values go in
		// as given.
		String url =GoogleMapUrl+lat+","+lng+"&sensor=true";

		HashMap<String, String> hashmap = new HashMap<String, String>();
		StringBuilder stringBuilder = new StringBuilder();
		try {
			URL gurl = new URL(url);
			URLConnection uc = gurl.openConnection();
			// Read the result from the server; the reader is closed when its block ends
			try (BufferedReader rd = new BufferedReader(new InputStreamReader(
					uc.getInputStream()))) {

				String line = null;
				while ((line = rd.readLine()) != null) {
					stringBuilder.append(line);
				}
			}
		} catch (IOException e) {
			// After a read failure the builder is empty or partial, so the JSON parse below throws
			// and the method returns an empty map.
			e.printStackTrace();
		}

		try {
			JSONObject jObject = new JSONObject(stringBuilder.toString());
			JSONArray array = jObject.getJSONArray("results");
			// Only the first result is used; an empty results array makes getJSONObject(0) throw,
			// which is caught below.
			JSONArray arrAddress = array.getJSONObject(0).getJSONArray(
					"address_components");

			String full_address = "", street1 = "", street2 = "", city = "", building = "";
			String country = "", state = "", poscode = "", street_number = "";

			// address文本
			if (array.getJSONObject(0).has("formatted_address")) {
				full_address = array.getJSONObject(0).getString(
						"formatted_address");

				// Each component's types value is read with getString, which yields the JSON text
				// of the array, such as ["locality","political"], so every test below is a
				// substring match on that text. When several components match the same part, the
				// last one wins because each match overwrites the variable.
				for (int i = 0; i < arrAddress.length(); i++) {
					if (arrAddress.getJSONObject(i).getString("types")
							.contains("premise")) {
						building = arrAddress.getJSONObject(i).getString(
								"long_name");
					}

					if (arrAddress.getJSONObject(i).getString("types")
							.contains("street_number")) {
						street_number = arrAddress.getJSONObject(i)
								.getString("long_name");
					}
					if (arrAddress.getJSONObject(i).getString("types")
							.contains("route")) {
						street1 = arrAddress.getJSONObject(i).getString(
								"long_name");
					}

					if (arrAddress.getJSONObject(i).getString("types")
							.contains("sublocality_level_1")) {
						street2 = arrAddress.getJSONObject(i).getString(
								"long_name");
					}

					if (arrAddress.getJSONObject(i).getString("types")
							.contains("postal_code")) {
						poscode = arrAddress.getJSONObject(i).getString(
								"long_name");
					}

					// The quotes make this test match the exact type locality and not sublocality
					// or sublocality_level_1, which contain the same letters.
					if (arrAddress.getJSONObject(i).getString("types")
							.contains("\"locality\"")) {
						city = arrAddress.getJSONObject(i)
								.getString("long_name");
					}

					if (arrAddress.getJSONObject(i).getString("types")
							.contains("administrative_area_level_1")) {
						state = arrAddress.getJSONObject(i)
								.getString("long_name");
					}

					if (arrAddress.getJSONObject(i).getString("types")
							.contains("country")) {
						country = arrAddress.getJSONObject(i).getString(
								"long_name");
					}

				}

				// These puts run only inside the formatted_address branch, so callers see either
				// all eleven keys or none.
				hashmap.put("lng", String.valueOf(lng));
				hashmap.put("lat", String.valueOf(lat));
				hashmap.put("full_address", full_address);
				hashmap.put("street_number", street_number);
				hashmap.put("building", building);
				hashmap.put("street1", street1);
				hashmap.put("street2", street2);
				hashmap.put("city", city);
				hashmap.put("poscode", poscode);
				hashmap.put("country", country);
				hashmap.put("state", state);
			} else {
				full_address = "Can't determine location.";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return hashmap;
	}

	/**
	 * Flattens an object whose address sits under the key result, without any network access. lat
	 * and lng are added only when geometry is present, and full_address only when
	 * formatted_address is. Both are put before address_components is read, so if that array is
	 * missing the exception leaves a map holding just those keys.
	 */
	public static HashMap<String, String> getHashmapAddress(JSONObject jObject) {

		HashMap<String, String> hashMap = new HashMap<>();

		try {

			JSONObject jsonAddress = jObject.getJSONObject("result");

			String full_address = "", street1 = "", street2 = "", city = "", building = "";
			String country = "", state = "", poscode = "", street_number = "";

			// address文本
			if (jsonAddress.has("geometry")) {
				// getDouble throws if location or either coordinate is missing, which ends the
				// method with an empty map because nothing has been put yet.
				Double lng = jsonAddress.getJSONObject("geometry")
						.getJSONObject("location").getDouble("lng");
				Double lat = jsonAddress.getJSONObject("geometry")
						.getJSONObject("location").getDouble("lat");

				hashMap.put("lat", String.valueOf(lat));
				hashMap.put("lng", String.valueOf(lng));

			}

			if (jsonAddress.has("formatted_address")) {

				full_address = jsonAddress.getString("formatted_address");

				hashMap.put("full_address", full_address);

			} else {
				full_address = "Can't determine location.";
			}

			JSONArray arrAddress = jsonAddress.getJSONArray("address_components");

			// Uses the same last-match-wins substring tests on the types text as GeoCodeAddress,
			// including the quoted locality test.
			for (int i = 0; i < arrAddress.length(); i++) {

				if (arrAddress.getJSONObject(i).getString("types")
						.contains("premise")) {

					building = arrAddress.getJSONObject(i).getString("long_name");
				}

				if (arrAddress.getJSONObject(i).getString("types")
						.contains("street_number")) {

					street_number = arrAddress.getJSONObject(i).getString("long_name");
				}

				if (arrAddress.getJSONObject(i).getString("types")
						.contains("route")) {

					street1 = arrAddress.getJSONObject(i).getString("long_name");
				}

				if (arrAddress.getJSONObject(i).getString("types")
						.contains("sublocality_level_1")) {

					street2 = arrAddress.getJSONObject(i).getString("long_name");
				}

				if (arrAddress.getJSONObject(i).getString("types")
						.contains("postal_code")) {

					poscode = arrAddress.getJSONObject(i).getString("long_name");
				}

				if (arrAddress.getJSONObject(i).getString("types")
						.contains("\"locality\"")) {
					city = arrAddress.getJSONObject(i)
							.getString("long_name");
				}

				if (arrAddress.getJSONObject(i).getString("types")
						.contains("administrative_area_level_1")) {
					state = arrAddress.getJSONObject(i)
							.getString("long_name");
				}

				if (arrAddress.getJSONObject(i).getString("types")
						.contains("country")) {
					country = arrAddress.getJSONObject(i).getString(
							"long_name");
				}

			}

			hashMap.put("building", building);
			hashMap.put("street_number", street_number);
			hashMap.put("street1", street1);
			hashMap.put("street2", street2);
			hashMap.put("city", city);
			hashMap.put("poscode", poscode);
			hashMap.put("country", country);
			hashMap.put("state", state);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return hashMap;
	}

	/**
	 * Forward-geocodes free text to coordinates plus address parts and blocks the calling thread.
	 * The address is concatenated into the query as given, so the caller must supply any URL
	 * encoding it needs.
	 */
	public static HashMap<String, String> getLatLongFromAddress (String youraddress) {

		StrictModeEnable.run();
		// Reads the same backend property as GoogleMapUrl on every call, but with a different
		// default host and no key parameter.
		String uri = System.getProperty(MyApplication.BACKEND_PROPERTY, "http://maps.google.com") + "/maps/api/geocode/json?address=" + youraddress + "&sensor=false";
		HttpGet httpGet = new HttpGet(uri);
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		StringBuilder stringBuilder = new StringBuilder();

		try {
			response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream stream = entity.getContent();
			// Decodes the body as UTF-8 one char at a time. The finally block shuts the connection
			// manager down whether or not the read succeeded, so each call uses a fresh client.
			InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
			int b;
			while ((b = reader.read()) != -1) {
				stringBuilder.append((char) b);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}

		JSONObject jsonObject = new JSONObject();
		HashMap<String, String> hashmap = new HashMap<>();


		try {
			// If the request failed, the builder is empty and this throws JSONException, so the
			// method returns an empty map.
			jsonObject = new JSONObject(stringBuilder.toString());

			// The coordinates come from results[0].geometry.location; an empty results array makes
			// getJSONObject(0) throw JSONException.
			double lng = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
					.getJSONObject("geometry").getJSONObject("location")
					.getDouble("lng");

			double lat = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
					.getJSONObject("geometry").getJSONObject("location")
					.getDouble("lat");

			String full_address = ((JSONArray)jsonObject.get("results")).getJSONObject(0)
					.getString("formatted_address");

			JSONArray arrAddress = ((JSONArray)jsonObject.get("results")).getJSONObject(0).
					getJSONArray("address_components");


			String street_number = "", street1 = "", street2 = "";
			String city = "", poscode = "", state = "", country = "";

			// Runs the same substring tests as GeoCodeAddress but without the premise check, so
			// this map never has a building key.
			for(int i=0;i<arrAddress.length();i++){
				if (arrAddress.getJSONObject(i).getString("types")
						.contains("street_number")) {
					street_number = arrAddress.getJSONObject(i)
							.getString("long_name");
				}
				if (arrAddress.getJSONObject(i).getString("types")
						.contains("route")) {
					street1 = arrAddress.getJSONObject(i).getString(
							"long_name");
				}

				if (arrAddress.getJSONObject(i).getString("types")
						.contains("sublocality_level_1")) {
					street2 = arrAddress.getJSONObject(i).getString(
							"long_name");
				}

				if (arrAddress.getJSONObject(i).getString("types")
						.contains("postal_code")) {
					poscode = arrAddress.getJSONObject(i).getString(
							"long_name");
				}
				if (arrAddress.getJSONObject(i).getString("types")
						.contains("\"locality\"")) {
					city = arrAddress.getJSONObject(i)
							.getString("long_name");
				}
				if (arrAddress.getJSONObject(i).getString("types")
						.contains("administrative_area_level_1")) {
					state = arrAddress.getJSONObject(i)
							.getString("long_name");
				}
				if (arrAddress.getJSONObject(i).getString("types")
						.contains("country")) {
					country = arrAddress.getJSONObject(i).getString(
							"long_name");
				}

			}

			// Every put follows all of the parsing, so the map is either complete with ten keys or
			// empty.
			hashmap.put("lng", String.valueOf(lng));
			hashmap.put("lat", String.valueOf(lat));
			hashmap.put("full_address", full_address);
			hashmap.put("street_number", street_number);
			hashmap.put("street1", street1);
			hashmap.put("street2", street2);
			hashmap.put("city", city);
			hashmap.put("poscode", poscode);
			hashmap.put("country", country);
			hashmap.put("state", state);

			System.out.println("formatted_address" + ((JSONArray)jsonObject.get("results")).getJSONObject(0).toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return hashmap;

	}
	 /**
	  * Downloads the static map centred on the point at zoom 11, 400x800, scale 2, as a PNG, and
	  * decodes it on the calling thread. It returns null if the request fails or BitmapFactory
	  * cannot decode the body, for example when the reply is not an image.
	  */
	 public static Bitmap getGoogleMapThumbnail(double lati, double longi){  
	        String URL = "http://maps.google.com/maps/api/staticmap?center=" +lati + "," + longi + "&" +"zoom=11&scale=2&size=400x800&maptype=roadmap&format=png&sensor=false";  
	        Bitmap bmp = null;  
	        HttpClient httpclient = new DefaultHttpClient();  
	        HttpGet request = new HttpGet(URL);  
	        InputStream in = null;  
	        try {  
	            in = httpclient.execute(request).getEntity().getContent();  
	            bmp = BitmapFactory.decodeStream(in);  
	            in.close();  
	        } catch (IllegalStateException e) {  
	            e.printStackTrace();  
	        } catch (ClientProtocolException e) {  
	            e.printStackTrace();  
	        } catch (IOException e) {  
	            e.printStackTrace();  
	        } finally {
	            // Closes the stream if it was opened and always shuts the client down, so nothing
	            // stays open after an exception.
	            if (in != null) {
	                try { in.close(); } catch (IOException e) { e.printStackTrace(); }
	            }
	            httpclient.getConnectionManager().shutdown();
	        }  
	        return bmp;  
	    }  
	 
	 /**
	  * Returns the same URL that getGoogleMapThumbnail requests, for the caller to load itself.
	  */
	 public static String getStaticMapURL(double lati, double longi){  
	        return "http://maps.google.com/maps/api/staticmap?center=" +lati + "," + longi + "&" +"zoom=11&scale=2&size=400x800&maptype=roadmap&format=png&sensor=false";
	 }  
	 
	 /**
	  * Only the zoom differs from getStaticMapURL: zoom 15 gives zoom=15 in place of zoom=11, with
	  * no range check.
	  */
	 public static String getStaticMapURLWithZoom(double lati, double longi, int zoom){  
	        return "http://maps.google.com/maps/api/staticmap?center=" +lati + "," + longi + "&" +"zoom="+zoom+"&scale=2&size=400x800&maptype=roadmap&format=png&sensor=false";
	 } 
	 
	 /**
	  * Adds a mid-size marker at the centre point; %7C is the encoded | that separates the marker
	  * style fields from its location.
	  */
	 public static String getStaticMapWithMarkerURL(double lati, double longi){  
	        return "http://maps.google.com/maps/api/staticmap?center=" +lati + "," + longi + "&" +"zoom=11&scale=2&size=400x800&maptype=roadmap&format=png&sensor=false&markers=size:mid%7Ccolor:0xff0000%7C"+lati+","+longi;
	 }
	 
	 /**
	  * Has the same request, decoding and failure behaviour as getGoogleMapThumbnail.
	  */
	 public static Bitmap getGoogleMapThumbnail2(double lati, double longi){  
	        String URL = "http://maps.google.com/maps/api/staticmap?center=" +lati + "," + longi + "&" +"zoom=11&scale=2&size=400x800&maptype=roadmap&format=png&sensor=false";  
	        Bitmap bmp = null;  
	        HttpClient httpclient = new DefaultHttpClient();  
	        HttpGet request = new HttpGet(URL);  
	        InputStream in = null;  
	        try {  
	            in = httpclient.execute(request).getEntity().getContent();  
	            bmp = BitmapFactory.decodeStream(in);  
	            in.close();  
	        } catch (IllegalStateException e) {  
	            e.printStackTrace();  
	        } catch (ClientProtocolException e) {  
	            e.printStackTrace();  
	        } catch (IOException e) {  
	            e.printStackTrace();  
	        } finally {
	            if (in != null) {
	                try { in.close(); } catch (IOException e) { e.printStackTrace(); }
	            }
	            httpclient.getConnectionManager().shutdown();
	        }  
	        return bmp;  
	    }  

	 /**
	  * Returns the URL string, identical to getStaticMapURL, rather than a bitmap.
	  */
	 public static String getGoogleMapThumbnail3(double lati, double longi){  
	        return "http://maps.google.com/maps/api/staticmap?center=" +lati + "," + longi + "&" +"zoom=11&scale=2&size=400x800&maptype=roadmap&format=png&sensor=false";
	    }  

	 /**
	  * Computes the great-circle distance from the source point to d_latlng in kilometres, rounded
	  * to a whole number. Coordinates are narrowed to float first, which loses some precision.
	  * Returns 0.0 when d_latlng is null or when anything throws.
	  */
	 public static double getDistance(double s_latitude, double s_longitude,LatLng d_latlng){
		 
        Double distance=0.0;
		 try {
			 
	    com.javadocmd.simplelatlng.LatLng point1 = new com.javadocmd.simplelatlng.LatLng((float)s_latitude, (float)s_longitude);
	    if(d_latlng!=null)
	    {
	    	com.javadocmd.simplelatlng.LatLng point2 = new com.javadocmd.simplelatlng.LatLng((float)d_latlng.latitude, (float)d_latlng.longitude);
	    	// The pattern # keeps no fraction digits, and DecimalFormat rounds half-even, so 12.5
	    	// km becomes 12, 13.5 becomes 14 and 12.6 becomes 13. Locale.US keeps the digits
	    	// parseable by Double.valueOf.
	    	DecimalFormat df = new DecimalFormat("#", new DecimalFormatSymbols(Locale.US));
	    	distance = Double.valueOf(df.format(LatLngTool.distance(point1, point2, LengthUnit.KILOMETER)));
	    } 
	    
	} catch (Exception e)
	{
		
	}
		 
		return distance;
		 
	     }
	 
}
