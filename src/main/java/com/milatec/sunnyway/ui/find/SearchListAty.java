/*
 * A keyword search screen. When the keyboard action fires in textSearch, onEditorAction sends the
 * text through Find.wordFind, and onComplete parses the reply into list and shows it in a grid.
 * Both MyAdapter and onItemClick read the activity's list field, so the grid and a tap always use
 * whatever list currently holds. A tapped result opens TownshipDetailAty with its "ad_id" and
 * "ad_name".
 */
package com.milatec.sunnyway.ui.find;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.ScreenUtils;
import cn.zero.android.common.view.ClearEditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.milatec.frame.config.Settings;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.tool.Commonly;
import com.milatec.sunnyway.https.Find;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.recommend.TownshipDetailAty;

import java.util.ArrayList;
import java.util.Map;

/**
 * 搜索内容列表页面
 *  
 */
public class SearchListAty extends BaseAty implements TextView.OnEditorActionListener {
    @ViewInject(R.id.aty_find_pgv_list)
    private GridView           gridView;
    @ViewInject(R.id.aty_find_textSearch)
    private ClearEditText      textSearch;

    /**
     * Created once in initialized and reused for every search.
     */
    private Find       find;
    /**
     * Stays null until the first non-empty reply; after that, replies only call
     * notifyDataSetChanged.
     */
    private MyAdapter adapter;

    /**
     * Replaced on every reply. The adapter and item clicks read it directly, so changing it
     * changes what both see.
     */
    private ArrayList<Map<String, String>> list;

    /* (non-Javadoc)
     * @see com.milatec.frame.ui.BaseAty#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("搜索");
        // The title is set, but the bar is then hidden.
        mActionBar.hide();
        textSearch.setOnEditorActionListener(this);
        textSearch.setFocusable(true);
        textSearch.setFocusableInTouchMode(true);
        textSearch.requestFocus();
        // Focus is requested first, then the soft keyboard is shown, so typing can start at once.
        InputMethodManager inputManager = (InputMethodManager) textSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(textSearch, 0);
    }

    /* (non-Javadoc)
     * @see com.milatec.sunnyway.ui.BaseAty#getLayoutResId()
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.aty_searchlist;
    }

    /* (non-Javadoc)
     * @see com.milatec.sunnyway.ui.BaseAty#initialized()
     */
    @Override
    protected void initialized() {
        find = new Find();
    }

    /* (non-Javadoc)
     * @see com.milatec.frame.ui.BaseAty#requestData()
     */
    @Override
    protected void requestData() {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Blank text shows a prompt and returns true, consuming the action without sending a
        // request.
        if (TextUtils.isEmpty(Commonly.getViewText(textSearch))) {
            showToast("请输入您要查询的关键字");
            return true;
        }
        // Old results are cleared so the grid is empty while the new search runs. The adapter only
        // exists after a non-empty reply, so list is set at this point.
        if (adapter != null) {
            list.clear();
            adapter.notifyDataSetChanged();
        }
        showProgressDialog();
        find.wordFind(Commonly.getViewText(textSearch), this);
        // Returning false leaves the action unconsumed, so the framework's default editor handling
        // still runs.
        return false;
    }

    /* (non-Javadoc)
     * @see com.milatec.frame.ui.BaseAty#onComplete(java.lang.String, java.lang.String)
     */
    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        // list is reassigned before the adapter is checked. Since the adapter reads this field,
        // notifyDataSetChanged shows the new reply. An empty reply creates or notifies nothing,
        // yet list still points at it.
        list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
        if (!ListUtils.isEmpty(list)) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                adapter = new MyAdapter();
                gridView.setAdapter(adapter);
            }
        }
        super.onComplete(requestUrl, jsonStr);
    }

    /* (non-Javadoc)
     * @see com.milatec.sunnyway.ui.BaseAty#onError(java.util.Map)
     */
    @Override
    public void onError(Map<String, String> error) {
        // The progress dialog opened in onEditorAction is also removed when the request fails.
        super.onError(error);
        removeProgressDialog();
    }

    @Override
    @OnItemClick(R.id.aty_find_pgv_list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shows the tapped position as text.
        showToast(position + "");
        Bundle bundle = new Bundle();
        // position indexes list directly, matching the adapter's getItem.
        bundle.putString("ad_id", list.get(position).get("ad_id"));
        bundle.putString("ad_name", list.get(position).get("ad_name"));
        startActivity(TownshipDetailAty.class, bundle);
    }

    /**
     * 适配器
     */
    private class MyAdapter extends BaseAdapter {
        private ViewHolder                   viewHolder;
        private ImageLoader                  imageLoader;
        private FrameLayout.LayoutParams params;

        public MyAdapter() {
            // For example, a 1080px display at 3px per dp gives (1080 − 27) / 2 = 526 wide after
            // integer division, and (int)(526 × 0.6) = 315 high.
            int imageWidth = (Settings.displayWidth - ScreenUtils.dpToPxInt(9)) / 2;
            int imageHeight = (int) (imageWidth * 0.6);
            params = new FrameLayout.LayoutParams(imageWidth, imageHeight);
        }

        /* (non-Javadoc)
         * @see android.widget.BaseAdapter#getCount()
         */
        @Override
        public int getCount() {
            return ListUtils.getSize(list);
        }

        /* (non-Javadoc)
         * @see android.widget.BaseAdapter#getItem(int)
         */
        @Override
        public Map<String, String> getItem(int position) {
            return list.get(position);
        }

        /* (non-Javadoc)
         * @see android.widget.BaseAdapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /* (non-Javadoc)
         * @see android.widget.BaseAdapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Map<String, String> map = getItem(position);
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // A loader is made for each newly inflated cell and kept in the shared field, so
                // recycled cells use the most recent one.
                imageLoader = new ImageLoader(SearchListAty.this);
                convertView = View.inflate(SearchListAty.this, R.layout.griditem_attractions_recommend_list, null);
                // xUtils fills the holder's @ViewInject fields from convertView.
                ViewUtils.inject(viewHolder, convertView);
                // The same params instance, computed once in the constructor, is applied to every
                // cell image.
                viewHolder.imageView.setLayoutParams(params);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            imageLoader.disPlay(viewHolder.imageView, map.get("ad_picture"));
            viewHolder.textView.setText(map.get("ad_name"));
            return convertView;
        }

        private class ViewHolder {
            @ViewInject(R.id.griditem_attractions_recommend_list_imgv_image)
            public ImageView imageView;
            @ViewInject(R.id.griditem_attractions_recommend_list_tv_text)
            public TextView  textView;
        }
    }

}
