/*
 * Shows the recommendations of type "4" in a paged two-column grid below an advertisement header,
 * and opens CateDetalisAty with the tapped entry's g_id. requestData() fetches page 1 through
 * Index.recommentList, and each onLoadMoreItems() raises page and fetches the next page.
 * onComplete() treats every reply as a list page and uses page to tell the first load from an
 * append. It also keeps a running copy of all entries in list, which is used for click lookups.
 */
package com.milatec.sunnyway.ui.recommend;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zero.android.common.paginggridview.PagingBaseAdapter;
import cn.zero.android.common.paginggridview.PagingGridView;
import cn.zero.android.common.util.JSONUtils;
import cn.zero.android.common.util.ListUtils;
import cn.zero.android.common.util.ScreenUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.milatec.frame.config.Settings;
import com.milatec.frame.image.ImageLoader;
import com.milatec.sunnyway.https.Index;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.good.CateDetalisAty;

import java.util.ArrayList;
import java.util.Map;

/**
 * 功能：渔村推荐列表
 */
public class FisheriesRecommendListAty extends BaseAty implements PagingGridView.Pagingable {

    @ViewInject(R.id.attractions_recommend_pgv_list) private PagingGridView gridView;

    private MyAdapter adapter;

    private int page = 1;
    /**
     * All entries received so far, in arrival order. onItemClick reads g_id from here, not from
     * the adapter.
     */
    private ArrayList<Map<String,String>> list;
    /**
     * Holds only the entries of the latest later page and is replaced on each such reply.
     */
    private ArrayList<Map<String,String>> more;
    private Index index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("渔乐推荐");
        View head = View.inflate(this, R.layout.layout_head_advertisement, null);
        // Nothing in this class loads an image into this header.
        gridView.addHeaderView(head);
        gridView.setHasMoreItems(true);
        gridView.setPagingableListener(this);
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.aty_recommend_list;
    }
    @Override
    protected void initialized() {
        index = new Index();
    }

    @Override
    protected void requestData() {
        showProgressContent();
        // Every page is requested with the same first argument "4"; only the page number changes.
        index.recommentList("4", String.valueOf(page), this);
    }

    @Override
    public void onLoadMoreItems() {
        page++;
        index.recommentList("4", String.valueOf(page), this);
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        // The reply URL is not checked, so any reply routed here is parsed as a list page.
        if (page == 1) {
            list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
            if (!ListUtils.isEmpty(list)) {
                adapter = new MyAdapter();
                gridView.setAdapter(adapter);
                gridView.onFinishLoading(true, list);
            } else {
                // An empty first page ends loading with nothing shown and no adapter set.
                gridView.onFinishLoading(false, null);
            }
        } else {
            more = JSONUtils.parseKeyAndValueToMapList(jsonStr);
            if (!ListUtils.isEmpty(more)) {
                // New entries are appended to list as well, so click lookups can reach entries
                // from later pages.
                list.addAll(more);
                gridView.onFinishLoading(true, more);
            } else {
                gridView.onFinishLoading(false, null);
            }
        }
        super.onComplete(requestUrl, jsonStr);
    }

    @Override
    public void onError(Map<String, String> error) {
        super.onError(error);
        // The base error handling runs first, then the grid's loading state ends. page keeps its
        // raised value.
        gridView.onFinishLoading(false, null);
    }
    @Override
    @OnItemClick(R.id.attractions_recommend_pgv_list)
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // Position 0 is ignored and other positions are shifted by 2. Position 2 opens list entry
        // 0, and position 5 opens entry 3.
        if(position!=0) {
            Bundle bundle = new Bundle();
            bundle.putString("g_id",list.get(position-2).get("g_id"));
            startActivity(CateDetalisAty.class, bundle);
        }
    }

    private class MyAdapter extends PagingBaseAdapter<Map<String,String>>{

        private ViewHolder viewHolder;
        private FrameLayout.LayoutParams params;
        private ImageLoader imageLoader;

        public MyAdapter() {
            // Two columns share the screen width minus 9 dp, and each image is 0.6 times as tall
            // as it is wide. On a 1080 px screen at 3 px per dp, the image is (1080 - 27) / 2 =
            // 526 px wide and 315 px tall.
            int itemWidth = ( Settings.displayWidth - ScreenUtils.dpToPxInt(9) )/2;
            int itemHeight =  (int) (itemWidth*0.6);
            //按宽高比重设imageView的大小
            params = new FrameLayout.LayoutParams(itemWidth,itemHeight);
        }

        @Override
        public int getCount() {
            return ListUtils.getSize(items);
        }
        @Override
        public Map<String,String> getItem(int position) {
            return items.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Map<String,String> item = getItem(position);

            if(convertView == null){
                viewHolder = new ViewHolder();
                // The loader is created only when a cell is inflated and kept in an adapter field
                // for recycled cells. The shared params give every image the same size.
                imageLoader = new ImageLoader(FisheriesRecommendListAty.this);
                convertView = View.inflate(FisheriesRecommendListAty.this,R.layout.griditem_attractions_recommend_list, null);
                ViewUtils.inject(viewHolder, convertView);
                viewHolder.imageView.setLayoutParams(params);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            imageLoader.disPlay(viewHolder.imageView, item.get("g_pic"));
            viewHolder.textView.setText(item.get("g_name"));
            return convertView;
        }
        private class ViewHolder{
            @ViewInject(R.id.griditem_attractions_recommend_list_imgv_image)public ImageView imageView;
            @ViewInject(R.id.griditem_attractions_recommend_list_tv_text) public TextView textView;
        }

    }
}
