/*
 * Runs a search screen. Typing in a text field fetches autocomplete suggestions into a
 * recommendation child fragment that overlays the body. Two other child fragments share one
 * container and are swapped by hiding one and showing the other: the recent/popular keyword list
 * and the result list. Every way of running a query ends in executeSearch: the keyboard search
 * key, the find button, keyword taps, result links and a search word passed in the arguments.
 * executeSearch stores the word as a recent search, hides the keyboard and suggestions, shows
 * results and loads the first page. The lifecycle order matters: onCreate reads the argument,
 * onCreateView creates and adds the children, onViewCreated wires the field, onActivityCreated
 * attaches the child listeners, and onResume may replay a passed-in search.
 */
package com.renvadex.deals.v3.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvadex.deals.R;
import com.renvadex.deals.activity.ProductDetailActivity;
import com.renvadex.deals.data.HURLManager;
import com.renvadex.deals.dev.DevPreferences;
import com.renvadex.deals.util.LogUtil;
import com.renvadex.deals.util.ShockingDealsDb;
import com.renvadex.deals.v2.fragment.BaseFragment;
import com.renvadex.deals.v2.model.BaseModel;
import com.renvadex.deals.v3.controller.ApiController;
import com.renvadex.deals.v3.controller.WebLogController;
import com.renvadex.deals.v3.custom.view.CustomEditText;
import com.renvadex.deals.v3.data.RecommendKeywordData;
import com.renvadex.deals.v3.fragment.search.RecentPopularKeywordFragment;
import com.renvadex.deals.v3.fragment.search.RecommendSearchWordFragment;
import com.renvadex.deals.v3.fragment.search.SearchResultFragment;
import com.renvadex.deals.v3.util.AlertBuilder;
import com.renvadex.deals.v3.util.GaClickUtil;
import com.renvadex.deals.v3.util.RequestUtil;
import com.renvadex.deals.v3.util.StringUtil;

import app.search.filter.PopularRecentKeywordListAdapter;
import app.search.filter.RecommendWordListAdapter;
import dornevan.DornevanManager;

import java.net.URLEncoder;

/**
 * 검색 페이지
 *
 */
public class SearchFragment extends BaseFocusFragment implements View.OnClickListener {
    private String TAG = "SearchFragmentV3";
    /**
     * Holds the last word read from the field. onCreate sets it from the arguments, and
     * executeSearch overwrites it with the raw field text before validating it, then trims it once
     * the search goes ahead.
     */
    private String searchWord;

    private SearchResultFragment searchResultFragment;      //  검색 결과 fragment
    private RecentPopularKeywordFragment searchHistoryFragment;         //  최근검색		Fragment
    private RecommendSearchWordFragment recommendWordFragment;
    /**
     * The child now shown in fl_body. switchFragment hides it and does nothing while it is null,
     * so onCreateView must set it before any switch can work.
     */
    private BaseFragment currentFragment;
    private ImageView deleteButton;

    private CustomEditText searchEditText;
    /**
     * Cleared on the first onResume, or earlier in onCreate when a search word arrives. As a
     * result, only a plain first open forces the visible soft input mode.
     */
    private boolean firstLaunch = true;
    /**
     * Written by showKeyboard and hideKeyboard. onResume reads it to choose the soft input mode.
     */
    private boolean bIsKeyboardShown = false;
    /**
     * Set in onCreate when the arguments carry a non-blank searchWord. onResume consumes it
     * exactly once to rerun that search.
     */
    private boolean restoreSearch = false;

    private PopularRecentKeywordListAdapter.KeywordActionListener keywordListener;           // 인기/최근검색 아이템 이벤트 리스너
    private RecommendWordListAdapter.KeywordClickListener recommendListener;                 // 추천검색어 이벤트 리스너
    private SearchResultFragment.SearchResultListener searchResultListener;                 //  검색결과 리스너

    /**
     * Both children stay added, and this only hides the current one and shows the target in one
     * transaction, so each keeps its state. currentFragment is updated before the commit, even
     * when the commit is skipped because the activity is finishing.
     */
    private void switchFragment(BaseFragment toFragment) {
        if(currentFragment == null || toFragment == null) return;

        FragmentManager fManager = getChildFragmentManager();
        if(fManager == null)
            return;

        FragmentTransaction transaction = fManager.beginTransaction();
        transaction.hide(currentFragment);
        transaction.show(toFragment);
        currentFragment = toFragment;

        if(!getActivity().isFinishing()){
            // Allowing state loss keeps the swap from being rejected when it runs after the host's
            // state was saved.
            transaction.commitAllowingStateLoss();
        }

    }


    /**
     * Common entry point for searches started from the UI. It runs whatever the field holds with
     * an empty initText, unlike onCategoryClick, which passes a category keyword.
     */
    private void searchCurrentInput(){
        executeSearch("");
    }


    /**
     * initText is handed to the result fragment together with the query. Empty or whitespace-only
     * text returns silently. Text with an apostrophe gets a toast and returns before any logging,
     * database write or screen change.
     */
    private void executeSearch(String initText){
        try{
            if(searchEditText==null) {
                ProductDetailActivity.savedUrl = "";
                return;
            }

            // The query is always the field's current text, so callers that want a given word put
            // it into the field first.
            searchWord = searchEditText.getText().toString();

            if(searchWord == null || searchWord.trim().length() < 1)
                return;

            if(searchWord.contains("'")){
                Toast.makeText(getActivity(), R.string.search_message_cant, Toast.LENGTH_SHORT).show();
                searchWord = searchWord.trim();
                searchEditText.setSelection(searchWord.length());
                return;
            }

            // Here savedUrl and the search log get the untrimmed word; only later steps see it
            // trimmed. For input "  shoes ", the log receives "  shoes ", while the database and
            // the query receive "shoes".
            ProductDetailActivity.savedUrl = searchWord;
            DornevanManager.getInstance().sendSearchLog(getActivity(), searchWord);

            // The keyboard and suggestions are dismissed and the result child is shown before the
            // query loads. Because of this order, switchMode's view log also uses the untrimmed
            // word.
            hideKeyboard();
            toggleRecommendFragment(false);
            switchMode(2);

			searchWord = searchWord.trim();
            searchEditText.setSelection(searchWord.length());
            // Clearing focus fires the focus listener with hasFocus false, which runs hideKeyboard
            // a second time.
            searchEditText.clearFocus();
            // 최근 검색어에 추가 (db)
            ShockingDealsDb.peekInstance().addOrUpdateSearchRecentWord(searchWord);
            // The query is set before the first page is requested, so the load uses the new word.
            searchResultFragment.setQuery(searchWord, initText);
            searchResultFragment.loadFirstPage(true);

            // The history child is refreshed so the word just stored in the database is listed
            // when that child is shown again.
            searchHistoryFragment.refreshChildFragments();

        }catch (Exception e){
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * 추천검색어 API 호출
     */
    private void requestRecommendWords() {
        // Only text with at least one non-whitespace character reaches the network. Blank input
        // just logs and returns.
        final String word = searchEditText.getText().toString();
        if(StringUtil.isBlank(word)){
            LogUtil.logDebug(TAG, "searchRecommendWord# invalid word");
            return;
        }
        if(word.trim().length() == 0){
            LogUtil.logDebug(TAG, "searchRecommendWord# word trim len == 0");
            return;
        }
        try{
            // The word is URL-encoded as EUC-KR, the same charset set on the request below, and
            // appended to the autocomplete base URL. Device parameters are added afterwards.
            String apiUrl = HURLManager.URL_SEARCH_AUTO_COMPLETE + URLEncoder.encode(word, "euc-kr");
            String processedApiUrl = ApiController.getInstance().normalizeUrl(apiUrl);
            processedApiUrl = ApiController.getInstance().appendDeviceParams(processedApiUrl);
            DevPreferences.getInstance().doNothing(processedApiUrl);
            LogUtil.logDebug(TAG, "searchRecommendWord# apiUrl=" + processedApiUrl);

            // This is a GET with cookies. The callback captures word, so a late response shows
            // suggestions for the text that triggered it, even if the field has changed since.
            new RequestUtil()
                    .setUsePost(false)
                    .setCharset("euc-kr")
                    .setCookieEnabled(true)
                    .getString2(
                            processedApiUrl,
                            new RequestUtil.StringCallback() {
                                @Override
                                public void onResponse(String responseString) {
                                    LogUtil.logDebug(TAG, "searchRecommendWord# onResponse searchRecommendWord=" + responseString);
                                    if(StringUtil.isBlank(responseString)){
                                        LogUtil.logInfo(TAG, "searchRecommendWord# Invalid API response.");
                                        return;
                                    }
                                    try{
                                        if(recommendWordFragment != null){
                                            // A parsed response without AKCResult counts as having
                                            // no suggestions and shows the empty state. Only a
                                            // usable result is logged and displayed.
                                            RecommendKeywordData data = ApiController.getInstance().getDataParser().fromJson(responseString, RecommendKeywordData.class);
                                            if(data != null && data.AKCResult != null) {
                                                WebLogController.logDepthPath(getActivity(), "search", "keywordInput", "autokeyword");
                                                recommendWordFragment.showResults(word, data);
                                            }else{
                                                recommendWordFragment.showEmptyState();
                                            }
                                        }else {
                                            LogUtil.logInfo(TAG, "Invalid recommand search fragment (null)");
                                        }
                                    }catch (Exception e){
                                        LogUtil.logException(TAG, e);
                                    }
                                }
                                @Override
                                public void onError(String errorString) {
                                }
                            }
                    );
        }catch (Exception e){
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * 검색 입력창 리스너 설정
     */
    private void setupEditTextListeners(){
        // Called from onViewCreated, after onCreateView has looked up the field. If the field is
        // missing, nothing is wired.
        if(searchEditText == null) return;
        // The flags ask the input method for no full-screen extract UI and a search action key.
        searchEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setOnKeyListener(
                new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        try{
                            // Only key-up is handled, so one press runs one search. It returns
                            // true only after a search starts. An empty field shows an alert and
                            // returns false, leaving the key to default handling.
                            if(event.getAction() == KeyEvent.ACTION_UP){
                                if(keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER) {
                                    String word = searchEditText.getText().toString();
                                    if (word == null || word.trim().length() < 1) {
                                        new AlertBuilder(getContext(), "검색어를 입력해 주세요").show();
                                        return false;
                                    }
                                    searchCurrentInput();
                                    WebLogController.logDepthPath(getActivity(), "search", "keywordInput", "searchButton_keyboard");
                                    return true;
                                }
                            }
                        }catch (Exception e){
                            LogUtil.logException(TAG, e);
                        }
                        return false;
                    }
                }
        );

        searchEditText.setListener(new CustomEditText.BackKeyListener() {
            @Override
            public void onBackKey(CustomEditText view) {
                hideKeyboard();
            }
        });

        searchEditText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            LogUtil.logDebug(TAG, "etSearch.setOnClickListener");
                            // A tap reopens suggestions for text already present. If the field
                            // already has focus, the focus listener does not fire again, so the
                            // tap does this work itself.
                            showKeyboard();
                            if(searchEditText != null) {
                                String text = StringUtil.trimOrEmpty(searchEditText.getText().toString());
                                if (text != null && text.length() > 0) {
                                    requestRecommendWords();
                                    toggleRecommendFragment(true);
                                }
                            }
                            WebLogController.logDepthPath(getActivity(), "search", "searchResult", "searchresult_search");
                        }catch (Exception e){
                            LogUtil.logException(TAG, e);
                        }
                    }
                }
        );

        // searchEditText setOnFocusChangeListener
        searchEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    LogUtil.logDebug(TAG, "etSearch.onFocusChange() hasFocus=" + hasFocus);
                    if(!hasFocus){
                        hideKeyboard();
                    }else if(Build.VERSION.SDK_INT >= 28 && searchEditText != null){
                        String text = StringUtil.trimOrEmpty(searchEditText.getText().toString());
                        if (text != null && text.length() > 0) {
                            requestRecommendWords();
                            toggleRecommendFragment(true);
                        }
                        WebLogController.logDepthPath(getActivity(), "search", "searchResult", "searchresult_search");
                    }
                } catch (Exception e) {
                    LogUtil.logException(TAG, e);
                }
            }
        });

        // searchEditText addTextChangedListener
        searchEditText.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s != null) {
                            try {
                                String text = StringUtil.trimOrEmpty(s.toString());
                                if(text.trim().length() > 0){
                                    LogUtil.logDebug(TAG, "mEtSearch, afterTextChanged, current value: "+text+", length: "+text.length());
                                    deleteButton.setVisibility(View.VISIBLE);
                                    requestRecommendWords();
                                    toggleRecommendFragment(true);
                                }else {
                                    deleteButton.setVisibility(View.GONE);
                                    toggleRecommendFragment(false);
                                    switchMode(1);
                                }
                                WebLogController.logDepthPath(getActivity(), "search", "keywordInput", "inputText");
                            }catch (Exception e) {
                                LogUtil.logException(TAG, e);
                            }
                        }
                    }
                }
        );
    }

    /**
     *  인기/최근검색 아이템 이벤트 리스너 설정
     */
    private void setupKeywordListener(){
        // Runs from onActivityCreated, after onCreateView has created searchHistoryFragment. The
        // listener is kept in a field and handed to that child.
        keywordListener = new PopularRecentKeywordListAdapter.KeywordActionListener() {
            @Override
            public void onRecentWordDelete(String strWord) {
                if(strWord == null || strWord.length() < 1) return;

                // db에서 삭제 요청
                ShockingDealsDb.peekInstance().deleteSearchRecentWord2(strWord);
                WebLogController.logDepthPath(getActivity(), "search", "keywordInput", "removeItem");
            }
            @Override
            public void onPopularWordClick(String strWord) {
                if(searchEditText != null){
                    // setText fires afterTextChanged first, which opens suggestions.
                    // searchCurrentInput then reads the tapped word from the field and hides the
                    // suggestions again.
                    searchEditText.setText(strWord);
                }
                searchCurrentInput();
                WebLogController.logDepthPath(getActivity(), "search", "keywordInput", "clickPopularText");
            }
            // 최근 키워드 아이템 클릭 이벤트 처리
            @Override
            public void onRecentWordClick(String strWord) {
                if(searchEditText != null){
                    searchEditText.setText(strWord);
                }
                searchCurrentInput();
                WebLogController.logDepthPath(getActivity(), "search", "keywordInput", "clickRecentText");
            }
            @Override
            public void onHistoryDeleteRequested() {
                hideKeyboard();
            }
            @Override
            public void onHistoryCleared() {
                WebLogController.logDepthPath(getActivity(), "search", "keywordInput", "removeAllItem");
            }
        };

        // 인기/최근검색 아이템 이벤트 리스너 등록
        searchHistoryFragment.setListener(keywordListener);
    }

    /**
     * 추천검색어 이벤트 리스너 설정
     */
    private void setupRecommendListener(){
        // If bMoveCursor is true, the word only fills the field and the cursor moves to its end,
        // so the user can keep editing. If false, the search runs at once. Either way, the web log
        // uses the depth label the adapter supplies.
        recommendListener = new RecommendWordListAdapter.KeywordClickListener() {
            @Override
            public void onKeywordClick(String word, boolean bMoveCursor, String webLogDepth3) {
                if(searchEditText!=null){
                    searchEditText.setText(word);
                    if(bMoveCursor){
                        searchEditText.setSelection(word.length());
                    }else{
                        searchCurrentInput();
                    }
                    WebLogController.logDepthPath(getActivity(), "search", "keywordInput", webLogDepth3);
                }
            }
            @Override
            public void onCategoryClick(String wCategoryKeyword) {
                // A category tap searches the field's current text and passes the category keyword
                // as initText. The field itself is left unchanged.
                executeSearch(wCategoryKeyword);
            }
        };
        recommendWordFragment.setListener(recommendListener);
    }

    /**
     * 인기/최근검색어, 검색결과 Fragment로 화면전환
     */
    private void switchMode(int requestMode) {
        // Mode 1 shows the recent/popular list and mode 2 shows the results. Any other value is
        // only logged.
        try{
            switch (requestMode) {
                case 1:
                    //	최근검색		화면 보여줌
                    if (searchHistoryFragment != null) {
                        // alignToRecent runs even when history is already visible. The swap and
                        // both logs happen only when another child was showing.
                        searchHistoryFragment.alignToRecent();
                    }
                    if (!(currentFragment instanceof RecentPopularKeywordFragment)) {
                        sendGoogleAnalyticsViewLog("검색어입력");
                        switchFragment(searchHistoryFragment);                        // 최근 검색어
                        WebLogController.logCategoryMenu(getActivity(), "search", "inputkeyword");
                    }
                    break;
                case 2:
                    // When results are already showing, this returns without a view log, so
                    // repeated searches on the result screen send no new one.
                    if(currentFragment instanceof SearchResultFragment){
                        return;
                    }
                    sendGoogleAnalyticsViewLog("검색결과 : " + searchWord);
                    switchFragment(searchResultFragment);                           //	검색 결과
                    break;
                default:
                    LogUtil.logInfo(TAG, "Not supported Mode="+requestMode);
            }
        }catch (Exception e){
            LogUtil.logException(TAG, e);
        }

    }

    /**
     * 리스너 설정 Search Result
     */
    private void setupSearchResultListener(){
        // A link in the results replaces the field text and runs a new search. Opening or closing
        // the drawer hides the keyboard.
        searchResultListener = new SearchResultFragment.SearchResultListener() {
            @Override
            public void onLinkClicked(String keyword) {
                if(searchEditText != null){
                    searchEditText.setText(keyword);
                    searchCurrentInput();
                }
            }
            @Override
            public void onDrawerToggled(boolean opened) {
                hideKeyboard();
            }
        };
        if(searchResultFragment != null){
            searchResultFragment.setListener(searchResultListener);
        }
    }


    private KeyboardResultReceiver createKeyboardReceiver() {
        return new KeyboardResultReceiver();
    }


    /**
     * The shown flag is set before the context check, so onResume treats the keyboard as shown
     * even if the request never reaches the input method. The receiver only logs the result code.
     */
    private void showKeyboard() {
        LogUtil.logDebug(TAG, "showKeyboard()");
        try{
            if(searchEditText == null)
                return;
            bIsKeyboardShown = true;
            searchEditText.setCursorVisible(true);
            Context context = searchEditText.getContext();
            if (context == null) {
                return;
            }
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(searchEditText,InputMethodManager.SHOW_IMPLICIT, createKeyboardReceiver());
        }catch(Exception e){
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * recommendWordFragment stays null until onCreateView finds it in the inflated layout, so
     * calls made before that do nothing.
     */
    private void toggleRecommendFragment(boolean bShow){
        try{
            FragmentManager fManager = getChildFragmentManager();
            if(fManager == null || recommendWordFragment==null)
                return;

            FragmentTransaction transaction = fManager.beginTransaction();
            if(bShow){
                transaction.show(recommendWordFragment);
            }else {
                transaction.hide(recommendWordFragment);
            }

            Activity activity = getActivity();
            // The commit is skipped once the activity is destroyed. The state-loss variant keeps a
            // commit after the state save from being rejected.
            if(activity != null && getActivity() instanceof Activity && !activity.isDestroyed()) {
                transaction.commitAllowingStateLoss();
            }
        }catch (Exception e){
            LogUtil.logException(TAG, e);
        }
    }

    /**
     * Reached from the back key, loss of focus, drawer toggles, history delete requests, searches
     * and onDestroyView. It records the hidden state for onResume and uses the field's window
     * token.
     */
    public void hideKeyboard() {
        LogUtil.logDebug(TAG, "hideKeyboard()");
        try{
            if(searchEditText == null)
                return;
            bIsKeyboardShown = false;
            searchEditText.setCursorVisible(false);
            Context context = searchEditText.getContext();
            if (context == null) {
                return;
            }
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }catch(Exception e){
            LogUtil.logException(TAG, e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The result and history children are created once per fragment instance and reused when
        // the view is recreated. The result cache is cleared and its offset set to 1 on every view
        // creation.
        mRootView = inflater.inflate(R.layout.fragment_search_layout_v3, container, false);
        LogUtil.logDebug(TAG, " > onCreateView");

        //  검색 결과 Fragment
        if (searchResultFragment == null) {
            searchResultFragment = new SearchResultFragment();
        }
        searchResultFragment.clearCache();
        searchResultFragment.setCacheOffset(1);

        if (searchHistoryFragment == null) {
            searchHistoryFragment = new RecentPopularKeywordFragment();        //	최근 검색
        }

        // The suggestion child comes from the inflated layout rather than being added in code, so
        // it can only be looked up after inflation.
        recommendWordFragment = (RecommendSearchWordFragment) getChildFragmentManager().findFragmentById(R.id.fg_search_recommend_word);

        mRootView.findViewById(R.id.iv_btn_search_close).setOnClickListener(SearchFragment.this);
        deleteButton = (ImageView) mRootView.findViewById(R.id.iv_btn_search_word_delete);
        deleteButton.setOnClickListener(SearchFragment.this);
        deleteButton.setVisibility(View.GONE);
        mRootView.findViewById(R.id.iv_btn_search_word_find).setOnClickListener(SearchFragment.this);

        //			검색어		입력창
        searchEditText = (CustomEditText) mRootView.findViewById(R.id.et_search_input);


        // Both children are added to fl_body up front. History is recorded as current so that the
        // first switchFragment hides it.
        addFragment(searchHistoryFragment, R.id.fl_body, true, getChildFragmentManager(), false);
        addFragment(searchResultFragment, R.id.fl_body, false, getChildFragmentManager(), false);
        currentFragment = searchHistoryFragment;

        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.logDebug(TAG, " > onDestroyView");

        // At this point searchEditText still refers to the old view, so its window token can still
        // close the keyboard.
        hideKeyboard();
    }
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logDebug(TAG, " > onResume");

        try {
            final int STATE_HIDDEN = 2; // soft input state: hidden
            final int STATE_VISIBLE = 4; // soft input state: visible
            int mode = STATE_VISIBLE;

            // The first resume always asks for a visible keyboard and records it as shown. Later
            // resumes restore whatever showKeyboard or hideKeyboard last recorded.
            if (firstLaunch) {
                firstLaunch = false;
                bIsKeyboardShown = true;
            } else {
                if( ( searchEditText != null ) && bIsKeyboardShown ) {
                    mode = STATE_VISIBLE;
                } else {
                    mode = STATE_HIDDEN;
                }
            }

            Activity activity = getActivity();
            if(activity != null)
                activity.getWindow().setSoftInputMode(mode);
        }catch (Exception e){
            LogUtil.logException(TAG, e);
        }

        // Replays a search passed in the arguments. It switches to results, then puts the word in
        // the field, which fires afterTextChanged and opens suggestions. It then runs the search,
        // which hides the suggestions again.
        if (restoreSearch) {
            restoreSearch = false;
            switchMode(2);
            if (searchEditText != null) {
                searchEditText.setText(searchWord);
            }
            searchCurrentInput();
        }

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.logDebug(TAG, " > onViewCreated");

        setupEditTextListeners();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.logDebug(TAG, " > onActivityCreated");
        // 키보드는 처음에 추천화면은 감춤
        toggleRecommendFragment(false);
        // Child listeners are attached here because all three children exist once onCreateView has
        // run.
        setupKeywordListener();
        setupRecommendListener();
        setupSearchResultListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logDebug(TAG, " > onCreate");

        try{
            restoreSearch = false;
            Bundle bundle = getArguments();
            if (bundle != null) {
                // A non-blank word marks a passed-in search. firstLaunch is cleared and the
                // keyboard is recorded as hidden, so the first onResume takes the else branch,
                // picks the hidden mode and then runs the search.
                searchWord = bundle.getString("searchWord", "");
                if (StringUtil.isNotBlank(searchWord)) {
                    firstLaunch = false;
                    bIsKeyboardShown = false;
                    restoreSearch = true;
                }
            }
        }catch (Exception e){
            LogUtil.logException(TAG, e);
        }
    }
    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    protected void onChangedData(BaseModel model) {
        super.onChangedData(model);
    }
    @Override
    public void onFocusBottomFragment() {
    }
    @Override
    public void onDefocusFragment() {
    }


    @Override
    public void onClick(View v) {
        GaClickUtil.onClick(v);

        try {
            switch (v.getId()) {
                case R.id.iv_btn_search_close:
                    getActivity().finish();
                    WebLogController.logDepthPath(getActivity(), "search", "keywordInput", "searchexitButton");
                    break;
                // Clearing the field goes through afterTextChanged, which hides the delete button
                // and suggestions and returns to the keyword list. The keyboard is then reopened.
                case R.id.iv_btn_search_word_delete:
                    if (searchHistoryFragment != null) {
                        searchHistoryFragment.alignToRecent();
                    }
                    if (searchEditText != null) {
                        searchEditText.setText("");
                        showKeyboard();
                    }
                    WebLogController.logDepthPath(getActivity(), "search", "keywordInput", "clearInputText");
                    break;
                case R.id.iv_btn_search_word_find:
                    try {
                        // An empty or whitespace-only field shows an alert and returns before any
                        // search or log.
                        String word = searchEditText.getText().toString();
                        if (word == null || word.trim().length() < 1) {
                            new AlertBuilder(getContext(), "검색어를 입력해 주세요").show();
                            return;
                        }
                    } catch (Exception e) {
                        LogUtil.logException(TAG, e);
                    }

                    searchCurrentInput();
                    WebLogController.logDepthPath(getActivity(), "search", "keywordInput", "searchButton");
                    break;
                default:
                    LogUtil.logInfo(TAG, "Not supported View ID");
                    break;
            }
        } catch (Exception e) {
            LogUtil.logException(TAG, e);
        }
    }


    /**
     * Results are delivered on the input field's handler. Construct this only while searchEditText
     * is non-null, as showKeyboard guarantees.
     */
    private class KeyboardResultReceiver extends ResultReceiver {

        public KeyboardResultReceiver() {
            super(searchEditText.getHandler());
        }
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            LogUtil.logDebug(TAG,"keyborad onReceiveResult resultCode:"+resultCode);
            super.onReceiveResult(resultCode, resultData);
        }
    }

}
