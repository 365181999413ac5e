/*
 * Lets a logged-in user search by keyword for either users or teams, chosen by an integer intent
 * extra, and lists the results. A click on the search button goes through doSearch, which turns
 * away an empty keyword and otherwise starts one of two background tasks under a progress dialog.
 * Each task's callback stores its result list and binds it to the shared ListView through a new
 * adapter. The item click listener reads that same stored list by position to open a detail
 * screen. Failure text is routed through mHandler, which dismisses the dialog and shows the text
 * as a toast.
 */
package com.briralix.ball.application.friend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.briralix.ball.R;
import com.briralix.ball.application.friend.Model.AddFriendUserItem;
import com.briralix.ball.application.friend.Model.AddPartnerTeamItem;
import com.briralix.ball.application.friend.adapter.AddFriendUserAdapter;
import com.briralix.ball.application.friend.adapter.AddPartnerTeamAdapter;
import com.briralix.ball.application.friend.work.BackgroundTaskSearchAddFriend;
import com.briralix.ball.application.friend.work.BackgroundTaskSearchAddPartner;
import com.briralix.ball.application.login.LoginApplication;
import com.briralix.ball.application.team.activity.TeamMemberInfoActivity;
import com.briralix.ball.application.team.activity.ViewTeamInfoActivity;
import com.briralix.ball.common.Interface.IFeedBack;
import com.briralix.ball.common.activity.BaseTitleBarActivity;
import com.briralix.ball.common.model.User;
import com.briralix.ball.http.collector.SearchPartnerListCollector;
import com.briralix.ball.http.collector.UserSearchCollector;
import com.briralix.ball.http.collector.model.SearchGroupCollector;
import com.briralix.ball.http.collector.model.UserSearchListItemCollector;
import com.briralix.ball.lib.util.StrUtils;

import java.util.ArrayList;
import java.util.List;

public class FriendSearchActivity extends BaseTitleBarActivity {
    /**
     * Message codes for mHandler; both search callbacks report failure with code 1 and put the
     * message text in obj.
     */
    private static final int HANDLER_INFO_ADD_FRIEND_JUDGE_NET = 1;
	private static final int HANDLER_INFO_SEARCH_FRIEND_LIST_SUCCESSFUL = 2;
	private static final int HANDLER_INFO_SEARCH_PARTNER_LIST_SUCCESSFUL = 3;
	private static final int HANDLER_INFO_UNKNOW_ERROR = 4;

	/**
	 * Intent extra key for the search mode. A value of 1, which is also the default when the extra
	 * is absent, selects user search; any other value selects team search.
	 */
	public static final String SEARCH_TYPE = "com.briralix.ball.addfriendactivity";

	/**
	 * Login id of the current user, read once in onCreate; the handler passes it to toUser on each
	 * search result item.
	 */
	private int mLoginId;
	private int mSearchType=1;
    private Button mButtonSearch;
    private EditText mEditTextKeyWord;
    private ListView mListView;
    
    /**
     * Latest results of each search, kept so the item click listeners can map a clicked position
     * back to an id; each successful non-empty search overwrites the matching list.
     */
    private List<AddFriendUserItem> mFriendUserList;
    private List<AddPartnerTeamItem> mPartnerTeamList;
    private List<Integer> mSearchList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_search_friend);
        initTitleBar(R.drawable.img_back,
        		getResources().getString(R.string.friend_page_title_text_add_friend));
        
        // With no logged-in user the activity closes at once and init is skipped, so no views are
        // looked up and no listener is set.
        User user = LoginApplication.getInstance().getLoginUser();
        if (user == null) {
            this.finish();
        } else {
        	mLoginId = user.getLoginId();
        	init();
        }
    }

	private void init() {
		mListView = (ListView) findViewById(R.id.activity_friend_search_friend_listview);
    	// The mode is read before the hint is set, so the hint matches the kind of search the
    	// button will run.
    	mSearchType = getIntent().getIntExtra(SEARCH_TYPE, 1);
		mEditTextKeyWord = (EditText) findViewById(R.id.activity_friend_search_friend_edittext_search);
		if(mSearchType==1){
			mEditTextKeyWord.setHint(getResources().getString(R.string.friend_page_text_enter_friend_name));
		}else{
			mEditTextKeyWord.setHint(getResources().getString(R.string.friend_page_text_enter_team_name));
		}
		mButtonSearch=(Button)findViewById(R.id.activity_friend_search_friend_button_search);
		mButtonSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is passed on as typed; doSearch only checks it for emptiness with
				// StrUtils.isEmpty.
				String keyWord = mEditTextKeyWord.getText().toString();
				doSearch(keyWord);
			}
		});
	}
	
	/**
	 * Mode 1 runs the user search and any other mode runs the team search. An empty keyword starts
	 * no task and shows the matching prompt text as a toast instead.
	 */
	private void doSearch(String keyWord) {
		if(mSearchType==1){
			if (!StrUtils.isEmpty(keyWord)) {
      		    searchAddFriend(keyWord);
      		} else {
				showToast(getResources().getString(R.string.friend_page_text_enter_friend_name));
      		}
		}else {
      		if (!StrUtils.isEmpty(keyWord)) {
      			searchAddPartner(keyWord);
      		} else {
      			showToast(getResources().getString(R.string.friend_page_text_enter_team_name));
      		}
		}
	}
	
	private void searchAddFriend(String keyWord) {
		// The dialog stays up until the callback or mHandler dismisses it, so every callback path
		// must reach dismissProgressDialog.
		startProgressDialog(getResources().getString(R.string.friend_page_dialog_info_search), false, true);
		BackgroundTaskSearchAddFriend task = new BackgroundTaskSearchAddFriend(keyWord, new IFeedBack() {

			@Override
			public void callBack(boolean isSucceed, int state,
					String msg, Object data) {
				// The keyboard is hidden and the dialog dismissed on both success and failure,
				// before the result is looked at.
				hideSoftKeyboard(mEditTextKeyWord);
				dismissProgressDialog();
				if (isSucceed) {
					// On success, data is cast unchecked to the item list. A null or empty list
					// gives a no-result toast and leaves the list view showing whatever it showed
					// before.
					mFriendUserList=(List<AddFriendUserItem>) data;
					if (mFriendUserList == null || mFriendUserList.size() < 1) {
						showToast(getResources().getString(R.string.friend_page_text_search_no_result_user));
					}else{
						setListViewOfUser(mFriendUserList);
					}
				} else {
					// Failure is posted to mHandler rather than shown here, and the message text
					// in obj becomes the toast text.
					Message mesg = new Message();
					mesg.obj = msg;
					mesg.what = HANDLER_INFO_ADD_FRIEND_JUDGE_NET;
					mHandler.sendMessage(mesg);
				}
			}
		});
		task.execute(new Integer[] { 100 });
	}

	private void searchAddPartner(String keyWord) {
		startProgressDialog(getResources().getString(R.string.friend_page_dialog_info_search), false, true);
		BackgroundTaskSearchAddPartner task = new BackgroundTaskSearchAddPartner(keyWord, new IFeedBack() {

			@Override
			public void callBack(boolean isSucceed, int state,
					String msg, Object data) {
				dismissProgressDialog();
				hideSoftKeyboard(mEditTextKeyWord);
				if (isSucceed) {
					// Same shape as the user search callback, except that the result is a team
					// list with a team no-result toast; failure also uses the
					// HANDLER_INFO_ADD_FRIEND_JUDGE_NET code.
					mPartnerTeamList=(List<AddPartnerTeamItem>) data;
					if (mPartnerTeamList == null || mPartnerTeamList.size() < 1) {
						showToast(getResources().getString(R.string.friend_page_text_search_no_result_team));
					}else{
						setListViewOfGroup(mPartnerTeamList);
					}
				} else {
					Message mesg = new Message();
					mesg.obj = msg;
					mesg.what = HANDLER_INFO_ADD_FRIEND_JUDGE_NET;
					mHandler.sendMessage(mesg);
				}
			}
		});
		task.execute(new Integer[] { 100 });
	}
	
	/**
	 * Installs a new adapter over the given list on each call, replacing the previous one. The
	 * click listener looks items up in mFriendUserList, so the list passed here and that field
	 * must hold the same items for positions to line up, as they do when searchAddFriend calls it.
	 */
	private void setListViewOfUser(List<AddFriendUserItem> data) {
		mListView.setAdapter(new AddFriendUserAdapter(this, data));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				// For example, a click on the third row, position 2, opens the member info screen
				// with the user id of mFriendUserList.get(2).
				Intent intent=new Intent(FriendSearchActivity.this,TeamMemberInfoActivity.class);
				intent.putExtra(TeamMemberInfoActivity.USER_ID, mFriendUserList.get(position).getUserId());
				startActivity(intent);
			}
		});

	}
	
	/**
	 * Team counterpart of setListViewOfUser: clicks read mPartnerTeamList by position and pass
	 * that item's group id under a literal extra key, which must match the key the team info
	 * screen reads.
	 */
	private void setListViewOfGroup(List<AddPartnerTeamItem> data) {
		mListView.setAdapter(new AddPartnerTeamAdapter(this, data));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				Intent intent=new Intent(FriendSearchActivity.this,ViewTeamInfoActivity.class);
				intent.putExtra("com.briralix.ball.application.team.activity.ViewTeamInfoActivity.group.id",
						mPartnerTeamList.get(position).getGroupId());
				startActivity(intent);
			}
		});

	}
	
	/**
	 * Built with no looper argument, so it handles messages on the thread that constructs the
	 * activity, the main thread; every message first dismisses the progress dialog.
	 */
	private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            switch (msg.what) {

                // Shows the text carried in obj, which the search callbacks fill with their
                // failure message.
                case HANDLER_INFO_ADD_FRIEND_JUDGE_NET:
                    showToast((String) msg.obj);
                    break;
                case HANDLER_INFO_SEARCH_FRIEND_LIST_SUCCESSFUL:
                	UserSearchCollector userSearchCollector = (UserSearchCollector) msg.obj;
                	List<UserSearchListItemCollector> data = userSearchCollector.getUserFriendList();
                	if (mSearchList == null) {
                		mSearchList = new ArrayList<Integer>();
	                }
	                mSearchList.clear();
	                
                	if (data == null || data.size() == 0) {
	                	showToast(getResources().getString(R.string.friend_page_text_search_no_result));
	                } else {
	                	for (UserSearchListItemCollector col : data) {
	                		mSearchList.add(col.getUser_id());
	                		col.toUser(mLoginId);
                	        col.getFriendship();
	                	}
	                	List<AddFriendUserItem> userList = new ArrayList<AddFriendUserItem>();
	                	setListViewOfUser(userList);
	                }
                	
                	break;
                case HANDLER_INFO_SEARCH_PARTNER_LIST_SUCCESSFUL:
                	SearchPartnerListCollector searchPartnerListCollector = (SearchPartnerListCollector) msg.obj;
                	List<SearchGroupCollector> searchGroupList = searchPartnerListCollector.getGroup();
                	if (mSearchList == null) {
                		mSearchList = new ArrayList<Integer>();
	                }
	                mSearchList.clear();
	                
                	if (searchGroupList == null || searchGroupList.size() == 0) {
	                	showToast(getResources().getString(R.string.friend_page_text_search_no_result));
	                }
                	
                	break;
                case HANDLER_INFO_UNKNOW_ERROR:
                    showToast(getResources().getString(R.string.common_text_unknown_error));
                    break;
            }
        }
    };

    /**
     * The back button in the title bar closes the screen after the base class has handled the
     * click.
     */
    @Override
    protected void performTitleBarLeftButtonClick() {
        super.performTitleBarLeftButtonClick();
        this.finish();
    }
}
