/*
 * Loads one of two kinds of result on a background thread, chosen by the int "type" in the Bundle
 * passed to the constructor. Type 1 looks up a list of photo entries by a numeric id given as the
 * "url" string, and type 2 downloads the "url" and decodes it into a Bitmap. The id tables are two
 * static maps that every instance shares, filled by the constructor on first use. Each value is a
 * JSONObject whose "data" array holds entries made of a file name and two numbers. The lifecycle
 * overrides cache the last delivered result in mResult, deliver it again on each start, and cancel
 * any running load on stop or reset.
 */
package com.belbetix.backstreetwalk;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class commonAsyncLoaderV2 extends AsyncTaskLoader<Object>
{
   /**
    * Log tag, taken from the class's simple name when the class loads.
    */
   private static final String TAG = commonAsyncLoaderV2.class.getSimpleName();
   /**
    * Last result accepted by deliverResult while not reset. onStartLoading hands it back out
    * instead of loading again, and deliverResult sets it to null once the loader has been reset.
    */
   private Object mResult = null;
   /**
    * Bundle from the constructor, never replaced. loadInBackground reads "url" for both types, and
    * "width" and "height" for type 2.
    */
   private Bundle mParams = null;
   /**
    * Set from "type" in the constructor. Bundle.getInt yields 0 when the key is absent, and
    * loadInBackground treats 0 like any unknown type and returns null.
    */
   private int mType = -1;
   /**
    * Static, so one table serves all instances and keeps its contents for the life of the process.
    * LinkedHashMap keeps keys in first-insertion order, and the overridden put below merges
    * instead of replacing.
    */
   private static LinkedHashMap<Integer, JSONObject> mKandaImages = new LinkedHashMap<Integer, JSONObject>() {
      /**
       * A place's photos come in up to three series ("0-", "1-", "2-"), each put under the place's
       * key, so a later put adds its photos to those already there.
       */
      @Override
      public JSONObject put(Integer key, JSONObject value) {
         // Null here means the key has no entry yet.
         JSONObject before = get(key);
         if (before == null) {
            // The first put of a key stores the given object itself, so later puts for that key
            // change this same object.
            return super.put(key, value);
         }
         try {
            // Both objects must hold a "data" array. If either lacks one, getJSONArray throws and
            // nothing is appended.
            JSONArray data = value.getJSONArray("data");
            JSONArray into = before.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
               // Appends in order, so the stored list runs in the order the puts were made.
               // Example: key 13 gets one "0-" entry, then six "1-" entries, then two "2-"
               // entries, ending with nine entries that start with "0-k13-4.jpg".
               into.put(data.get(i));
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }
         // Returns the existing, now longer object. The map entry itself is never replaced, and
         // the passed-in value is discarded after its items are copied.
         return before;
      }
   };
   /**
    * Plain LinkedHashMap without the merging put, so putting an existing key would replace its
    * list. Each of its keys is put only once below.
    */
   private static LinkedHashMap<Integer, JSONObject> mTokyoSpotImages = new LinkedHashMap<Integer, JSONObject>();

   public commonAsyncLoaderV2(Context context, Bundle params)
   {
      super(context);
      mParams = params;
      // params must not be null here. A missing "type" gives 0.
      mType = params.getInt("type");
      // The tables are filled only while mKandaImages is empty, which in practice means by the
      // first instance. If parsing throws partway, the entries put so far remain. mKandaImages is
      // then non-empty, so later instances never retry the block.
      if(mKandaImages.size()==0) {
         try {
            // First series: entries whose file names start with "0-". Each put in this run creates
            // a new key.
            mKandaImages.put( 12, new JSONObject("{\"data\":[[\"0-k12-2.jpg\",450,800]]}") );
            mKandaImages.put( 13, new JSONObject("{\"data\":[[\"0-k13-4.jpg\",450,800]]}") );
            mKandaImages.put( 15, new JSONObject("{\"data\":[[\"0-k15-2.jpg\",450,800]]}") );
            mKandaImages.put( 16, new JSONObject("{\"data\":[[\"0-k16-2.jpg\",450,800]]}") );
            mKandaImages.put( 17, new JSONObject("{\"data\":[[\"0-k17-2.jpg\",450,800]]}") );
            mKandaImages.put( 36, new JSONObject("{\"data\":[[\"0-k36-1.jpg\",450,800]]}") );
            mKandaImages.put( 37, new JSONObject("{\"data\":[[\"0-k37-1.jpg\",450,800]]}") );
            mKandaImages.put( 41, new JSONObject("{\"data\":[[\"0-k41-1.jpg\",450,800]]}") );
            mKandaImages.put( 42, new JSONObject("{\"data\":[[\"0-k42-1.jpg\",450,800]]}") );
            mKandaImages.put( 43, new JSONObject("{\"data\":[[\"0-k43-1.jpg\",450,800]]}") );
            mKandaImages.put( 45, new JSONObject("{\"data\":[[\"0-k45-1.jpg\",450,800]]}") );
            mKandaImages.put( 50, new JSONObject("{\"data\":[[\"0-k50-1.jpg\",450,800]]}") );
            mKandaImages.put( 51, new JSONObject("{\"data\":[[\"0-k51-1.jpg\",450,800]]}") );
            mKandaImages.put( 52, new JSONObject("{\"data\":[[\"0-k52-1.jpg\",450,800]]}") );
            mKandaImages.put( 53, new JSONObject("{\"data\":[[\"0-k53-1.jpg\",450,800]]}") );
            // Second series ("1-"). Keys such as 13, 15, 16 and 17 already exist from above, so
            // those calls append through the overridden put; keys such as 5 and 6 are new.
            mKandaImages.put(  5, new JSONObject("{\"data\":[[\"1-k05-1.jpg\",800,450],[\"1-k05-2.jpg\",800,450]]}") );
            mKandaImages.put(  6, new JSONObject("{\"data\":[[\"1-k06-1.jpg\",800,450],[\"1-k06-2.jpg\",800,450],[\"1-k06-3.jpg\",800,450],[\"1-k06-4.jpg\",800,450]]}") );
            mKandaImages.put(  7, new JSONObject("{\"data\":[[\"1-k07-1.jpg\",800,450],[\"1-k07-2.jpg\",450,800],[\"1-k07-3.jpg\",800,450],[\"1-k07-4.jpg\",800,450],[\"1-k07-5.jpg\",800,450],[\"1-k07-6.jpg\",800,450]]}") );
            mKandaImages.put( 10, new JSONObject("{\"data\":[[\"1-k10-1.jpg\",800,450],[\"1-k10-2.jpg\",800,450],[\"1-k10-3.jpg\",800,450]]}") );
            mKandaImages.put( 13, new JSONObject("{\"data\":[[\"1-k13-1.jpg\",800,450],[\"1-k13-2.jpg\",800,450],[\"1-k13-3.jpg\",800,450],[\"1-k13-4.jpg\",800,450],[\"1-k13-5.jpg\",800,450],[\"1-k13-6.jpg\",800,450]]}") );
            mKandaImages.put( 14, new JSONObject("{\"data\":[[\"1-k14-1.jpg\",800,450],[\"1-k14-2.jpg\",800,450],[\"1-k14-3.jpg\",800,450],[\"1-k14-4.jpg\",800,450]]}") );
            mKandaImages.put( 15, new JSONObject("{\"data\":[[\"1-k15-1.jpg\",800,450],[\"1-k15-2.jpg\",800,450],[\"1-k15-3.jpg\",800,450],[\"1-k15-4.jpg\",800,450]]}") );
            mKandaImages.put( 16, new JSONObject("{\"data\":[[\"1-k16-1.jpg\",800,450],[\"1-k16-2.jpg\",800,450],[\"1-k16-3.jpg\",800,450]]}") );
            mKandaImages.put( 17, new JSONObject("{\"data\":[[\"1-k17-1.jpg\",800,450],[\"1-k17-2.jpg\",800,450],[\"1-k17-4.jpg\",800,450],[\"1-k17-5.jpg\",800,450]]}") );
            mKandaImages.put( 24, new JSONObject("{\"data\":[[\"1-k24-1.jpg\",800,450],[\"1-k24-2.jpg\",800,450],[\"1-k24-3.jpg\",800,450]]}") );
            mKandaImages.put( 38, new JSONObject("{\"data\":[[\"1-k38-1.jpg\",800,450],[\"1-k38-2.jpg\",800,450],[\"1-k38-3.jpg\",800,450]]}") );
            mKandaImages.put( 39, new JSONObject("{\"data\":[[\"1-k39-1.jpg\",800,450],[\"1-k39-2.jpg\",800,450],[\"1-k39-3.jpg\",800,450]]}") );
            mKandaImages.put( 40, new JSONObject("{\"data\":[[\"1-k40-1.jpg\",800,450]]}") );
            mKandaImages.put( 41, new JSONObject("{\"data\":[[\"1-k41-1.jpg\",800,450]]}") );
            mKandaImages.put( 42, new JSONObject("{\"data\":[[\"1-k42-1.jpg\",800,450],[\"1-k42-2.jpg\",800,450],[\"1-k42-3.jpg\",800,450],[\"1-k42-4.jpg\",800,450]]}") );
            mKandaImages.put( 43, new JSONObject("{\"data\":[[\"1-k43-1.jpg\",800,450],[\"1-k43-2.jpg\",800,450]]}") );
            mKandaImages.put( 44, new JSONObject("{\"data\":[[\"1-k44-1.jpg\",800,450],[\"1-k44-2.jpg\",800,450],[\"1-k44-3.jpg\",800,450],[\"1-k44-4.jpg\",800,450]]}") );
            mKandaImages.put( 45, new JSONObject("{\"data\":[[\"1-k45-1.jpg\",800,450],[\"1-k45-2.jpg\",800,450],[\"1-k45-3.jpg\",800,450],[\"1-k45-4.jpg\",800,450]]}") );
            mKandaImages.put( 48, new JSONObject("{\"data\":[[\"1-k48-1.jpg\",800,450]]}") );
            mKandaImages.put( 49, new JSONObject("{\"data\":[[\"1-k49-1.jpg\",800,450],[\"1-k49-2.jpg\",800,450],[\"1-k49-3.jpg\",800,450]]}") );
            mKandaImages.put( 50, new JSONObject("{\"data\":[[\"1-k50-1.jpg\",800,450],[\"1-k50-2.jpg\",800,450],[\"1-k50-3.jpg\",800,450]]}") );
            mKandaImages.put( 51, new JSONObject("{\"data\":[[\"1-k51-1.jpg\",800,450],[\"1-k51-2.jpg\",800,450],[\"1-k51-3.jpg\",800,450],[\"1-k51-4.jpg\",800,450],[\"1-k51-5.jpg\",800,450]]}") );
            // Third series ("2-") puts each key from 1 to 63 once. After this block every one of
            // those keys has an entry, with the earlier series listed first.
            mKandaImages.put(  1, new JSONObject("{\"data\":[[\"2-k01-1.jpg\",800,450]]}") );
            mKandaImages.put(  2, new JSONObject("{\"data\":[[\"2-k02-2.jpg\",800,450],[\"2-k02.jpg\",800,450]]}") );
            mKandaImages.put(  3, new JSONObject("{\"data\":[[\"2-k03-1.jpg\",800,450],[\"2-k03-2.jpg\",800,450]]}") );
            mKandaImages.put(  4, new JSONObject("{\"data\":[[\"2-k04-1.jpg\",800,450],[\"2-k04-2.jpg\",800,450]]}") );
            mKandaImages.put(  5, new JSONObject("{\"data\":[[\"2-k05-1.jpg\",800,450],[\"2-k05-2.jpg\",800,450]]}") );
            mKandaImages.put(  6, new JSONObject("{\"data\":[[\"2-k06-1.jpg\",800,450]]}") );
            mKandaImages.put(  7, new JSONObject("{\"data\":[[\"2-k07-1.jpg\",800,450]]}") );
            mKandaImages.put(  8, new JSONObject("{\"data\":[[\"2-k08-1.jpg\",800,450],[\"2-k08-2.jpg\",800,450],[\"2-k08-3.jpg\",800,450]]}") );
            mKandaImages.put(  9, new JSONObject("{\"data\":[[\"2-k09-1.jpg\",800,450]]}") );
            mKandaImages.put( 10, new JSONObject("{\"data\":[[\"2-k10-1.jpg\",800,450],[\"2-k10-2.jpg\",800,450]]}") );
            mKandaImages.put( 11, new JSONObject("{\"data\":[[\"2-k11-1.jpg\",800,450],[\"2-k11-2.jpg\",800,450]]}") );
            mKandaImages.put( 12, new JSONObject("{\"data\":[[\"2-k12-1.jpg\",800,450]]}") );
            mKandaImages.put( 13, new JSONObject("{\"data\":[[\"2-k13-1.jpg\",800,450],[\"2-k13-2.jpg\",800,450]]}") );
            mKandaImages.put( 14, new JSONObject("{\"data\":[[\"2-k14-1.jpg\",800,450]]}") );
            mKandaImages.put( 15, new JSONObject("{\"data\":[[\"2-k15-1.jpg\",800,450]]}") );
            mKandaImages.put( 16, new JSONObject("{\"data\":[[\"2-k16-1.jpg\",800,450]]}") );
            mKandaImages.put( 17, new JSONObject("{\"data\":[[\"2-k17-1.jpg\",800,450],[\"2-k17-2.jpg\",800,450]]}") );
            mKandaImages.put( 18, new JSONObject("{\"data\":[[\"2-k18-1.jpg\",800,450],[\"2-k18-2.jpg\",800,450]]}") );
            mKandaImages.put( 19, new JSONObject("{\"data\":[[\"2-k19-1.jpg\",800,450]]}") );
            mKandaImages.put( 20, new JSONObject("{\"data\":[[\"2-k20-1.jpg\",800,450],[\"2-k20-2.jpg\",800,450]]}") );
            mKandaImages.put( 21, new JSONObject("{\"data\":[[\"2-k21-1.jpg\",800,450],[\"2-k21-2.jpg\",800,450]]}") );
            mKandaImages.put( 22, new JSONObject("{\"data\":[[\"2-k22-1.jpg\",800,450],[\"2-k22-2.jpg\",800,450]]}") );
            mKandaImages.put( 23, new JSONObject("{\"data\":[[\"2-k23-1.jpg\",800,450],[\"2-k23-2.jpg\",800,450],[\"2-k23-3.jpg\",800,450]]}") );
            mKandaImages.put( 24, new JSONObject("{\"data\":[[\"2-k24-1.jpg\",800,450]]}") );
            mKandaImages.put( 25, new JSONObject("{\"data\":[[\"2-k25-1.jpg\",800,450]]}") );
            mKandaImages.put( 26, new JSONObject("{\"data\":[[\"2-k26-1.jpg\",800,450],[\"2-k26-2.jpg\",800,450]]}") );
            mKandaImages.put( 27, new JSONObject("{\"data\":[[\"2-k27-1.jpg\",800,450],[\"2-k27-2.jpg\",800,450],[\"2-k27-3.jpg\",800,450]]}") );
            mKandaImages.put( 28, new JSONObject("{\"data\":[[\"2-k28-1.jpg\",800,450],[\"2-k28-2.jpg\",800,450],[\"2-k28-3.jpg\",800,450],[\"2-k28-4.jpg\",800,450]]}") );
            mKandaImages.put( 29, new JSONObject("{\"data\":[[\"2-k29-1.jpg\",800,450]]}") );
            mKandaImages.put( 30, new JSONObject("{\"data\":[[\"2-k30-1.jpg\",800,450],[\"2-k30-2.jpg\",800,450],[\"2-k30-3.jpg\",800,450]]}") );
            mKandaImages.put( 31, new JSONObject("{\"data\":[[\"2-k31-1.jpg\",800,450],[\"2-k31-2.jpg\",800,450],[\"2-k31-3.jpg\",800,450]]}") );
            mKandaImages.put( 32, new JSONObject("{\"data\":[[\"2-k32-1.jpg\",800,450]]}") );
            mKandaImages.put( 33, new JSONObject("{\"data\":[[\"2-k33-1.jpg\",800,450],[\"2-k33-2.jpg\",800,450],[\"2-k33-3.jpg\",800,450],[\"2-k33-4.jpg\",800,450]]}") );
            mKandaImages.put( 34, new JSONObject("{\"data\":[[\"2-k34-1.jpg\",800,450]]}") );
            mKandaImages.put( 35, new JSONObject("{\"data\":[[\"2-k35-1.jpg\",800,450]]}") );
            mKandaImages.put( 36, new JSONObject("{\"data\":[[\"2-k36-2.jpg\",800,450]]}") );
            mKandaImages.put( 37, new JSONObject("{\"data\":[[\"2-k37-2.jpg\",800,450],[\"2-k37-3.jpg\",800,450]]}") );
            mKandaImages.put( 38, new JSONObject("{\"data\":[[\"2-k38-1.jpg\",800,450],[\"2-k38-2.jpg\",800,450]]}") );
            mKandaImages.put( 39, new JSONObject("{\"data\":[[\"2-k39-1.jpg\",800,450]]}") );
            mKandaImages.put( 40, new JSONObject("{\"data\":[[\"2-k40-1.jpg\",800,450],[\"2-k40-2.jpg\",800,450]]}") );
            mKandaImages.put( 41, new JSONObject("{\"data\":[[\"2-k41-2.jpg\",800,450]]}") );
            mKandaImages.put( 42, new JSONObject("{\"data\":[[\"2-k42-2.jpg\",800,450],[\"2-k42-3.jpg\",800,450]]}") );
            mKandaImages.put( 43, new JSONObject("{\"data\":[[\"2-k43-2.jpg\",800,450],[\"2-k43-3.jpg\",800,450]]}") );
            mKandaImages.put( 44, new JSONObject("{\"data\":[[\"2-k44-1.jpg\",800,450],[\"2-k44-2.jpg\",800,450]]}") );
            mKandaImages.put( 45, new JSONObject("{\"data\":[[\"2-k45-2.jpg\",800,450],[\"2-k45-3.jpg\",800,450]]}") );
            mKandaImages.put( 46, new JSONObject("{\"data\":[[\"2-k46-1.jpg\",800,450],[\"2-k46-2.jpg\",800,450]]}") );
            mKandaImages.put( 47, new JSONObject("{\"data\":[[\"2-k47-1.jpg\",800,450],[\"2-k47-2.jpg\",800,450],[\"2-k47-3.jpg\",800,450]]}") );
            mKandaImages.put( 48, new JSONObject("{\"data\":[[\"2-k48-1.jpg\",800,450],[\"2-k48-2.jpg\",800,450],[\"2-k48-3.jpg\",800,450],[\"2-k48-4.jpg\",800,450],[\"2-k48-5.jpg\",800,450]]}") );
            mKandaImages.put( 49, new JSONObject("{\"data\":[[\"2-k49-1.jpg\",800,450],[\"2-k49-2.jpg\",800,450],[\"2-k49-3.jpg\",800,450],[\"2-k49-5.jpg\",800,450]]}") );
            mKandaImages.put( 50, new JSONObject("{\"data\":[[\"2-k50-2.jpg\",800,450],[\"2-k50-3.jpg\",800,450]]}") );
            mKandaImages.put( 51, new JSONObject("{\"data\":[[\"2-k51-2.jpg\",800,450],[\"2-k51-3.jpg\",800,450],[\"2-k51-4.jpg\",800,450]]}") );
            mKandaImages.put( 52, new JSONObject("{\"data\":[[\"2-k52-2.jpg\",800,450],[\"2-k52-3.jpg\",800,450],[\"2-k52-4.jpg\",800,450],[\"2-k52-5.jpg\",800,450]]}") );
            mKandaImages.put( 53, new JSONObject("{\"data\":[[\"2-k53-2.jpg\",800,450],[\"2-k53-3.jpg\",800,450],[\"2-k53-4.jpg\",800,450]]}") );
            mKandaImages.put( 54, new JSONObject("{\"data\":[[\"2-k54-1.jpg\",800,450],[\"2-k54-2.jpg\",800,450]]}") );
            mKandaImages.put( 55, new JSONObject("{\"data\":[[\"2-k55-1.jpg\",800,450],[\"2-k55-2.jpg\",800,450],[\"2-k55-3.jpg\",800,450]]}") );
            mKandaImages.put( 56, new JSONObject("{\"data\":[[\"2-k56-1.jpg\",800,450],[\"2-k56-2.jpg\",800,450],[\"2-k56-3.jpg\",800,450],[\"2-k56-4.jpg\",800,450]]}") );
            mKandaImages.put( 57, new JSONObject("{\"data\":[[\"2-k57-1.jpg\",800,450],[\"2-k57-2.jpg\",800,450],[\"2-k57-3.jpg\",800,450]]}") );
            mKandaImages.put( 58, new JSONObject("{\"data\":[[\"2-k58-1.jpg\",800,450],[\"2-k58-2.jpg\",800,450],[\"2-k58-3.jpg\",800,450]]}") );
            mKandaImages.put( 59, new JSONObject("{\"data\":[[\"2-k59-1.jpg\",800,450],[\"2-k59-2.jpg\",800,450],[\"2-k59-3.jpg\",800,450]]}") );
            mKandaImages.put( 60, new JSONObject("{\"data\":[[\"2-k60-1.jpg\",800,450],[\"2-k60-2.jpg\",800,450],[\"2-k60-3.jpg\",800,450]]}") );
            mKandaImages.put( 61, new JSONObject("{\"data\":[[\"2-k61-1.jpg\",800,450]]}") );
            mKandaImages.put( 62, new JSONObject("{\"data\":[[\"2-k62-2.jpg\",800,450],[\"2-k62-3.jpg\",800,450]]}") );
            mKandaImages.put( 63, new JSONObject("{\"data\":[[\"2-k63-1.jpg\",800,450],[\"2-k63-2.jpg\",800,450],[\"2-k63-3.jpg\",800,450]]}") );
            // Separate table with keys 401 to 405, inserted out of numeric order. Iterating it
            // would follow this insertion order, not key order.
            mTokyoSpotImages.put(404, new JSONObject("{\"data\":[[\"1_t404_1.jpg\",800,450],[\"1_t404_2.jpg\",800,450],[\"1_t404_3.jpg\",800,450],[\"1_t404_4.jpg\",800,450],[\"1_t404_5.jpg\",800,450]]}") );
            mTokyoSpotImages.put(403, new JSONObject("{\"data\":[[\"2_t403_1.jpg\",800,450],[\"2_t403_2.jpg\",800,450],[\"2_t403_3.jpg\",800,450]]}") );
            mTokyoSpotImages.put(401, new JSONObject("{\"data\":[[\"9_t401_1.jpg\",800,450],[\"9_t401_2.jpg\",800,450]]}") );
            mTokyoSpotImages.put(402, new JSONObject("{\"data\":[[\"9_t402_1.jpg\",450,800],[\"9_t402_2.jpg\",450,800],[\"9_t402_3.jpg\",450,800]]}") );
            mTokyoSpotImages.put(405, new JSONObject("{\"data\":[[\"9_t405_1.jpg\",800,450],[\"9_t405_2.jpg\",800,450],[\"9_t405_3.jpg\",800,450],[\"9_t405_4.jpg\",800,450]]}") );
         } catch (JSONException e) {
            // A malformed literal stops the block at that line. The exception is only printed, and
            // the constructor still returns normally.
            e.printStackTrace();
         }
      }
   }

   /**
    * Runs on the loader's worker thread, started by forceLoad in onStartLoading. Its return value
    * goes to deliverResult, or to onCanceled if the load was canceled first. Both result kinds
    * come back as Object, so the caller must know which type it asked for.
    */
   @Override
   public Object loadInBackground()
   {
      Object ret = null;
      // For type 1 this is an id string such as "13", not a URL.
      String url = mParams.getString("url");
      switch (mType) {
      case 1:
         Log.i(TAG, url);
         // The url string must parse as a decimal int, or NumberFormatException escapes
         // loadInBackground. mKandaImages is checked before mTokyoSpotImages. Its keys run 1 to 63
         // and mTokyoSpotImages uses 401 to 405, so no key is found in both. An unknown key returns
         // null.
         if(mKandaImages.containsKey(Integer.parseInt(url))) {
            // Returns the JSONObject stored in the static table, not a copy. A caller that changes
            // it changes what every later lookup of that key returns.
            ret = mKandaImages.get(Integer.parseInt(url));
         }else if(mTokyoSpotImages.containsKey(Integer.parseInt(url))) {
            ret = mTokyoSpotImages.get(Integer.parseInt(url));
         }
         break;            
      // Type 2: fetches the image over the network and decodes it.
      case 2:
         try {
            // Missing keys read as 0. With both at 0 the height is not greater than the width, so
            // the image is decoded at full size.
            int image_width = mParams.getInt("width");
            int image_height = mParams.getInt("height");
            // Portrait images are decoded at half resolution
            BitmapFactory.Options opt = null;
            // Example: width 450 and height 800 sets inSampleSize 2, so the decoder keeps every
            // second pixel in each direction and a 450 by 800 source decodes to 225 by 400. Width
            // 800 and height 450 takes the null-options path.
            if(image_height > image_width){
               opt = new BitmapFactory.Options();
               opt.inSampleSize=2;
            }
            URL imageUrl = new URL(url);
            // Blocking network read. It is done here because loadInBackground runs off the main
            // thread.
            InputStream is = imageUrl.openStream();
            Bitmap bitmap;
            if(opt == null){
               // decodeStream returns null when the bytes are not a decodable image, so ret can
               // end up null without any exception.
               bitmap = BitmapFactory.decodeStream(is);
            }else {
               bitmap = BitmapFactory.decodeStream(is, null, opt);
            }
            is.close();
            ret = bitmap;
         }catch (Exception e) {
            Log.i(TAG,"Exception getImage："+e.toString());
         }
         break;            
      // Any other type, including 0 from a missing "type", yields null.
      default:
         break;
      }
      return ret;
   }

   /**
    * Receives the result of a load that was canceled. It is passed to the base class and not
    * stored in mResult, so it is never delivered.
    */
   @Override
   public void onCanceled(Object data)
   {
      super.onCanceled(data);
   }

   /**
    * Called with a fresh result from loadInBackground, and by onStartLoading with the cached one.
    */
   @Override
   public void deliverResult(Object result)
   {
      // After reset the result is dropped and the cache cleared, so a load that finishes late
      // cannot show up again.
      if (isReset()) {
         if (mResult != null) {
            mResult = null;
         }
      } else {
         mResult = result;
         // While stopped the result is only cached; the next onStartLoading delivers it.
         if (isStarted()) {
            super.deliverResult(result);
         }
      }
   }

   /**
    * Stopping cancels a running load, so its result reaches onCanceled instead of deliverResult.
    */
   @Override
   protected void onStopLoading()
   {
      super.onStopLoading();
      cancelLoad();
   }

   /**
    * Reset goes through onStopLoading to cancel any running load. mResult is left as it is here
    * and is cleared only if deliverResult runs while reset.
    */
   @Override
   protected void onReset()
   {
      super.onReset();
      onStopLoading();
   }

   @Override
   protected void onStartLoading()
   {
      if (mResult != null) {
         deliverResult(mResult);
      }
      // takeContentChanged also clears the content-changed flag, so one change triggers one
      // reload.
      if (takeContentChanged() || mResult == null) {
         forceLoad();
      }   
   }
}
