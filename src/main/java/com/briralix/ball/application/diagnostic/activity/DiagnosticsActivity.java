/*
 * Shows a list of diagnostic entries that opens nested menus and result screens, with an optional
 * live keyword filter. The code extra picks the list: with none, it is the top menu (a separator
 * plus a "System Log" row); with the system-log code, it holds one row per SysLog entry. Tapping a
 * top-menu row dispatches on its id and can reopen this same activity for a sub-menu. In a
 * sub-menu, a tap opens DiagnosticResutlActivity with the row's label. Each text change posts a
 * message to a Handler, which rebuilds the displayed list from the full data list.
 */
package com.briralix.ball.application.diagnostic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.briralix.ball.R;
import com.briralix.ball.application.diagnostic.adapter.CommonListAdapter;
import com.briralix.ball.application.diagnostic.adapter.CommonListItem;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.lib.log.SysLog;
import com.briralix.ball.lib.log.SysLogItem;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class DiagnosticsActivity extends BaseTitleBarActivity implements android.widget.AdapterView.OnItemClickListener {

    private static final String LOG_TAG = DiagnosticsActivity.class.getSimpleName();

    public static final String DIAGNOSTIC_EXTRA_NAME_ACTIVITY_TITLE = "com.briralix.ball.application.diagnostic.activity.DiagnosticsActivity.diagnostic.extra.name.activity.title";
    public static final String DIAGNOSTIC_EXTRA_NAME_CODE = "com.briralix.ball.application.diagnostic.activity.DiagnosticsActivity.diagnostic.extra.name.code";
    public static final String DIAGNOSTIC_EXTRA_NAME_IS_NEED_SEARCH = "com.briralix.ball.application.diagnostic.activity.DiagnosticsActivity.is.need.search";
    private static final String DIAGNOSTICS_SEARCH_BY_KEY_WORD = "com.briralix.ball.application.diagnostic.activity.DiagnosticsActivity.diagnostics.search.by.key.word";
    private static final int DIAGNOSTIC_HANDLER_CODE_SEARCH_BY_KEY_WORD = 1;
    /**
     * Marks the top menu when no code extra is sent; it is also the fallback when search text
     * isn't a number, and no row carries it.
     */
    private static final int DIAGNOSTIC_CODE_DIAGNOSTIC_UNKNOWN = -1;
    private static final int DIAGNOSTIC_CODE_USER_HEADER_TEST = 1;
    private static final int DIAGNOSTIC_CODE_GAME_INFO_DISPLAY = 2;
    private static final int DIAGNOSTIC_CODE_COMMON_DIALOG_TEST = 3;
    private static final int DIAGNOSTIC_CODE_GET_IMAGE_LIST_TEST = 4;
    private static final int DIAGNOSTIC_CODE_SYSTEM_LOG = 5;
    private static final int DIAGNOSTIC_CODE_GOOGLE_MAP = 6;
    private static final int DIAGNOSTIC_CODE_GOOGLE_PLACE = 7;
    private static final int DIAGNOSTIC_CODE_ACTIVITY_GROUP = 8;

    /**
     * Id of separator rows; choosing one at the top menu only writes a log line.
     */
    private static final int DIAGNOSTIC_CODE_SEPARATOR = -2;

    private ListView mListView;
    private LinearLayout mLinearLayoutSearchLayout;
    private Button mButtonSearch;
    private EditText mEditTextSearch;

    private String mActivityTitle;
    private boolean mIsNeedSearch;

    /**
     * Rows currently displayed; the adapter is built from this list, and search refills the same
     * instance.
     */
    private List<CommonListItem> mDiagnosticItemList;

    private int mCurrentCode = DIAGNOSTIC_CODE_DIAGNOSTIC_UNKNOWN;
    private CommonListAdapter mAdapter;
    /**
     * Full data rows without the separator; search always filters from this list, so filtered-out
     * rows come back when the text is cleared.
     */
    private List<CommonListItem> mDataList;

    private Intent intent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnostics);
        mCurrentCode = getIntent().getIntExtra(DIAGNOSTIC_EXTRA_NAME_CODE, DIAGNOSTIC_CODE_DIAGNOSTIC_UNKNOWN);
        // Search stays visible unless the extra is explicitly false.
        mIsNeedSearch = getIntent().getBooleanExtra(DIAGNOSTIC_EXTRA_NAME_IS_NEED_SEARCH,true);
        mActivityTitle = getIntent().getStringExtra(DIAGNOSTIC_EXTRA_NAME_ACTIVITY_TITLE);
        if(StrUtils.isEmpty(mActivityTitle)){
            mActivityTitle = getString(R.string.diagnostics_title_name);
        }
        initTitleBar(getResources().getString(R.string.common_btn_back),
                mActivityTitle, null);
        init();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        gotoDiagnosticsActivityByPosition(position);
    }

    private void init() {
        mListView = (ListView) findViewById(R.id.diagnostics_list_view);
        mLinearLayoutSearchLayout = (LinearLayout) findViewById(R.id.diagnostics_search_layout);
        mButtonSearch = (Button) findViewById(R.id.diagnostics_search_button);
        mEditTextSearch = (EditText) findViewById(R.id.diagnostics_search_edit_text);

        if (mIsNeedSearch) {
            // The button starts disabled; the text watcher enables it once the field is non-empty.
            mButtonSearch.setEnabled(false);
            mButtonSearch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Non-numeric input becomes -1, which matches no row and ends in the
                    // unknown-code toast.
                    gotoDiagnosticsActivity(StrUtils.toInt(mEditTextSearch.getText().toString(),
                            DIAGNOSTIC_CODE_DIAGNOSTIC_UNKNOWN));
                }
            });
            mEditTextSearch.addTextChangedListener(mTextWatcherSearch);

        } else {
            mLinearLayoutSearchLayout.setVisibility(View.GONE);
        }

        // Must run before the adapter is created, because the adapter is built from
        // mDiagnosticItemList.
        initDiagnosticList();

        mAdapter = new CommonListAdapter(this, mDiagnosticItemList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * Go to diagnostics activity by selected code.
     * 
     * @param code
     *            Diagnostics code
     */
    private void gotoDiagnosticsActivity(int code) {
        // Only the displayed list is searched, so a code whose row has been filtered out, or code
        // 3 which is never listed, shows the toast.
        for (CommonListItem item : mDiagnosticItemList) {
            if (code == item.getItemId()) {
                // The choice mirrors a row tap: the top menu dispatches on the code, while any
                // sub-menu opens the result screen with the matched row's label.
                if (mCurrentCode == DIAGNOSTIC_CODE_DIAGNOSTIC_UNKNOWN) {
                    gotoHeaderDiagnosticActivity(code);
                } else {
                    startResultActivity(mActivityTitle, item.getLabel());
                }
                return;
            }
        }
        showToast(getString(R.string.diagnostics_unknown_diagnostic_code));
    }

    /**
     * Go to diagnostics activity by selected position.
     * @param position Position
     */
    private void gotoDiagnosticsActivityByPosition(int position) {
        // Position indexes mDiagnosticItemList, the same list the adapter shows, so it stays
        // correct after filtering.
        if (mCurrentCode == DIAGNOSTIC_CODE_DIAGNOSTIC_UNKNOWN) {
            gotoHeaderDiagnosticActivity(mDiagnosticItemList.get(position).getItemId());
        } else {
            startResultActivity(mActivityTitle, mDiagnosticItemList.get(position).getLabel());
        }
    }

    /**
     * Go to activity by header diagnostics code.
     * 
     * @param code Activity code
     */
    private void gotoHeaderDiagnosticActivity(int code) {
        // Only codes 3, -2 and 5 are handled; every other code shows the unknown-code toast.
        switch (code) {
        case DIAGNOSTIC_CODE_COMMON_DIALOG_TEST:
            intent = new Intent(this, CommonDialogTestActivity.class);
            startActivity(intent);
            break;
        case DIAGNOSTIC_CODE_SEPARATOR:
            SysLog.info(SysLog.SL_MODULE_OTHERS, LOG_TAG, "Diagnostics item.");
            break;
        case DIAGNOSTIC_CODE_SYSTEM_LOG:
            // Opens a new instance of this activity with code 5, so its initDiagnosticList builds
            // the system-log rows and search is enabled.
            startSubMenuActivity(DIAGNOSTIC_CODE_SYSTEM_LOG, "System Log", true);
            break;
        default:
            showToast(getString(R.string.diagnostics_unknown_diagnostic_code));
        }
    }

    private void initDiagnosticList() {
        mDiagnosticItemList = new ArrayList<CommonListItem>();
        mDataList = new ArrayList<CommonListItem>();
        // Codes other than -1 and 5 get the default rows, but because mCurrentCode is not -1,
        // tapping them opens the result screen.
        switch (mCurrentCode) {
        case DIAGNOSTIC_CODE_DIAGNOSTIC_UNKNOWN:
            setDefualtDiagnostics();
            break;
        case DIAGNOSTIC_CODE_SYSTEM_LOG:
            setSystemLogDiagnostics();
            break;
        default:
            setDefualtDiagnostics();
        }
        // The separator is added first and the data rows after it, so at the top menu the
        // separator sits at position 0.
        addSeparatorDiagnosticItem();
        addDiagnosticItem(mDataList);
    }

    private void setDefualtDiagnostics() {
        addDataItem(DIAGNOSTIC_CODE_SYSTEM_LOG, "System Log");
    }

    private void setSystemLogDiagnostics() {
        int count = SysLog.size();
        // Walks SysLog from its last entry back to its first; with count 3, i=2 gets id 0, i=1 id
        // 1 and i=0 id 2, so the last entry is listed first as row 0.
        for (int i = (count - 1); i >= 0; i--) {
            SysLogItem item = SysLog.get(i);
            if (item != null) {
                // Null entries are skipped but still consume an id, which leaves gaps in the
                // numbering.
                addDataItem((count - i - 1), item.toString());
            }
        }
    }

    private void addSeparatorDiagnosticItem() {
        switch (mCurrentCode) {
        case DIAGNOSTIC_CODE_DIAGNOSTIC_UNKNOWN:
            addDiagnosticItem(DIAGNOSTIC_CODE_SEPARATOR, ">>>> Diagnostics <<<<");
            break;
        case DIAGNOSTIC_CODE_SYSTEM_LOG:
            break;
        default:
            addDiagnosticItem(DIAGNOSTIC_CODE_SEPARATOR, ">>>> Diagnostics <<<<");
        }
    }

    private void addDataItem(int code, String text) {
        CommonListItem item;
        if (code == DIAGNOSTIC_CODE_SEPARATOR) {
            item = new CommonListItem(code, text, null);
            item.setIsSeparator(true);
        } else {
            // Labels carry their code, as in addDataItem(5, "System Log") giving "5 - System Log",
            // so a keyword search can also match the number.
            item = new CommonListItem(code, code + " - " + text, null);
        }
        mDataList.add(item);
    }

    private void addDiagnosticItem(int code, String text) {
        CommonListItem item;
        if (code == DIAGNOSTIC_CODE_SEPARATOR) {
            item = new CommonListItem(code, text, null);
            item.setIsSeparator(true);
        } else {
            item = new CommonListItem(code, code + " - " + text, null);
        }
        mDiagnosticItemList.add(item);
    }

    /**
     * Appends every row of mDataList to the displayed list; the argument is not read.
     */
    private void addDiagnosticItem(List<CommonListItem> list) {
        mDiagnosticItemList.addAll(mDataList);
    }
    
    /**
     * Start activity for sub menu.
     * @param code Diagnostic code
     * @param title Activity title
     * @param isNeedSearch Is need search
     */
    private void startSubMenuActivity(int code, String title, boolean isNeedSearch){
        Intent intent = new Intent(this, DiagnosticsActivity.class);
        intent.putExtra(DIAGNOSTIC_EXTRA_NAME_CODE, code);
        intent.putExtra(DIAGNOSTIC_EXTRA_NAME_ACTIVITY_TITLE, title);
        intent.putExtra(DIAGNOSTIC_EXTRA_NAME_IS_NEED_SEARCH, isNeedSearch);
        startActivity(intent);
    }

    /**
     * Start activity for display the diagnose result.
     * @param title Activity title
     * @param result Diagnose result context
     */
    private void startResultActivity(String title, String result) {
        Intent intent = new Intent(this, DiagnosticResutlActivity.class);
        intent.putExtra(DiagnosticResutlActivity.DIAGNOSTIC_RESULT_EXTRA_NAME_TITLE_NAME, title);
        intent.putExtra(DiagnosticResutlActivity.DIAGNOSTIC_RESULT_EXTRA_NAME_RESULT_CONTENT,
                result);
        startActivity(intent);
    }

    /**
     * Search diagnose item by keyword.
     * @param keyword Keyword
     */
    private void search(String keyword) {
        // The separator is re-added first, or skipped in the system-log sub-menu, exactly as
        // during the first build.
        mDiagnosticItemList.clear();
        addSeparatorDiagnosticItem();
        if (StrUtils.isEmpty(keyword)) {
            addDiagnosticItem(mDataList);
        } else {
            for (int i = 0; i < mDataList.size(); i++) {
                // The match is a case-insensitive substring test on the full label: "log" matches
                // "5 - System Log", and so does "5".
                if ((mDataList.get(i).getLabel().toLowerCase().indexOf(keyword.toLowerCase())) != -1) {
                    mDiagnosticItemList.add(mDataList.get(i));
                }
            }
        }
        // The list is changed in place, so the adapter is only told that its data changed.
        mAdapter.notifyDataSetChanged();
    }

    private TextWatcher mTextWatcherSearch = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button state follows the text, so it is enabled only while StrUtils.isEmpty
            // rejects the text.
            if (StrUtils.isEmpty(s.toString())) {
                mButtonSearch.setEnabled(false);
            } else {
                mButtonSearch.setEnabled(true);
            }
            // The search is not run inside the watcher; it is posted to mHandler, which runs it
            // after this callback returns.
            Message msg = Message.obtain();
            msg.what = DIAGNOSTIC_HANDLER_CODE_SEARCH_BY_KEY_WORD;
            Bundle data = new Bundle();
            data.putString(DIAGNOSTICS_SEARCH_BY_KEY_WORD, s.toString());
            msg.setData(data);
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Created with the no-argument constructor while the activity is being built, so it is bound
     * to that thread's looper, and search runs there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DIAGNOSTIC_HANDLER_CODE_SEARCH_BY_KEY_WORD:
                String keyword = msg.getData().getString(DIAGNOSTICS_SEARCH_BY_KEY_WORD);
                search(keyword);
                break;
            }
        }
    };

    @Override
    protected void performTitleBarLeftButtonClick() {
        // Finishing a sub-menu returns to the menu instance that opened it.
        finish();
    }

}
