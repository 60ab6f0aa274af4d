/*
 * Shows a search screen that offers suggested tags and accepts a typed keyword. Tags come from the
 * TagHintPageCache singleton. When that cache is empty, AfCoreHttpPalmplaySearch is called with
 * this activity as listener, and AfOnResult fills the cache and the list. A tapped tag opens
 * PalmPlayKeySearchActivity as a SEARCH_TAG with its tag fields. A valid typed key, sent by the
 * search button or the keyboard's search action, opens it as a SEARCH_KEY. In both cases this
 * activity then finishes.
 */
package com.telnovel.palmchat.palmplay.activity.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telnovel.palmchat.PalmchatApp;
import com.telnovel.palmchat.palmplay.adapter.PalmPlaySearchTagAdapter;
import com.telnovel.palmchat.palmplay.base.activity.PalmPlayBaseEventBusFragmentActivity;
import com.telnovel.palmchat.palmplay.cache.TagHintPageCache;
import com.telnovel.palmchat.palmplay.utils.ActivityUtility;
import com.telnovel.palmchat.palmplay.utils.PalmPlayUINetworkErrorUtil;
import com.telnovel.palmchat.palmplay.utils.PalmTextUtils;
import com.telnovel.palmchat.palmplay.utils.PhoneDeviceInfo;
import com.telnovel.palmchat.util.NetworkUtils;
import com.telnovel.palmchat.util.ToastManager;
import com.fennolix.gphone.R;
import com.core.AfPalmchat;
import com.core.listener.AfHttpResultListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PalmPlaySearchActivity extends PalmPlayBaseEventBusFragmentActivity implements View.OnClickListener, AfHttpResultListener {
    private EditText mSearchEditText;
    private ImageView mSearchBtn,mSearchCancelBtn;
    private SearchTextWatcher mSearchTextWatcher;
    private ListView mListView;
    private PalmPlaySearchTagAdapter mAdapter;
    /**
     * Row clicks index this list by position, so it must be the same list last given to the
     * adapter; initData and AfOnResult replace it together with the adapter's list.
     */
    private List<TagHintPageCache.TagInfo> lists = new ArrayList<TagHintPageCache.TagInfo>();
    private AfPalmchat mAfCorePalmchat ;
    private PalmPlayUINetworkErrorUtil mPalmPlayUINetworkErrorUtil;
    private ProgressBar progressBar;
    private static final int KEY_MIN_LEN = 2;
    /**
     * Set only by excuteSearch, after the first-trim step, and sent as the SearchKey extra.
     */
    private String mCurrSearchKey;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palmplay_search);
        // The window starts with the keyboard hidden; showSoftKeuboard later opens it explicitly
        // for the search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must be set before initData, which may use it to start the tag request.
        mAfCorePalmchat = ((PalmchatApp)getApplication()).mAfCorePalmchat;
        findViews();
        initData();
    }

    private void findViews(){
        View backBtn = findViewById(R.id.back_button);
        backBtn.setOnClickListener(this);
        mSearchEditText = (EditText)findViewById(R.id.search_et);
        mSearchBtn = (ImageView)findViewById(R.id.search_btn);
        mSearchCancelBtn = (ImageView)findViewById(R.id.search_cancel);
        mSearchBtn.setOnClickListener(this);
        mSearchCancelBtn.setOnClickListener(this);
        mSearchTextWatcher = new SearchTextWatcher();
        mSearchEditText.addTextChangedListener(mSearchTextWatcher);
        mSearchEditText.setOnEditorActionListener(editorActionListener);
        mListView = (ListView)findViewById(R.id.palmplay_search_list);
        mPalmPlayUINetworkErrorUtil = new PalmPlayUINetworkErrorUtil(this);
        mPalmPlayUINetworkErrorUtil.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        mAdapter = new PalmPlaySearchTagAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used directly as an index into lists.
                TagHintPageCache.TagInfo tagInfo = lists.get(position);
                mSearchEditText.setText(tagInfo.name);
                mSearchEditText.setSelection(mSearchEditText.getText().toString().length());
                ActivityUtility.switchTo(PalmPlaySearchActivity.this, PalmPlayKeySearchActivity.class,
                        ActivityUtility.Params.build()
                                .put("detailType", tagInfo.detailType)
                                .put("tagID", tagInfo.tagID)
                                .put("SearchKey", tagInfo.name)
                                .put("type", "SEARCH_TAG"));
                // Finishing removes this screen from the back stack, so going back from the
                // results skips it.
                finish();
            }
        });
        showSoftKeuboard();
    }

    private void initData() {
        // The cache is used when it holds tags; otherwise the progress bar shows until AfOnResult
        // handles the reply.
        lists = TagHintPageCache.getInstance().getTagList();
        if(lists != null && lists.size() >0) {
            mAdapter.setList(lists);
            mAdapter.notifyDataSetChanged();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            mAfCorePalmchat.AfCoreHttpPalmplaySearch(PhoneDeviceInfo.getBrand(), 0,this);
        }


    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back_button:
                hideSoftKeyboard(v);
                finish();
                break;
            case R.id.search_btn:
                // Without a network only a toast is shown, but the keyboard is still hidden below.
                if(NetworkUtils.isNetworkAvailable(this)){
                    excuteSearch();
                }else{
                    ToastManager.getInstance().show(this, getString(R.string.network_unavailable));
                }
                hideSoftKeyboard(v);
                break;
            case R.id.search_cancel:
                // Emptying the field fires onTextChanged with length 0, which hides this cancel
                // button again.
                mSearchEditText.setText("");
                break;
            // This id belongs to the network error layout, whose clicks reach here through the
            // listener set in findViews, and a click retries the tag request.
            case R.id.layout_network_content:
                onClickNetworkError();
                break;
        }
    }

    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch(actionId) {
                // Returning true consumes the search action; any other action returns false and
                // keeps its default handling.
                case EditorInfo.IME_ACTION_SEARCH:
                if(NetworkUtils.isNetworkAvailable(PalmPlaySearchActivity.this)){
                excuteSearch();
            }else{
                ToastManager.getInstance().show(PalmPlaySearchActivity.this, getString(R.string.network_unavailable));
            }
                hideSoftKeyboard(v);
                return true;
                default:
                    return false;
            }
        }
    };


    private void excuteSearch(){
        mCurrSearchKey = mSearchEditText.getText().toString();
        mCurrSearchKey = PalmTextUtils.replaceFirstTrim(mCurrSearchKey);

        String tempSearchKey = PalmTextUtils.trim(mCurrSearchKey);

        // Both the processed key and its trimmed copy must reach KEY_MIN_LEN; e.g. if the trimmed
        // copy is "a" (length 1) the toast shows and nothing opens, even when the untrimmed key is
        // longer.
        boolean isKeyValid = (!TextUtils.isEmpty(tempSearchKey) && tempSearchKey.length() >= KEY_MIN_LEN);

        if (!isKeyValid || mCurrSearchKey == null || mCurrSearchKey.length() < KEY_MIN_LEN) {
            ToastManager.getInstance().show(this, R.string.tips_search_key_less_two);
            return;
        }else{
            // The key is passed without the full trim, as produced by replaceFirstTrim.
            ActivityUtility.switchTo(this, PalmPlayKeySearchActivity.class,
                    ActivityUtility.Params.build()
                            .put("SearchKey", mCurrSearchKey)
                            .put("type", "SEARCH_KEY"));
            finish();
        }
    }

    /**
     * 请求网络时，如果网络错误，布局将可点击（点击时发送网络请求）
     */
    private void onClickNetworkError() {
        // Repeats the request from initData, with the same progress bar and the same AfOnResult
        // handling.
        progressBar.setVisibility(View.VISIBLE);
        mAfCorePalmchat.AfCoreHttpPalmplaySearch(PhoneDeviceInfo.getBrand(), 0,this);
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The cancel button is shown only while the field is focusable and holds text.
            if(mSearchEditText.isFocusable() && s.length() > 0){
                mSearchCancelBtn.setVisibility(View.VISIBLE);
            }else{
                mSearchCancelBtn.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    public void showSoftKeuboard() {
        // The task runs once on the Timer's own thread after 300 ms and cancels the timer itself,
        // so the timer's thread can end after that single run.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mSearchEditText, 0);
                timer.cancel();
            }

        };
        timer.schedule(task, 300);
    }

    public void hideSoftKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is closed for the window of whichever view triggered the call.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public void AfOnResult(int httpHandle, int flag, int code, int http_code, Object result, Object user_data) {
        // Only callbacks with flag 243 are handled; for them the progress bar hides whether or not
        // the request succeeded.
        if(flag == 243){
            progressBar.setVisibility(View.GONE);
            // Only a reply with code 0 rebuilds the cache from the JSON; otherwise the cache is
            // read again unchanged.
            if(code == 0) {
                String buffer = (String) result;
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(buffer, JsonObject.class);
                TagHintPageCache.getInstance().initCache(jsonObject);
            }
            lists = TagHintPageCache.getInstance().getTagList();
            if(lists != null && lists.size() >0) {
                mAdapter.setList(lists);
                mAdapter.notifyDataSetChanged();
            } else {
                // With no tags the error layout is shown, and clicking it retries through
                // onClickNetworkError.
                mPalmPlayUINetworkErrorUtil.setNetworkErrorVisibility(View.VISIBLE);
            }
        }
    }

}
