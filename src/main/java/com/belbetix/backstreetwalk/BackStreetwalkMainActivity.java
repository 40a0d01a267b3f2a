/*
 * Start screen: onCreate stores the locale and package version in the static commonAppControl
 * state, opens the shared database helper once, sets up three buttons that start the walk screens,
 * and reads the find-display setting. onResume records network status in
 * commonAppControl.networkstatus for other screens to read. The options menu shows an about
 * dialog, or runs backup or restore of found-place flags. Backup writes PhotoPoint rows as CSV to
 * a temporary file in Downloads and encrypts it to the backup name. Restore decrypts to that same
 * temporary name and marks the listed rows as found.
 */
package com.belbetix.backstreetwalk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belbetix.backstreetwalk.common.commonAppControl;
import com.belbetix.backstreetwalk.common.commonSettingDialog;
import com.belbetix.backstreetwalk.model.modelPhotoPointData;
import com.belbetix.backstreetwalk.model.modelRunSetingData;
import com.belbetix.common.DataBaseHelper_v5;
import com.belbetix.common.commonDialog;
import com.belbetix.common.commonDoEnCript;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * BackStreetwalkメイン画面
 *
 */
public class BackStreetwalkMainActivity extends Activity {
	private final String TAG = BackStreetwalkMainActivity.class.getSimpleName();

//-----------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		//コントロールレイアウトの設定を呼び出します。
        setContentView(R.layout.mainactivity);

		//ロケールを取得
        commonAppControl.locale = Locale.getDefault();
        //パッケージ情報を取得
        getpachageinfo();

        //DBを開く
        if (commonAppControl.mDbHelper==null) {
			// The helper is created only when commonAppControl holds none, so later screens and
			// the backup and restore handlers below all share this one instance.
			commonAppControl.mDbHelper = new DataBaseHelper_v5(getActivity(), "");
		}

        //scaleを算出
    	WindowManager wm = getWindowManager();
        Display disp = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        disp.getMetrics(dm);
        Point p = new Point();
        disp.getSize(p);

        // Text scale is the device scaledDensity divided by the stored default; for example, a
        // scaledDensity of 3.0 over a default of 2.0 gives 1.5.
        commonAppControl.scale = dm.scaledDensity/commonAppControl.defaultscaledDensity;

        LinearLayout main_layout = (LinearLayout)findViewById(R.id.mainactivity_layout);
        //日本語以外のロケールでは英語版の背景を使う
        if (!commonAppControl.locale.equals(Locale.JAPAN)) {
            // Locale.equals compares language and country, so a plain Japanese locale without the
            // JP country also gets the English background.
            main_layout.setBackgroundResource(R.drawable.init_e);
		}

        //ボタンを設定する。
        final Button btn_kita = (Button)findViewById(R.id.button_kita);
        btn_kita.setText(R.string.button_kita);

        //ボタンを設定する。
        final Button button_Pilgrimage88 = (Button)findViewById(R.id.button_Pilgrimage88);
        button_Pilgrimage88.setEnabled(true);
        button_Pilgrimage88.setText(R.string.button_Pilgrimage88);

        //ボタンを設定する。
        final Button button_kandagawa = (Button)findViewById(R.id.button_kandagawa);
        button_kandagawa.setEnabled(true);
        button_kandagawa.setText(R.string.button_kandagawa);

        //バージョン情報表示を設定する
        TextView txt_version = (TextView) findViewById(R.id.version);
        // package_varsion was filled by getpachageinfo earlier in onCreate; if that lookup failed,
        // whatever commonAppControl already held is shown.
        txt_version.setText(commonAppControl.package_varsion);

		//////////////////////////////////////////////////////////////////////////////
		//イベント設定
		//////////////////////////////////////////////////////////////////////////////
        //kitaボタンのＯＮＣＬＩＣＫＥＲイベント
        btn_kita.setOnClickListener(new View.OnClickListener()
			       {
			           public void onClick(View v){
			        	   Intent myIntent = new Intent(getApplicationContext(), WalkMainActivity.class);
			        	   // WalkMainActivity is started by both the kita and kandagawa buttons,
			        	   // and only this location_id extra differs: 1 here and 4 for kandagawa.
			        	   myIntent.putExtra("location_id", 1);
				           //画面（アクティビティ）切替
				           startActivity(myIntent);
			           }
			       });

        //Pilgrimage88ボタンのＯＮＣＬＩＣＫＥＲイベント
        button_Pilgrimage88.setOnClickListener(new View.OnClickListener()
			       {
			           public void onClick(View v){
			        	   // No extras are passed to MainActivity88.
			        	   Intent myIntent = new Intent(getApplicationContext(), MainActivity88.class);
				           //画面切替
				           startActivity(myIntent);
			           }
			       });

        //kandagawaボタンのＯＮＣＬＩＣＫＥＲイベント
        button_kandagawa.setOnClickListener(new View.OnClickListener()
			       {
			           public void onClick(View v){
			        	   Intent myIntent = new Intent(getApplicationContext(), WalkMainActivity.class);
			        	   myIntent.putExtra("location_id", 4);
				           //画面切替
				           startActivity(myIntent);
			           }
			       });

        //設定値が未設定または"on"なら表示する
        modelRunSetingData mset = new modelRunSetingData(commonAppControl.mDbHelper.getReadableDatabase());
        // The result is used with length() at once, so getSetData must return a non-null string.
        String find_seting = mset.getSetData(modelRunSetingData.FINDDISPLAY);
        // An empty value, meaning nothing saved yet, counts as on; only a saved value other than
        // exactly "on" (for example "off") turns the display off.
        if (find_seting.length()==0) {
                commonAppControl.mFindPictureDisplay = true;
		}
		else if (find_seting.equals("on")) {
                commonAppControl.mFindPictureDisplay = true;
        }
        else
        {
        	commonAppControl.mFindPictureDisplay = false;
        }
    };

    @Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

    /*
	 * 画面サスペンド直前呼び出しイベント
	 */
	@Override
	protected void onPause() {

		//オーバーレイをクリア
		commonAppControl.mOverlayview.clear();
		// The shared overlay list is emptied each time this screen is paused.
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		//ロケーションリストをクリア
		commonAppControl.mLocationList.clear();
		// The shared location list is emptied only when this activity is destroyed.
		super.onDestroy();
	}

    @Override
    protected void onResume() {
		super.onResume();
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// インターネットにつながっているかチェック
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		// A null result means there is no active network at all.
		if (nInfo == null) {
			Toast.makeText(this, "No Network Connection!",Toast.LENGTH_LONG).show();
			commonAppControl.networkstatus = false;
		} else {
			// WiFi or 4Gに接続中
			if (nInfo.isConnected()) {
				// networkstatus becomes true only when the active network reports connected; a
				// network that is present but not yet connected counts as offline.
				commonAppControl.networkstatus = true;
				Toast.makeText  (this,  "Network isConnected Successfully! type= "+ nInfo.getTypeName(),
                        Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText  (this,  "No Network isConnected Falied!",  Toast.LENGTH_LONG).show();
				commonAppControl.networkstatus = false;
			}
		}
	}

	/**
	 * Returns this so that the anonymous listeners and dialogs below can reach the activity.
	 */
	private Activity getActivity() {
		return this;
	}

	//メニュー設定
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.activity_walk_menu_main, menu);
		MenuItem itemSet = menu.findItem(R.id.menu_set);
		// The settings item is hidden here, so the menu_set case below is not offered from this
		// menu.
		itemSet.setVisible(false);
		return true;
	}

    @Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		return super.onPrepareOptionsMenu(menu);
    }

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		int id = item.getItemId();
		// ret is never changed, so every item, including unknown ids, is reported as handled.
		boolean ret = true;
		switch (id) {
		case R.id.menu_set://設定
			{

			    FragmentManager fm = getActivity().getFragmentManager();
			    commonSettingDialog commonsettingdialog = commonSettingDialog.newInstance();
			    commonsettingdialog.show(fm, commonSettingDialog.class.getName());
			};
			break;
		case R.id.menu_about://本APPのバージョン情報を表示する
		{
			// The same locale test as onCreate picks Japanese or English HTML text, and both
			// versions embed package_varsion.
			if (commonAppControl.locale.equals(Locale.JAPAN)) {
				commonDialog.messageDialog("「東京散歩」の情報",
						"<br><div><p><font color=#daa520><big>「東京散歩」は、</big></font></p><p>喧騒から離れた昭和の面影を残す</p><p><font color=Aqua>「東京の路地めぐり」</font></p><p>と</p><p><font color=Aqua>「都内の八十八霊場巡礼」</font></p><p>をお助けします。</p></div><div><p> 古写真や霊場を見つけて、散策を楽しんでください。</p></div><div><p>バージョン情報:<br></div></p><font color=Aqua>" + commonAppControl.package_varsion +"</font><br></div><div><p><font color=#708090>Produced by Sample Studio</font></div>" ,getActivity(),null,true,true);				
			}
			else
			{
				commonDialog.messageDialog("TOKYO WALKS","<br><div><p><font color=#daa520><big>'TOKYO WALKS' support you to </big></font></p><p>walk around</p><p><font color=Aqua> Typical Downtown </font></p><p>and</p><p><font color=Aqua>Tokyo Pilgrimages like Shikoku Junrei. </font></p><p></p></div><div><p> Plaese enjoy to walk around Tokyo !</p></div><div><p>Current Version:<br></div></p><font color=Aqua>" + commonAppControl.package_varsion +"</font><br></div><div><p><font color=#708090>Produced by Sample Studio</font></div>" ,getActivity(),null,true,true);
			}
		};
		break;
		case R.id.menu_backup://探しバックアップ
		{
			// The backup confirmation dialog; because of setCancelable(false), only its two
			// buttons can close it.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
      		alertDialogBuilder.setTitle(getActivity().getString(R.string.backupTitle));
      		alertDialogBuilder.setMessage(R.string.backupContent);
      		alertDialogBuilder.setIcon(null);
      		alertDialogBuilder.setPositiveButton("backup", new DialogInterface.OnClickListener() {
      			@Override
      			public void onClick(DialogInterface dialog, int which) {
      				boolean error = false;
		    		File download_dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		    		String backup_file = null;
		    		//フォルダの存在をチェックする
		    		if (download_dir.exists()) {
		    			if (download_dir.canWrite()) {
		    				// The temporary plaintext path is set only when Downloads exists and
		    				// can be written; otherwise backup_file stays null.
		    				backup_file = download_dir.getAbsolutePath()+ "/"+ commonAppControl.findplace_backup + "_temp.txt";
						}
					}
		    		// With no usable directory, the backupfilencreate alert is shown and nothing
		    		// is written.
		    		if (backup_file == null) {
		    			commonDialog.alertDialog(getActivity().getString(R.string.backupTitle),getActivity().getString(R.string.backupfilencreate),getActivity(),null);
			            dialog.dismiss();
					}
		    		else
		    		{
		    	        try {
			          		// Opened to overwrite, so rows left in _temp.txt by a failed run are
			          		// dropped.
			          		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(backup_file, false),"UTF-8"));
			          		SQLiteDatabase db = commonAppControl.mDbHelper.getReadableDatabase();
			    	        modelPhotoPointData mphoto = new modelPhotoPointData(db);
			          		// Every PhotoPoint row is exported, whatever its find flag.
			          		Cursor tcursor = mphoto.getDataWithCursor("select  photoid, placeid, locationid, findflag from PhotoPoint;");
			          		String findflag_o = null;
			          		String findflag = "0";
			          		if (tcursor.getCount()!= 0) {
									while (tcursor.moveToNext()) {
							          	findflag_o = tcursor.getString(tcursor.getColumnIndex("findflag"));
						          		// findflag is reset for each row, so a null flag or any
						          		// value other than exactly "1" is written as 0.
						          		findflag = "0";
						          		if (findflag_o!=null) {
						          			if (findflag_o.equals("1")) {
						          				findflag = "1";
												}
										}
						          		//バックアップデータを作成する。
										//photoid,placeid,locationid,flag(0/1)
							          	String finddata = tcursor.getString(tcursor.getColumnIndex("photoid"))+","+
							          			tcursor.getString(tcursor.getColumnIndex("placeid"))+","+
							          			tcursor.getString(tcursor.getColumnIndex("locationid"))+","+
							          			findflag;
							          	// Each row becomes one CSV line of photoid, placeid,
							          	// locationid and flag; for example, photoid 12, placeid 3,
							          	// locationid 1 with flag "1" gives "12,3,1,1".
							          	bw.write(finddata);
							          	bw.newLine();
									}
							}
							tcursor.close();
							// The writer is closed before encryption so that all buffered lines
							// are in the file that encryptFile reads.
							bw.close();
				    		//バックアップファイルを暗号化する。
				    		commonDoEnCript enc = new commonDoEnCript(commonAppControl.mKey, getActivity());
				    		// encryptFile reads the temporary plaintext and writes the final
				    		// backup name; a non-null return is an error message, shown below.
				    		String errorenc = enc.encryptFile(download_dir.getAbsolutePath()+ "/"+ commonAppControl.findplace_backup + "_temp.txt", download_dir.getAbsolutePath()+ "/" + commonAppControl.findplace_backup);
				    		if (errorenc != null) {
					    		commonDialog.alertDialog(getActivity().getString(R.string.backupTitle),errorenc,getActivity(),null);
					    		error = true;
							}
				    		//tempファイルを削除する
				    		File f =new File(download_dir.getAbsolutePath()+ "/"+ commonAppControl.findplace_backup + "_temp.txt");
							// The plaintext file is deleted after encryption, whether or not
							// encryption reported an error.
							f.delete();
		    	        } catch (UnsupportedEncodingException e) {
		    	            Toast.makeText(getActivity().getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		    	            error = true;
						} catch (FileNotFoundException e) {
		    				Toast.makeText(getActivity().getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		    				error = true;
						} catch (IOException e) {
		    				Toast.makeText(getActivity().getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
		    				error = true;
						}
		    	        // The success toast appears only when no exception or encryption error set
		    	        // the flag.
		    	        if (!error) {
		    	        	Toast.makeText(getActivity().getApplicationContext(), "The find places were backuped successfully.", Toast.LENGTH_LONG).show();
						}
			            dialog.dismiss();
					}
      			}
      		});

      		alertDialogBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
      			@Override
      			public void onClick(DialogInterface dialog, int which) {
      				dialog.dismiss();
      			}
      		});

      		alertDialogBuilder.setCancelable(false);
      		AlertDialog alertDialog = alertDialogBuilder.create();
      		alertDialog.show();

		};
		break;
		case R.id.menu_restore://探しリストア
		{
			// The restore confirmation dialog, likewise closable only through its buttons.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
      		alertDialogBuilder.setTitle(getActivity().getString(R.string.backupTitle));
      		alertDialogBuilder.setMessage(R.string.restoreContent);
      		alertDialogBuilder.setIcon(null);
      		alertDialogBuilder.setPositiveButton("restore", new DialogInterface.OnClickListener() {
      			@Override
      			public void onClick(DialogInterface dialog, int which) {
      				boolean error = false;
		    		File download_dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		    		File backup_file = null;
		    		//フォルダの存在をチェックする
		    		if (download_dir.exists()) {
		    			// Only the existence of Downloads is checked here; the backup file itself
		    			// is checked next.
		    			backup_file = new File(download_dir.getAbsolutePath()+ "/"+ commonAppControl.findplace_backup);
					}
		    		// Both a missing directory and a missing backup file lead to the same
		    		// backupfilenotfound alert.
		    		if (backup_file == null) {
		    			error = true;
					}
		    		else if (!backup_file.exists()) {
		    			error = true;
					}
		    		if (error) {
		    			commonDialog.alertDialog(getActivity().getString(R.string.backupTitle),getActivity().getString(R.string.backupfilenotfound),getActivity(),null);
			            dialog.dismiss();
					}
		    		else
		    		{
		    			//暗号化を解除する
		    			commonDoEnCript enc = new commonDoEnCript(commonAppControl.mKey, getActivity());
			    		// Decryption writes to the same _temp.txt name that backup uses, and the
			    		// lines below read that file back.
			    		String error1 = enc.decryptFile(download_dir.getAbsolutePath()+ "/" + commonAppControl.findplace_backup,download_dir.getAbsolutePath() + "/" + commonAppControl.findplace_backup + "_temp.txt");
	    			    // When decryption returns an error message, it is shown as both a toast
	    			    // and an alert, and the temporary file is not read.
	    			    if (error1 != null) {
	    			    	Toast.makeText(getActivity().getApplicationContext(), error1, Toast.LENGTH_LONG).show();
	    		    		commonDialog.alertDialog(getActivity().getString(R.string.backupTitle),error1,getActivity(),null);
				            dialog.dismiss();
						}
	    			    else
	    			    {
	    			    	String backup_file_path = download_dir.getAbsolutePath()+ "/"+ commonAppControl.findplace_backup + "_temp.txt";
				    		//バックアップファイルを読み込んでDBを更新する
				    		String line = null;
				    		int count = 0;
				    		try {
				          		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(backup_file_path),"UTF-8"));

						        // 1行ずつCSVファイルを読み込む
				          		SQLiteDatabase db = commonAppControl.mDbHelper.getWritableDatabase();
				    	        modelPhotoPointData mphoto = new modelPhotoPointData(db);
				    	        String fdata[] = null;

				    	        while((line = br.readLine()) != null){
						            fdata = line.split(",");
						            // Only lines with flag "1" update the database, so restore can
						            // mark places found but never clear them; the line "12,3,1,1"
						            // calls updateFindFlag(12, 3, 1, true) and adds one to count.
						            if (fdata[3].equals("1")) {
				    	                count++;
							            // mphotoを更新する。
										mphoto.updateFindFlag(Integer.parseInt(fdata[0]),
																Integer.parseInt(fdata[1]),
																Integer.parseInt(fdata[2]),
																true
																);
								}
						        }
						        //閉じる宣言を行う
						        br.close();
						        //tempファイルを削除する
						        File f =new File(backup_file_path);
						        f.delete();

				    		} catch (UnsupportedEncodingException e) {
				    	            Toast.makeText(getActivity().getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
				    	            error = true;
				    		} catch (FileNotFoundException e) {
				    				Toast.makeText(getActivity().getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
				    				error = true;
				    		} catch (IOException e) {
				    				Toast.makeText(getActivity().getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
				    				error = true;
				    		}
				    	        if (!error) {
				    	        	// count holds the number of lines with flag "1", not the total
				    	        	// number of lines read.
				    	        	Toast.makeText(getActivity().getApplicationContext(), " " + count + " find places were restored successfully.", Toast.LENGTH_LONG).show();
				    	        }
				            dialog.dismiss();
	    			    }
					}
      			}
      		});

      		alertDialogBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
      			@Override
      			public void onClick(DialogInterface dialog, int which) {
      				dialog.dismiss();
      			}
      		});

      		alertDialogBuilder.setCancelable(false);
      		AlertDialog alertDialog = alertDialogBuilder.create();
      		alertDialog.show();
		};
		break;

		default:
			break;
		}
		return ret;
	}

	/**
	 * パッケージ情報を取得します。
	 */
	private void getpachageinfo() {
		//パッケージ情報を取得
		PackageManager packageManager = getPackageManager();

		try {
			// Only packageName and versionName are taken from the result.
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);

			commonAppControl.package_name =  packageInfo.packageName;
			commonAppControl.package_varsion = packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
	 		// On failure, the shared name and version keep their earlier values.
	 		return;
		}
	}

}
