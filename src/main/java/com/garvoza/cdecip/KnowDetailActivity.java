/*
 * Shows one knowledge article from EcipData's mKnowArticleInfoList in a WebView, chosen by the
 * position extra, with next and previous buttons that step through the same list. It also toggles
 * the article's favorite state and shares its title. loadWeb reads the article's fields, builds a
 * local file or asset URL from its store path and its htm or html file names, and refreshes the
 * favorite label. position, articleID and isFavorite are the state that onClick and the favorite
 * helpers share.
 */
package com.garvoza.cdecip;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvoza.cdecip.push.AppManager;
import com.garvoza.global.CDCommon;
import com.garvoza.global.FeatureFunction;

public class KnowDetailActivity extends Activity implements View.OnClickListener {
    private TextView mTitleText;
    private TextView mArticleTitleText;
    private TextView timeView = null;
    private TextView sourceTextView = null;
    private ImageView backBt = null;
    private WebView mWebView;
    private String contant = "";
    private LinearLayout favBt = null;
    private LinearLayout shareBt = null;
    private LinearLayout nextBt = null;
    private LinearLayout foreBt = null;
    private TextView favView = null;
    /**
     * Set by loadWeb and used by the visit record and the favorite calls.
     */
    private String articleID = "";

    /**
     * Index into mKnowArticleInfoList of the article shown.
     */
    private int position = 0;
    private boolean isFavorite = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knowdetail);

        CDCommon.list_Activities.add(this);
        AppManager.context = this;
        findViewById(R.id.refresh_bt).setVisibility(View.GONE);
        mTitleText = (TextView) findViewById(R.id.title_name);
        mArticleTitleText = (TextView) findViewById(R.id.detail_title);
        timeView = (TextView) findViewById(R.id.detail_time);
        sourceTextView = (TextView) findViewById(R.id.detail_source);
        backBt = (ImageView) findViewById(R.id.back_bt);
        mWebView = (WebView) findViewById(R.id.webview);
        favBt = (LinearLayout) findViewById(R.id.sc_layout);
        shareBt = (LinearLayout) findViewById(R.id.share_layout);
        nextBt = (LinearLayout) findViewById(R.id.next_layout);
        foreBt = (LinearLayout) findViewById(R.id.fore_layout);
        favView = (TextView) findViewById(R.id.fav_text);

        favBt.setOnClickListener(this);
        shareBt.setOnClickListener(this);
        nextBt.setOnClickListener(this);
        foreBt.setOnClickListener(this);
        backBt.setOnClickListener(this);
        
        String title = getIntent().getStringExtra("knowtitle");
        
        // Defaults to -1 when the extra is missing, and loadWeb would then fail on get(-1), so
        // callers must pass a valid index, as KnowListActivity does with the tapped row.
        position = getIntent().getIntExtra("position", -1);

        mTitleText.setText(title);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setSupportZoom(true);
        // GBK is the fallback used for pages that declare no charset.
        mWebView.getSettings().setDefaultTextEncodingName("GBK");
        mWebView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        
        loadWeb(position);
        // Recorded once with the first article; articles reached by next or previous are not
        // recorded.
        CDCommon.getEcipData().saveVisitContentRecord(
                this,
                CDCommon.F_VistDefineCode_KEPUDETAIL,
                articleID);
    }
    
    /**
     * Fills the header views from the article at position, then loads its page into the WebView.
     */
    private void loadWeb(int position){
        String url = CDCommon.getEcipData().mKnowArticleInfoList
                .get(position).F_LocalStorePath;
        String articleTitle = CDCommon.getEcipData().mKnowArticleInfoList
                .get(position).F_Title;
        articleID = CDCommon.getEcipData().mKnowArticleInfoList
                .get(position).F_KnowArticleID;
        String time = CDCommon.getEcipData().mKnowArticleInfoList
                .get(position).F_PublishDate;
        String sourse = CDCommon.getEcipData().mKnowArticleInfoList
                .get(position).F_Source;
        
        mArticleTitleText.setText(articleTitle);
        timeView.setText(time);
        sourceTextView
                .setText(getResources().getString(R.string.data_source) + sourse);

        CDCommon.getEcipData().getKnowFile(this, articleID);
        for (int i = 0; i < CDCommon.getEcipData().mKnowArticleFileList.size(); i++) {
            String str = CDCommon.getEcipData().mKnowArticleFileList.get(i).F_FileName;
            if (str.endsWith("htm") || str.endsWith("html"))
                url = url + str;
        }
        // A store path outside /sdcard/ or /data/data is loaded from the app's assets.
        if (url.startsWith("/sdcard/") || url.startsWith("/data/data"))
            mWebView.loadUrl("file://" + url);
        else
            mWebView.loadUrl("file:///android_asset/"+url);
        
        // isFavorite is read again for each article, so the toggle in onClick acts on the one
        // shown.
        isFavorite = CDCommon.getEcipData().isCollection(this, articleID);
        updateFavoriteLabel();
    }
    

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.sc_layout:
            if(isFavorite)delCollection();
            else collection();
            break;
        case R.id.next_layout:
            // Next stops at index size - 1 and previous at 0; at either end a toast is shown
            // instead of moving.
            if(position < (CDCommon.getEcipData().mKnowArticleInfoList.size()-1)) {
                position++;
                loadWeb(position);
            }else {
                Toast.makeText(this, "已经是最后一篇了", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.fore_layout:
            if(position > 0) {
                position--;
                loadWeb(position);
            }else {
                Toast.makeText(this, "已经是第一篇了", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.back_bt:
            finish();
            break;
        case R.id.share_layout:
            // Shares the shown article title with empty extra text.
            FeatureFunction.showShare(this, mArticleTitleText.getText().toString(), "");
            break;
        default:
            break;
        }
        
    }
    
    private void updateFavoriteLabel(){
        if(isFavorite) favView.setText("取消收藏");
        else favView.setText("收藏");
    }
    
    
    private void collection(){
        // A negative result means the store failed, and isFavorite stays false.
        int result = CDCommon.getEcipData().addKnowStore(this, articleID);
        if(result < 0)Toast.makeText(this, "收藏失败", Toast.LENGTH_SHORT).show();
        else {
            Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
            favView.setText("取消收藏");
            isFavorite = true;
        }
    }
    
    private void delCollection(){
        // On false isFavorite stays true, so another tap tries the removal again.
        boolean result = CDCommon.getEcipData().delCollection(this, articleID);
        if(!result)Toast.makeText(this, "取消失败", Toast.LENGTH_SHORT).show();
        else {
            Toast.makeText(this, "已取消收藏", Toast.LENGTH_SHORT).show();
            favView.setText("收藏");
            isFavorite = false;
        }
    }
}
