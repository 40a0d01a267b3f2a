/*
 * Draws a transparent overlay of tappable bitmap buttons along the bottom edge of the screen and
 * turns touches on those regions into actions on the hosting Activity. What is drawn and what
 * responds depend on whether the host is a CameraActivity, a Map88Activity or another Activity. On
 * a camera screen the bottom-left button toggles the camera, and on the map screen it opens a
 * place search. On the map screen a distance can also be shown, and when the location id is 6 a
 * website button is added. Outside the map screen two bottom-right buttons open a selection dialog
 * that hides or shows places, and it changes the shared place list and overlay map held in
 * commonAppControl. Both dialogs use the fragment tag "dialog" to avoid stacking and to dismiss
 * themselves.
 */
package com.belbetix.backstreetwalk;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belbetix.backstreetwalk.common.commonAppControl;
import com.belbetix.backstreetwalk.model.datamodel.GpsPlaceModel;
import com.belbetix.common.commonDialog;
import com.belbetix.common.commonSelectListAdaptor;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

/**
 * Button positions and hit regions are derived from the screen size passed to the constructor, so
 * the view is expected to cover that full area with its origin at the screen's top-left.
 */
public class ButtonMenueView extends View {

    private final String TAG = ButtonMenueView.class.getSimpleName();

    /**
     * Screen size in pixels supplied by the caller, and -1 until an Activity constructor sets it.
     * Every button position and hit test is measured from these values.
     */
    private int mScreenWidth = -1;
    private int mScreenHeight = -1;

    private Activity mActivity = null;

    /**
     * Recreated on every camera toggle; it carries no custom settings, so the bitmaps are drawn
     * with default paint.
     */
    private Paint paint_bitmap = new Paint();

    private Bitmap bitmapDisp = null;
    /**
     * Taken from the display bitmap only and used as the size of every button, both for layout and
     * for hit testing, so all button images are assumed to share these dimensions.
     */
    private int markWidth = -1;
    private int markHeight = -1;
    private Bitmap bitmapRemove = null;
    private Bitmap bitmapCStart = null;
    private Bitmap bitmapCStop = null;
    private Bitmap bitmapSerach = null;
    private Bitmap bitmapWebsite = null;

    /**
     * False while the camera is running; comeraControl flips it, and onDraw then shows the start
     * icon when this is true and the stop icon when it is false.
     */
    private boolean cameraSatus = false;

    private int location_id = -1;

    /**
     * The value -1 means no distance is drawn; any other value is drawn at the top-left of the map
     * screen.
     */
    private double mFindPlaceDistance = -1;

    /**
     * Grouped integer format with no decimals; for example 12345.6 is drawn as "12,346".
     */
    private DecimalFormat df = new DecimalFormat("#,##0");

    /**
     * Pixel gap kept between the rightmost button and the right screen edge; onDraw and
     * onTouchEvent must use the same value so the drawn buttons and their hit regions line up.
     */
    private int revision = 80;

    private commonDialog select_dialog = null;

    /**
     * Re-entry guard for the two dialog builders; it is true only while a dialog is being
     * assembled.
     */
    private boolean dialog_dsplay = false;

    public ButtonMenueView(Context context) {
        // Only calls the superclass; mActivity stays null and no button bitmaps are decoded.
        super(context);
    }

    public ButtonMenueView(Activity activity, int screenwidth, int screenheight) {
        // The view is built on the application context, while mActivity keeps the Activity itself
        // for fragment, string and layout access.
        super(activity.getApplicationContext());

        mActivity = activity;

        mScreenWidth = screenwidth;
        mScreenHeight = screenheight;

        // display button
        bitmapDisp = BitmapFactory.decodeResource(getActivity().getApplicationContext().getResources(), R.drawable.t_disp);

        markWidth = bitmapDisp.getWidth();
        markHeight = bitmapDisp.getHeight();

        // remove button
        bitmapRemove = BitmapFactory.decodeResource(getActivity().getApplicationContext().getResources(), R.drawable.t_remove);

        // camera start
        bitmapCStart = BitmapFactory.decodeResource(getActivity().getApplicationContext().getResources(), R.drawable.c_start);

        // camera stop
        bitmapCStop = BitmapFactory.decodeResource(getActivity().getApplicationContext().getResources(), R.drawable.c_stop);

        // map search
        bitmapSerach = BitmapFactory.decodeResource(getActivity().getApplicationContext().getResources(), R.drawable.c_search);

        // website button
        bitmapWebsite = BitmapFactory.decodeResource(getActivity().getApplicationContext().getResources(), R.drawable.c_website);

        // Makes the view focusable.
        this.setFocusable(true);
    }

    /**
     * Same setup as the three-argument constructor, plus the location id that controls the website
     * button on the map screen.
     */
    public ButtonMenueView(Activity activity, int screenwidth, int screenheight, int locationid) {
        super(activity.getApplicationContext());

        mActivity = activity;

        mScreenWidth = screenwidth;
        mScreenHeight = screenheight;

        // display button
        bitmapDisp = BitmapFactory.decodeResource(getActivity().getApplicationContext().getResources(), R.drawable.t_disp);

        markWidth = bitmapDisp.getWidth();
        markHeight = bitmapDisp.getHeight();

        // remove button
        bitmapRemove = BitmapFactory.decodeResource(getActivity().getApplicationContext().getResources(), R.drawable.t_remove);

        // camera start
        bitmapCStart = BitmapFactory.decodeResource(getActivity().getApplicationContext().getResources(), R.drawable.c_start);

        // camera stop
        bitmapCStop = BitmapFactory.decodeResource(getActivity().getApplicationContext().getResources(), R.drawable.c_stop);

        // map search
        bitmapSerach = BitmapFactory.decodeResource(getActivity().getApplicationContext().getResources(), R.drawable.c_search);

        // website button
        bitmapWebsite = BitmapFactory.decodeResource(getActivity().getApplicationContext().getResources(), R.drawable.c_website);

        // location id
        location_id = locationid;

        this.setFocusable(true);
    }

    private Activity getActivity() {
        return this.mActivity;
    }

    private View getView() {
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clearing to transparent lets the screen underneath show through everywhere except the
        // buttons.
        canvas.drawColor(Color.TRANSPARENT);

        /** Draw the menu buttons **/
        int top = 0;
        int left = 0;

        // A scale of 1 leaves drawing in plain screen pixels.
        float scaleX = 1.0f;
        float scaleY = 1.0f;

        canvas.save();
        canvas.scale(scaleX, scaleY);

        if (getActivity() instanceof CameraActivity) {
            // Camera Control
            left = 0;
            // Placing the top at screen height minus button height puts the button flush with the
            // bottom edge.
            top = mScreenHeight - markHeight;

            if (cameraSatus) {
                canvas.drawBitmap(bitmapCStart, left, top, paint_bitmap);
            } else {
                canvas.drawBitmap(bitmapCStop, left, top, paint_bitmap);
            }
            canvas.restore();
        }

        // This check is separate from the camera check above, so a camera screen also falls
        // through to the else branch and gets the remove and display buttons.
        if (getActivity() instanceof Map88Activity) {
            // Map
            left = 10;
            top = mScreenHeight - markHeight;

            canvas.drawBitmap(bitmapSerach, left, top, paint_bitmap);
            canvas.restore();

            if (location_id == 6) {
                // The website button sits right of the search button: 10 px margin, the button
                // width, then a 10 px gap.
                left = 20 + markWidth;

                canvas.save();
                canvas.drawBitmap(bitmapWebsite, left, top, paint_bitmap);
                canvas.restore();
            }

            if (mFindPlaceDistance != -1) {
                Paint paint = new Paint();
                paint.setColor(Color.parseColor("#5656ff"));
                // The text size is multiplied by the app-wide scale so it stays proportional
                // across screen densities.
                paint.setTextSize(26 * commonAppControl.scale);
                paint.setTypeface(Typeface.MONOSPACE);
                paint.setAntiAlias(true);
                String strDistance = df.format(mFindPlaceDistance);
                canvas.drawText(strDistance, 20, 30, paint);
            }
        } else {
            // Remove button left edge, for example with width 1080, markWidth 100 and revision 80:
            // 1080 - 210 - 80 = 790. The display button then starts at 1080 - 100 - 80 = 900,
            // which is where onTouchEvent splits the two regions.
            left = mScreenWidth - (markWidth * 2 + 10) - revision;
            top = mScreenHeight - markHeight;

            canvas.save();
            canvas.drawBitmap(bitmapRemove, left, top, paint_bitmap);
            canvas.restore();

            left = mScreenWidth - markWidth - revision;
            top = mScreenHeight - markHeight;

            canvas.save();
            canvas.drawBitmap(bitmapDisp, left, top, paint_bitmap);
            canvas.restore();

        }
    }

    /**
     * Stores the distance and calls invalidate(), which schedules a redraw; passing -1 hides the
     * text again.
     */
    public void changeFindPlaceDistance(double distance) {
        mFindPlaceDistance = distance;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch coordinates are view-relative, and they match screen pixels only because the view
        // is laid out from the screen origin.
        float px = event.getX();
        float py = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The ranges use the same formulas as onDraw; with the numbers above, x in [790,
                // 900) hits remove and x in [900, 1000) hits display, both limited to the bottom
                // markHeight pixels.
                if ((px >= (mScreenWidth - (markWidth * 2 + 10) - revision)) && (px < (mScreenWidth - markWidth - revision)) && (py >= (mScreenHeight - markHeight))) {
                    Log.i(TAG, "Remove");
                    if (!(getActivity() instanceof Map88Activity)) {
                        displayDialog(getActivity().getString(R.string.notdisplay));
                    }
                } else if ((px >= (mScreenWidth - markWidth - revision)) && (px < (mScreenWidth - revision)) && (py >= (mScreenHeight - markHeight))) {
                    Log.i(TAG, "Disp");
                    if (!(getActivity() instanceof Map88Activity)) {
                        displayDialog(getActivity().getString(R.string.display));
                    }
                } else if ((px >= 0) && (px < (markWidth)) && (py >= (mScreenHeight - markHeight))) {
                    // camera control
                    if (getActivity() instanceof CameraActivity) {
                        comeraControl();
                    }
                    // map search suggestion
                    if (getActivity() instanceof Map88Activity) {
                        displayFindDialog();
                    }
                } else if ((px > (markWidth + 10)) && (px < (markWidth * 2 + 10)) && (py >= (mScreenHeight - markHeight))) {
                    // Chrome Open
                    if (location_id == 6) {
                        String urlString = "http://www.temple-guide.example/index.html";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                        // The new-task flag is required because the intent is started from the
                        // application context rather than from an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setPackage("com.android.chrome");
                        try {
                            getActivity().getApplicationContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // Chrome is probably not installed
                            Intent itnt = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                            itnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivity().getApplicationContext().startActivity(itnt);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Returning false on ACTION_DOWN means the view receives no further events of that
        // gesture, and the touch is not consumed by this view.
        return false;
    }

    private void comeraControl() {
        Activity act = getActivity();
        if (act instanceof CameraActivity) {
            CameraActivity aCam = (CameraActivity) act;

            // When the camera is running, stop it and show the start icon; otherwise restart it
            // and show the stop icon. invalidate() makes onDraw pick up the new state.
            if (cameraSatus == false) {
                aCam.stopCamera();
                cameraSatus = true;
                paint_bitmap = new Paint();
                invalidate();
            } else {
                aCam.startCamera();
                cameraSatus = false;
                paint_bitmap = new Paint();
                invalidate();
            }
        }
    }

    private void displayDialog(final String btntitle) {
        // The flag prevents re-entry while the dialog is being built, and the fragment lookup
        // rejects the request when a dialog tagged "dialog" already exists. The flag is cleared on
        // both paths so later taps can open a dialog again.
        if (!dialog_dsplay) {
            dialog_dsplay = true;
            Fragment temp = getActivity().getFragmentManager().findFragmentByTag("dialog");
            if (temp != null) {
                dialog_dsplay = false;
                return;
            }

            String titlestring = "Select a place";
            if (commonAppControl.locale.equals(Locale.JAPAN)) {
                titlestring = "場所の選択";
            }

            // setup layout
            View selectdialg = getActivity().getLayoutInflater().inflate(R.layout.common_select_items40, null);
            final ListView listView = (ListView) selectdialg.findViewById(R.id.common_select_item_listview);

            // The list is sized from the screen; for example a 1080x1920 screen gives an 864x1344
            // list.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (mScreenWidth * 0.8), (int) (mScreenHeight * 0.7));
            listView.setLayoutParams(params);

            Button btn_positive = (Button) selectdialg.findViewById(R.id.common_select_btn_positive);
            btn_positive.setText(btntitle);

            // リストビューにデータを設定
            ArrayList<String> selectitems = new ArrayList<String>();

            // The button title decides the mode. In the not-display mode the dialog lists places
            // that currently have an overlay view, whose keys index into mLocationList; in the
            // other mode it lists places whose visible flag is false.
            if (btntitle.equals(getActivity().getString(R.string.notdisplay))) {
                Set<Integer> entrySet = commonAppControl.mOverlayview.keySet();
                for (int key : entrySet) {
                    GpsPlaceModel item = commonAppControl.mLocationList.get(key);
                    String placename = item.getPlaceName();
                    selectitems.add(placename);
                }
            } else {
                for (int i = 0; i < commonAppControl.mLocationList.size(); i++) {
                    GpsPlaceModel item = commonAppControl.mLocationList.get(i);
                    if (item.getVisible() == false) {
                        String placename = item.getPlaceName();
                        selectitems.add(placename);
                    }
                }
            }

            final commonSelectListAdaptor select_adapter = new commonSelectListAdaptor(getActivity(), selectitems, -1, true);
            listView.setAdapter(select_adapter);

            // リストビューのアイテムがクリックされた時に呼び出されるコールバックリスナーを登録します
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    commonSelectListAdaptor adapter = (commonSelectListAdaptor) parent.getAdapter();
                    // Tapping a row only records the position in the adapter; nothing changes
                    // until the positive button is pressed.
                    adapter.setSelectedPosition(position);
                }
            });

            btn_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, " btn_positive onClick");

                    // Selections from getData are matched to places by name using indexOf, so all
                    // places that share a selected name are affected.
                    ArrayList<String> select_item = select_adapter.getData();

                    if (btntitle.equals(getActivity().getString(R.string.notdisplay))) {
                        ArrayList<Integer> removeList = new ArrayList<Integer>();

                        Set<Integer> entrySet = commonAppControl.mOverlayview.keySet();
                        for (int key : entrySet) {
                            GpsPlaceModel item = commonAppControl.mLocationList.get(key);
                            String placename = item.getPlaceName();
                            if (select_item.indexOf(placename) != -1) {
                                // Each matched place is marked invisible and its overlay view is
                                // removed from whatever parent holds it.
                                item.setVisible(false);
                                PlaceOverlayView removeView = commonAppControl.mOverlayview.get(key);
                                ViewGroup root = (ViewGroup) removeView.getParent();
                                root.removeView(removeView);
                                removeList.add(key);
                            }
                        }

                        // Keys are removed only after the loop, so the map stays unchanged while
                        // its key set is being iterated.
                        for (int key : removeList) {
                            commonAppControl.mOverlayview.remove(key);
                        }

                    } else {
                        for (int i = 0; i < commonAppControl.mLocationList.size(); i++) {
                            GpsPlaceModel item = commonAppControl.mLocationList.get(i);
                            if (item.getVisible() == false) {
                                String placename = item.getPlaceName();
                                if (select_item.indexOf(placename) != -1) {
                                    // Display mode only sets the visible flag back to true; no
                                    // overlay view is created here.
                                    item.setVisible(true);
                                }
                            }
                        }
                    }

                    // Dismisses the dialog by removing the fragment found under the "dialog" tag,
                    // then clears the stored dialog reference.
                    FragmentManager ftm = getActivity().getFragmentManager();
                    Fragment dlg = ftm.findFragmentByTag("dialog");
                    FragmentTransaction ft = ftm.beginTransaction();

                    ft.remove(dlg);
                    ft.commit();

                    select_dialog = null;
                }
            });

            // ダイアログを作成する
            select_dialog = commonDialog.anyDialog(titlestring, getActivity(), selectdialg,
                    null,
                    getActivity().getString(R.string.notdisplay),
                    null,
                    getActivity().getString(R.string.cancel));
            // The dialog can be dismissed with back or an outside tap as well as with its buttons.
            select_dialog.setCancelable(true);
            dialog_dsplay = false;
        }
    }

    private void displayFindDialog() {
        // Same guard pattern as displayDialog: the flag plus the "dialog" fragment lookup keep
        // only one dialog open at a time.
        if (!dialog_dsplay) {
            dialog_dsplay = true;
            Fragment temp = getActivity().getFragmentManager().findFragmentByTag("dialog");
            if (temp != null) {
                dialog_dsplay = false;
                return;
            }

            String titlestring = "Search a temple regularly visited by pilgrims";
            if (commonAppControl.locale.equals(Locale.JAPAN)) {
                titlestring = "検索する札所";
            }

            // setup layout
            View searchdialg = getActivity().getLayoutInflater().inflate(R.layout.common_search_items40, null);
            final ListView listView = (ListView) searchdialg.findViewById(R.id.common_search_item_listview);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (mScreenWidth * 0.8), (int) (mScreenHeight * 0.7));
            listView.setLayoutParams(params);

            Button btn_negative = (Button) searchdialg.findViewById(R.id.common_search_btn_negative);
            btn_negative.setText(getActivity().getString(R.string.cancel));

            // リストビューにデータを設定
            ArrayList<GpsPlaceModel> selectitems = new ArrayList<GpsPlaceModel>();

            for (int i = 0; i < commonAppControl.mLocationList.size(); i++) {
                GpsPlaceModel item = commonAppControl.mLocationList.get(i);
                // Only places with a latitude greater than zero are offered for search; the rest
                // are left out of the list.
                if (item.getLatitude() > 0) {
                    selectitems.add(item);
                }
            }

            final ItemSerachListAdaptor select_adapter = new ItemSerachListAdaptor(getActivity(), selectitems);
            listView.setAdapter(select_adapter);

            // リストビューのアイテムがクリックされた時に呼び出されるコールバックリスナーを登録します
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    ItemSerachListAdaptor adapter = (ItemSerachListAdaptor) parent.getAdapter();
                    // The tapped place is handed to the map screen through setMapPostion, and then
                    // the dialog fragment is removed.
                    GpsPlaceModel selectitem = adapter.getItem(position);

                    ((Map88Activity) getActivity()).setMapPostion(selectitem);

                    FragmentManager ftm = getActivity().getFragmentManager();
                    Fragment dlg = ftm.findFragmentByTag("dialog");
                    FragmentTransaction ft = ftm.beginTransaction();

                    ft.remove(dlg);
                    ft.commit();

                    select_dialog = null;
                }
            });

            btn_negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel button removes the dialog fragment without changing the map.
                    FragmentManager ftm = getActivity().getFragmentManager();
                    Fragment dlg = ftm.findFragmentByTag("dialog");
                    FragmentTransaction ft = ftm.beginTransaction();

                    ft.remove(dlg);
                    ft.commit();

                    select_dialog = null;
                }
            });

            // ダイアログを作成する
            select_dialog = commonDialog.anyDialog(titlestring, getActivity(), searchdialg,
                    null,
                    getActivity().getString(R.string.templesearch),
                    null,
                    getActivity().getString(R.string.cancel));
            select_dialog.setCancelable(true);
            dialog_dsplay = false;
        }
    }

    /** Adaptor Class */
    /**
     * リストアイテムにデータを設定するためのアダプター
     */
    private class ItemSerachListAdaptor extends ArrayAdapter<GpsPlaceModel> {

        private final String TAG = ItemSerachListAdaptor.class.getSimpleName();

        private Context context = null;

        /**
         * The position stored by setSelectedPosition; -1 means nothing is selected yet.
         */
        private int mFromPosition = -1;

        // ビューの表示・設定に必要
        private LayoutInflater mInflater;

        public ItemSerachListAdaptor(Context context, ArrayList<GpsPlaceModel> dateentry) {

            super(context, R.layout.common_search_row_item, dateentry);
            mInflater = LayoutInflater.from(context);

            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            GpsPlaceModel selectitem = getItem(position); // 位置を指定してリスト項目を取得

            // Reuses a recycled row view when one is given and inflates a new row only when none
            // is available.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.common_search_row_item, null);
            }

            // リスト項目に説明を設定
            TextView face_textview = (TextView) convertView
                    .findViewById(R.id.common_search_item_face);
            // Row text is the place's first image description, with each "@@" replaced by a space.
            face_textview.setText(selectitem.getImageDescription(0).replace("@@", " "));

            return convertView;
        }

        public void setSelectedPosition(int FormPosition) {
            // Stores the position and calls notifyDataSetChanged() so the list redraws its rows.
            this.mFromPosition = FormPosition;
            this.notifyDataSetChanged();
        }

        public int getSelectedPosition() {
            return mFromPosition;
        }

        @Override
        public void clear() {
            super.clear();
            // Notifies the list after clearing so it drops the rows it was showing.
            this.notifyDataSetChanged();
        }
    }
}
