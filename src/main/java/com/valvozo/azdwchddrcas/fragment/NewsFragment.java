/*
 * Shows a paged news list in a pull-to-refresh list view and mixes ad rows into it. getNews
 * fetches one page on a worker thread, parses it into tempList, and marks every fifth list
 * position as an ad slot of a rotating type. It then signals handler, whose initData appends the
 * page to listNews on the main thread. AdapterNews binds each row from listNews and asks one of
 * three ad sources for a view the first time an ad slot is bound. Loaded ad views are cached per
 * position and attached on later rebinds. Pages are started 3000 ms after the view is created and
 * again whenever the last row becomes visible.
 */
package com.valvozo.azdwchddrcas.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.dbs.Constants;
import com.dbs.Logger;
import com.dbs.widget.library.PullToRefreshBase;
import com.dbs.widget.library.PullToRefreshListView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.squareup.picasso.Picasso;
import com.valvozo.azdwchddrcas.R;
import com.valvozo.azdwchddrcas.activity.NewDetialActivity;
import com.valvozo.azdwchddrcas.activity.SplashScreenActivity;
import com.valvozo.azdwchddrcas.view.RoundRecImageView;
import com.zz.sdk.core.DspAdApi;
import com.zz.sdk.core.DspAdManager;
import com.zz.sdk.core.common.dsp.ZZAdEntity;
import com.zz.sdk.core.common.http.ZZHttpRequestUtils;
import com.zz.sdk.core.common.statistics.StatisticsUtils;
import com.zz.sdk.framework.thread.ThreadExecutorProxy;
import com.zz.sdk.framework.utils.DeviceUtils;
import com.zz.sdk.framework.utils.DrawUtils;
import com.zz.sdk.framework.utils.LogUtils;
import com.zz.sdk.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment whose state lives in plain fields. showIndex and adtypeList hold one entry per news
 * item, in list order, and must stay index-aligned with listNews because getView reads them by row
 * position.
 */
public class NewsFragment extends Fragment {
    View rootView;
    private RelativeLayout rl_new_root;
    /**
     * Gate for every ad request in getView. While it is false, ad positions render as plain news
     * rows and showIndex stays false for them, so they are requested the first time they are bound
     * after it turns true.
     */
    public static boolean canGetAd = false;
    private PullToRefreshListView listView;
    private AdapterNews adapterNews;
    private LinearLayout ll_loading;
    /**
     * Page number sent as num. It starts at 1 and grows only in initData, so a failed or unparsed
     * page is requested again with the same number.
     */
    private int newsIndex = 1;
    /**
     * Id of the last item of the previous page, sent as lastId. It is 0 for the first page.
     */
    private int newsLastID = 0;
    /**
     * Publish time of the last item of the previous page, sent with lastId so the server can
     * continue after it.
     */
    private long pubtime = 0;
    /**
     * Weight of the last item of the previous page. It starts at 1, so the first request sends
     * weight=1.
     */
    private int weight = 1;
    /**
     * Allows one scroll-triggered load at a time. onLastItemVisible clears it and delNewsHandler
     * sets it again.
     */
    boolean layzLoad = true;
    /**
     * Starts a page load on the main thread after a delay. The flag is set back right after
     * getNews is started, not when its response arrives.
     */
    Handler delNewsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getNews();
            layzLoad = true;
        }
    };

    public static final String URL_NEW_LIST_SERVICE = "http://news.example/front/list";
    public static final String URL_NEW_LIST_LOCAL = "http://192.168.0.243:9988/front/list";
    public static final String URL_NEW_DETAIL_SERVICE = "http://news.example/detail/detailInfo";
    public static final String URL_NEW_DETAIL_LOCAL = "http://news.example/front/list";
    /**
     * Handler() binds to the looper of the thread that builds the fragment, so initData runs there
     * and not on the HTTP thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            initData();

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // mContext must be set before initView and the adapter, because both inflate and read
        // resources through it.
        mContext = getActivity();
        rootView = LayoutInflater.from(mContext).inflate(R.layout.activity_news, null);
        rl_new_root = (RelativeLayout) rootView.findViewById(R.id.rl_new_root);
        initView();
        listNews = new ArrayList<>();
        // A new list starts again from the first page, with no ad slots yet.
        newsIndex = 1;
        newsLastID = 0;
        pubtime = 0;
        weight = 1;
        showIndex.clear();
        adtypeList.clear();
        // Registers the close-broadcast receiver for this view's lifetime. onDestroyView
        // unregisters it.
        closeReceiver();
        // The first page is fetched 3000 ms after the view is built. Later pages come from
        // onLastItemVisible.
        delNewsHandler.sendEmptyMessageDelayed(0, 3000);
        return rootView;
    }

    /**
     * Holds the most recently parsed page until initData copies it into listNews.
     */
    List<NewsBean> tempList = new ArrayList<>();
    /**
     * Ad type to give the next ad slot. It survives across pages and is not reset in onCreateView,
     * so the rotation continues from where the last list left off.
     */
    int nextAdType = AdapterNews.ItemAdView.AD_CSJ;

    /**
     * Runs on the main thread after each parsed page. For page 1 it builds the adapter over
     * listNews and swaps the loading view for the list. Later pages are appended and the existing
     * adapter is told to redraw. An empty page still advances newsIndex.
     */
    void initData() {
        if (newsIndex == 1) {

            listNews.addAll(tempList);

            Logger.e(getClass().getSimpleName() + "===>>>" + "新闻数据开始加载 初始化 ListView   newsIndex=" + newsIndex);
            adapterNews = new AdapterNews(listNews);

            listView.setAdapter(adapterNews);

            ll_loading.setVisibility(View.GONE);
            rl_new_root.setVisibility(View.VISIBLE);

        } else {
            listNews.addAll(tempList);

            adapterNews.notifyDataSetChanged();

        }
        // Advancing here, and not when the request is sent, keeps num equal to the page being
        // waited for, so a retry reuses it.
        newsIndex++;
    }


    /**
     * The list view is built in code and added to rl_new_root, which onCreateView has already
     * looked up.
     */
    void initView() {
        ll_loading = (LinearLayout) rootView.findViewById(R.id.ll_loading);
        // PullToRefreshListView wraps a plain ListView. Styling and scroll settings go on the
        // inner view from getRefreshableView.
        listView = new PullToRefreshListView(mContext);
        ListView loadListView = listView.getRefreshableView();

        loadListView.setCacheColorHint(Color.TRANSPARENT);

        // Five times the platform scroll friction makes a fling slow down and stop sooner.
        loadListView.setFriction(ViewConfiguration.getScrollFriction() * 5);

        loadListView.setDividerHeight(0);

        try {
            loadListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            Logger.e("" + e.getMessage());
        }

        listView.setLayoutParams(new ViewGroup.LayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT)));
        // 非刷新动画
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        // Reaching the last row asks for the next page after 1000 ms. Clearing layzLoad first
        // means repeated callbacks during the wait post no further messages.
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (layzLoad) {
                    layzLoad = false;
                    delNewsHandler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        });
        rl_new_root.addView(listView);
    }

    /**
     * Shared by initData, which appends pages, and AdapterNews, which holds the same list object
     * as mList.
     */
    private List<NewsBean> listNews;


    /**
     * Builds the page URL from the paging fields and sends it on a worker thread. The callbacks
     * fill tempList, extend adtypeList and showIndex, update the paging fields from the last item,
     * and signal handler. initData does the merge.
     */
    public void getNews() {
        Logger.e(" getNews() --->>> " + "获取新闻列表");
        ThreadExecutorProxy.execute(new Runnable() {
            @Override
            public void run() {
                // The paging values are read when the runnable runs. For the first page that gives
                // pubtime=0, weight=1, num=1 and lastId=0.
                String url = URL_NEW_LIST_SERVICE + "?labelId=36&pubtime=" + pubtime + "&weight=" + weight + "&columnId=97&domain=109&num=" + newsIndex + "&lastId=" + newsLastID;
                ZZHttpRequestUtils.sendHttpRequestForGet(mContext, null, url, null, false, new ZZHttpRequestUtils.HttpRequestCallback() {
                    // A failed first page is requested again after the same delay as the first
                    // request; later pages are retried when the end of the list is reached again.
                    @Override
                    public void onFailed(Object obj) {
                        if (newsIndex == 1)
                            delNewsHandler.sendEmptyMessageDelayed(0, 3000);
                    }

                    @Override
                    public void onException(String msg) {
                        if (newsIndex == 1)
                            delNewsHandler.sendEmptyMessageDelayed(0, 3000);
                    }

                    @Override
                    public void onSuccess(Object obj) {

                        // The success result is treated as the parsed JSON body. A null body is
                        // ignored and no page is added.
                        JSONObject jsonObjectTotal = (JSONObject) obj;


                        if (jsonObjectTotal != null) {

                            // tempList is filled here off the main thread and read by initData on
                            // the main thread. A later response clearing it before initData runs
                            // would replace the pending page.
                            tempList.clear();

                            try {
                                // If the body has no "news" array, optJSONArray gives null and the
                                // length call throws. The catch below logs it and handler is not
                                // signalled.
                                JSONArray newArray = jsonObjectTotal.optJSONArray("news");

                                // Each item adds one entry to tempList, one to adtypeList and one
                                // to showIndex, which keeps the three in step with list positions.
                                for (int i = 0; i < newArray.length(); i++) {
                                    JSONObject jsoneachObj = newArray.getJSONObject(i);

                                    if (jsoneachObj != null) {
                                        NewsBean newsBean = new NewsBean();

                                        newsBean.id = jsoneachObj.optInt("id");
                                        newsBean.litpictype = jsoneachObj.optInt("litpictype");
                                        newsBean.litpic = jsoneachObj.optString("litpic");
                                        newsBean.title = jsoneachObj.optString("title");
                                        newsBean.pubtime = jsoneachObj.optLong("pubtime");
                                        newsBean.tag = jsoneachObj.optInt("tag");
                                        newsBean.weight = jsoneachObj.optInt("weight");
                                        newsBean.click1 = jsoneachObj.optInt("click1");
                                        newsBean.click2 = jsoneachObj.optInt("click2");
                                        newsBean.detailPath = jsoneachObj.optString("detailPath");

                                        tempList.add(newsBean);
                                        adtypeList.add(-1);
                                        // adtypeList already holds an entry for every earlier
                                        // item, so its size minus one is this item's position in
                                        // the full list. With a first page of 20 items, the second
                                        // page's first item is position 20.
                                        int position = adtypeList.size() - 1;
                                        // Ad slots sit at list positions divisible by 5, skipping
                                        // 0: 5, 10, 15, and so on. The switch rotates the network
                                        // per slot, AD_CSJ then AD_GDT then AD_IAD then back to
                                        // AD_CSJ. Position 5 gets AD_CSJ, 10 gets AD_GDT,
                                        // 15 gets AD_IAD and 20 gets AD_CSJ again. nextAdType is a
                                        // field, so the rotation carries across pages.
                                        if (position % 5 == 0 && position != 0) {
                                            switch (nextAdType) {
                                                case AdapterNews.ItemAdView.AD_CSJ:
                                                    Logger.e("CJSF:穿山甲");
                                                    adtypeList.set(position, AdapterNews.ItemAdView.AD_CSJ);
                                                    nextAdType = AdapterNews.ItemAdView.AD_GDT;
                                                    break;
                                                case AdapterNews.ItemAdView.AD_GDT:
                                                    Logger.e("CJSF:广点通");
                                                    adtypeList.set(position, AdapterNews.ItemAdView.AD_GDT);
                                                    nextAdType = AdapterNews.ItemAdView.AD_IAD;
                                                    break;
                                                case AdapterNews.ItemAdView.AD_IAD:
                                                    Logger.e("CJSF:IAD");
                                                    adtypeList.set(position, AdapterNews.ItemAdView.AD_IAD);
                                                    nextAdType = AdapterNews.ItemAdView.AD_CSJ;
                                                    break;
                                            }
                                        }
                                        // false means this position's ad is not requested yet.
                                        // getView and viewData index this list by row position.
                                        showIndex.add(false);
                                        // The last item of the page supplies lastId, pubtime and
                                        // weight for the next request.
                                        if (i == newArray.length() - 1) {
                                            newsLastID = newsBean.id;
                                            pubtime = newsBean.pubtime;
                                            weight = newsBean.weight;
                                        }
                                    }
                                }


                                Logger.e("请求新闻数据成功....");
                                // Hands the page to the main thread, where initData appends
                                // tempList to listNews.
                                handler.sendEmptyMessage(0);
                            } catch (
                                    Exception e) {
                                Logger.e(e.getMessage());
                            }
                        }

                    }
                });

            }
        });
    }


    /**
     * One news item as parsed from the list response. litpictype picks the row layout in viewData:
     * S_ONE shows one side image, BIG_ONE one large image, THREE up to three images and NONE text
     * only.
     */
    public class NewsBean {
        public static final int S_ONE = 1;
        public static final int BIG_ONE = 2;
        public static final int THREE = 3;
        public static final int NONE = 4;
        public int id;
        public int litpictype;
        public String litpic;
        public String title;
        public long pubtime;
        public int tag;
        public int weight;
        public int click1;
        public int click2;
        public String detailPath;
    }

    /**
     * On the close broadcast, refocuses the list and redraws its rows. It does nothing until the
     * first page has built the adapter.
     */
    BroadcastReceiver closerReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapterNews != null && listView != null) {
                listView.setFocusable(true);
                listView.setFocusableInTouchMode(true);
                listView.requestFocus();
                listView.requestFocusFromTouch();
                adapterNews.notifyDataSetChanged();
            }
        }
    };

    /**
     * Per-position flag meaning the ad at that position was requested or filled. It is indexed by
     * list position.
     */
    List<Boolean> showIndex = new ArrayList<>();
    /**
     * Per-position ad type: -1 for a news-only row, otherwise one of the ItemAdView type
     * constants.
     */
    List<Integer> adtypeList = new ArrayList<>();
    Context mContext;


    /**
     * Binds news rows from mList and, at positions divisible by 5 except 0, loads an ad into the
     * row's adView container. Each of getCSJ, getGDT and requestAd caches its built ad view in
     * adViewList with its position and calls notifyDataSetChanged. On the rebind, viewData
     * attaches the cached view to whichever recycled row now shows that position.
     */
    class AdapterNews extends BaseAdapter {
        /**
         * Keys under which setClickAdEvent stores press and release coordinates, both absolute
         * (raw screen) and relative to the view, for DspAdManager.clickAd.
         */
        public static final String DX_A = "DX_A";
        public static final String DX_R = "DX_R";
        public static final String DY_A = "DY_A";
        public static final String DY_R = "DY_R";
        public static final String UX_A = "UX_A";
        public static final String UX_R = "UX_R";
        public static final String UY_A = "UY_A";
        public static final String UY_R = "UY_R";
        /**
         * Uses mContext, so the adapter must be created after onCreateView has set it.
         */
        LayoutInflater mInflator = LayoutInflater.from(mContext);
        List<NewsBean> mList;
        String pkg;
        private boolean isAdAutoHeight;
        private boolean isAdFullWidth;

        public AdapterNews(List<NewsBean> list) {
            this.mList = list;
            pkg = mContext.getPackageName();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        /**
         * Rows read mList by position directly, so getItem and getItemId are not used by the
         * binding code.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Reuses the row's ItemView holder from the tag set in addToConvertViewFromLocal. It
         * rebinds the news content, then starts the ad request for an ad position that has not
         * been requested. Exceptions during binding are logged and the row is still returned.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

            ItemView itemView = null;
            // A new row is inflated only when the list has no recycled view to offer.
            if (convertView == null) {
                convertView = addToConvertViewFromLocal(itemView = new ItemView());
            } else {
                itemView = (ItemView) convertView.getTag();
            }

            try {
                viewData(itemView, position);

                Logger.e("当前位置:" + position);
                // The same test as in getNews, so it matches the positions whose adtypeList entry
                // was set to an ad type. Any other type value, such as -1, matches no case and
                // starts nothing.
                if (position % 5 == 0 && position != 0) {
                    if (canGetAd) {
                        // showIndex marks a slot as requested or filled. getCSJ, getGDT and
                        // requestAd set it before their async request, so rebinding while the
                        // request runs does not start a second one.
                        if (!showIndex.get(position)) {
                            int currentAdType = adtypeList.get(position);

                            switch (currentAdType) {
                                case ItemAdView.AD_IAD:
                                    requestAd(itemView.adView, position);
                                    break;
                                case ItemAdView.AD_CSJ:
                                    getCSJ(itemView.adView, position);
                                    break;
                                case ItemAdView.AD_GDT:
                                    getGDT(itemView.adView, position);
                                    break;
                            }
                        }

                    }
                }
            } catch (Exception e) {
                Logger.e("" + e.getMessage());
            }


            return convertView;
        }

        /**
         * Inflates one row layout and stores its child views in the holder, then tags the row with
         * it so getView can reuse the lookups.
         */
        public View addToConvertViewFromLocal(ItemView holder) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_new_sone, null);

            holder.imgRight = (RoundRecImageView) v.findViewById(R.id.img_right);
            holder.imgOne = (RoundRecImageView) v.findViewById(R.id.img_one);
            holder.imgTwo = (RoundRecImageView) v.findViewById(R.id.img_two);
            holder.imgThree = (RoundRecImageView) v.findViewById(R.id.img_three);
            holder.ll_threeImg = (LinearLayout) v.findViewById(R.id.ll_threeImg);
            holder.ll_oneImg = (LinearLayout) v.findViewById(R.id.ll_oneImg);
            holder.imgBig = (RoundRecImageView) v.findViewById(R.id.img_big);
            holder.msg = (TextView) v.findViewById(R.id.txt_msg);
            holder.adView = (RelativeLayout) v.findViewById(R.id.ad_view);
            holder.ll_img_container = (LinearLayout) v.findViewById(R.id.ll_img_container);

            v.setTag(holder);

            return v;
        }

        /**
         * showIndex decides whether the ad container is shown. Between the request and its result,
         * the container is visible but empty, because showIndex is set before loading. Once a view
         * is cached, every cached view for this position is re-attached.
         */
        public void viewData(final ItemView itemView, final int position) {

            if (!showIndex.get(position)) {
                itemView.adView.setVisibility(View.GONE);
            } else {
                itemView.adView.setVisibility(View.VISIBLE);
                itemView.adView.removeAllViews();
                for (ItemAdView v : adViewList) {
                    if (v.mPosition == position) {
                        // A View can have only one parent. A cached ad view still attached to a
                        // recycled row is detached from it first.
                        if (v.mView.getParent() != null) {
                            ((ViewGroup) v.mView.getParent()).removeView(v.mView);
                        }
                        itemView.adView.addView(v.mView);
                    }
                }
            }
            // The listener captures position, so a recycled row always opens the item it currently
            // shows.
            itemView.ll_img_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // listNews and mList are the same list object, so this reads the same item as
                    // the binding below.
                    NewsBean newsBean = listNews.get(position);
                    if (newsBean != null) {
                        String detailPath = newsBean.detailPath;
                        Intent intent = new Intent(mContext, NewDetialActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", detailPath);
                        ((Activity) mContext).startActivityForResult(intent, 999);
                    }

                }
            });
            // The switch sets visibility for each layout because a recycled row may still carry
            // views shown for another type.
            NewsBean item = mList.get(position);
            switch (item.litpictype) {
                case NewsBean.S_ONE:
                    itemView.ll_threeImg.setVisibility(View.GONE);
                    itemView.ll_oneImg.setVisibility(View.GONE);
                    itemView.imgRight.setVisibility(View.VISIBLE);
                    Picasso.with(mContext).load(item.litpic).config(Bitmap.Config.RGB_565).into(itemView.imgRight);

                    itemView.msg.setText(item.title);
                    break;
                case NewsBean.BIG_ONE:
                    Logger.e("绘制 大图新闻  position -->" + position);
                    itemView.imgRight.setVisibility(View.GONE);
                    itemView.ll_threeImg.setVisibility(View.GONE);
                    itemView.ll_oneImg.setVisibility(View.VISIBLE);
                    itemView.imgBig.setVisibility(View.VISIBLE);
                    Picasso.with(mContext).load(item.litpic).config(Bitmap.Config.RGB_565).into(itemView.imgBig);
                    itemView.msg.setText(item.title);
                    break;
                case NewsBean.THREE:

                    itemView.ll_oneImg.setVisibility(View.GONE);
                    itemView.ll_threeImg.setVisibility(View.VISIBLE);
                    itemView.imgRight.setVisibility(View.GONE);
                    itemView.imgOne.setVisibility(View.VISIBLE);
                    itemView.imgTwo.setVisibility(View.VISIBLE);
                    itemView.imgThree.setVisibility(View.VISIBLE);

                    // litpic holds comma-separated URLs for this type. The first three load into
                    // the three image views and any further entries are ignored.
                    String[] split = item.litpic.split(",");
                    for (int i = 0; i < split.length; i++) {
                        switch (i) {
                            case 0:
                                Picasso.with(mContext).load(split[i]).config(Bitmap.Config.RGB_565).into(itemView.imgOne);
                                break;
                            case 1:
                                Picasso.with(mContext).load(split[i]).config(Bitmap.Config.RGB_565).into(itemView.imgTwo);
                                break;
                            case 2:
                                Picasso.with(mContext).load(split[i]).config(Bitmap.Config.RGB_565).into(itemView.imgThree);
                                break;
                            default:
                                break;
                        }
                    }
                    itemView.msg.setText(item.title);
                    break;
                // Text-only rows hide the image views. The null checks guard views a layout might
                // not contain.
                case NewsBean.NONE:
                    itemView.msg.setText(item.title);

                    if (itemView.imgOne != null)
                        itemView.imgOne.setVisibility(View.GONE);
                    if (itemView.imgTwo != null)
                        itemView.imgTwo.setVisibility(View.GONE);
                    if (itemView.imgRight != null)
                        itemView.imgRight.setVisibility(View.GONE);
                    if (itemView.imgThree != null)
                        itemView.imgThree.setVisibility(View.GONE);
                    if (itemView.ll_oneImg != null)
                        itemView.ll_oneImg.setVisibility(View.GONE);
            }
        }

        /**
         * Holder for one row's child views so rebinding avoids findViewById calls.
         */
        class ItemView {
            RelativeLayout adView;
            RoundRecImageView imgRight, imgOne, imgTwo, imgThree, imgBig;
            LinearLayout ll_threeImg, ll_oneImg, ll_img_container;
            TextView msg;
        }


        /**
         * Pairs a built ad view with the list position it belongs to. The int constants are the ad
         * types stored in adtypeList.
         */
        class ItemAdView {
            public static final int AD_IAD = 0;//信息流广告
            public static final int AD_BAIDU = 1;//百度
            public static final int AD_CSJ = 2;//穿山甲
            public static final int AD_GDT = 3;//广点通

            public int mPosition;//当前条目位置
            public RelativeLayout mView;//当前广告视图

            public ItemAdView(int position, RelativeLayout view) {
                this.mPosition = position;
                this.mView = view;
            }

        }

        /**
         * Cache of every loaded ad view. Entries are only added, so each one stays attached to its
         * position for the adapter's lifetime.
         */
        List<ItemAdView> adViewList = new ArrayList<>();


        /**
         * Records the touch coordinates of a press and release on eventView. The click then
         * reports the ad with those coordinates and hides the view. onTouch returns false, so the
         * click listener still receives the tap.
         */
        public void setClickAdEvent(View eventView, ZZAdEntity adEntity) {
            if (eventView == null) {
                return;
            }

            // The view tags itself so onTouch can find the view whose screen location the relative
            // press coordinates are measured from.
            eventView.setTag(eventView);

            eventView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Down, up and cancel share the coordinate capture. Which map keys receive the
                    // values depends on the action.
                    switch (event.getAction()) {
                        //手指按下
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:

                            // Raw values are screen coordinates, while getX and getY are relative
                            // to the touched view. Both are converted to int before storing.
                            int nDownX = StringUtils.floatToInt(event.getRawX(), 0);
                            int nDownY = StringUtils.floatToInt(event.getRawY(), 0);
                            int nRelDownX = StringUtils.floatToInt(event.getX(), 0);
                            int nRelDownY = StringUtils.floatToInt(event.getY(), 0);

                            // A new press starts a fresh coordinate set, so values from an earlier
                            // gesture are never mixed in.
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                if (mClickCoordinatesMap == null) {
                                    mClickCoordinatesMap = new HashMap<String, Integer>();
                                } else {
                                    mClickCoordinatesMap.clear();
                                }
                                // If the view's screen location is known, the relative press point
                                // is recomputed as raw minus location. For example, a raw press at
                                // (500, 900) on a view located at (40, 600) stores (460, 300).
                                if (v.getTag() != null && v.getTag() instanceof View) {
                                    int[] viewPosition = new int[2];
                                    try {
                                        ((View) v.getTag()).getLocationOnScreen(viewPosition);
                                    } catch (Throwable e) {
                                        if (e != null)
                                            LogUtils.printStackTrace(e);
                                    }

                                    // A location of (0, 0), which also results when
                                    // getLocationOnScreen throws and the array keeps its zeros,
                                    // leaves the getX and getY values in place.
                                    if (viewPosition[0] > 0 || viewPosition[1] > 0) {
                                        nRelDownX = nDownX - viewPosition[0];
                                        nRelDownY = nDownY - viewPosition[1];
                                    }
                                }
                                mClickCoordinatesMap.put(DX_A, nDownX);
                                mClickCoordinatesMap.put(DY_A, nDownY);
                                mClickCoordinatesMap.put(DX_R, nRelDownX);
                                mClickCoordinatesMap.put(DY_R, nRelDownY);

                            } else {
                                // Release values are stored only after a press has created the
                                // map, so a release without a recorded press adds nothing.
                                if (mClickCoordinatesMap != null) {
                                    mClickCoordinatesMap.put(UX_A, nDownX);
                                    mClickCoordinatesMap.put(UY_A, nDownY);
                                    mClickCoordinatesMap.put(UX_R, nRelDownX);
                                    mClickCoordinatesMap.put(UY_R, nRelDownY);
                                }


                                LogUtils.d("DSP", "坐标信息::->" + StatisticsUtils.getOutputCoordinatesInfo(mClickCoordinatesMap));
                            }

                            break;
                        default:
                            break;
                    }

                    return false;
                }

            });

            // Reports the click with the coordinates captured by the touch listener, which ran
            // earlier in the same gesture, and then hides the ad view.
            eventView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DspAdManager.clickAd(adEntity, mClickCoordinatesMap);

                    eventView.setVisibility(View.GONE);
                }
            });

        }

        /**
         * Shared by every view passed to setClickAdEvent, so it always holds the most recent
         * gesture.
         */
        private Map<String, Integer> mClickCoordinatesMap = null;

        /**
         * Flipped on every getCSJ call to alternate between the self-rendered feed request and the
         * template request.
         */
        boolean isExp = false;
        TTAdNative mTtAdNative;

        /**
         * Loads one ad for an AD_CSJ slot. With the slot rotation putting AD_CSJ at positions 5,
         * 20, 35 and so on, the first call made is self-rendered, the second a template, the third
         * self-rendered again. Which positions get which depends on the order rows are bound.
         */
        public void getCSJ(final RelativeLayout container, int position) {
            // Marking the slot first stops rebinds during the async load from requesting it again.
            showIndex.set(position, true);
            //创建TTAdNative对象,用于调用广告请求接口
            mTtAdNative = TTAdSdk.getAdManager().createAdNative(getContext());

            // 自渲染与模板广告交替请求
            isExp = !isExp;

            // isExp starts false and is flipped above, so the first call takes this self-rendered
            // branch.
            if (isExp) {
                Logger.e("开始请求穿山甲信息流[自渲染] 位置:" + position + "[ 广告位ID:YOUR_CSJ_FEED_CODE_ID ] ");
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId("YOUR_CSJ_FEED_CODE_ID")
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(640, 320)
                        .setAdCount(1)
                        .build();
                //请求广告，调用feed广告异步请求接口，加载到广告对象后，就会在回调中返回
                mTtAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        Logger.e("穿山甲:" + s);
                    }

                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> list) {

                        // Only the first returned ad is used. An empty or null list leaves the
                        // slot marked but empty.
                        if (list != null && list.size() > 0) {
                            TTFeedAd ttFeedAd = list.get(0);

                            try {
                                //大图广告
                                RelativeLayout view = getLargeAdView(ttFeedAd);

                                if (view != null) {
                                    // The view is added to the current container and cached. The
                                    // rebind from notifyDataSetChanged re-attaches it to whichever
                                    // row shows this position.
                                    adViewList.add(new ItemAdView(position, view));
                                    container.addView(view);
                                    container.setVisibility(View.VISIBLE);
                                    showIndex.set(position, true);
                                    notifyDataSetChanged();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                Logger.e("开始请求穿山甲信息流[模板] 位置:" + position + "[ 广告位ID:YOUR_CSJ_EXPRESS_CODE_ID ] ");
                //模板广告需要设置期望个性化模板广告的大小,单位dp,代码位是否属于个性化模板广告，请在穿山甲平台查看
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId("YOUR_CSJ_EXPRESS_CODE_ID")
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(640, 320)
                        .setExpressViewAcceptedSize(400, 0)
                        .setAdCount(1)
                        .build();
                // The template view is wrapped in a RelativeLayout and only cached here. viewData
                // attaches it to the row on the rebind that notifyDataSetChanged causes.
                mTtAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        Logger.e("穿山甲:" + s);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                        Logger.e("穿山甲: onNativeExpressAdLoad");
                        if (list != null && list.size() > 0) {
                            RelativeLayout view = new RelativeLayout(mContext);
                            view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            TTNativeExpressAd ttNativeExpressAd = list.get(0);
                            // render is called before the template view is put into the wrapper.
                            ttNativeExpressAd.render();
                            view.addView(ttNativeExpressAd.getExpressAdView());
                            adViewList.add(new ItemAdView(position, view));
                            container.setVisibility(View.VISIBLE);
                            showIndex.set(position, true);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }

        /**
         * Inflates the large-picture ad layout and binds its text and interaction. It then sizes
         * the image area from the first image's aspect ratio. Without a valid first image, the
         * layout is returned with its default image size and no image load.
         */
        private RelativeLayout getLargeAdView(TTFeedAd ttFeedAd) {
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.listitem_ad_large_pic, null);
            ImageView iv = (ImageView) layout.findViewById(R.id.iv_listitem_image);
            RelativeLayout container = (RelativeLayout) layout.findViewById(R.id.container_img);
            bindData(layout, ttFeedAd);

            if (ttFeedAd.getImageList() == null || ttFeedAd.getImageList().isEmpty()) {
                return layout;
            }

            TTImage image = ttFeedAd.getImageList().get(0);
            if (image == null || !image.isValid()) {
                return layout;
            }

            int height = image.getHeight();
            int width = image.getWidth();

            // The shorter screen side is the width base, so the size is the same in either
            // orientation.
            int[] screenSize = DeviceUtils.getScreenSize(mContext);
            int screenWid = Math.min(screenSize[0], screenSize[1]);
            int margin = DrawUtils.calculateWidth(mContext, 34);

            //crop一下，
            int viewWidth = screenWid - margin;
            // The width is the shorter screen side minus a 34-unit margin, and the height keeps
            // the image ratio with integer division. For example, a 640x320 image and a 980 px
            // width give a height of 980*320/640 = 490.
            int viewHeight = viewWidth * height / width;
            // The height is capped at 90 percent of the second screen-size entry, and the width is
            // rescaled to keep the ratio. For example, a 300x1000 image at 980 px width gives
            // 3266. With 1920 as that entry, the cap makes it 1728 and the width becomes
            // 300*1728/1000 = 518.
            if (viewHeight > screenSize[1] * 0.9) {
                viewHeight = (int) (screenSize[1] * 0.9);
                viewWidth = width * viewHeight / height;
            }

            // The container and the image share one params object, so both get the same computed
            // size.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
            container.setLayoutParams(params);
            iv.setLayoutParams(params);//大图

            Glide.with(mContext)
                    .load(image.getImageUrl())
                    .into(iv);

            Logger.e("穿山甲ImageURL:" + image.getImageUrl());

            return layout;
        }

        /**
         * Fills the ad's title, description, source and icon, and registers the whole layout as
         * the click area and the creative button as the creative-click area.
         */
        private void bindData(View layout, TTFeedAd ttFeedAd) {
            TextView titleTv = (TextView) layout.findViewById(R.id.tv_listitem_ad_title);
            TextView sourceTv = (TextView) layout.findViewById(R.id.tv_listitem_ad_source);
            TextView descriptionTv = (TextView) layout.findViewById(R.id.tv_listitem_ad_desc);
            ImageView imageView = (ImageView) layout.findViewById(R.id.iv_listitem_icon);
            ImageView logoIcon = (ImageView) layout.findViewById(R.id.ad_logo);
            Button iv = (Button) layout.findViewById(R.id.btn_listitem_creative);
            try {
                // A failure while reading or setting the logo is logged and binding goes on
                // without it.
                Bitmap bitmap = ttFeedAd.getAdLogo();
                if (bitmap != null) {
                    logoIcon.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //可以被点击的view, 也可以把convertView传进来
            List<View> clickViewList = new ArrayList<>();
            clickViewList.add(layout);
            //触发创意广告的view（点击下载或拨打电话）
            List<View> creativeViewList = new ArrayList<>();
            creativeViewList.add(iv);

            // The SDK handles clicks on these views itself. The listener callbacks here take no
            // action.
            ttFeedAd.registerViewForInteraction((ViewGroup) layout, clickViewList, creativeViewList,
                    new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ad) {
                            if (ad != null) {
                                if (Logger.DEBUG) {

                                }
                            }
                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ad) {
                        }

                        @Override
                        public void onAdShow(TTNativeAd ad) {
                        }
                    });

            titleTv.setText(ttFeedAd.getTitle());
            descriptionTv.setText(ttFeedAd.getDescription());
            // A null source shows a fixed fallback label.
            sourceTv.setText(ttFeedAd.getSource() == null ? "广告来源" : ttFeedAd.getSource());

            TTImage icon = ttFeedAd.getIcon();
            // The icon is loaded only when the SDK reports it as valid. Otherwise the image view
            // keeps what it had.
            if (icon != null && icon.isValid()) {
                Glide.with(mContext).load(icon.getImageUrl()).fitCenter().into(imageView);
            }

        }

        /**
         * Both fields are replaced on each getGDT call, so they refer only to the latest request
         * and its latest loaded view.
         */
        private NativeExpressADView nativeExpressADView;
        private NativeExpressAD nativeExpressAD;

        /**
         * Loads one template ad for an AD_GDT slot, wraps the loaded view and caches it for
         * viewData to attach. Load failures are only logged.
         */
        public void getGDT(final RelativeLayout container, final int position) {
            // Marked before loading for the same reason as in getCSJ. The success path below
            // leaves it true.
            showIndex.set(position, true);
            Logger.e("开始请求广点通信息流[模板] 位置:" + position + "[ 广告位ID:" + Constants.SOL_ID_GDT_NATIVE_MODEL + " ] ");

            try {
                nativeExpressAD = new NativeExpressAD(mContext, getMyADSize(), Constants.APP_ID_GDT, Constants.SOL_ID_GDT_NATIVE_MODEL, new NativeExpressAD.NativeExpressADListener() {//广点通
                    @Override
                    public void onNoAD(AdError adError) {
                        Logger.e("请求广点通信息流[模板] 失败:" + adError.getErrorMsg() + "[ CODE_ID:" + adError + " ] ");
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        if (list != null && list.size() > 0) {
                            // Only the first returned ad is used.
                            nativeExpressADView = list.get(0);
                            RelativeLayout view = new RelativeLayout(mContext);
                            view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            view.addView(nativeExpressADView);
                            nativeExpressADView.render();
                            // The wrapper is cached here but not added to container. The rebind
                            // triggered by notifyDataSetChanged attaches it through viewData.
                            adViewList.add(new ItemAdView(position, view));
                            container.setVisibility(View.VISIBLE);
                            notifyDataSetChanged();
                        }
                    }


                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

                    }
                });

                // Video ads in this slot are set to start muted.
                nativeExpressAD.setVideoOption(new VideoOption.Builder()
                        .setAutoPlayPolicy(0)
                        .setAutoPlayMuted(true)
                        .build());


                // Asks for one ad, matching the single view used in onADLoaded.
                nativeExpressAD.loadAD(1);
            } catch (NumberFormatException e) {

            }

        }

        /**
         * Size passed to the template ad constructor in getGDT.
         */
        private ADSize getMyADSize() {
            return new ADSize(-1, -2);
        }


        /**
         * Loads an AD_IAD slot by letting DspAdApi fill a new wrapper view. The wrapper is cached
         * and shown only when the result carries an entity of type 4, the same value passed to
         * showAd.
         */
        public void requestAd(final RelativeLayout root, final int position) {

            Logger.e("开始请求IAD信息流 位置:" + position);
            // Marked before loading, so a failed load leaves the slot marked and it is not
            // requested again.
            showIndex.set(position, true);

            // The SDK fills this wrapper. It is the view that gets cached and attached to the row.
            final RelativeLayout adview = new RelativeLayout(mContext);
            adview.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            DspAdApi.showAd(adview, 0, 0L, 4
                    , new DspAdApi.ICallback() {
                        @Override
                        public void onSuccess(String adSoltToken, Bundle data) {
                            if (data != null) {

                                ZZAdEntity adEntity = (ZZAdEntity) data.getSerializable("zzAdEntity");
                                // A missing entity, or any other type, leaves the slot empty.
                                if (adEntity != null && adEntity.getDspType() == 4) {
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // UI changes are posted with runOnUiThread so they run
                                            // on the main thread whatever thread delivers the
                                            // callback.
                                            showIndex.set(position, true);
                                            Logger.e("信息流广告展示--" + ">>  position = " + position);
                                            root.setVisibility(View.VISIBLE);
                                            // The wrapper is cached and added to the current row.
                                            // notifyDataSetChanged then re-attaches it through
                                            // viewData, which first detaches it from its old
                                            // parent.
                                            adViewList.add(new ItemAdView(position, adview));
                                            Logger.e("广告视图数量:" + adViewList.size());
                                            root.addView(adview);
                                            notifyDataSetChanged();
                                            // Counts successful loads for the log line below.
                                            requestSuccessCount++;
                                            Logger.e("[广告请求成功次数]: " + requestSuccessCount
                                                    + "  [广告个数]: " + adViewList.size()
                                                    + " [当前位置] " + position);
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onFail(String adSlotToken, Bundle data) {

                        }
                    }

            );

        }

        int requestSuccessCount = 0;
        boolean dd = false;
    }

    /**
     * Registered on the application context on every onCreateView, unregistered in onDestroyView.
     */
    public void closeReceiver() {
        // Listens only for SplashScreenActivity.INTER_VIEW_CLOSE_ACTION.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(SplashScreenActivity.INTER_VIEW_CLOSE_ACTION);
        // Registered on the application context, so it must be unregistered through the same
        // context, as onDestroyView does.
        mContext.getApplicationContext().registerReceiver(closerReciver, mFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration made in onCreateView through closeReceiver, so each created
        // view registers and releases the receiver once.
        mContext.getApplicationContext().unregisterReceiver(closerReciver);
    }

}
