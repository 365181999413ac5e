/*
 * Lets the user type a news search keyword or pick one of up to 8 recent keywords stored by
 * NewsApplication, then opens NewsSearchResultActivity for it. The button click path and the
 * history-row click path both set mKeyWord and then call doSearch. doSearch rejects an empty
 * keyword; otherwise it saves the keyword to history and starts the result page. On every resume,
 * updateData clears the input and rebuilds the history list, and a clear-history footer is shown
 * only when there is history to clear.
 */
package com.briralix.ball.application.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briralix.ball.R;
import com.briralix.ball.application.news.NewsApplication;
import com.briralix.ball.application.news.adapter.NewsSearchRecommendAdapter;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.lib.util.StrUtils;

import java.util.List;

/**
 * NewsSearchActivity search page class
 * 
 */
public class NewsSearchActivity extends BaseTitleBarActivity implements View.OnClickListener {

    private EditText mEditTextSearchKeyWord;           // input EditText
    private TextView mTextViewSearchTitle;             // "recommend" text show
    private Button mButtonSearch;                      // search Do button
    private ListView mListViewRecommend;               // ListView
    private NewsSearchRecommendAdapter mAdapter;       // recommend Adapter  
    private TextView mTextViewClearHistory;            // clear history
    private View mViewClear;                           // clear view
    /**
     * Both the button path and the history-row path write this field, and doSearch reads it, so it
     * must be set before each doSearch call.
     */
    private String mKeyWord;                           // search Recommend Key Word

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_search);
        
        initTitleBar(R.drawable.img_back, getResources().getString(R.string.news_search_text_title));
        
        initView();
        initData();
    }

    /**
     * 
     * initView
     */
    private void initView() {
        mEditTextSearchKeyWord = (EditText) findViewById(R.id.activity_news_edittext_search_key_word);
        mTextViewSearchTitle = (TextView) findViewById(R.id.activity_news_search_textview_search_title);
        mButtonSearch = (Button) findViewById(R.id.activity_news_search_button_search_do);
        mListViewRecommend = (ListView) findViewById(R.id.activity_news_search_listview_recommend);
        // Fake bold draws the title text bold without needing a bold typeface.
        mTextViewSearchTitle.getPaint().setFakeBoldText(true);
        
        // for history clear
        mViewClear = LayoutInflater.from(this).inflate(R.layout.layout_common_view_clear_history, null);
        // The footer is inflated without a parent so updateData can add it to the list or remove
        // it on each resume. Its clear text is wired to this activity's onClick.
        mTextViewClearHistory = (TextView) mViewClear.findViewById(R.id.layout_common_view_textview_clear_history);
        
        mButtonSearch.setOnClickListener(this);
        
        mTextViewClearHistory.setOnClickListener(this);
    }
    
    
    private void initData() {
        
        // click empty position
        mViewClear.setOnClickListener(new View.OnClickListener() {

            // Giving the footer its own empty handler makes it clickable, so a tap on it outside
            // the clear text is consumed here and does nothing.
            @Override
            public void onClick(View v) {
            }
        });
        
        // each ListView item is clicked     
        mListViewRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                
                // The row item comes from the adapter and is cast to String, so the adapter's
                // items must be the saved keyword strings.
                mKeyWord = (String)mListViewRecommend.getItemAtPosition(position);
                doSearch();
            }

        });
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // update data
        updateData();
    }
    
    
    /**
     * 
     * updateData
     */
    private void updateData() {
        
        // The input is emptied on every resume, so coming back from the result page starts with a
        // blank box.
        mEditTextSearchKeyWord.setText("");
        
        // get search history record
        List<String> history = NewsApplication.getInstance()
                .getHistorySearchListByKey(8,
                "com.briralix.ball.common.database.SettingDatabaseHelper.search.history.key.news.search");
        
        // History is read under the same key string and limit 8 that doSearch writes with, so
        // newly saved keywords are read back here.
        mAdapter = new NewsSearchRecommendAdapter(this, history);
        
        // if no search history record, delete clear button
        mListViewRecommend.removeFooterView(mViewClear);
        
        // The footer was removed first so repeated resumes never stack a second copy; it is added
        // back only for a non-null, non-empty list.
        if (history != null && !history.isEmpty()) {
            mListViewRecommend.addFooterView(mViewClear);
        }
        
        // The adapter is set after the footer change, since on older platform versions footers
        // must be added before an adapter is set.
        mListViewRecommend.setAdapter(mAdapter);
    }

    
    
    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();
        finish();
    }

    
    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
            case R.id.activity_news_search_button_search_do:    
                hideSoftKeyboard(mEditTextSearchKeyWord);
                
                // Trimming makes a whitespace-only entry count as empty, so doSearch rejects it.
                mKeyWord = mEditTextSearchKeyWord.getText().toString().trim();
                
                doSearch();
                
                break;
                
            case R.id.layout_common_view_textview_clear_history:
                
                // The stored history for this key is wiped before the list is emptied on screen.
                NewsApplication.getInstance()
                        .clearHistorySearchListByKey("com.briralix.ball.common.database.SettingDatabaseHelper.search.history.key.news.search");

                // remove footerView from listView, first do this
                mListViewRecommend.removeFooterView(mViewClear);

                // then change data
                mAdapter.updateData(null);
                
                break;
                
            default:
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hiding the keyboard on pause keeps it from staying open over the result page.
        hideSoftKeyboard(mEditTextSearchKeyWord);
    }
    
    
    /**
     * 
     * search by Key Word
     */
    private void doSearch() {

        // An empty or null keyword is not saved; the box is reset and a toast is shown instead of
        // starting a search.
        if (StrUtils.isEmpty(mKeyWord)) {
            mEditTextSearchKeyWord.setText("");
            showToast("\u5173\u952e\u5b57\u4e0d\u80fd\u4e3a\u7a7a");
        } else {
            
            // save the key
            NewsApplication.getInstance()
                    .addHistorySearchKeywordByKey(mKeyWord,
                    "com.briralix.ball.common.database.SettingDatabaseHelper.search.history.key.news.search", 8);
            
            // The keyword has already been stored under the same key and limit 8 that updateData
            // reads, so it is read back when this page resumes.
            Intent intent = new Intent(this, NewsSearchResultActivity.class);
            intent.putExtra(NewsSearchResultActivity.KEY_WORD, mKeyWord);
            startActivity(intent);
        }
    }
}
