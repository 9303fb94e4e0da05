/*
 * Shows a letter-indexed list of entries with a banner image above it. requestData sends two
 * requests, and onComplete tells the replies apart by whether the request URL contains "Find" or
 * "Advertisement". The Find reply is regrouped into sortList by each entry's "first_word" letter.
 * MyAdapter then draws each entry as a name row holding a two-column ChildAdapter grid, built from
 * the entry's "child" JSON. The Advertisement reply loads its first picture into the banner.
 * Touching a letter on MySideBar shows that letter in tvLetter for one second, using the shared
 * Handler, and scrolls the list to the first entry with that letter.
 */
package com.milatec.sunnyway.ui.find;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.ScreenUtils;
import cn.zero.android.common.view.blocklistview.BlockListAdapter;
import cn.zero.android.common.view.blocklistview.BlockListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.milatec.frame.config.Settings;
import com.milatec.frame.image.ImageLoader;
import com.milatec.frame.ui.BaseFragment;
import com.milatec.sunnyway.https.Advertisement;
import com.milatec.sunnyway.https.Find;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.recommend.TownshipDetailAty;
import com.milatec.sunnyway.view.MySideBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发现
 *
 */
public class FindFgt extends BaseFragment implements MySideBar.OnTouchingLetterChangedListener {
    /**
     * Banner image, filled from the "g_pic" value of the first advertisement in the reply.
     */
    @ViewInject(R.id.find_advertisement)
    private ImageView imgvAdvertisement;
    @ViewInject(android.R.id.list)
    private ListView listView;

    /**
     * list holds the Find reply in its original order. sortList holds the same maps grouped by
     * letter, and both MyAdapter and alphaIndexer read sortList.
     */
    private ArrayList<Map<String, String>> list, sortList;

    /**
     * Created in onCreate and used only to post and cancel the delayed hiding of the letter
     * overlay.
     */
    private Handler handler;

    @ViewInject(R.id.fgt_find_sidebar)
    private MySideBar mySideBar;
    @ViewInject(R.id.fgt_find_tvLetter)
    private TextView tvLetter;

    /**
     * The order of this array sets the order of sections in sortList. An entry whose "first_word"
     * is not one of these strings is left out of sortList entirely. The constructor also copies
     * this array into listAbcds.
     */
    private final String[] abcd = {"A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T", "W",
            "X", "Y", "Z"};

    @ViewInject(R.id.fgt_find_tvSearch)
    private TextView tvSearch;

    private Find find;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty subclass; it only serves as the queue for postDelayed in
        // onTouchingLetterChanged, so it must exist before any sidebar touch.
        handler = new Handler() {
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int width = Settings.displayWidth;
        // Forces the list to the full display width taken from Settings.
        listView.getLayoutParams().width = width;
        // Routes sidebar touches to onTouchingLetterChanged on this fragment.
        mySideBar.setOnTouchingLetterChangedListener(this);
    }

    /* (non-Javadoc)
     * @see com.milatec.frame.ui.BaseFragment#getLayoutResId()
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.fgt_find;
    }

    /* (non-Javadoc)
     * @see com.milatec.frame.ui.BaseFragment#initialized()
     */
    @Override
    protected void initialized() {
        // Must be non-null before the Find reply arrives, because onComplete appends to it.
        sortList = new ArrayList<Map<String, String>>();
    }

    /* (non-Javadoc)
     * @see com.milatec.frame.ui.BaseFragment#requestData()
     */
    @Override
    protected void requestData() {
        showProgressContent();
        find = new Find();
        // The reply comes back through onComplete and is matched there by the "Find" substring of
        // its URL.
        find.index(this);

        Advertisement advertisment=new Advertisement();
        // The reply is matched in onComplete by the "Advertisement" substring.
        advertisment.selectAdvertisement(this);

    }

    @Override
    @OnClick(R.id.fgt_find_tvSearch)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fgt_find_tvSearch:
                // Opens the search screen with no extras.
                startActivity(SearchListAty.class, null);
                break;

            default:
                break;
        }
    }

    /* (non-Javadoc)
     * @see com.milatec.frame.ui.BaseFragment#onComplete(java.lang.String, java.lang.String)
     */
    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        // The two checks are independent ifs rather than else-if, so a URL containing both
        // substrings would run both branches.
        if (requestUrl.contains("Find")) {
            this.list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
            if (!ListUtils.isEmpty(list)) {
                // The outer loop runs over letters and the inner loop over entries. As a result,
                // sortList is grouped in abcd order and keeps reply order within each letter. For
                // example, replies with first_word B, A, B' end up as A, B, B'.
                for (int j = 0; j < abcd.length; j++) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).get("first_word").equals(abcd[j])) {
                            sortList.add(list.get(i));
                        }
                    }
                }
                // The adapter reads the sortList field directly, so it shows whatever that field
                // holds.
                MyAdapter adapter = new MyAdapter();
                listView.setAdapter(adapter);
            }
        }
        if(requestUrl.contains("Advertisement")){
            // This local list shadows the field, so the banner reply leaves the Find data
            // untouched.
            List<Map<String,String>> list=JSONUtils.parseKeyAndValueToMapList(jsonStr);
            if (!ListUtils.isEmpty(list)){
                ImageLoader imageLoader=new ImageLoader(getActivity());
                // Only the first advertisement is shown; its "g_pic" value is handed to the loader
                // as the image source.
                imageLoader.disPlay(imgvAdvertisement,list.get(0).get("g_pic"));
            }
        }
        // Base-class handling runs after both branches.
        super.onComplete(requestUrl, jsonStr);
    }

    /**
     * ListView适配器
     */
    class MyAdapter extends BaseAdapter {
        /**
         * Rows map one-to-one onto sortList. viewHolder is a scratch field reassigned on every
         * getView call, not per-row state.
         */
        private ViewHolder viewHolder;

        /* (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            return ListUtils.getSize(sortList);
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Map<String, String> getItem(int position) {
            return sortList.get(position);
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /* (non-Javadoc)
         * @see android.widget.BaseAdapter#isEnabled(int)
         */
        @Override
        public boolean isEnabled(int position) {
            // A row is disabled when its "name" value equals one of the letters in listAbcds;
            // otherwise the BaseAdapter rule applies.
            return listAbcds.contains(getItem(position).get("name")) ? false : super.isEnabled(position);
        }

        /* (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Map<String, String> item = getItem(position);
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // attachToRoot is false, so the ListView adds the row itself while the parent
                // still supplies the layout params.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_findfgt, parent, false);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.listitem_findfgt_tvName);
                viewHolder.blockListView = (BlockListView) convertView.findViewById(R.id.listitem_findfgt_blockListView);
                // Storing the holder as the tag lets recycled rows skip the findViewById lookups.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 赋值
            viewHolder.tvName.setText(item.get("ad_name"));
            // "child" carries a nested JSON string. It is parsed again on every bind, and a new
            // ChildAdapter is built each time.
            ArrayList<Map<String, String>> childList = JSONUtils.parseKeyAndValueToMapList(item.get("child"));
            if (!ListUtils.isEmpty(childList)) {
                ChildAdapter childAdapter = new ChildAdapter(childList);
                viewHolder.blockListView.setAdapter(childAdapter);
                // displayBlocks is given the same list the adapter was built with, after
                // setAdapter.
                childAdapter.displayBlocks(childList);
            } else {
                // a recycled row shows none of the previous row's entries
                viewHolder.blockListView.setAdapter(new ChildAdapter(childList));
            }

            return convertView;
        }

        class ViewHolder {
            public TextView tvName;
            public BlockListView blockListView;
        }
    }

    /**
     * Lays out one entry's children as blocks in two columns. Every size here comes from the
     * display width minus 40dp, shared between the columns.
     */
    class ChildAdapter extends BlockListAdapter<Map<String, String>> {
        ArrayList<Map<String, String>> childList;
        private ImageLoader imageLoader;
        private FrameLayout.LayoutParams paramsLayout;

        public ChildAdapter(ArrayList<Map<String, String>> childList) {
            this.childList = childList;
            imageLoader = new ImageLoader(getActivity());
            // Width is (displayWidth − 40dp) / 2 and height is that width − 60dp. For example, a
            // 1080px display at 3px per dp gives (1080 − 120) / 2 = 480 wide and 480 − 180 = 300
            // high. These match getBlockWidth and getBlockHeight.
            paramsLayout = new FrameLayout.LayoutParams((Settings.displayWidth - ScreenUtils.dpToPxInt(40)) / getCloumnNum(),
                    (Settings.displayWidth - ScreenUtils.dpToPxInt(40)) / getCloumnNum() - ScreenUtils.dpToPxInt(60));
        }

        /* (non-Javadoc)
         * @see cn.zero.android.common.view.blocklistview.BlockListAdapter#getCloumnNum()
         */
        @Override
        public int getCloumnNum() {
            // This column count divides every width and height formula in the class.
            return 2;
        }

        /* (non-Javadoc)
         * @see cn.zero.android.common.view.blocklistview.BlockListAdapter#getCount()
         */
        @Override
        public int getCount() {
            return ListUtils.getSize(childList);
        }

        /* (non-Javadoc)
         * @see cn.zero.android.common.view.blocklistview.BlockListAdapter#getItem(int)
         */
        @Override
        public Map<String, String> getItem(int position) {
            return childList.get(position);
        }

        /* (non-Javadoc)
         * @see cn.zero.android.common.view.blocklistview.BlockListAdapter#getBlockHeight()
         */
        @Override
        public int getBlockHeight() {
            // Same value as the height in paramsLayout.
            return (Settings.displayWidth - ScreenUtils.dpToPxInt(40)) / getCloumnNum() - ScreenUtils.dpToPxInt(60);
        }

        /* (non-Javadoc)
         * @see cn.zero.android.common.view.blocklistview.BlockListAdapter#getHorizontalSpacing()
         */
        @Override
        public int getHorizontalSpacing() {
            return 5;
        }

        /* (non-Javadoc)
         * @see cn.zero.android.common.view.blocklistview.BlockListAdapter#getVerticalSpacing()
         */
        @Override
        public int getVerticalSpacing() {
            return 5;
        }

        /* (non-Javadoc)
         * @see cn.zero.android.common.view.blocklistview.BlockListAdapter#getBlockWidth()
         */
        @Override
        public int getBlockWidth() {
            return (Settings.displayWidth - ScreenUtils.dpToPxInt(40)) / getCloumnNum();
        }

        /* (non-Javadoc)
         * @see cn.zero.android.common.view.blocklistview.BlockListAdapter#getView(android.view.LayoutInflater, int)
         */
        @Override
        public View getView(LayoutInflater layoutInflater, final int position) {
            // A fresh view is inflated for each position, with no reuse.
            View view = View.inflate(getActivity(), R.layout.listitem_findfgt_child, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.listitem_findfgt_child_imageView);
            imageView.setLayoutParams(paramsLayout);
            TextView tvName = (TextView) view.findViewById(R.id.listitem_findfgt_child_tvName);
            // The bundled drawable shows until disPlay replaces it with the loaded picture.
            imageView.setImageResource(R.drawable.test_scenic_list);
            // 加载景点图片
            imageLoader.disPlay(imageView, childList.get(position).get("ad_picture"));
            tvName.setText(childList.get(position).get("ad_name"));

            // position is final so the listener captures it. The tap opens the detail screen with
            // this child's "ad_id" and "ad_name".
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ad_id", childList.get(position).get("ad_id"));
                    bundle.putString("ad_name", childList.get(position).get("ad_name"));
                    startActivity(TownshipDetailAty.class, bundle);
                }
            });
            return view;
        }
    }

    // 配表控件的数组集合列表
    private ArrayList<String> listAbcds = new ArrayList<String>();

    /**
     * Fills listAbcds from abcd; isEnabled later checks it with contains.
     */
    public FindFgt() {
        for (String string : abcd) {
            listAbcds.add(string);
        }
    }

    // 隐藏字母提示
    private class OverlayThread implements Runnable {
        /**
         * Runs on the handler's thread when posted, not as a separate thread.
         */
        @Override
        public void run() {
            tvLetter.setVisibility(View.GONE);
        }
    }

    private OverlayThread overlayThread = new OverlayThread();

    @Override
    public void onTouchingLetterChanged(String s) {
        tvLetter.setText(s);
        tvLetter.setVisibility(View.VISIBLE);
        // Removing the pending hide first restarts the timer, so the letter stays visible until
        // one second after the most recent touch.
        handler.removeCallbacks(overlayThread);
        handler.postDelayed(overlayThread, 1000);

        // A result of 0 leaves the list where it is. alphaIndexer returns 0 both when nothing
        // matches and when the match is the top row.
        if (alphaIndexer(s) > 0) {
            int position = alphaIndexer(s);
            listView.setSelection(position);
        }
    }

    /**
     * 根据字母得到相对应ListView的位置
     *
     * @param s
     * @return
     */
    private int alphaIndexer(String s) {
        // A linear scan that returns the index of the first sortList entry whose "first_word"
        // equals s. Because sortList is grouped by letter, that index is the start of the letter's
        // section. For example, first_words A, A, B with "B" give 2.
        int position = 0;
        for (int i = 0; i < sortList.size(); i++) {
            if (sortList.get(i).get("first_word").equals(s)) {
                position = i;
                break;
            }
        }
        return position;
    }

}
