package com.milatec.sunnyway.ui.scenic;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.paginglistview.PagingBaseAdapter;
import cn.zero.android.common.paginglistview.PagingListView;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.milatec.frame.config.Config;
import com.milatec.frame.image.ImageLoader;
import com.milatec.sunnyway.https.Good;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;

import java.util.List;
import java.util.Map;

/**
 * Paged list of nearby scenic spots. Page 1 builds the adapter and later pages append to it.
 * Tapping a row opens its detail screen.
 */
public class PeripheralScenicAty extends BaseAty implements PagingListView.Pagingable {

    private String st_id;
    private String ad_id;
    private String m_id;
    private int page;
    private List<Map<String, String>> aroundList;
    private Good good;
    private MyAdapter adapter;

    @ViewInject(android.R.id.list)
    private PagingListView listView;

    /**
     * Paging starts at page 1. The st_id and ad_id filters are fixed here, and m_id stays empty
     * unless a user is logged in.
     */
    public PeripheralScenicAty() {
        page = 1;
        st_id = "1";
        ad_id = "11";
        m_id = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("周边景点");
        listView.setPagingableListener(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_scenic_listing;
    }

    @Override
    protected void initialized() {
        good = new Good();
    }

    @Override
    protected void requestData() {
        showProgressContent();
        if (Config.isLogin()) {
            // Only a logged-in user's m_id is sent. Otherwise the request goes out with an empty
            // member id.
            m_id = application.getUserInfo().get("m_id");
        }
        good.aroundList(st_id, ad_id, m_id, String.valueOf(page), this);
    }

    @OnItemClick(android.R.id.list)
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // The row's g_id goes under the key "g_id", which ScenicDetailAty reads from the intent
        // extras when it initializes.
        bundle.putString("g_id", adapter.getItem(position).get("g_id"));
        startActivity(ScenicDetailAty.class, bundle);
    }

    @Override
    public void onLoadMoreItems() {
        // The page number is raised before the request, so the request asks for the next page.
        page++;
        good.aroundList(st_id, ad_id, m_id, String.valueOf(page), this);
    }

    @Override
    public void onError(Map<String, String> error) {
        // Any failed request ends the loading state and turns off further paging.
        listView.onFinishLoading(false, null);
        listView.setHasMoreItems(false);
        super.onError(error);
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        if (requestUrl.contains("aroundList")) {
            // Page 1 creates the adapter. If the first page is empty, no adapter is set and the
            // list stays blank.
            if (page == 1) {
                aroundList = JSONUtils.parseKeyAndValueToMapList(jsonStr);
                if (!ListUtils.isEmpty(aroundList)) {
                    listView.setPadding(0, 0, 0, 0);
                    adapter = new MyAdapter();
                    listView.setAdapter(adapter);
                    listView.onFinishLoading(true, aroundList);
                }
            } else {
                List<Map<String, String>> listItem = JSONUtils.parseKeyAndValueToMapList(jsonStr);
                if (!ListUtils.isEmpty(listItem)) {
                    listView.onFinishLoading(true, listItem);
                } else {
                    listView.onFinishLoading(false, null);
                    listView.setHasMoreItems(false);
                }
            }
        }
        super.onComplete(requestUrl, jsonStr);
    }

    private class MyAdapter extends PagingBaseAdapter<Map<String, String>> {
        private ViewHolder viewHolder;
        private ImageLoader imageLoader;

        private class ViewHolder {
            @ViewInject(R.id.listitem_peripheral_scenic_imageView)
            public ImageView imageView;
            @ViewInject(R.id.listitem_peripheral_scenic_tv_name)
            public TextView tvName;
            @ViewInject(R.id.listitem_peripheral_scenic_tv_introduction)
            public TextView tvIntroduction;
            @ViewInject(R.id.listitem_peripheral_scenic_tv_price)
            public TextView tvPrice;
        }

        @Override
        public int getCount() {
            return ListUtils.getSize(items);
        }

        @Override
        public Map<String, String> getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Map<String, String> map = getItem(position);
            // A recycled row already carries its ViewHolder in its tag, so injection runs only for
            // newly inflated rows.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(PeripheralScenicAty.this, R.layout.listitem_peripheral_scenic, null);
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tvName.setText(map.get("g_name"));
            viewHolder.tvIntroduction.setText(Html.fromHtml(map.get("g_intro")));
            // For example, g_price "50" is shown as "￥50/人".
            viewHolder.tvPrice.setText("￥" + map.get("g_price") + "/人");
            imageLoader = new ImageLoader(PeripheralScenicAty.this);
            imageLoader.disPlay(viewHolder.imageView, map.get("g_pic"));
            return convertView;
        }

    }

}
