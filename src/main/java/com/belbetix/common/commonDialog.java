/*
 * Static helpers build small AlertDialog windows (alert, message, confirmation, a custom view, and
 * a WebView help page) and host each one in a commonDialog fragment. Each helper calls
 * newInstance, which stores the title, message and two display flags in the arguments bundle. It
 * then calls getBuilder, which creates a builder and keeps it in an instance field, sets the icon
 * and buttons on it, and shows the fragment in a new transaction. When the fragment is shown,
 * onCreateDialog reads the arguments back, adds the title and message to that same builder and
 * creates the dialog, so getBuilder must run before show. The help dialog keeps its activity in a
 * static field so its button can find its fragment by tag and detach it.
 */
package com.belbetix.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbetix.backstreetwalk.R;

/**
 * このクラスで使用されるDialogの種類
 * 1.アラートDialog
 * 2.メッセージDialog（AlertDialogのMessage表示部に整形済みテキストを表示：選択不可）
 * 3.確認Dialog
 * 4.汎用もDialogint用（Add/Update等用）
 * 5.ヘルプ用のDialog（WebView）
 *
 */
public class commonDialog extends DialogFragment {
    private static final String TAG = commonDialog.class.getSimpleName();
    /**
     * Set by getBuilder and configured by the static helpers before show; onCreateDialog adds the
     * title and message and builds from it. It lives only on this instance and is not saved in the
     * arguments.
     */
    private AlertDialog.Builder alertdialog;
    /**
     * One shared slot: helpDialog stores its activity here and the help button clears it, so a
     * second helpDialog before that press replaces the first activity.
     */
    private static Activity heplActivity = null;     //ヘルプDialog削除用のActivityの退避

    /**
     * NEWインスタンス生成
     * @return
     */
    public static commonDialog newInstance(String title, String msg, boolean boolhtml, boolean centring) {
        commonDialog thisdialog = new commonDialog();

        // The keys "title", "msg", "html" and "center" must match the reads in onCreateDialog.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", msg);
        args.putBoolean("html", boolhtml);
        args.putBoolean("center", centring);
        thisdialog.setArguments(args);
        // Non-cancelable by default; messageDialog overrides this with its own cancel flag.
        thisdialog.setCancelable(false);
        return thisdialog;
    }

    /**
     * アラートダイアログ表示用
     * @param title
     * @param msg
     * @param act
     * @param lisner
     */
    public final static void alertDialog(String title, String msg,  Activity act, DialogInterface.OnClickListener lisner){
        FragmentTransaction ft = act.getFragmentManager().beginTransaction();
        // The html flag is false, so onCreateDialog shows the message as plain builder text with
        // no centring.
        commonDialog newFragment = commonDialog.newInstance(title, msg, false, false);
        // Only the icon and button go on the builder here; the title and message are added later
        // in onCreateDialog because the message is not null.
        AlertDialog.Builder alertdialog = newFragment.getBuilder(act);
        alertdialog.setIcon(R.drawable.common_emergency);
        alertdialog.setPositiveButton("はい", lisner);
        newFragment.setCancelable(false);
        newFragment.show(ft, "dialog");
    }

    /**
     * メッセージダイアログ表示用
     * @param title
     * @param msg
     * @param act
     * @param lisner
     * @param centring
     */
    public final static void messageDialog(String title, String msg,  Activity act, DialogInterface.OnClickListener lisner, boolean centring, boolean cansel){
        FragmentTransaction ft = act.getFragmentManager().beginTransaction();
        // The html flag is true, so onCreateDialog parses the message as HTML into a TextView,
        // centred when centring is true.
        commonDialog newFragment = commonDialog.newInstance(title, msg, true, centring);
        AlertDialog.Builder alertdialog = newFragment.getBuilder(act);
        alertdialog.setIcon(R.drawable.common_message);
        alertdialog.setPositiveButton("はい", lisner);
        // The cansel argument decides whether back or an outside tap can close this dialog.
        newFragment.setCancelable(cansel);
        newFragment.show(ft, "dialog");
    }

    /**
     * 確認ダイアログ表示用
     * @param title
     * @param msg
     * @param act
     * @param lisnerPositive
     * @param lisnerNegative
     */
    public final static void confirmDialog(String title, String msg, Activity act, DialogInterface.OnClickListener lisnerPositive, DialogInterface.OnClickListener lisnerNegative, boolean center){
        FragmentTransaction ft = act.getFragmentManager().beginTransaction();
        commonDialog newFragment = commonDialog.newInstance(title, msg, true, center);
        AlertDialog.Builder alertdialog = newFragment.getBuilder(act);
        alertdialog.setIcon(R.drawable.common_message);
        alertdialog.setPositiveButton("はい", lisnerPositive);
        // The negative listener receives the "いいえ" press; a null listener still shows the button.
        alertdialog.setNegativeButton("いいえ", lisnerNegative);
        newFragment.setCancelable(false);
        newFragment.show(ft, "dialog");
    }

    /**
     * 汎用ダイアログ表示用
     * @param Dialogtitle
     * @param act
     * @param lisnerPositive
     * @param pbuttontitle
     * @param lisnerNegative
     * @param nbuttontitle
     * @return
     */
    public static commonDialog anyDialog(String Dialogtitle, Activity act, View dialogview, DialogInterface.OnClickListener lisnerPositive, String pbuttontitle, DialogInterface.OnClickListener lisnerNegative, String nbuttontitle){
        FragmentTransaction ft = act.getFragmentManager().beginTransaction();
        // The message is null, so onCreateDialog adds nothing, and the title is set on the builder
        // directly below.
        commonDialog newFragment = commonDialog.newInstance(Dialogtitle, null, false, false);
        AlertDialog.Builder alertdialog = newFragment.getBuilder(act);
        alertdialog.setIcon(R.drawable.ic_launcher);
        // A button appears only when its listener is non-null, and a null label falls back to the
        // default. For example, a positive listener with a null pbuttontitle gives a "はい" button,
        // and a null negative listener gives no negative button.
        if(lisnerPositive != null){
            if(pbuttontitle != null){
                alertdialog.setPositiveButton(pbuttontitle, lisnerPositive);
            }else{
                alertdialog.setPositiveButton("はい", lisnerPositive);
            }
        }
        if(lisnerNegative != null){
            if(nbuttontitle != null){
                alertdialog.setNegativeButton(nbuttontitle, lisnerNegative);
            }else{
                alertdialog.setNegativeButton("いいえ", lisnerNegative);
            }
        }
        alertdialog.setTitle(Dialogtitle);
        alertdialog.setView(dialogview);
        newFragment.setCancelable(false);
        newFragment.show(ft, "dialog");
		// The fragment is returned so the caller can keep it and later call detachDialog.
		return newFragment;
    }

    /**
     * ヘルプ表示用
     * @param Helptitle
     * @param helpurl
     * @param act
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void helpDialog(String Helptitle, String helpurl, Activity act){
        View helplayout = act.getLayoutInflater().inflate(R.layout.common_helplayout, null);
        final WebView helpweb = (WebView)helplayout.findViewById(R.id.helpweb);
        // Kept for the button listener below, which runs after this method returns and needs an
        // activity to reach the fragment manager.
        heplActivity = act;
        WebSettings ws = helpweb.getSettings();
        ws.setBuiltInZoomControls(true);
        ws.setDisplayZoomControls(false);
        helpweb.getSettings().setJavaScriptEnabled(true);
        // Links followed inside the page are loaded by this same WebView rather than handed to
        // another app.
        helpweb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
        FragmentTransaction ft = act.getFragmentManager().beginTransaction();
        commonDialog newFragment = commonDialog.newInstance(Helptitle, null, false, false);
        AlertDialog.Builder alertbuilder = newFragment.getBuilder(act);
        alertbuilder.setIcon(R.drawable.ic_launcher);
        // On "確認完了" the listener looks up the fragment tagged "helpdialog" and detaches it in its
        // own transaction, then releases the stored activity.
        alertbuilder.setPositiveButton("確認完了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FragmentTransaction ft = heplActivity.getFragmentManager().beginTransaction();
                // This tag must match the one passed to show at the end of this method.
                Fragment helpfargment = heplActivity.getFragmentManager().findFragmentByTag("helpdialog");
                ft.detach(helpfargment);
                ft.commit();
                heplActivity = null;
            }
        });
        DisplayMetrics metrics = act.getResources().getDisplayMetrics();
        int dialogWidth = (int) (metrics.widthPixels * 0.7);
        // The WebView height is half the screen height, for example 960 px on a 1920 px tall
        // display; its width fills the dialog.
        int dialogHeight = (int) (metrics.heightPixels * 0.5);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dialogHeight);
        helpweb.setLayoutParams(params);
        helpweb.loadUrl(helpurl);
        alertbuilder.setTitle(Helptitle);
        alertbuilder.setView(helplayout);
        newFragment.setCancelable(false);
        // A separate tag from "dialog", so detachDialog and the help button each find only their
        // own fragment.
        newFragment.show(ft, "helpdialog");
    }

    /**
     *AlertDiglogBuilderを取得
     * @param act
     * @return
     */
    public AlertDialog.Builder getBuilder(Activity act){
        // A fresh builder replaces any earlier one on this instance, so settings from an earlier
        // call do not carry over.
        alertdialog = new AlertDialog.Builder(act);
        return alertdialog;
    }

    /**
     * Dialogの生成
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // These values come from newInstance, and the builder field is set through getBuilder.
        // A fragment that the system rebuilt (e.g. on rotation) has no builder and none of the
        // listeners on it, so it closes instead of showing an empty dialog.
        if(alertdialog == null){
            setShowsDialog(false);
            dismiss();
            return null;
        }
        String title = getArguments().getString("title");
        String msg = getArguments().getString("msg");
        boolean html = getArguments().getBoolean("html");
        boolean center = getArguments().getBoolean("center");
        // With a null message the builder is left as the caller set it, so callers that pass null
        // (anyDialog, helpDialog) set the title themselves.
        if(msg != null){
            if(html){
                final TextView msgtv = new TextView(alertdialog.getContext());
                if(center){
                    msgtv.setGravity( android.view.Gravity.CENTER);
                }
                // setTextSize with a bare number uses scaled pixels (sp).
                msgtv.setTextSize(20);
                alertdialog.setTitle(title);
                // The message is wrapped in html tags and converted by Html.fromHtml into styled
                // text, and the TextView replaces the builder's message area.
                msgtv.setText(Html.fromHtml("<html>" + msg + "</html>"));
                alertdialog.setView(msgtv);
            }else{
                alertdialog.setTitle(title);
                // The plain branch uses the builder's own message area, which does not centre the
                // text.
                alertdialog.setMessage(msg);
            }
        }
        return alertdialog.create();
    }

    /**
     * ダイアログを削除
     */
    public void detachDialog(Activity act){
        FragmentTransaction ft = act.getFragmentManager().beginTransaction();
        // This finds only fragments shown under "dialog", the tag used by every helper except
        // helpDialog, and detaches it in one committed transaction.
        Fragment dialogfragment = act.getFragmentManager().findFragmentByTag("dialog");
        ft.detach(dialogfragment);
        ft.commit();
    }

}
