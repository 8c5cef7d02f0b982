/*
 * Shows the saved scan history as a newest-first list and lets the user open one entry, or switch
 * into an edit mode to select, export or delete entries. The records are read through SPUtil in
 * stored order, reversed for display, and the same list object is handed to ListitemAdapter, so
 * every change to it is followed by notifyDataSetChanged. One click handler drives the four
 * bottom-bar buttons through a shared iterator and the inEditStatus flag, and deletions are saved
 * back in stored order. When the time check allows ads, it loads a banner ad with retry and
 * dislike-reload logic, plus an interstitial that is shown once it has rendered.
 */
package com.ixleto.qrcodescan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ixleto.qrcodescan.csj.DislikeDialog;
import com.ixleto.qrcodescan.csj.TTAdManagerHolder;
import com.ixleto.qrcodescan.models.DataHolder;
import com.ixleto.qrcodescan.models.SPUtil;
import com.ixleto.qrcodescan.models.Utils;
import com.ixleto.qrcodescan.utils.ShareFileUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.listeners.NegativeFeedbackListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ItemListActivity extends AppCompatActivity implements View.OnClickListener, UnifiedInterstitialADListener, UnifiedInterstitialMediaListener {
    /**
     * Display-ordered records, newest first; this exact list is the adapter's backing data, so
     * edits here show up after notifyDataSetChanged.
     */
    private List<DataHolder> dataList, dataListReserver;
    private ListView itemListView;
    private Button allSelectBtn, delBtn, editBtn, exportBtn;
    private TextView titleTextView;
    private ConstraintLayout linearLayoutBottom;
    private boolean inEditStatus = false;
    /**
     * Recreated from dataList at the start of every onClick; the delete dialog's confirm callback
     * uses the iterator made when the delete button was tapped.
     */
    private Iterator<DataHolder> it;
    private SPUtil spUtil;
    String exportStr;
    private ImageView mBackIV;
    private ListitemAdapter adapter;
    private long startTime = 0L;
    private boolean mHasShowDownloadActive = false;
    private RelativeLayout mContainer;
    private TTNativeExpressAd mTTAd;
    int screenWidthDp, screenWidth;
    float density;
    TTAdNative mTTAdNative;
    /**
     * Counts consecutive banner load failures; a successful load resets it to 0.
     */
    private int noAdCount = 0;
    /**
     * Stays null until the user dislikes a banner, then holds the pending 30-second reload that
     * onDestroy cancels.
     */
    Handler handler = null;
    /**
     * Reloads the banner at the same width and a 60 dp height after a dislike has cleared it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //重新请求Banner广告
            loadExpressAd(getCsjBannerId(), screenWidthDp, 60);
        }
    };
    /**
     * Interstitial ad; getIAD closes and destroys any earlier instance before making a new one.
     */
    private UnifiedInterstitialAD cpAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_item_list);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContainer = findViewById(R.id.list_banner_container);
        allSelectBtn = findViewById(R.id.all_select_btn);
        delBtn = findViewById(R.id.del_btn);
        editBtn = findViewById(R.id.edit_btn);
        exportBtn = findViewById(R.id.export_btn);
        itemListView = findViewById(R.id.item_list);
        titleTextView = findViewById(R.id.title);
        linearLayoutBottom = findViewById(R.id.bottom_linearLayout);
        titleTextView.setText("历史记录");
        mBackIV = findViewById(R.id.back);
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // inEditStatus always starts false, so the bottom action bar is hidden until the edit
        // button is tapped.
        if (!inEditStatus) {
            linearLayoutBottom.setVisibility(View.GONE);
        }
        allSelectBtn.setOnClickListener(this);
        delBtn.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        exportBtn.setOnClickListener(this);
        // These stay disabled until edit mode is entered and, for delete and export, until at
        // least one row is checked.
        allSelectBtn.setEnabled(false);
        delBtn.setEnabled(false);
        exportBtn.setEnabled(false);
        boolean hasData = false;
        spUtil = new SPUtil(this, "qrcode");
        dataList = spUtil.getData();
        // With no stored records the list is backed by an empty ArrayList and editing is disabled,
        // so the adapter never gets null.
        if (dataList == null || dataList.isEmpty()) {
            Utils.popShortShow(this, "暂无历史记录，快快扫起来吧~");
            editBtn.setEnabled(false);
            dataList = new ArrayList<>();
            hasData = false;
        } else {
            hasData = true;
            for (DataHolder holder : dataList) {
                holder.setCheckShow(false);   //初始化要隐藏复选框
            }
            // Storage keeps scans oldest first; for stored [A, B, C] the list shows C, B, A, so
            // position 0 is the newest scan.
            Collections.reverse(dataList); //最新的在上面显示
        }
        // The adapter keeps this same list reference rather than a copy, which is why later edits
        // only need notifyDataSetChanged.
        adapter = new ListitemAdapter(this, dataList);
        itemListView.setAdapter(adapter);
        itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap toggles the row's checked flag instead of opening the detail
                // screen.
                if (inEditStatus) {
                    if (!dataList.get(position).checked) {
                        dataList.get(position).setChecked(true);
                    } else {
                        dataList.get(position).setChecked(false);
                    }
                    adapter.notifyDataSetChanged();
                    // Delete and export are enabled exactly when at least one row is checked after
                    // the toggle; unchecking the last checked row disables both again.
                    boolean hasChecked = false;
                    for (DataHolder holder : dataList) {
                        if (holder.checked) {
                            hasChecked = true;
                            break;
                        }
                    }
                    if (hasChecked) {
                        delBtn.setEnabled(true);
                        exportBtn.setEnabled(true);
                    } else {
                        delBtn.setEnabled(false);
                        exportBtn.setEnabled(false);
                    }
                } else {
                    // Outside edit mode the tapped record's fields are passed to
                    // ItemDetailActivity, marked with detail_src "list" and result_type 1.
                    Intent intent = new Intent(ItemListActivity.this, ItemDetailActivity.class);
                    Bundle bundleListData = new Bundle();
                    bundleListData.putString("detail_src", "list");
                    bundleListData.putString("time", dataList.get(position).timeStr);
                    bundleListData.putInt("result_type", 1);
                    bundleListData.putString("result_string", dataList.get(position).contentStr);
                    bundleListData.putBoolean("isEan", dataList.get(position).isEAN());
                    bundleListData.putString("chandi", dataList.get(position).getChandi());
                    bundleListData.putString("supplier", dataList.get(position).getSupplier());
                    bundleListData.putString("price", dataList.get(position).getPrice());
                    intent.putExtras(bundleListData);
                    startActivity(intent);
                }
            }
        });
        // Ads load only when Utils.isDuringSpecificTime returns false for the "item_list" key.
        if (!Utils.isDuringSpecificTime(spUtil, "item_list")) {
            // Must run before loadExpressAd, because it creates mTTAdNative and computes
            // screenWidthDp that the banner request uses.
            initTTSDKConfig();
            loadExpressAd(getCsjBannerId(), screenWidthDp, 60);
            // The interstitial is requested only when there was history to show on entry.
            if (hasData) {
                loadCpAd();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A fresh iterator per click lets each case walk dataList from its start.
        it = dataList.iterator();
        boolean selectAll = true;
        switch (v.getId()) {
            case R.id.all_select_btn:
                // The button's label decides the action: "全选" checks every row and switches the
                // label, any other label unchecks every row and switches it back.
                if (allSelectBtn.getText().toString().equals("全选")) {
                    selectAll = true;
                    allSelectBtn.setText("取消全选");
                } else {
                    selectAll = false;
                    allSelectBtn.setText("全选");
                }
                while (it.hasNext()) {
                    it.next().setChecked(selectAll);
                }
                delBtn.setEnabled(selectAll);
                exportBtn.setEnabled(selectAll);
                adapter.notifyDataSetChanged();
                break;
            case R.id.export_btn:
                // With rows 2 and 5 checked, the text becomes "1. …" for row 2 and "2. …" for row
                // 5, numbered by export order, not by list position.
                int index = 1; //序号从1开始
                exportStr = "";
                DataHolder holder = null;
                while (it.hasNext()) {
                    holder = it.next();
                    if (holder.checked) {
                        // buildMsg appends one line to the exportStr field, so after the loop the
                        // field holds every checked row.
                        buildMsg(exportStr, holder, index++);
                    }
                }
                // Nothing checked leaves exportStr as "", so a toast is shown instead of opening
                // the share sheet.
                if (exportStr.isEmpty()) {
                    Utils.popShortShow(this, "没有待导出的数据哦，请重试~");
                } else {
                    ShareFileUtils.shareUrl(this, exportStr, getResources().getString(R.string.app_name));
                }
                break;
            case R.id.del_btn:
                // Checked rows are removed only after the user confirms; cancelling leaves the
                // list and the selection unchanged.
                new AlertDialog.Builder(this)
                        .setTitle("删除提示")
                        .setMessage("您确定要删除所选项吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Removing through the iterator avoids a
                                // ConcurrentModificationException that list.remove inside a
                                // for-each loop would raise.
                                while (it.hasNext()) {
                                    if (it.next().checked) {
                                        it.remove();
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                // 存储按时间正序保存，显示时倒序
                                Collections.reverse(dataList);
                                spUtil.setData(dataList);
                                // Reversing back restores newest-first order for the adapter,
                                // which shares this list.
                                Collections.reverse(dataList);
                                allSelectBtn.setText("全选");
                                // When the saved history is now empty, edit mode is left and the
                                // edit button is disabled, just as in the empty-start case.
                                if (spUtil.getData() == null || spUtil.getData().isEmpty()) {
                                    editBtn.setText("编辑");
                                    editBtn.setEnabled(false);
                                    linearLayoutBottom.setVisibility(View.GONE);
                                    inEditStatus = false;
                                    allSelectBtn.setEnabled(false);
                                    Utils.popShortShow(ItemListActivity.this, "历史记录已清空，快快扫起来吧~");
                                }
                                delBtn.setEnabled(false);
                                exportBtn.setEnabled(false);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
                break;
            case R.id.edit_btn:
                if (!inEditStatus) {
                    linearLayoutBottom.setVisibility(View.VISIBLE);
                    // Emptiness is checked against storage, not dataList; when empty, the method
                    // returns before inEditStatus or the labels change.
                    List<DataHolder> data = spUtil.getData();
                    if (data == null || data.isEmpty()) {
                        Utils.popShortShow(this, "暂无历史记录，快快扫起来吧~");
                        return;
                    }
                    inEditStatus = true;
                    editBtn.setText("取消编辑");
                    allSelectBtn.setText("全选");
                } else {
                    linearLayoutBottom.setVisibility(View.GONE);
                    inEditStatus = false;
                    editBtn.setText("编辑");
                }
                DataHolder holder1 = null;
                // Entering or leaving edit mode clears every check and shows or hides every
                // checkbox to match the new mode.
                while (it.hasNext()) {
                    holder1 = it.next();
                    holder1.setChecked(false);
                    holder1.setCheckShow(inEditStatus);
                }
                // Select-all is usable only in edit mode, and delete and export start disabled
                // because no row is checked yet.
                allSelectBtn.setEnabled(inEditStatus);
                delBtn.setEnabled(false);
                exportBtn.setEnabled(false);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Writes to the exportStr field rather than returning a value, so callers pass the current
     * field value and read the field afterwards.
     */
    private void buildMsg(String exportStr, DataHolder holder, int i) {
        String msg = i
                + ". 扫描时间：" + holder.timeStr
                + "，扫描结果：" + holder.contentStr
                + "。\n";
        this.exportStr = exportStr + msg;
    }

    @Override
    public void onBackPressed() {
        // The edit button's label "取消编辑" means edit mode is on; back then leaves edit mode through
        // the same click path instead of closing the screen.
        if (editBtn.getText().equals("取消编辑")) {
            editBtn.callOnClick();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * 穿山甲SDK的初始化
     */
    private void initTTSDKConfig() {
        // Computes the banner width in dp and creates the native ad loader that loadExpressAd
        // depends on.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        float expandX = screenWidth; //这里如果觉得有差距可以自行调节
        density = displayMetrics.density;
        // A 1080 px wide screen with density 3.0 gives 1080 / 3.0 = 360 dp.
        screenWidthDp = (int) (expandX / density);
        //创建TTAdNative对象
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
    }

    /**
     * 加载Banner广告
     */
    private void loadExpressAd(String codeId, int expressViewWidth, int expressViewHeight) {
        // Clears any shown banner before requesting a new one, so at most one banner view is in
        // the container.
        mContainer.removeAllViews();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的size,单位dp
                .build();

        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                mContainer.removeAllViews();
                // Retries right away while noAdCount is 0 or 1, so one streak of failures causes
                // at most two retries before it gives up.
                if (noAdCount <= 1) {
                    noAdCount++;
                    loadExpressAd(getCsjBannerId(), screenWidthDp, 60);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // A successful load resets the failure count, so later failures get their retries
                // again.
                noAdCount = 0;
                mTTAd = ads.get(0);
                //轮播间隔，单位ms
                mTTAd.setSlideIntervalTime(30 * 1000);
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                // Rendering is asynchronous; the banner view is added to the container only in
                // onRenderSuccess.
                if (mTTAd != null) {
                    mTTAd.render();//调用该方法进行广告渲染
                }
            }
        });
    }

    /**
     * 绑定广告的视图和广告的交互事件
     *
     * @param ad
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        //模板信息流广告交互监听
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            // Replaces whatever is in the container with the rendered banner view.
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                mContainer.removeAllViews();
                mContainer.addView(view);
            }
        });
        //dislike设置
        bindDislike(ad, false);
        // The download listener is attached only to ads whose interaction type is a download.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        //设置下载的监听事件
        ad.setDownloadListener(new TTAppDownloadListener() {

            /**
             * 下载中
             */
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Records that download progress has been reported at least once; later progress
                // events leave it true.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            /**
             * 下载暂停
             */
            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            /**
             * 下载完成
             */
            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            /**
             * 安装完成
             */
            @Override
            public void onInstalled(String fileName, String appName) {

            }

            @Override
            public void onIdle() {
            }
        });
    }

    /**
     * 设置广告的不喜欢，
     *
     * @param customDislike 是否自定义dislike弹窗
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customDislike) {
        // This screen always passes false, so the default template dislike popup is used.
        if (!customDislike) {
            //使用默认模板中默认dislike弹出样式
            ad.setDislikeCallback(this, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value, boolean enforce) {
                    mContainer.removeAllViews();
                    // After a dislike the banner stays hidden for 30 seconds, then runnable
                    // requests a new one.
                    handler = new Handler();
                    handler.postDelayed(runnable, 30000);
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onShow() {
                }
            });
        } else {
            //使用自定义Dislike弹出样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            // The custom dialog needs at least one filter word; without any the ad gets no custom
            // dislike dialog.
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }

            DislikeDialog dislikeDialog = new DislikeDialog(this, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //屏蔽广告
                    mContainer.removeAllViews();
                }
            });
            dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                @Override
                public void onClick(PersonalizationPrompt p) {
                }
            });
            ad.setDislikeDialog(dislikeDialog);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner and interstitial ads and drops a pending reload so the runnable
        // cannot run after the activity is gone.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        if (cpAd != null) {
            cpAd.destroy();
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler = null;
        }
    }

    /**
     * Replaces any earlier interstitial, sets its video options, then starts loading; showing
     * happens later in onRenderSuccess.
     */
    protected void loadCpAd() {
        cpAd = getIAD();
        setVideoOption();
        cpAd.loadAD();
    }

    private void setVideoOption() {
        //插屏广告的视频相关属性
        VideoOption videoOption =
                new VideoOption.Builder()
                        .setAutoPlayMuted(true) // 设置视频自动播放时是否静音, true 静音; false非静音
                        .setAutoPlayPolicy(1) // 设置自动播放/缓存策略
                        .setDetailPageMuted(false) // 设置详情页的声音是否静音, true 静音; false非静音
                        .build();
        cpAd.setVideoOption(videoOption);
    }

    /**
     * Registers this activity as the interstitial's ad listener and media listener, so the
     * callbacks below belong to this instance.
     */
    private UnifiedInterstitialAD getIAD() {
        if (cpAd != null) {
            cpAd.close();
            cpAd.destroy();
        }
        cpAd = new UnifiedInterstitialAD(this, getCpPosId(), this);
        //for dislike
        cpAd.setNegativeFeedbackListener(new NegativeFeedbackListener() {
            @Override
            public void onComplainSuccess() {

            }
        });
        cpAd.setMediaListener(this);
        return cpAd;
    }

    private void showAD() {
        // Shows only a loaded ad that is still valid; an expired or missing ad is skipped
        // silently.
        if (cpAd != null && cpAd.isValid()) {
            cpAd.show();
        }
    }

    /**
     * Interstitial render callback, separate from the banner's four-argument onRenderSuccess; the
     * ad is shown as soon as it has rendered.
     */
    @Override
    public void onRenderSuccess() {
        showAD();
    }

    @Override
    public void onADReceive() {

    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onNoAD(AdError adError) {

    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADExposure() {

    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {

    }

    @Override
    public void onRenderFail() {

    }

    @Override
    public void onVideoInit() {

    }

    @Override
    public void onVideoLoading() {

    }

    @Override
    public void onVideoReady(long duration) {

    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoError(AdError adError) {

    }

    @Override
    public void onVideoPageOpen() {

    }

    @Override
    public void onVideoPageClose() {

    }

    /**
     * Fixed banner code id, used for the first request, every retry and the post-dislike reload.
     */
    private String getCsjBannerId() {
        return "954336842";
    }

    protected String getCpPosId() {
        return "6174559489607194";
    }
}
