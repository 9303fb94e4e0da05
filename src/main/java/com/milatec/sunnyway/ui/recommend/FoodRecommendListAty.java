/*
 * Shows the recommendations of type "3" in a paged two-column grid under an advertisement header,
 * and opens CateDetalisAty with the tapped entry's g_id. requestData() sends two requests at once:
 * the first page of Index.recommentList and Advertisement.selectAdvertisement. Both are answered
 * through onComplete(), which routes each reply by its URL. List replies use page to tell the
 * first load from an append and also grow list, the copy used for click lookups. The advertisement
 * reply only sets the header image, and each onLoadMoreItems() raises page and requests the next
 * list page.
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
import com.milatec.sunnyway.https.Advertisement;
import com.milatec.sunnyway.https.Index;
import com.milatec.sunnyway.ui.BaseAty;
import com.milatec.sunnyway.ui.R;
import com.milatec.sunnyway.ui.good.CateDetalisAty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能：美食推荐列表
 */
public class FoodRecommendListAty extends BaseAty implements PagingGridView.Pagingable {

    @ViewInject(R.id.attractions_recommend_pgv_list)
    private PagingGridView gridView;
    private MyAdapter adapter;

    private int page = 1;
    /**
     * All list entries received so far; onItemClick reads g_id from here.
     */
    private ArrayList<Map<String, String>> list;
    private ArrayList<Map<String, String>> more;
    private Index index;
    /**
     * The image view inside the header, filled from the advertisement reply.
     */
    private ImageView imgvAdvertisment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActionBar.setTitle("美食推荐");
        //添加顶部广告区域
        View head = View.inflate(this, R.layout.layout_head_advertisement, null);
        // Kept so the advertisement reply, which may arrive after the list reply, can fill the
        // header later.
        imgvAdvertisment = (ImageView) head.findViewById(R.id.advertisement);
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
        index.recommentList("3", String.valueOf(page), this);
        //顶部广告
        Advertisement advertisment = new Advertisement();
        // Sent alongside the list request. The replies may arrive in either order, since
        // onComplete matches each by its URL.
        advertisment.selectAdvertisement(this);
    }

    @Override
    public void onLoadMoreItems() {
        page++;
        index.recommentList("3", String.valueOf(page), this);
    }

    @Override
    public void onComplete(String requestUrl, String jsonStr) {
        if (requestUrl.contains("recommentList")) {
            // page is still 1 only for the first list reply; later ones follow a raise in
            // onLoadMoreItems().
            if (page == 1) {
                list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
                if (!ListUtils.isEmpty(list)) {
                    adapter = new MyAdapter();
                    gridView.setAdapter(adapter);
                    gridView.onFinishLoading(true, list);
                } else {
                    // An empty first page ends loading with no adapter set.
                    gridView.onFinishLoading(false, null);
                }
            } else {
                more = JSONUtils.parseKeyAndValueToMapList(jsonStr);
                if (!ListUtils.isEmpty(more)) {
                    // Keeps list in step with everything handed to the grid, so clicks on later
                    // pages find their entry.
                    list.addAll(more);
                    gridView.onFinishLoading(true, more);
                } else {
                    gridView.onFinishLoading(false, null);
                }
            }
        }
        //顶部广告页
        if(requestUrl.contains("selectAdvertisement")){
            // This local list hides the field of the same name, so the grid's entries are
            // untouched.
            List<Map<String, String>> list = JSONUtils.parseKeyAndValueToMapList(jsonStr);
            // Needs at least six entries; with five or fewer the header keeps whatever its layout
            // shows.
            if(ListUtils.getSize(list) > 5){
                ImageLoader imageLoader = new ImageLoader(this);
                //使用第六条广告的图片
                imageLoader.disPlay(imgvAdvertisment, list.get(5).get("g_pic"));
            }

        }
        super.onComplete(requestUrl, jsonStr);
    }

    @Override
    public void onError(Map<String, String> error) {
        super.onError(error);
        // Runs for a failed list request and a failed advertisement request alike, so an
        // advertisement failure also ends the grid's loading state.
        gridView.onFinishLoading(false, null);
    }

    @Override
    @OnItemClick(R.id.attractions_recommend_pgv_list)
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // Position 0 is ignored and other positions are shifted by 2, so position 2 opens list
        // entry 0.
        if(position!=0) {
            Bundle bundle = new Bundle();
            bundle.putString("g_id",list.get(position-2).get("g_id"));
            startActivity(CateDetalisAty.class, bundle);
        }
    }



    private class MyAdapter extends PagingBaseAdapter<Map<String, String>> {

        private ViewHolder viewHolder;
        private ImageLoader imageLoader;
        private FrameLayout.LayoutParams params;

        public MyAdapter() {
            // Two columns share the screen width minus 9 dp, and each image is 0.6 times as tall
            // as it is wide. At 1080 px and 3 px per dp this gives (1080 - 27) / 2 = 526 by 315
            // px.
            int itemWidth = (Settings.displayWidth - ScreenUtils.dpToPxInt(9)) / 2;
            int itemHeight = (int) (itemWidth * 0.6);
            params = new FrameLayout.LayoutParams(itemWidth, itemHeight);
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
            Map<String, String> item = getItem(position);

            if (convertView == null) {
                viewHolder = new ViewHolder();
                // The loader is created only for newly inflated cells and kept in the adapter for
                // recycled ones.
                imageLoader = new ImageLoader(FoodRecommendListAty.this);
                convertView = View.inflate(FoodRecommendListAty.this, R.layout.griditem_attractions_recommend_list, null);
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

        private class ViewHolder {
            @ViewInject(R.id.griditem_attractions_recommend_list_imgv_image)
            public ImageView imageView;
            @ViewInject(R.id.griditem_attractions_recommend_list_tv_text)
            public TextView textView;
        }

    }
}
